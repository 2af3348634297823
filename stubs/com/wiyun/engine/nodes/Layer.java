// Stand-in for WiEngine's Layer (the engine is native code and is not rebuilt here): a node that
// covers the window from 0,0 and can take touches and gestures. WYGLSurfaceView asks the enabled
// layers, highest priority first, until one returns true.
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

public class Layer extends Node {
	private boolean mTouchEnabled, mGestureEnabled;
	private int mTouchPriority, mGesturePriority;

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return mTouchEnabled;
	}

	public void setGestureEnabled(boolean enabled) {
		mGestureEnabled = enabled;
	}

	public boolean isGestureEnabled() {
		return mGestureEnabled;
	}

	public void setTouchPriority(int priority) {
		mTouchPriority = priority;
	}

	public int getTouchPriority() {
		return mTouchPriority;
	}

	public void setGesturePriority(int priority) {
		mGesturePriority = priority;
	}

	public int getGesturePriority() {
		return mGesturePriority;
	}

	public boolean wyTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesCancelled(MotionEvent event) {
		return false;
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
