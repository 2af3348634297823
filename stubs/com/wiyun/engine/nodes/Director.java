// Stand-in for WiEngine's Director (the engine is native code and is not rebuilt here). The
// Android main looper is the engine's clock and its one thread ("GL thread"): delayed calls,
// runThread and runOnGLThread are all posted to it, in order, and held while it is paused.
package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.List;

public class Director {
	private static final Director sInstance = new Director();
	private Handler mHandler;
	private View mView;
	private Scene mRunningScene;
	private boolean mPaused;
	private final List<Runnable> mHeld = new ArrayList<Runnable>();

	public static Director getInstance() {
		return sInstance;
	}

	/** The view the engine draws in; its display gives the window size. */
	public void attachInView(View view) {
		mView = view;
	}

	public Context getContext() {
		return mView.getContext();
	}

	public WYSize getWindowSize() {
		DisplayMetrics metrics = mView.getResources().getDisplayMetrics();
		return new WYSize(metrics.widthPixels, metrics.heightPixels);
	}

	/** From view coordinates (y down from the top) to GL coordinates (y up from the bottom). */
	public WYPoint convertToGL(float x, float y) {
		return new WYPoint(x, getWindowSize().height - y);
	}

	public void runWithScene(Scene scene) {
		replaceScene(scene);
	}

	/** The replaced scene's actions and timers are cancelled. */
	public void replaceScene(Scene scene) {
		if (mRunningScene != null) {
			mRunningScene.cleanup();
		}
		mRunningScene = scene;
	}

	public Scene getRunningScene() {
		return mRunningScene;
	}

	/** The back key: true when the running scene used it. */
	public boolean onBackButton() {
		return mRunningScene != null && mRunningScene.onBackButton();
	}

	public void runThread(Runnable runnable) {
		post(runnable, 0);
	}

	public void runOnGLThread(Runnable runnable) {
		post(runnable, 0);
	}

	/** While paused, calls that come due wait for resume. */
	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
		List<Runnable> held = new ArrayList<Runnable>(mHeld);
		mHeld.clear();
		for (Runnable runnable : held) {
			post(runnable, 0);
		}
	}

	public void post(final Runnable runnable, long delayMillis) {
		handler().postAtTime(new Runnable() {
			@Override
			public void run() {
				if (mPaused) {
					mHeld.add(runnable);
				} else {
					runnable.run();
				}
			}
		}, runnable, SystemClock.uptimeMillis() + delayMillis);
	}

	public void cancel(Runnable runnable) {
		handler().removeCallbacksAndMessages(runnable);
		mHeld.remove(runnable);
	}

	private Handler handler() {
		if (mHandler == null || mHandler.getLooper() != Looper.getMainLooper()) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}
}
