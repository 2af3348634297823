// Stand-in for WiEngine's Sequence (the engine is native code and is not rebuilt here): runs its
// actions one after the other, each firing its own callback.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Sequence extends IntervalAction {
	private final IntervalAction[] mActions;
	private IntervalAction mCurrent;

	private Sequence(IntervalAction[] actions) {
		super(0);
		mActions = actions;
	}

	public static Sequence make(IntervalAction... actions) {
		return new Sequence(actions);
	}

	@Override
	public void start(Node target, Runnable whenDone) {
		fireStart();
		run(0, target, whenDone);
	}

	private void run(final int index, final Node target, final Runnable whenDone) {
		mCurrent = mActions[index];
		mCurrent.start(target, new Runnable() {
			@Override
			public void run() {
				if (index + 1 < mActions.length) {
					Sequence.this.run(index + 1, target, whenDone);
				} else {
					mCurrent = null;
					whenDone.run();
					fireStop();
				}
			}
		});
	}

	@Override
	public void stop() {
		if (mCurrent != null) {
			mCurrent.stop();
			mCurrent = null;
		}
	}
}
