// Stand-in for WiEngine's IntervalAction (the engine is native code and is not rebuilt here): an
// action with a duration. Once the duration has passed on the main looper, the end value is set
// and onStop is called.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;

public class IntervalAction extends Action {
	protected final float mDuration;
	private Runnable mEnd;

	protected IntervalAction(float duration) {
		mDuration = duration;
	}

	@Override
	public void start(final Node target, final Runnable whenDone) {
		fireStart();
		begin(target);
		mEnd = new Runnable() {
			@Override
			public void run() {
				mEnd = null;
				end(target);
				whenDone.run();
				fireStop();
			}
		};
		Director.getInstance().post(mEnd, (long) (mDuration * 1000));
	}

	@Override
	public void stop() {
		if (mEnd != null) {
			Director.getInstance().cancel(mEnd);
			mEnd = null;
		}
	}

	protected void begin(Node target) {
	}

	protected void end(Node target) {
	}

	/** Only the actions that can run backwards have a reverse. */
	public IntervalAction reverse() {
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}
}
