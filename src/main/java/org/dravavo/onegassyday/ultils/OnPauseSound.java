/*
 * Callback with one method to pause sound effects; LayerPageEnd implements it.
 */
package org.dravavo.onegassyday.ultils;

public interface OnPauseSound {
	void OnPauseSoundEffect();
}
