/*
 * Builds one picture-book page: a full-window background, a row of characters placed relative to
 * one another, a text strip, a hint overlay and home and hint buttons. Each character except Tim's
 * mom carries a BaseObject as user data, which holds its sound and is used on tap and on reset.
 * onSingleTapUp turns a tap into GL coordinates and hit-tests it against the buttons and
 * characters. showHint fades the overlay in, and a two-second Timer calls invisibleHint to fade it
 * out again. resetPage hides the overlay and stops all audio, and removeTexture frees the textures
 * before asking the scene to drop the page.
 */
package org.dravavo.onegassyday;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.FadeOut;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import org.dravavo.onegassyday.ultils.OnPauseSound;
import org.dravavo.onegassyday.ultils.OnPlayReadToMe;
import org.dravavo.onegassyday.ultils.OnResumeSound;
import org.dravavo.onegassyday.ultils.ResUtil;

public class LayerPage8 extends ColorLayer implements OnPlayReadToMe,
		OnPauseSound, OnResumeSound {
	private Sprite sprite;
	private Sprite spriteCat, spriteMomTim, spriteMomShay, spriteBaby,
			spriteDog, spriteBg;
	private Context context;
	public Sprite hint;
	/**
	 * Becomes true only when the fade-in finishes, so a second tap during the 0.2s fade-in still
	 * takes the show branch of showHint.
	 */
	private boolean isShowHint = false;

	private int indexPage = 0;

	private BookScene scene;
	private SharedPreferences pref;
	private Sprite label;
	private WYSize size;

	public Sprite hintSprite, homeSpite;

	/**
	 * The one pending auto-hide timer; each hint path unschedules and nulls it first, so at most
	 * one is ever scheduled.
	 */
	Timer timerHint;
	private TargetSelector targetSelector;
	private TargetSelector targetSelectorHint;

	public LayerPage8(Context context, BookScene scene, int indexPage) {
		super(new WYColor4B(255, 255, 255, 255));
		this.indexPage = indexPage;
		// Read in OnReadToMe for the "Read_to_me" flag.
		pref = context.getSharedPreferences("book_audio", Context.MODE_PRIVATE);
		size = Director.getInstance().getWindowSize();

		sprite = Sprite.make(ResUtil.makePNG("p8_shay.png", false));
		sprite.setUserData(new BaseObject(sprite, "p8_shay.png",
				"p8_shay_action.png", "page8/ALRIGHT.wav"));
		spriteCat = Sprite.make(ResUtil.makePNG("p8_cat_action.png", false));
		// The cat starts fully transparent, and HideLayer sets its alpha back to 0 on every reset.
		spriteCat.setAlpha(0);
		spriteCat.setUserData(new BaseObject(spriteCat, "",
				"p8_cat_action.png", "page8/CAT.wav"));
		spriteMomTim = Sprite.make(ResUtil.makePNG("p8_tim_mom.png", false));
		// Tim's mom sits flush with the top edge (y = height minus half her height), 25dp right of
		// centre; Shay's mom, the baby, the dog and Shay are all positioned from her, so she must
		// be placed first.
		spriteMomTim.setPosition(size.width / 2 + ResUtil.dp(25), size.height
				- spriteMomTim.getHeight() / 2);

		spriteMomShay = Sprite.make(ResUtil.makePNG("p8_shay_mom.png", false));
		spriteMomShay.setUserData(new BaseObject(spriteMomShay,
				"p8_shay_mom.png", "p8_shay_mom.png", "page8/MOMS.wav"));
		spriteMomShay.setPosition(
				spriteMomTim.getPositionX() - spriteMomTim.getWidth() / 2
						- ResUtil.dp(30), spriteMomTim.getPositionY());

		spriteBaby = Sprite.make(ResUtil.makePNG("p8_baby.png", false));
		spriteBaby.setUserData(new BaseObject(spriteBaby, "p8_baby.png",
				"p8_baby.png", "page8/BABY AGA GA GOO GOO OI.wav"));
		// Puts the baby's right edge 25dp inside Shay's mom's left edge and lines up their
		// bottoms; e.g. mom at y=300 with height 200 has her bottom at 200, so a baby 80 high gets
		// y=240.
		spriteBaby.setPosition(
				spriteMomShay.getPositionX() - spriteMomShay.getWidth() / 2
						+ ResUtil.dp(25) - spriteBaby.getWidth() / 2,
				spriteMomShay.getPositionY() - spriteMomShay.getHeight() / 2
						+ spriteBaby.getHeight() / 2);

		spriteDog = Sprite.make(ResUtil.makePNG("p8_dog.png", false));
		spriteDog.setUserData(new BaseObject(spriteDog, "p8_dog.png",
				"p8_dog_action.png", "page8/DOG BARKS.wav"));
		// The dog's y is the window height minus the mom's full height minus 17dp, measured from
		// the top of the screen.
		spriteDog.setPosition(
				spriteMomShay.getPositionX() - ResUtil.dp(30), size.height
						- spriteMomShay.getHeight() - ResUtil.dp(17));

		sprite.setPosition(
				spriteMomTim.getPositionX() + sprite.getWidth() / 2
						- ResUtil.dp(15),
				spriteDog.getPositionY() + ResUtil.dp(30));

		spriteCat.setPosition(ResUtil.dp(70),
				spriteMomTim.getPositionY() - ResUtil.dp(85));

		spriteBg = Sprite.make(ResUtil.makePNG("p8_background.png", false));
		// Stretches the background to the whole window whatever the image size.
		spriteBg.setContentSize(size.width, size.height);
		spriteBg.setAutoFit(true);

		spriteBg.setPosition(size.width / 2, size.height / 2);

		hint = Sprite.make(ResUtil.makePNG("p8_hint.png", false));

		hint.setPosition(size.width / 2, size.height / 2);
		hint.setAlpha(0);

		// The ResUtil.offsetX/offsetY shift is applied only to the text strip and the two buttons,
		// not to the characters.
		label = Sprite.make(ResUtil.makePNGText("p8_text.png", false));
		label.setPosition(size.width / 2 + ResUtil.offsetX, label.getHeight()
				/ 2 + ResUtil.dp(5) + ResUtil.offsetY);

		this.scene = scene;
		this.context = context;
		// The order of addChild sets the draw order: background at the bottom, buttons under the
		// characters, and the hint overlay last, so it covers everything.
		addChild(spriteBg);
		addButton();
		addChild(spriteCat);
		addChild(spriteMomShay);
		addChild(spriteBaby);
		addChild(spriteMomTim);
		addChild(sprite);
		addChild(spriteDog);
		addChild(label);
		addChild(hint);
		autoRelease(true);
		setTouchPriority(5);
		setGesturePriority(1);
		setGestureEnabled(true);
		// Called last because HideLayer and pauseAudio use every sprite and the scene, which must
		// be set by now.
		resetPage();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		// GL coordinates are needed because sprite positions are compared against the tap point.
		WYPoint point = Director.getInstance().convertToGL(e.getX(), e.getY());
		// All taps are ignored while the scene is animating a page turn.
		if (!scene.isAnimation()) {

			// The home hit area is the button's box padded by 10dp on every side, worked out from
			// its centre position.
			if (point.x >= homeSpite.getPositionX() - homeSpite.getWidth() / 2
					- ResUtil.dp(10)
					&& point.x <= homeSpite.getPositionX()
							+ homeSpite.getWidth() / 2 + ResUtil.dp(10)) {
				if (point.y >= homeSpite.getPositionY()
						- homeSpite.getHeight() / 2 - ResUtil.dp(10)
						&& point.y <= homeSpite.getPositionY()
								+ homeSpite.getHeight() / 2 + ResUtil.dp(10)) {
					goHome();
				}
			}
			// These tests are separate ifs, so one tap over overlapping sprites can play several
			// sounds; only baby and Shay's mom are exclusive, and the baby wins.
			if (sprite.getBoundingBoxRelativeToParent().containsPoint(point)) {

				((BaseObject) sprite.getUserData()).playSound(context);
				Log.e("show hint", "isshowHint" + isShowHint + ",isHome "
						+ indexPage);
			}
			// The cat's area reaches 50dp past its right edge but only 10dp past the others; a cat
			// at x=70dp and 100dp wide accepts x from 10dp to 170dp.
			if (point.x >= spriteCat.getPositionX() - spriteCat.getWidth() / 2
					- ResUtil.dp(10)
					&& point.x <= spriteCat.getPositionX()
							+ spriteCat.getWidth() / 2 + ResUtil.dp(50)) {
				if (point.y >= spriteCat.getPositionY()
						- spriteCat.getHeight() / 2 - ResUtil.dp(10)
						&& point.y <= spriteCat.getPositionY()
								+ spriteCat.getHeight() / 2 + ResUtil.dp(10)) {
					((BaseObject) spriteCat.getUserData()).playSound(context);

				}
			}
			if (spriteBaby.getBoundingBoxRelativeToParent().containsPoint(point)) {

				((BaseObject) spriteBaby.getUserData()).playSound(context);

			} else if (spriteMomShay.getBoundingBoxRelativeToParent()
					.containsPoint(point)) {

				((BaseObject) spriteMomShay.getUserData()).playSound(context);
			}

			if (spriteDog.getBoundingBoxRelativeToParent().containsPoint(point)) {

				((BaseObject) spriteDog.getUserData()).playSound(context);
			}

			if (point.x >= hintSprite.getPositionX() - hintSprite.getWidth()
					/ 2 - ResUtil.dp(10)
					&& point.x <= hintSprite.getPositionX()
							+ hintSprite.getWidth() / 2 + ResUtil.dp(10)) {
				if (point.y >= hintSprite.getPositionY()
						- hintSprite.getHeight() / 2 - ResUtil.dp(10)
						&& point.y <= hintSprite.getPositionY()
								+ hintSprite.getHeight() / 2 + ResUtil.dp(10)) {
					showHint();
				}
			}
		}

		// The tap is still passed on to the base class after handling.
		return super.onSingleTapUp(e);
	}

	/**
	 * Uses size, so the constructor must set it before calling this.
	 */
	private void addButton() {

		homeSpite = Sprite.make(ResUtil.makePNG("home1.png", false));
		homeSpite.setPosition(
				ResUtil.dp(10) + homeSpite.getWidth() / 2 + ResUtil.offsetX,
				size.height - homeSpite.getHeight() / 2 - ResUtil.dp(5)
						+ ResUtil.offsetY);

		hintSprite = Sprite.make(ResUtil.makePNG("hint2.png", false));

		hintSprite.setPosition(
				size.width - hintSprite.getWidth() / 2 - ResUtil.dp(10)
						+ ResUtil.offsetX,
				size.height - hintSprite.getHeight() / 2 - ResUtil.dp(5)
						+ ResUtil.offsetY);
		addChild(hintSprite);
		addChild(homeSpite);
	}

	/**
	 * Stops sound and hides the hint before asking the scene for page -1.
	 */
	public void goHome() {
		Log.e("show hint", "isshowHint" + isShowHint + ",isHome " + indexPage);
		resetPage();
		scene.nextToPage(-1, false);
	}

	/**
	 * Toggles the overlay; the hide branch doesn't stop running actions, so its fade-out runs
	 * alongside any fade-in still in progress.
	 */
	public void showHint() {
		Log.e("show hint", "isshowHint" + isShowHint);
		if (!isShowHint) {

			if (timerHint != null) {
				Scheduler.getInstance().unschedule(timerHint);
				timerHint = null;
			}
			// Reversing a FadeOut gives a 0.2s fade-in.
			IntervalAction fade = (IntervalAction) FadeOut.make(0.2f)
					.reverse().autoRelease();
			fade.setCallback(new Action.Callback() {

				@Override
				public void onUpdate(int arg0, float arg1) {
				}

				@Override
				public void onStop(int arg0) {
					// hide the hint again after two seconds
					targetSelectorHint = new TargetSelector(LayerPage8.this,
							"invisibleHint", null);
					// TargetSelector finds invisibleHint by its name string, so renaming that
					// method breaks auto-hide.
					timerHint = new Timer(targetSelectorHint, 2f);
					Scheduler.getInstance().schedule(timerHint);

					isShowHint = true;
				}

				@Override
				public void onStart(int arg0) {
				}
			});
			hint.stopAllActions();
			hint.runAction(fade);
		} else {
			if (timerHint != null) {
				Scheduler.getInstance().unschedule(timerHint);
				timerHint = null;
			}
			IntervalAction fade = (IntervalAction) FadeOut.make(0.2f)
					.autoRelease();
			fade.setCallback(new Action.Callback() {

				@Override
				public void onUpdate(int arg0, float arg1) {
				}

				@Override
				public void onStop(int arg0) {
					isShowHint = false;
				}

				@Override
				public void onStart(int arg0) {
				}
			});
			hint.runAction(fade);
		}
	}

	/**
	 * Called by the timer; unscheduling first makes the timer fire only once.
	 */
	public void invisibleHint() {
		if (timerHint != null) {
			Scheduler.getInstance().unschedule(timerHint);
			timerHint = null;
		}
		IntervalAction fade = (IntervalAction) FadeOut.make(0.2f).autoRelease();
		fade.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int arg0, float arg1) {
			}

			@Override
			public void onStop(int arg0) {
				isShowHint = false;
			}

			@Override
			public void onStart(int arg0) {
			}
		});
		hint.runAction(fade);
	}

	/**
	 * Puts the page back to its start state, used on creation and when going home.
	 */
	public void resetPage() {
		isShowHint = false;
		HideLayer();
		pauseAudio();
	}

	public void HideLayer() {
		hint.stopAllActions();
		hint.setAlpha(0);
		spriteCat.setAlpha(0);
		if (targetSelectorHint != null)
			unschedule(targetSelectorHint);
	}

	public void pauseAudio() {
		scene.pauseSound();
		// Tim's mom has no user data, so she is the one character not reset here.
		if (sprite != null) {

			((BaseObject) sprite.getUserData()).reset();
			((BaseObject) spriteCat.getUserData()).reset();
			((BaseObject) spriteMomShay.getUserData()).reset();
			((BaseObject) spriteDog.getUserData()).reset();
			((BaseObject) spriteBaby.getUserData()).reset();
		}
	}

	public int getIndexPage() {
		return indexPage;
	}

	public void setIndexPage(int indexPage) {
		this.indexPage = indexPage;
	}

	@Override
	public void OnReadToMe() {
		Log.e("Play Read to me", "playyyyyyyyy");
		// With no stored value, read-aloud is on by default.
		if (pref.getBoolean("Read_to_me", true))
			autoPlay();
	}

	public void autoPlay() {
		// The script is skipped, not queued, if a page animation is running.
		if (scene != null && !scene.isAnimation()) {
			scene.playSound(context, "page8/SCRIPT 8.wav");
		}
	}

	@Override
	public void OnPauseSoundEffect() {
		pauseAudio();
	}

	@Override
	public void OnResumeSoundEffect() {
		
	}
	/**
	 * Textures are freed on a worker thread, then removal of the page is posted to the GL thread;
	 * the page's sprites have no textures afterwards and shouldn't be drawn again.
	 */
	public void removeTexture(final boolean isNext){
		Director.getInstance().runThread(new Runnable() {
			
			@Override
			public void run() {
				TextureManager tm = TextureManager.getInstance();
				tm.removeTexture(sprite.getTexture(), true);
				tm.removeTexture(spriteBaby.getTexture(), true);
				tm.removeTexture(hint.getTexture(), true);
				tm.removeTexture(spriteBg.getTexture(), true);
				tm.removeTexture(spriteCat.getTexture(), true);
				tm.removeTexture(spriteDog.getTexture(), true);
				tm.removeTexture(spriteMomShay.getTexture(), true);
				tm.removeTexture(spriteMomTim.getTexture(), true);
				tm.removeTexture(label.getTexture(), true);
				Director.getInstance().runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						scene.removePageChild(isNext);
						
					}
				});
			}
		});
	}


}
