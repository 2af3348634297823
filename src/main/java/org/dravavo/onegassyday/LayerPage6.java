/*
 * A picture-book page that builds a white layer holding a background, a cart with characters
 * around it, a caption image, home and hint buttons, and a hint overlay. Each tappable character
 * carries a BaseObject in its user data, which pairs two image names with a sound. Taps are
 * converted to GL coordinates and routed to playSound, goHome or showHint, but only while the
 * scene is not animating. showHint, invisibleHint and HideLayer share isShowHint and timerHint,
 * and use fade actions plus a two-second Timer to toggle the overlay. removeTexture frees textures
 * on a worker thread, then hands page removal back to the GL thread.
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

import static org.dravavo.onegassyday.ultils.ResUtil.dp;
import static org.dravavo.onegassyday.ultils.ResUtil.makePNG;
import static org.dravavo.onegassyday.ultils.ResUtil.makePNGText;
import static org.dravavo.onegassyday.ultils.ResUtil.offsetX;
import static org.dravavo.onegassyday.ultils.ResUtil.offsetY;

public class LayerPage6 extends ColorLayer implements OnPlayReadToMe,
		OnPauseSound, OnResumeSound {
	/**
	 * Pending auto-hide timer for the overlay; every path unschedules and nulls it before starting
	 * a new fade, so at most one is pending.
	 */
	Timer timerHint;

	public LayerPage6(Context context, BookScene scene, int indexPage) {
		super(new WYColor4B(255, 255, 255, 255));
		this.indexPage = indexPage;
		// Read only by OnReadToMe for the "Read_to_me" flag.
		pref = context.getSharedPreferences("book_audio", Context.MODE_PRIVATE);
		size = Director.getInstance().getWindowSize();
		sprite = Sprite.make(makePNG("p6_shay.png", false));
		sprite.setUserData(new BaseObject(sprite, "p6_shay.png",
				"p6_shay_action.png", "page6/YUMMEE.wav"));

		spriteCat = Sprite.make(makePNG("p6_cat_action.png", false));
		// The cat starts invisible and its first image name is empty; HideLayer sets its alpha
		// back to 0.
		spriteCat.setAlpha(0);
		spriteCat.setUserData(new BaseObject(spriteCat, "", "p6_cat_action.png",
				"page6/CAT.wav"));

		spriteBaby = Sprite.make(makePNG("p6_baby1.png", false));
		spriteMom = Sprite.make(makePNG("p6_mom1.png", false));
		spriteBaby.setUserData(new BaseObject(spriteBaby, "p6_baby1.png",
				"p6_baby2.png", "page6/BABY GAA GA GOO GOO.wav"));

		spriteCart = Sprite.make(makePNG("p6_cart.png", false));
		// The mom's centre is later set to size.height - momHeight/2, so her bottom edge is
		// size.height - momHeight; adding cartHeight/2 puts the cart's bottom edge flush with
		// hers.
		spriteCart.setPosition(size.width / 2 - dp(35), size.height
				- spriteMom.getHeight() + spriteCart.getHeight() / 2);
		// Depends on the cart being placed first: the right edge of this sprite lands 40dp past
		// the cart's left edge, and its bottom edge sits 35dp above the cart's bottom.
		sprite
				.setPosition(spriteCart.getPositionX()
						- spriteCart.getWidth() / 2 - sprite.getWidth() / 2
						+ dp(40), spriteCart.getPositionY()
						- spriteCart.getHeight() / 2 + sprite.getHeight() / 2
						+ dp(35));
		// The baby's right edge ends 18dp past the cart's right edge, and its centre sits on the
		// cart's top edge.
		spriteBaby.setPosition(spriteCart.getPositionX()
				+ spriteCart.getWidth() / 2 - spriteBaby.getWidth() / 2
				+ dp(18), spriteCart.getPositionY() + spriteCart.getHeight()
				/ 2);
		// Stacks the cat on the baby, overlapping it by 10dp.
		spriteCat.setPosition(spriteBaby.getPositionX(), spriteBaby
				.getPositionY()
				+ spriteBaby.getHeight()
				/ 2 + spriteCat.getHeight() / 2 - dp(10));
		spriteMom.setUserData(new BaseObject(spriteMom, "p6_mom1.png",
				"p6_mom2.png", "page6/MOM BE CAREFUL.wav"));
		// The mom's left edge is 22dp inside the cart's right edge, and her top touches the window
		// top.
		spriteMom.setPosition(
				spriteCart.getPositionX() + spriteCart.getWidth() / 2
						+ spriteMom.getWidth() / 2 - dp(22), size.height
						- spriteMom.getHeight() / 2);

		spriteWhipped = Sprite.make(makePNG("p6_whipped.png", false));

		spriteWhipped.setUserData(new BaseObject(spriteWhipped,
				"p6_whipped.png", "p6_whipped_action.png", "page6/TOPPING.wav"));

		spriteWhipped.setPosition(spriteCart.getPositionX() - dp(20),
				spriteCart.getPositionY() + dp(120));

		spriteBg = Sprite.make(makePNG("p6_background.png", false));
		spriteBg.setPosition(size.width / 2, size.height / 2);
		// Stretches the background to the full window whatever the image size.
		spriteBg.setAutoFit(true);
		spriteBg.setContentSize(size.width, size.height);

		hint = Sprite.make(makePNG("p6_hint.png", false));
		hint.setPosition(size.width / 2, size.height / 2);
		hint.setAlpha(0);

		label = Sprite.make(makePNGText("p6_text.png", false));
		label.setPosition(size.width / 2 + offsetX, label.getHeight() / 2
				+ dp(5) + offsetY);
		this.scene = scene;
		this.context = context;

		// Children are added from background up to the hint overlay, so the overlay is stacked
		// above the whole scene.
		addChild(spriteBg);
		addChild(sprite);
		addChild(spriteCat);
		addChild(spriteWhipped);
		addChild(spriteBaby);
		addChild(spriteCart);
		addChild(spriteMom);
		// addButton reads size, which must already be set above.
		addButton();

		addChild(label);
		addChild(hint);
		autoRelease(true);
		setTouchPriority(5);
		setGesturePriority(1);
		setGestureEnabled(true);

		// Must run after scene and every user data are set, because pauseAudio calls
		// scene.pauseSound and resets each BaseObject.
		resetPage();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// Converts the touch to GL coordinates so it can be compared with sprite positions.
		WYPoint p = Director.getInstance().convertToGL(event.getX(),
				event.getY());
		// All taps are ignored while the scene is animating a page change.
		if (!scene.isAnimation()) {
			// The home hit box is padded by 10dp per side; for a 60-wide button at x=50, x from 10
			// to 90 counts. The checks are independent ifs, so after goHome the other checks still
			// run, and overlapping sprites each play their sound.
			if (p.x >= homeSpite.getPositionX() - homeSpite.getWidth() / 2
					- dp(10)
					&& p.x <= homeSpite.getPositionX() + homeSpite.getWidth()
							/ 2 + dp(10)
					&& p.y >= homeSpite.getPositionY()
							- homeSpite.getHeight() / 2 - dp(10)
					&& p.y <= homeSpite.getPositionY() + homeSpite.getHeight()
							/ 2 + dp(10)) {
				goHome();
			}

			if (sprite.getBoundingBoxRelativeToParent().containsPoint(p)) {
				((BaseObject) sprite.getUserData()).playSound(context);
				Log.e("show hint", "isshowHint" + isShowHint + ",isHome "
						+ indexPage);
			}
			if (spriteCat.getBoundingBoxRelativeToParent().containsPoint(p)) {
				((BaseObject) spriteCat.getUserData()).playSound(context);
			}
			if (spriteMom.getBoundingBoxRelativeToParent().containsPoint(p)) {
				((BaseObject) spriteMom.getUserData()).playSound(context);
			}
			if (spriteBaby.getBoundingBoxRelativeToParent().containsPoint(p)) {
				((BaseObject) spriteBaby.getUserData()).playSound(context);
			}
			// only the left half of the whipped cream sprite reacts to taps
			if (p.x >= spriteWhipped.getPositionX()
					- spriteWhipped.getWidth() / 2
					&& p.x <= spriteWhipped.getPositionX() && p.y >= spriteWhipped
					.getPositionY()
					- spriteWhipped.getHeight() / 2
					&& p.y <= spriteWhipped.getPositionY()
							+ spriteWhipped.getHeight() / 2) {
				((BaseObject) spriteWhipped.getUserData()).playSound(context);
			}
			// Uses the same 10dp padding as the home button; each tap toggles the overlay.
			if (p.x >= hintSprite.getPositionX() - hintSprite.getWidth() / 2
					- dp(10)
					&& p.x <= hintSprite.getPositionX() + hintSprite.getWidth()
							/ 2 + dp(10)
					&& p.y >= hintSprite.getPositionY()
							- hintSprite.getHeight() / 2 - dp(10)
					&& p.y <= hintSprite.getPositionY()
							+ hintSprite.getHeight() / 2 + dp(10)) {
				showHint();
			}
		}
		return super.onSingleTapUp(event);
	}

	/**
	 * Places home at the top-left and hint at the top-right, each 10dp in from the side and 5dp
	 * from the top, shifted by offsetX/offsetY.
	 */
	private void addButton() {
		homeSpite = Sprite.make(makePNG("home1.png", false));

		homeSpite.setPosition(homeSpite.getWidth() / 2 + dp(10) + offsetX,
				size.height - homeSpite.getHeight() / 2 - dp(5) + offsetY);
		hintSprite = Sprite.make(makePNG("hint2.png", false));
		hintSprite.setPosition(size.width - hintSprite.getWidth() / 2
				- dp(10) + offsetX, size.height - hintSprite.getHeight() / 2
				- dp(5) + offsetY);
		addChild(hintSprite);
		addChild(homeSpite);
	}

	/**
	 * Clears the hint and audio before asking the scene for page -1.
	 */
	public void goHome() {
		Log.e("show hint", "isshowHint" + isShowHint + ",isHome " + indexPage);
		resetPage();
		scene.nextToPage(-1, false);
	}

	/**
	 * When hidden, cancels any timer and fades the overlay in over 0.2 s by reversing a FadeOut.
	 * isShowHint becomes true only when that fade stops, so a second tap within the 0.2 s takes
	 * this branch again.
	 */
	public void showHint() {
		Log.e("show hint", "isshowHint" + isShowHint);
		if (!isShowHint) {
			if (timerHint != null) {
				Scheduler.getInstance().unschedule(timerHint);
				timerHint = null;
			}

			// fade the hint in, then hide it again after two seconds
			IntervalAction fade = (IntervalAction) FadeOut.make(0.2f).reverse()
					.autoRelease();
			fade.setCallback(new Action.Callback() {

				@Override
				public void onUpdate(int arg0, float arg1) {

				}

				@Override
				public void onStop(int arg0) {
					// The string must match the invisibleHint method name; renaming that method
					// breaks the auto-hide.
					targetSelectorHint = new TargetSelector(LayerPage6.this,
							"invisibleHint", null);
					// The Timer fires invisibleHint two seconds after the fade-in ends.
					timerHint = new Timer(targetSelectorHint, 2f);
					Scheduler.getInstance().schedule(timerHint);
					isShowHint = true;
				}

				@Override
				public void onStart(int arg0) {

				}
			});
			// Stops any running fade-out so it does not compete with the fade-in.
			hint.stopAllActions();
			hint.runAction(fade);
		} else {
			// Overlay already shown: cancel the auto-hide and fade out now; the flag clears when
			// that fade ends.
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
	 * Timer target: unschedules the timer that called it and nulls timerHint, so showHint finds no
	 * pending timer, then fades the overlay out.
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
	 * Used at construction, before leaving for home, and likely by the scene between pages; it
	 * clears the flag, hides the overlays and stops sound.
	 */
	public void resetPage() {
		isShowHint = false;
		HideLayer();
		pauseAudio();
	}

	/**
	 * Hides the cat and overlay at once, with no fade, and cancels any fade still running on the
	 * overlay.
	 */
	public void HideLayer() {
		spriteCat.setAlpha(0);
		hint.stopAllActions();
		hint.setAlpha(0);
		if (targetSelectorHint != null)
			unschedule(targetSelectorHint);
	}

	public void pauseAudio() {
		scene.pauseSound();
		// Resets each tappable sprite's BaseObject after stopping the scene's sound.
		if (sprite != null) {
			((BaseObject) sprite.getUserData()).reset();
			((BaseObject) spriteCat.getUserData()).reset();
			((BaseObject) spriteMom.getUserData()).reset();
			((BaseObject) spriteBaby.getUserData()).reset();
			((BaseObject) spriteWhipped.getUserData()).reset();
		}
	}

	private Sprite sprite, spriteCat, spriteBaby, spriteMom, spriteCart,
			spriteWhipped, spriteBg;

	public Sprite homeSpite, hintSprite, hint;
	private Sprite label;
	private BookScene scene;
	private WYSize size;
	private boolean isShowHint = false;
	private Context context;
	private SharedPreferences pref;

	private TargetSelector targetSelector, targetSelectorHint;

	/**
	 * Used only in log output and by the getter and setter.
	 */
	private int indexPage = 0;

	public int getIndexPage() {
		return indexPage;
	}

	public void setIndexPage(int indexPage) {
		this.indexPage = indexPage;
	}

	@Override
	public void OnReadToMe() {
		Log.e("Play Read to me", "playyyyyyyyy");
		// The preference defaults to true, so narration plays when the key was never saved.
		if (pref.getBoolean("Read_to_me", true)) {
			autoPlay();

		}
	}

	public void autoPlay() {
		// Narration is skipped while a page transition is animating.
		if (scene != null && !scene.isAnimation()) {
			scene.playSound(context, "page6/SCRIPT 6.wav");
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
	 * Frees each page texture on a worker thread, then posts removePageChild to the GL thread, so
	 * the page is removed only after its textures are released; isNext is passed through
	 * unchanged.
	 */
	public void removeTexture(final boolean isNext) {
		Director.getInstance().runThread(new Runnable() {
			public void run() {
				TextureManager tm = TextureManager.getInstance();
				tm.removeTexture(sprite.getTexture(), true);
				tm.removeTexture(spriteBaby.getTexture(), true);
				tm.removeTexture(hint.getTexture(), true);
				tm.removeTexture(spriteBg.getTexture(), true);
				tm.removeTexture(spriteCart.getTexture(), true);
				tm.removeTexture(spriteCat.getTexture(), true);
				tm.removeTexture(spriteMom.getTexture(), true);
				tm.removeTexture(spriteWhipped.getTexture(), true);
				tm.removeTexture(label.getTexture(), true);
				Director.getInstance().runOnGLThread(new Runnable() {
					public void run() {
						scene.removePageChild(isNext);
					}
				});
			}
		});
	}

}
