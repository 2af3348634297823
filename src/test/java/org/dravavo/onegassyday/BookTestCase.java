package org.dravavo.onegassyday;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;

import billing.Billing;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Launches BookActivity on an 800x480 window, not bought, with every clip 1 s long, and acts on
 * it as a reader does: taps and swipes on its view, and time passing on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BookTestCase {
	protected ActivityController<BookActivity> controller;
	protected BookActivity activity;
	/** The sound assets given to a MediaPlayer, in order. */
	protected final List<String> played = new ArrayList<String>();

	@Before
	public void launch() throws Exception {
		// The store stub keeps static state, so each test starts with nothing owned and no
		// purchases counted.
		Billing.answerBought(false);
		// The assets are read from the resource apk, where each one has its own offset.
		final Map<Long, String> soundAt = new HashMap<Long, String>();
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		// Robolectric lists the assets below a folder with their whole paths.
		for (String name : assets.list("")) {
			if (name.endsWith(".wav")) {
				try (AssetFileDescriptor afd = assets.openFd(name)) {
					// Keyed by start offset because every asset's descriptor is the same apk file;
					// only the offset tells the assets apart.
					soundAt.put(afd.getStartOffset(), name);
				}
			}
		}
		// Turns each descriptor-and-offset source into the asset name, so the provider below can
		// match names.
		DataSource.setFileDescriptorTransform((fd, offset) -> soundAt.get(offset));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			for (String sound : soundAt.values()) {
				// The provider is given a DataSource, not a name, so each name is turned into a
				// DataSource to compare.
				if (source.equals(DataSource.toDataSource(sound))) {
					played.add(sound);
				}
			}
			// Every clip lasts 1000 ms, so idling 1100 ms passes a sound's completion. The 0 is
			// the preparation delay, so prepare returns at once.
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		// setup runs create, start and resume, so the title screen is already running.
		controller = Robolectric.buildActivity(BookActivity.class).setup();
		activity = controller.get();
	}

	protected static Object scene() {
		return Director.getInstance().getRunningScene();
	}

	protected BookScene book() {
		return (BookScene) scene();
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger down and up at a point in GL coordinates (y up from the bottom). */
	protected void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		touch(now, now, MotionEvent.ACTION_DOWN, x, y);
		// The up comes 50 ms after the down, and the looper idles the same 50 ms so the tap is
		// handled before the test looks.
		touch(now, now + 50, MotionEvent.ACTION_UP, x, y);
		idle(50);
	}

	protected void tap(Node node) {
		tap(node.getPositionX(), node.getPositionY());
	}

	/** A fast drag across the page, to the left or to the right. */
	protected void swipe(boolean left) {
		// 400 is half the 800-wide window.
		drag(left ? -400 : 400, 0);
	}

	/** A drag from the middle of the page over 64 ms, in view coordinates. */
	protected void drag(float dx, float dy) {
		long now = SystemClock.uptimeMillis();
		touch(now, now, MotionEvent.ACTION_DOWN, 400, 240);
		for (int i = 1; i <= 4; i++) {
			// With dx -400, the finger moves to x 300, 200 and 100, then lifts at 0, 16 ms apart.
			touch(now, now + 16 * i, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
					400 + dx * i / 4, 240 - dy * i / 4);
		}
	}

	/** Swipes on until the book shows the page at the index; returns as each turn ends. */
	protected void turnTo(int index) {
		while (book().getIndex() < index) {
			int from = book().getIndex();
			swipe(true);
			// Gives each turn up to 3 s: 30 waits of 100 ms.
			for (int i = 0; i < 30 && book().getIndex() == from; i++) {
				idle(100);
			}
			// A swipe that cannot turn, such as past page 4 when not bought, fails here instead of
			// looping forever.
			if (book().getIndex() == from) {
				throw new AssertionError("no turn from page index " + from);
			}
		}
	}

	/** Tells the store to answer bought, then buys from the title. */
	protected void buy() throws Exception {
		Billing.answerBought(true);
		// btBuyNow is read from the running scene, so this works only while the title runs.
		tap((Node) field(scene(), "btBuyNow"));
	}

	protected void openBook(boolean readToMe) throws Exception {
		tap((Node) field(scene(), readToMe ? "btReadToMe" : "btReadMySelft"));
	}

	private void touch(long down, long at, int action, float x, float y) {
		// MotionEvent y counts down from the top, so the GL y is flipped: y 450 on a 480-high
		// window gives 30.
		MotionEvent event = MotionEvent.obtain(down, at, action, x,
				Director.getInstance().getWindowSize().height - y, 0);
		activity.dispatchTouchEvent(event);
		// obtain hands out pooled events, so each one goes back after dispatch.
		event.recycle();
	}

	/** A private field of the app's own classes, to see what a reader would see. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// Walks up the superclasses so inherited fields are found too. Past the top class,
				// the last NoSuchFieldException is rethrown.
				type = type.getSuperclass();
				if (type == null) {
					throw e;
				}
			}
		}
	}
}
