/*
 * Builds one interactive storybook page on a white colour layer and handles its taps, hint overlay
 * and audio. The constructor creates each sprite, attaches a BaseObject that pairs the sprite's
 * images with a sound, positions the sprites from the window size and from each other, adds them
 * in draw order and then resets the page. While the scene is not animating, onSingleTapUp
 * hit-tests the tap against the sprites to play sounds, show or hide the four cut-food sprites, go
 * home or toggle the hint. isShowHint and timerHint are shared by showHint, invisibleHint and
 * HideLayer. removeTexture frees the page's textures on a worker thread, then asks the scene on
 * the GL thread to remove the page.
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

/**
 * Of the three callbacks, OnReadToMe may start narration, OnPauseSoundEffect pauses page audio and
 * OnResumeSoundEffect does nothing.
 */
public class LayerPage10 extends ColorLayer implements OnPlayReadToMe,OnPauseSound,OnResumeSound {
	private WYSize size;
	/**
	 * The four Cut sprites carry no user data. Their visibility alone shows whether a food item
	 * has been tapped.
	 */
	private Sprite sprite, spriteCat, spriteBaby, spriteHam, spriteRolls,
			spriteSalad, spriteWhipped, spriteGlass, spriteWindow,spriteHamCut,spriteSaladCut,spriteRollsCut,spriteWhippedCut;
	private Sprite spriteBg;
	public Sprite hint;
	public Sprite hintSprite, homeSpite;
	private Sprite label;
	private BookScene scene;
	private Context context;
	/**
	 * Set true only when the hint's fade-in finishes. Set false when a fade-out finishes or when
	 * resetPage runs.
	 */
	private boolean isShowHint = false;
	private int indexPage = 0;
	private SharedPreferences pref;
	public LayerPage10(final Context context,final BookScene scene,final int indexPage) {
		super(new WYColor4B(255, 255, 255, 255));
		this.indexPage = indexPage;
		// OnReadToMe reads the "Read_to_me" flag from these preferences.
		pref = context.getSharedPreferences("book_audio", Context.MODE_PRIVATE);
		size = Director.getInstance().getWindowSize();

		// Sprite 1
		sprite = Sprite.make(ResUtil.makePNG("p10_shay.png", false));
		sprite.setUserData(new BaseObject(sprite, "p10_shay.png",
				"p10_shay_action.png", "page10/mmmYES.wav"));
		// The vertical offset scales with screen height. For example, at height 960 it is 124 *
		// 960 / 480 = 248, so y = 712.
		sprite.setPosition(
				size.width / 2.0f - ResUtil.dp(10),
				size.height - 124.f * size.height / 480.0f);
		
		// Sprite cat

		spriteCat = Sprite.make(ResUtil.makePNG("p10_cat.png", false));
		spriteCat.setUserData(new BaseObject(spriteCat, "p10_cat.png",
				"p10_cat_action.png", "page10/CAT.wav"));
		// The cat is placed from the main sprite's position and size, so the main sprite must be
		// positioned first.
		spriteCat.setPosition(sprite.getPositionX()
				+ sprite.getWidth() / 2.0f + ResUtil.dp(37) + spriteCat
					.getWidth() / 4.0f,
				sprite.getPositionY() - sprite.getHeight() / 3.0f - ResUtil.dp(8));
		

		// Sprite baby

		spriteBaby = Sprite.make(ResUtil.makePNG(
				"p10_baby_shading.png", false));
		// The baby uses the same image for both BaseObject images, and its sound comes from the
		// page8 folder.
		spriteBaby.setUserData(new BaseObject(spriteBaby,
				"p10_baby_shading.png", "p10_baby_shading.png",
				"page8/BABY AGA GA GOO GOO OI.wav"));

		spriteBaby.setPosition(spriteCat.getPositionX() + spriteCat.getWidth()
				/ 2.0f + spriteBaby.getWidth() / 3.0f - ResUtil.dp(20), spriteCat.getPositionY());
		
		// Sprite Ham

		spriteHam = Sprite.make(ResUtil.makePNG("p10_ham.png", false));
		spriteHam
				.setUserData(new BaseObject(spriteHam, "p10_ham.png",
						"p10_ham.png", "page10/SPLAT.wav"));

		// Rolls, salad and the ham cut sprite take their y from the ham, so moving the ham moves
		// them too.
		spriteHam.setPosition(size.width / 2.0f - spriteHam.getWidth() / 3.0f - ResUtil.dp(10),
				size.height / 2.0f - spriteHam.getHeight() - ResUtil.dp(20));
		
		// Sprite Rolls

		spriteRolls = Sprite.make(ResUtil.makePNG("p10_rolls.png", false));
		spriteRolls
				.setUserData(new BaseObject(spriteRolls, "p10_rolls.png",
						"p10_rolls.png", "page10/SPLAT.wav"));

		spriteRolls.setPosition(size.width / 2.0f + spriteRolls.getWidth() - ResUtil.dp(5),
				spriteHam.getPositionY() - ResUtil.dp(5));
		
		// Sprite Salad

		spriteSalad = Sprite.make(ResUtil.makePNG("p10_salad.png", false));
		spriteSalad.setUserData(new BaseObject(spriteSalad, "p10_salad.png",
				"p10_salad.png", "page10/SPLAT.wav"));

		spriteSalad.setPosition(size.width / 2.0f - spriteHam.getWidth() - spriteSalad
				.getWidth() / 2.0f + ResUtil.dp(10), spriteHam.getPositionY());
		
		// Sprite Whipped

		spriteWhipped = Sprite.make(ResUtil.makePNG(
				"p10_whipped_topping.png", false));
		spriteWhipped.setUserData(new BaseObject(spriteWhipped,
				"p10_whipped_topping.png", "p10_whipped_topping.png",
				"page10/SPLAT.wav"));

		// The whipped topping's y depends only on its own height. The glass is placed 200 dp above
		// it.
		spriteWhipped.setPosition(size.width / 2.0f - spriteHam.getWidth()
				+ ResUtil.dp(20), spriteWhipped.getHeight() / 2.0f - ResUtil.dp(30));
		
		// Sprite Glass

		spriteGlass = Sprite.make(ResUtil.makePNG("p10_glass.png", false));
		spriteGlass.setUserData(new BaseObject(spriteGlass, "p10_glass.png",
				"p10_glass_action.png", "page10/GLASS FALLOVER.wav"));

		spriteGlass.setPosition(spriteWhipped.getPositionX() - ResUtil.dp(5), spriteWhipped.getPositionY()
				+ ResUtil.dp(200));
		
		// Sprite window

		spriteWindow = Sprite.make(ResUtil.makePNG(
				"p10_window_action.png", false));
		// The window sprite starts fully transparent, and HideLayer sets it back to transparent on
		// every reset.
		spriteWindow.setAlpha(0);
		spriteWindow.setUserData(new BaseObject(spriteWindow, "",
				"p10_window_action.png", "page10/WIND.wav"));

		spriteWindow.setPosition(size.width / 2.0f - spriteWindow.getWidth()
				/ 2.0f - ResUtil.dp(17), size.height - spriteWindow.getHeight() / 2.0f);
		
		// sprite ham cut
		spriteHamCut = Sprite.make(ResUtil.makePNG(
				"p10_ham_action.png", false));
		// The salad, rolls and whipped cut sprites are placed relative to spriteHamCut, so it must
		// be positioned first.
		spriteHamCut.setPosition(spriteHam.getPositionX() - ResUtil.dp(10), spriteHam.getPositionY() + ResUtil.dp(105));
		
		// sprite salad cut
		spriteSaladCut = Sprite.make(ResUtil.makePNG("p10_salad_action.png", false));
		spriteSaladCut.setPosition(spriteHamCut.getPositionX() + ResUtil.dp(10), spriteHamCut.getPositionY() - ResUtil.dp(15));
		
		// sprite roll cut
		spriteRollsCut = Sprite.make(ResUtil.makePNG("p10_roll_action.png", false));
		spriteRollsCut.setPosition(spriteHamCut.getPositionX() - spriteHamCut.getWidth()/2.0f - spriteRollsCut.getWidth()/2.0f, spriteHamCut.getPositionY());
		
		// sprite whipped cut
		spriteWhippedCut = Sprite.make(ResUtil.makePNG("p10_whipped_topping1.png", false));
		spriteWhippedCut.setPosition(spriteHamCut.getPositionX() - ResUtil.dp(10), spriteHamCut.getPositionY() + spriteHamCut.getHeight()/2.0f + spriteWhippedCut.getHeight()/2.0f);
		
		// Sprite background

		spriteBg = Sprite.make(ResUtil.makePNG("p10_background.png", false));
		// The background is stretched to the full window and centred.
		spriteBg.setContentSize(size.width, size.height);
		spriteBg.setAutoFit(true);
		spriteBg.setPosition(size.width / 2.0f, size.height / 2.0f);
		
		//hint
		hint = Sprite.make(ResUtil.makePNG("p10_hint.png", false));
		hint.setPosition(size.width / 2.0f, size.height / 2.0f);
		hint.setAlpha(0);
		
		// label
		label = Sprite.make(ResUtil.makePNGText("p10_text.png", false));
		// The label uses the same ResUtil offsets as the home and hint buttons.
		label.setPosition(size.width / 2.0f + ResUtil.offsetX, label.getHeight() / 2.0f + ResUtil.dp(5) + ResUtil.offsetY);

		this.scene = scene;
		this.context = context;
		// The order of addChild sets the draw order. The buttons sit above the background and
		// window but below the characters and food.
		addChild(spriteBg);
		addChild(spriteWindow);
		addButton();
		addChild(sprite);
		addChild(spriteCat);
		addChild(spriteBaby);
		addChild(spriteHam);
		addChild(spriteRolls);
		addChild(spriteSalad);
		addChild(spriteWhipped);
		addChild(spriteHamCut);
		addChild(spriteRollsCut);
		addChild(spriteSaladCut);
		addChild(spriteWhippedCut);
		addChild(spriteGlass);
		addChild(label);
		// add hint last so it is drawn on top
		addChild(hint);
		autoRelease(true);
		setTouchPriority(5);
		setGesturePriority(1);
		setGestureEnabled(true);
		// This must run after every sprite exists and scene is set, because HideLayer and
		// pauseAudio use all of them.
		resetPage();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// Converts screen touch coordinates to GL coordinates so the tap can be compared with node
		// positions.
		WYPoint tapAt = Director.getInstance().convertToGL(event.getX(),
				event.getY());

		// While the scene is animating, taps are ignored here but are still passed to super.
		if (!scene.isAnimation()) {

			// Tapping the main character plays its sound and hides all four cut sprites. The
			// window is tested only when this test misses.
			if (sprite.getBoundingBoxRelativeToParent().containsPoint(tapAt)) {
				((BaseObject) sprite.getUserData()).playSound(context);
				spriteHamCut.setVisible(false);
				spriteRollsCut.setVisible(false);
				spriteSaladCut.setVisible(false);
				spriteWhippedCut.setVisible(false);
			} else if (spriteWindow.getBoundingBoxRelativeToParent()
					.containsPoint(tapAt)) {
				((BaseObject) spriteWindow.getUserData()).playSound(context);
			}
			// The home hit box is centred on the icon and widened by dp(10) on each side. For
			// example, a 40-wide icon at x = 40 with dp(10) = 15 accepts x from 5 to 75. The
			// checks below still run for the same tap.
			if(tapAt.x >= homeSpite.getPositionX() - homeSpite.getWidth()/2.0f - ResUtil.dp(10) 
					&& tapAt.x <= homeSpite.getPositionX() + homeSpite.getWidth()/2.0f + ResUtil.dp(10)
					&& tapAt.y >= homeSpite.getPositionY() - homeSpite.getHeight()/2.0f - ResUtil.dp(10)
					&& tapAt.y <= homeSpite.getPositionY() + homeSpite.getHeight()/2.0f + ResUtil.dp(10)){
				goHome();
			}
			// Cat and baby are exclusive of each other. Each food test below is independent, so
			// one tap on overlapping boxes can trigger several of them.
			if (spriteCat.getBoundingBoxRelativeToParent().containsPoint(tapAt)) {
				((BaseObject) spriteCat.getUserData()).playSound(context);
			} else if (spriteBaby.getBoundingBoxRelativeToParent().containsPoint(
					tapAt)) {
				((BaseObject) spriteBaby.getUserData()).playSound(context);
			} 
			// Reveals the ham's cut sprite and plays its splat sound. The next three blocks do the
			// same for rolls, salad and whipped topping.
			if (spriteHam.getBoundingBoxRelativeToParent().containsPoint(
					tapAt)) {
				spriteHamCut.setVisible(true);
				((BaseObject) spriteHam.getUserData()).playSound(context);
			} 
			if (spriteRolls.getBoundingBoxRelativeToParent().containsPoint(
					tapAt)) {
				spriteRollsCut.setVisible(true);
				((BaseObject) spriteRolls.getUserData()).playSound(context);
			} 
			if (spriteSalad.getBoundingBoxRelativeToParent().containsPoint(
					tapAt)) {
				spriteSaladCut.setVisible(true);
				((BaseObject) spriteSalad.getUserData()).playSound(context);
			} 
			if (spriteWhipped.getBoundingBoxRelativeToParent().containsPoint(
					tapAt)) {
				spriteWhippedCut.setVisible(true);
				((BaseObject) spriteWhipped.getUserData()).playSound(context);
			} 
			if (spriteGlass.getBoundingBoxRelativeToParent().containsPoint(
					tapAt)) {
				((BaseObject) spriteGlass.getUserData()).playSound(context);
			} 
			
			// Uses the same widened hit box as the home button.
			if(tapAt.x >= hintSprite.getPositionX() - hintSprite.getWidth()/2.0f - ResUtil.dp(10) 
					&& tapAt.x <= hintSprite.getPositionX() + hintSprite.getWidth()/2.0f + ResUtil.dp(10)
					&& tapAt.y >= hintSprite.getPositionY() - hintSprite.getHeight()/2.0f - ResUtil.dp(10)
					&& tapAt.y <= hintSprite.getPositionY() + hintSprite.getHeight()/2.0f + ResUtil.dp(10)){
				showHint();
			}
		}
		// Returns super's result whether or not anything was hit.
		return super.onSingleTapUp(event);
	}
	private void addButton() {
		homeSpite = Sprite.make(ResUtil.makePNG("home1.png",false));
		// The home button goes top-left and the hint button top-right, both shifted by the ResUtil
		// offsets.
		homeSpite.setPosition(homeSpite.getWidth()/2.0f + ResUtil.dp(10) + ResUtil.offsetX, size.height - homeSpite.getHeight()/2.0f - ResUtil.dp(5) + ResUtil.offsetY);
		
		hintSprite = Sprite.make(ResUtil.makePNG("hint1.png",false));
		hintSprite.setPosition(size.width - hintSprite.getWidth()/2.0f - ResUtil.dp(10) + ResUtil.offsetX, size.height - hintSprite.getHeight()/2.0f - ResUtil.dp(5) + ResUtil.offsetY);
		
		addChild(hintSprite);
		addChild(homeSpite);
	}
	private TargetSelector targetSelector;
	public void goHome() {
		Log.e("show hint", "isshowHint" + isShowHint + ",isHome " + indexPage);
		resetPage();
		// Resets the page first, then asks the scene to navigate with -1.
		scene.nextToPage(-1 ,false);
	}
	Timer timerHint;
	private TargetSelector targetSelectorHint;
	/**
	 * Toggles the hint. If it is hidden, this cancels any pending timer and fades the hint in over
	 * 0.2 s. When the fade ends, it sets the flag and schedules invisibleHint two seconds later.
	 * If the hint is shown, it cancels the timer and fades out. Because the flag changes only when
	 * a fade ends, a second tap during a fade-in takes the hidden branch again.
	 */
	public void showHint() {
		Log.e("show hint", "isshowHint" + isShowHint);
		if(!isShowHint) {
			if (timerHint != null) {
				Scheduler.getInstance().unschedule(timerHint);
				timerHint = null;
			}
			// Reversing a FadeOut gives a fade-in. Stopping earlier actions first keeps an
			// unfinished fade from fighting this one.
			IntervalAction action = (IntervalAction) FadeOut.make(0.2f).reverse().autoRelease();
			action.setCallback(new Action.Callback() {
				
				@Override
				public void onUpdate(int p1, float p2) {
					
				}
				
				@Override
				public void onStop(int p1) {
				
					// hide the hint again after 2 seconds
					targetSelectorHint = new TargetSelector(LayerPage10.this, "invisibleHint", null);
					timerHint = new Timer(targetSelectorHint, 2);
					Scheduler.getInstance().schedule(timerHint);
					isShowHint = true;
				}
				
				@Override
				public void onStart(int p1) {

				}
			});
			hint.stopAllActions();
			hint.runAction(action);
		}else{
			if (timerHint != null) {
				Scheduler.getInstance().unschedule(timerHint);
				timerHint = null;
			}
			IntervalAction action1 = (IntervalAction) FadeOut.make(0.2f).autoRelease();
			action1.setCallback(new Action.Callback() {
				
				@Override
				public void onUpdate(int p1, float p2) {
					
				}
				
				@Override
				public void onStop(int p1) {
					isShowHint = false;
				}
				
				@Override
				public void onStart(int p1) {

				}
			});
			// Unlike the fade-in, this branch does not stop earlier hint actions before running.
			hint.runAction(action1);
		}
	}
	/**
	 * Called by the hint timer. It unschedules the timer first so it fires only once, then fades
	 * the hint out over 0.2 s and clears the flag when the fade ends.
	 */
	public void invisibleHint() {
		if (timerHint != null) {
			Scheduler.getInstance().unschedule(timerHint);
			timerHint = null;
		}
		IntervalAction action = (IntervalAction) FadeOut.make(0.2f).autoRelease();
			action.setCallback(new Action.Callback() {
				
				@Override
				public void onUpdate(int p1, float p2) {
					
				}
				
				@Override
				public void onStop(int p1) {
					
					isShowHint = false;
				}
				
				@Override
				public void onStart(int p1) {

				}
			});
			hint.runAction(action);
	}
	public void resetPage() {
		// Clears the flag directly because HideLayer sets alpha without running a fade, so no
		// onStop would clear it.
		isShowHint = false;
		HideLayer();
		pauseAudio();
	}
	public void HideLayer() {
		hint.stopAllActions();
		hint.setAlpha(0);
		spriteWindow.setAlpha(0);
		spriteHamCut.setVisible(false);
		spriteRollsCut.setVisible(false);
		spriteSaladCut.setVisible(false);
		spriteWhippedCut.setVisible(false);
		// targetSelectorHint stays null until a hint fade-in has finished at least once.
		if (targetSelectorHint != null) 
			unschedule(targetSelectorHint);
	}
	/**
	 * Pauses the scene's sound, then resets the BaseObjects of seven sprites: main, cat, baby,
	 * ham, rolls, salad and whipped. The glass and window objects are not reset here.
	 */
	public void pauseAudio() {
		scene.pauseSound();
		if (sprite != null) {
			((BaseObject) sprite.getUserData()).reset();
			((BaseObject) spriteCat.getUserData()).reset();
			((BaseObject) spriteBaby.getUserData()).reset();
			((BaseObject) spriteHam.getUserData()).reset();
			((BaseObject) spriteRolls.getUserData()).reset();
			((BaseObject) spriteSalad.getUserData()).reset();
			((BaseObject) spriteWhipped.getUserData()).reset();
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
		// If the key is missing, read-to-me counts as on.
		if (pref.getBoolean("Read_to_me", true)) {
			autoPlay();
		}
	}

	/**
	 * Plays the page narration only when a scene exists and it is not animating.
	 */
	public void autoPlay() {
		if(scene != null) {
			if(!scene.isAnimation()) {
				scene.playSound(context, "page10/SCRIPT 10.wav");
			}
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
	 * Removes the textures of 16 page sprites on a worker thread; the home and hint button
	 * textures are not included. Only after that does it hop to the GL thread to have the scene
	 * remove this page, passing isNext through.
	 */
	public void removeTexture(final boolean isNext) {
		Director.getInstance().runThread(new Runnable() {
			
			@Override
			public void run() {
				TextureManager tm = TextureManager.getInstance();
				tm.removeTexture(sprite.getTexture(), true);
				tm.removeTexture(spriteBaby.getTexture(), true);
				tm.removeTexture(hint.getTexture(), true);
				tm.removeTexture(spriteBg.getTexture(), true);
				tm.removeTexture(spriteCat.getTexture(), true);
				tm.removeTexture(spriteGlass.getTexture(), true);
				tm.removeTexture(spriteHam.getTexture(), true);
				tm.removeTexture(spriteHamCut.getTexture(), true);
				tm.removeTexture(spriteRolls.getTexture(), true);
				tm.removeTexture(spriteRollsCut.getTexture(), true);
				tm.removeTexture(spriteSalad.getTexture(), true);
				tm.removeTexture(spriteSaladCut.getTexture(), true);
				tm.removeTexture(spriteWhipped.getTexture(), true);
				tm.removeTexture(spriteWhippedCut.getTexture(), true);
				tm.removeTexture(spriteWindow.getTexture(), true);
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
