// Stand-in for WiEngine's Timer (the engine is native code and is not rebuilt here): calls its
// selector each interval while Scheduler has it, or once for Node.scheduleOnce.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public class Timer {
	final TargetSelector mSelector;
	final long mIntervalMillis;
	boolean mOnce;
	Object mOwner;
	final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mOnce) {
				Scheduler.getInstance().unschedule(Timer.this);
			} else {
				Director.getInstance().post(this, mIntervalMillis);
			}
			mSelector.invoke();
		}
	};

	public Timer(TargetSelector selector, float interval) {
		mSelector = selector;
		mIntervalMillis = (long) (interval * 1000);
		mOwner = selector.getTarget();
	}
}
