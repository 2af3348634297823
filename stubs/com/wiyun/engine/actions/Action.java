// Stand-in for WiEngine's Action (the engine is native code and is not rebuilt here): something a
// node runs over time, with callbacks when it starts and when it stops by itself.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public abstract class Action {
	public interface Callback {
		void onStart(int actionPointer);

		void onStop(int actionPointer);

		void onUpdate(int actionPointer, float t);
	}

	private Callback mCallback;

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	/** Memory is the JVM's here, so there is nothing to release. */
	public Action autoRelease() {
		return this;
	}

	/** Starts on the target; whenDone runs once the action has stopped by itself. */
	public abstract void start(Node target, Runnable whenDone);

	/** Cancels the action without onStop. */
	public abstract void stop();

	protected void fireStart() {
		if (mCallback != null) {
			mCallback.onStart(hashCode());
		}
	}

	protected void fireStop() {
		if (mCallback != null) {
			mCallback.onStop(hashCode());
		}
	}
}
