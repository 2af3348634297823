// Stand-in for WiEngine's Node (the engine is native code and is not rebuilt here): a scene-graph
// node with a position (its centre), a size, a scale, an alpha and children kept in z order.
// Nothing is drawn.
package com.wiyun.engine.nodes;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

public class Node {
	/** The grid that grid actions such as PageTurn3D switch on. */
	public static class Grid {
		private boolean mActive;

		public void setActive(boolean active) {
			mActive = active;
		}

		public boolean isActive() {
			return mActive;
		}
	}

	private final List<Node> mChildren = new ArrayList<Node>();
	private final List<Action> mActions = new ArrayList<Action>();
	private final Grid mGrid = new Grid();
	private int mZOrder;
	private float mX, mY, mWidth, mHeight;
	private float mScale = 1;
	private int mAlpha = 255;
	private boolean mVisible = true;
	private Object mUserData;

	/** Memory is the JVM's here, so there is nothing to release. */
	public void autoRelease(boolean autoRelease) {
	}

	public void addChild(Node child) {
		addChild(child, 0);
	}

	public void addChild(Node child, int z) {
		int i = 0;
		while (i < mChildren.size() && mChildren.get(i).mZOrder <= z) {
			i++;
		}
		child.mZOrder = z;
		mChildren.add(i, child);
	}

	/** With cleanup, the child's actions and scheduled calls are cancelled too. */
	public void removeChild(Node child, boolean cleanup) {
		if (mChildren.remove(child) && cleanup) {
			child.cleanup();
		}
	}

	/** Children from the back to the front. */
	public List<Node> getChildren() {
		return new ArrayList<Node>(mChildren);
	}

	void cleanup() {
		stopAllActions();
		Scheduler.getInstance().unscheduleTarget(this);
		for (Node child : mChildren) {
			child.cleanup();
		}
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
	}

	public float getPositionX() {
		return mX;
	}

	public float getPositionY() {
		return mY;
	}

	public void setContentSize(float width, float height) {
		mWidth = width;
		mHeight = height;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	public void setAlpha(int alpha) {
		mAlpha = alpha;
	}

	public int getAlpha() {
		return mAlpha;
	}

	public void setUserData(Object userData) {
		mUserData = userData;
	}

	public Object getUserData() {
		return mUserData;
	}

	public Grid getGrid() {
		return mGrid;
	}

	/** The scaled box around the position, in the parent's coordinates. */
	public WYRect getBoundingBoxRelativeToParent() {
		float width = mWidth * mScale;
		float height = mHeight * mScale;
		return new WYRect(mX - width / 2, mY - height / 2, width, height);
	}

	public void runAction(final Action action) {
		mActions.add(action);
		action.start(this, new Runnable() {
			@Override
			public void run() {
				mActions.remove(action);
			}
		});
	}

	/** Cancels the running actions; their onStop is not called. */
	public void stopAllActions() {
		List<Action> actions = new ArrayList<Action>(mActions);
		mActions.clear();
		for (Action action : actions) {
			action.stop();
		}
	}

	public void scheduleOnce(TargetSelector selector, float delay) {
		Timer timer = new Timer(selector, delay);
		timer.mOnce = true;
		timer.mOwner = this;
		Scheduler.getInstance().schedule(timer);
	}

	/** Cancels every timer that calls the selector. */
	public void unschedule(TargetSelector selector) {
		Scheduler.getInstance().unschedule(selector);
	}
}
