// Stand-in for WiEngine's FadeOut (the engine is native code and is not rebuilt here): to alpha 0;
// its reverse fades in from 0 to 255.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class FadeOut extends IntervalAction {
	private FadeOut(float duration) {
		super(duration);
	}

	public static FadeOut make(float duration) {
		return new FadeOut(duration);
	}

	@Override
	protected void end(Node target) {
		target.setAlpha(0);
	}

	@Override
	public IntervalAction reverse() {
		return FadeTo.make(mDuration, 0, 255);
	}
}
