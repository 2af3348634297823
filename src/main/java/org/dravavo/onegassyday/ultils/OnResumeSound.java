/*
 * Callback interface declaring the single no-argument method OnResumeSoundEffect.
 */
package org.dravavo.onegassyday.ultils;

public interface OnResumeSound {
	void OnResumeSoundEffect();
}
