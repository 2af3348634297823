// Stand-in for WiEngine's WYGLSurfaceView (the engine is native code and is not rebuilt here): a
// plain view that draws nothing. Each touch event goes first to a GestureDetector, whose single
// taps and flings go to the gesture-enabled layers, then to the touch-enabled layers, and a tap to
// the Button under it. Only visible nodes of the running scene are asked, highest priority first,
// until one returns true. The back key goes to the running scene first.
package com.wiyun.engine.opengl;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.types.WYPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WYGLSurfaceView extends View {
	private final GestureDetector mGestures;
	private Button mPressed;

	public WYGLSurfaceView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
		// A plain OnGestureListener, not a double-tap one: every tap counts.
		mGestures = new GestureDetector(context, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (Layer layer : layers(true)) {
					if (layer.onSingleTapUp(e)) {
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				for (Layer layer : layers(true)) {
					if (layer.onFling(e1, e2, velocityX, velocityY)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestures.onTouchEvent(event);
		for (Layer layer : layers(false)) {
			if (touch(layer, event)) {
				break;
			}
		}
		WYPoint point = Director.getInstance().convertToGL(event.getX(), event.getY());
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mPressed = null;
			for (Node node : visibleNodes()) {
				if (node instanceof Button && node.getBoundingBoxRelativeToParent().containsPoint(point)) {
					mPressed = (Button) node;
				}
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && mPressed != null) {
			Button pressed = mPressed;
			mPressed = null;
			if (pressed.getBoundingBoxRelativeToParent().containsPoint(point)) {
				pressed.click();
			}
		}
		return true;
	}

	private static boolean touch(Layer layer, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return layer.wyTouchesBegan(event);
		case MotionEvent.ACTION_MOVE:
			return layer.wyTouchesMoved(event);
		case MotionEvent.ACTION_UP:
			return layer.wyTouchesEnded(event);
		case MotionEvent.ACTION_CANCEL:
			return layer.wyTouchesCancelled(event);
		default:
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && Director.getInstance().onBackButton()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The enabled layers, highest priority first; among equals the one drawn on top first. */
	private List<Layer> layers(final boolean gestures) {
		List<Layer> layers = new ArrayList<Layer>();
		for (Node node : visibleNodes()) {
			if (node instanceof Layer
					&& (gestures ? ((Layer) node).isGestureEnabled() : ((Layer) node).isTouchEnabled())) {
				layers.add(0, (Layer) node);
			}
		}
		Collections.sort(layers, new Comparator<Layer>() {
			@Override
			public int compare(Layer a, Layer b) {
				return gestures ? b.getGesturePriority() - a.getGesturePriority()
						: b.getTouchPriority() - a.getTouchPriority();
			}
		});
		return layers;
	}

	/** The running scene's visible nodes, from the back to the front. */
	private static List<Node> visibleNodes() {
		List<Node> nodes = new ArrayList<Node>();
		Node scene = Director.getInstance().getRunningScene();
		if (scene != null) {
			addVisible(scene, nodes);
		}
		return nodes;
	}

	private static void addVisible(Node node, List<Node> nodes) {
		if (node.isVisible()) {
			nodes.add(node);
			for (Node child : node.getChildren()) {
				addVisible(child, nodes);
			}
		}
	}
}
