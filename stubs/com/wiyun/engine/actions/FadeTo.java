// Stand-in for WiEngine's FadeTo (the engine is native code and is not rebuilt here): from one alpha
// to another (0 to 255).
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class FadeTo extends IntervalAction {
	private final int mFrom, mTo;

	private FadeTo(float duration, int from, int to) {
		super(duration);
		mFrom = from;
		mTo = to;
	}

	public static FadeTo make(float duration, int from, int to) {
		return new FadeTo(duration, from, to);
	}

	@Override
	protected void begin(Node target) {
		target.setAlpha(mFrom);
	}

	@Override
	protected void end(Node target) {
		target.setAlpha(mTo);
	}
}
