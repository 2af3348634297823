// Stand-in for WiEngine's Scheduler (the engine is native code and is not rebuilt here): runs
// timers on the main looper until they are unscheduled.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

public class Scheduler {
	private static final Scheduler sInstance = new Scheduler();
	private final List<Timer> mTimers = new ArrayList<Timer>();

	public static Scheduler getInstance() {
		return sInstance;
	}

	public void schedule(Timer timer) {
		mTimers.add(timer);
		Director.getInstance().post(timer.mTick, timer.mIntervalMillis);
	}

	public void unschedule(Timer timer) {
		mTimers.remove(timer);
		Director.getInstance().cancel(timer.mTick);
	}

	void unschedule(TargetSelector selector) {
		for (Timer timer : new ArrayList<Timer>(mTimers)) {
			if (timer.mSelector == selector) {
				unschedule(timer);
			}
		}
	}

	/** Cancels the timers of a node that is cleaned up. */
	void unscheduleTarget(Object owner) {
		for (Timer timer : new ArrayList<Timer>(mTimers)) {
			if (timer.mOwner == owner) {
				unschedule(timer);
			}
		}
	}
}
