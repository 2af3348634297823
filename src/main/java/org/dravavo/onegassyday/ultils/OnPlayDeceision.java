/*
 * Callback interface declaring the single no-argument method OnPlayDecision.
 */
package org.dravavo.onegassyday.ultils;

public interface OnPlayDeceision {
	void OnPlayDecision();
}
