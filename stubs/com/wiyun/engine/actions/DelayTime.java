// Stand-in for WiEngine's DelayTime (the engine is native code and is not rebuilt here): only waits.
package com.wiyun.engine.actions;

public class DelayTime extends IntervalAction {
	private DelayTime(float duration) {
		super(duration);
	}

	public static DelayTime make(float duration) {
		return new DelayTime(duration);
	}
}
