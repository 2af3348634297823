/*
 * Wraps FadeTo.make into an auto-released IntervalAction fading from valStart to valEnd over time.
 */
package org.dravavo.onegassyday.ultils;

import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.IntervalAction;

public class AnimationUltils {
	public static IntervalAction AlphaAnimation(float time,int valStart,int valEnd)
	{
		return (IntervalAction)FadeTo.make(time, valStart, valEnd).autoRelease();
	}
}
