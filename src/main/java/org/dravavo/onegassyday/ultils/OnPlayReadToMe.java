/*
 * Callback with one method for read-to-me playback; LayerPageEnd implements it.
 */
package org.dravavo.onegassyday.ultils;

public interface OnPlayReadToMe {
	void OnReadToMe();
}
