/*
 * Builds one storybook page as a white colour layer. It holds a background, character and prop
 * sprites, a text label, a hint overlay that starts transparent, and home and hint buttons. Single
 * taps are converted to GL coordinates and tested against fixed dp rectangles. A hit on most props
 * plays that sprite's BaseObject sound. A hit on the vase instead swaps in a broken-vase sprite
 * and plays its sound through the layer's own MediaPlayer, whose completion listener restores the
 * vase. resetPage runs at construction and before going home, clearing overlays, pausing sounds
 * and releasing that player; removeTexture frees textures on a worker thread, then asks the scene
 * to drop the page on the GL thread.
 */
package org.dravavo.onegassyday;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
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

import java.io.IOException;

import org.dravavo.onegassyday.ultils.OnPauseSound;
import org.dravavo.onegassyday.ultils.OnPlayDeceision;
import org.dravavo.onegassyday.ultils.OnPlayReadToMe;
import org.dravavo.onegassyday.ultils.OnResumeSound;
import org.dravavo.onegassyday.ultils.ResUtil;

public class LayerPage12 extends ColorLayer implements OnPlayReadToMe, OnPauseSound,
OnResumeSound, OnPlayDeceision{
	private Sprite  spriteBg, sprite, spriteCat, spriteCurtain, spriteWater, label;
	private Sprite spriteChair, spriteVase, spriteVaseAction;
	public Sprite hint, hintSprite, homeSpite;
	/**
	 * Becomes true only when the hint fade-in finishes, and false when a fade-out finishes;
	 * showHint uses it to choose between fading in and fading out.
	 */
	private boolean isShowHint = false;
	private WYSize size;
	private BookScene scene;
	private Context context;
	/**
	 * Plays only the vase sound. It is created lazily in playSoundTouch and released and nulled in
	 * resetPage.
	 */
	private MediaPlayer player;
	private SharedPreferences pref;
	/**
	 * Only logged in goHome and exposed through the getter and setter.
	 */
	private int indexPage = 0;
	/**
	 * True from a vase hit until the break sound completes or is paused; while true, taps on the
	 * vase are ignored.
	 */
	private boolean isVaseAction = false;
	public LayerPage12(Context context, BookScene scene, int index) {
		super(new WYColor4B(255, 255, 255, 255));
		this.indexPage = index;
		// Read in OnReadToMe under the key "Read_to_me".
		this.pref = context.getSharedPreferences("book_audio", Context.MODE_PRIVATE);
		size = Director.getInstance().getWindowSize();
		
		sprite = Sprite.make(ResUtil.makePNG("p12_shay.png", false));
		sprite.setUserData(new BaseObject(sprite, "p12_shay.png", 
				"p12_shay_action.png" , "page12/Fart Last Page.wav"));
		// The x value puts the sprite's right edge at dp(647): for a 100-pixel-wide sprite the
		// centre is dp(647) - 50.
		sprite.setPosition(ResUtil.dp(647)- sprite.getWidth()/2, size.height/2 - ResUtil.dp(10));
		
		spriteCat = Sprite.make(ResUtil.makePNG("p12_cat.png", false));
		spriteCat.setUserData(new BaseObject(spriteCat, "p12_cat.png", 
				"p12_cat_action.png" , "page10/CAT.wav"));
		// Places the cat's left edge 15dp right of the shay sprite's right edge, with the cat's
		// centre 20dp below the shay sprite's bottom edge.
		spriteCat.setPosition(sprite.getPositionX() + sprite.getWidth()/2 + spriteCat.getWidth()/2 + ResUtil.dp(15),
				sprite.getPositionY() - sprite.getHeight()/2 - ResUtil.dp(20));
		
		spriteBg = Sprite.make(ResUtil.makePNG("p12_background.png", false));
		spriteBg.setPosition(size.width/2, size.height/2);
		// Stretches the background to the whole window whatever the image size.
		spriteBg.setContentSize(size.width , size.height);
		spriteBg.setAutoFit(true);
		
		hint = Sprite.make(ResUtil.makePNG("p12_hint.png", false));
		hint.setPosition(size.width/2, size.height/2);
		// Starts invisible; showHint fades it in.
		hint.setAlpha(0);
		
		spriteCurtain = Sprite.make(ResUtil.makePNG("p12_curtain_action.png", false));
		spriteCurtain.setUserData(new BaseObject(spriteCurtain, "", "p12_curtain_action.png", "page12/CURTAIN.wav"));
		spriteCurtain.setPosition(ResUtil.dp(538),
				size.height - spriteCurtain.getHeight()/2 );
		
		spriteWater = Sprite.make(ResUtil.makePNG("p12_water_action.png", false));
		spriteWater.setUserData(new BaseObject(spriteWater, "", "p12_water_action.png", "page12/WATER.wav"));
		spriteWater.setPosition(ResUtil.dp(509),
				size.height - ResUtil.dp(163));
		
		spriteChair = Sprite.make(ResUtil.makePNG("p12_chair.png", false));
		// Chair's left edge at x = 0, its bottom 10dp below the cat's bottom edge.
		spriteChair.setPosition(spriteChair.getWidth()/2,
				spriteCat.getPositionY() - spriteCat.getHeight()/2 + spriteChair.getHeight()/2 - ResUtil.dp(10));
		
		spriteVase = Sprite.make(ResUtil.makePNG("p12_vase.png", false));
		// The vase's bottom lands at the cat's bottom plus the chair height minus 20dp, which is
		// 10dp below the chair's top edge.
		spriteVase.setPosition(spriteChair.getWidth()/2 - ResUtil.dp(10),
				spriteCat.getPositionY() - spriteCat.getHeight()/2 + spriteVase.getHeight()/2 + spriteChair.getHeight() - ResUtil.dp(20));
		
		spriteVaseAction = Sprite.make(ResUtil.makePNG("p12_vase_action.png", false));
		// The broken vase starts at the chair's right edge, its bottom 35dp below the chair's
		// bottom.
		spriteVaseAction.setPosition(spriteChair.getPositionX() + spriteChair.getWidth()/2 + spriteVaseAction.getWidth()/2,
				spriteChair.getPositionY() - spriteChair.getHeight()/2 + spriteVaseAction.getHeight()/2 - ResUtil.dp(35));
		
		label = Sprite.make(ResUtil.makePNGText("p12_text.png", false));
		label.setPosition(size.width/2  + ResUtil.offsetX, label.getHeight()/2 + ResUtil.offsetY);
		
		this.scene = scene;
		this.context = context;
		// Children draw in the order added, so the background is behind everything and the hint,
		// then the buttons from addButton, are on top.
		addChild(spriteBg);
		addChild(spriteCat);
		addChild(spriteWater);
		addChild(spriteCurtain);
		addChild(sprite);
		addChild(spriteChair);
		addChild(spriteVase);
		addChild(spriteVaseAction);
		addChild(label);
		addChild(hint);
		addButton();
		autoRelease(true);
		setTouchPriority(5);
		setGesturePriority(1);
		setGestureEnabled(true);
		// Runs last because it touches hint, the overlays and the vase sprites, which must already
		// exist; it also hides the curtain and water at start.
		resetPage();
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		WYPoint point = Director.getInstance().convertToGL(e.getX(), e.getY());
		// All taps are ignored while the scene reports an animation.
		if (!scene.isAnimation()) {
			// The home hit box is the button's bounds padded by 10dp on every side.
			if (point.x >= homeSpite.getPositionX() - homeSpite.getWidth()/2 - ResUtil.dp(10)
					&& point.x <= homeSpite.getPositionX() + homeSpite.getWidth()/2 + ResUtil.dp(10)
					&& point.y >= homeSpite.getPositionY() - homeSpite.getHeight()/2 - ResUtil.dp(10)
					&& point.y <= homeSpite.getPositionY() + homeSpite.getHeight()/2 + ResUtil.dp(10)){
				goHome();
			} else {
				// While the broken vase is showing, the vase hotspot is ignored, so the break
				// sound cannot restart mid-play. The flag is cleared by the completion listener in
				// playSoundTouch or by vaseActionReverse.
				if (!isVaseAction) {
					// Vase hotspot: x from 5dp to 155dp, y from the vase's bottom edge up to the
					// top of the window.
					checkPlaySoundTouch(point, ResUtil.dp(5), ResUtil.dp(155),
							spriteVase.getPositionY() - spriteVase.getHeight()/2, size.height - ResUtil.dp(0), spriteVase);
				}
			}
			// These hotspots are tested one after another and independently of the home test, so
			// each rectangle the tap lies in fires its own sound.
			checkPlaySoundTouch(point, ResUtil.dp(405), ResUtil.dp(499),
					size.height - ResUtil.dp(265), size.height - ResUtil.dp(0) , spriteCurtain);
			checkPlaySoundTouch(point, ResUtil.dp(500), ResUtil.dp(570),
					size.height - ResUtil.dp(184), size.height - ResUtil.dp(85) , spriteWater);
			checkPlaySoundTouch(point, ResUtil.dp(540), ResUtil.dp(655),
					size.height - ResUtil.dp(300), size.height - ResUtil.dp(185) , sprite);
			checkPlaySoundTouch(point, ResUtil.dp(660), ResUtil.dp(780),
					size.height - ResUtil.dp(415), size.height - ResUtil.dp(280) , spriteCat);
			if (point.x >= hintSprite.getPositionX() - hintSprite.getWidth()/2 - ResUtil.dp(10)
					&& point.x <= hintSprite.getPositionX() + hintSprite.getWidth()/2 + ResUtil.dp(10)) {
				if (point.y >= hintSprite.getPositionY() - hintSprite.getHeight()/2 - ResUtil.dp(10)
						&& point.y <= hintSprite.getPositionY() + hintSprite.getHeight()/2 + ResUtil.dp(10)) {
					showHint();
				}
			}
		}
		// Returns the superclass result, so this handler does not itself mark the tap consumed.
		return super.onSingleTapUp(e);
	}
	
	/**
	 * Bounds are inclusive on all four sides. The vase is recognised by equals against spriteVase;
	 * every other sprite must carry a BaseObject as user data.
	 */
	public void checkPlaySoundTouch(WYPoint point, float minX, float maxX,float minY, float maxY, Sprite sprite) {
		if (point.x >= minX && point.x <= maxX
			&& point.y >= minY && point.y <= maxY) {
			if (sprite.equals(spriteVase)) {
				// the vase shows its broken sprite until the sound completes
				isVaseAction = true;
				spriteVaseAction.setVisible(true);
				spriteVase.setAlpha(0);
				playSoundTouch("page12/VASE BREAKS.wav");
			} else {
				((BaseObject)sprite.getUserData()).playSound(context);
			}
		}
	}
	
	/**
	 * Restores the intact vase; pauseAudio calls it when the vase sound is stopped early.
	 */
	public void vaseActionReverse() {
		isVaseAction = false;
		spriteVaseAction.setVisible(false);
		spriteVase.setAlpha(255);
	}
	
	private TargetSelector targetSelectorHint;
	Timer timerHint, timerVaseAction;
	/*********************************************************************************
	 * button
	 *********************************************************************************/
	private void addButton() {
		homeSpite = Sprite.make(ResUtil.makePNG("home1.png", false));
		// Home button sits 10dp from the left and 5dp from the top, shifted by the ResUtil
		// offsets; the hint button mirrors it on the right.
		homeSpite.setPosition(ResUtil.dp(10) + homeSpite.getWidth()/2 + ResUtil.offsetX,
		size.height - homeSpite.getHeight()/2 - ResUtil.dp(5) + ResUtil.offsetY);
		hintSprite = Sprite.make(ResUtil.makePNG("hint1.png", false));
		hintSprite.setPosition(size.width - hintSprite.getWidth()/2 - ResUtil.dp(10) + ResUtil.offsetX,
				size.height - hintSprite.getHeight()/2 - ResUtil.dp(5) + ResUtil.offsetY);
		addChild(hintSprite);
		addChild(homeSpite);
	}
	
	public void goHome() {
		Log.e("show hint", "isshowHint" + isShowHint + ",isHome " + indexPage);
		// Reset first so sounds stop and overlays hide before the scene navigates.
		resetPage();
		scene.nextToPage(-1, false); 
	}

	public void showHint() {
		Log.e("show hint", "isshowHint" + isShowHint);
		if (!isShowHint) {
			// Cancel any pending auto-hide so it cannot fire during the new fade-in.
			if (timerHint != null) {
				Scheduler.getInstance().unschedule(timerHint);
				timerHint = null;
			}
			// A reversed FadeOut acts as a 0.2-second fade-in.
			IntervalAction fade = (IntervalAction) FadeOut.make(0.2f).reverse().autoRelease();
			fade.setCallback(new Action.Callback() {

				@Override
				public void onUpdate(int arg0, float arg1) {
				}

				@Override
				public void onStop(int arg0) {
					// After the fade-in, invisibleHint is called by name through a TargetSelector
					// on a 2-second timer. isShowHint is set only here, so a second tap during the
					// fade-in starts another fade-in.
					targetSelectorHint = new TargetSelector(LayerPage12.this,
							"invisibleHint", null);
					timerHint = new Timer(targetSelectorHint, 2);
					Scheduler.getInstance().schedule(timerHint);
					isShowHint = true;
				}

				@Override
				public void onStart(int arg0) {
				}
			});
			// Stops any fade still running so two fades do not fight over the alpha.
			hint.stopAllActions();
			hint.runAction(fade);
		} else {
			if (timerHint != null) {
				Scheduler.getInstance().unschedule(timerHint);
				timerHint = null;
			}
			// Tapping while the hint is shown fades it out over 0.2 seconds, before the timer
			// would.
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
	}

	/**
	 * Timer target. It unschedules its own timer so no further call is pending, then fades the
	 * hint out.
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
	 * Clears hint state and hides the overlays. It also pauses every sound and releases the vase's
	 * player, so leaving and returning to the page starts fresh.
	 */
	public void resetPage() {
		// The flag is cleared at once, not after a fade, because HideLayer sets the hint's alpha
		// straight to 0.
		isShowHint = false;
		HideLayer();
		pauseAudio();
		if (player != null) {
			player.release();
			player = null;
		}
	}
	
	
	public void HideLayer() {
		hint.stopAllActions();
		hint.setAlpha(0);
		spriteCurtain.setAlpha(0);
		spriteWater.setAlpha(0);
		spriteVase.setAlpha(255);
		spriteVaseAction.setVisible(false);
		if(targetSelectorHint!=null)unschedule(targetSelectorHint);
	}
	
	public void pauseAudio() {
		scene.pauseSound();
		// Resets the BaseObject sounds of the four tap targets that have one.
		if (sprite != null) {
			((BaseObject)sprite.getUserData()).reset();
			((BaseObject)spriteCat.getUserData()).reset();
			((BaseObject)spriteCurtain.getUserData()).reset();
			((BaseObject)spriteWater.getUserData()).reset();
		}
		// Pauses the vase player only when it is playing, and then restores the intact vase; the
		// player itself is released only by resetPage.
		if (player != null && player.isPlaying()) {
			player.pause();
			vaseActionReverse();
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
		Log.e("Play Read to me","playyyyyyyyy");
		// Narration plays when the preference was never written, because the default is true.
		if (pref.getBoolean("Read_to_me", true)) {
			autoPlay();
		}
	}

	public void autoPlay() {
		// Narration is skipped while the scene is animating.
		if (scene != null && !scene.isAnimation()) {
			scene.playSound(context, "page12/SCRIPT 12.wav");
		} 
	}
	@Override
	public void OnPauseSoundEffect() {
		pauseAudio();
	}
	@Override
	public void OnResumeSoundEffect() {
	}
	@Override
	public void OnPlayDecision() {
		// Plays the shay sprite's own sound.
		if (sprite != null) {
			((BaseObject)sprite.getUserData()).playSound(context);
		}
	}
	
	public void playSoundTouch(String sound) {
		Log.e("play sound touch", "play sound touch");
		try {
			// Stop, then reset returns a reused player to its idle state so setDataSource can be
			// called again; any exception here is ignored.
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			if (player != null) {
				player.reset();
			} 
		} catch (Exception e) { 
		}
		// Created only once and then reused for every vase tap until resetPage releases it.
		if (player == null) {
			player = new MediaPlayer();
		}
		try {
			AssetFileDescriptor afd = null;
			// Opens the asset as a descriptor with offset and length, because the sound is read
			// from the app's asset data rather than from its own file.
			afd = context.getAssets().openFd(sound);
			player.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// When playback ends, the broken vase is hidden and the intact one shown, re-enabling
			// the vase hotspot.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					isVaseAction = false;
					spriteVaseAction.setVisible(false);
					spriteVase.setAlpha(255);
				}
			});
			// prepare is synchronous, so start can follow at once.
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void removeTexture(final boolean isNext) {
		// Texture removal runs on a worker thread from Director.
		Director.getInstance().runThread(new Runnable() {
			
			@Override
			public void run() {
				TextureManager tm = TextureManager.getInstance();
				tm.removeTexture(sprite.getTexture(), true);
				tm.removeTexture(spriteBg.getTexture(), true);
				tm.removeTexture(hint.getTexture(), true);
				tm.removeTexture(spriteCat.getTexture(), true);
				tm.removeTexture(spriteChair.getTexture(), true);
				tm.removeTexture(spriteCurtain.getTexture(), true);
				tm.removeTexture(spriteVase.getTexture(), true);
				tm.removeTexture(spriteVaseAction.getTexture(), true);
				tm.removeTexture(spriteWater.getTexture(), true);
				tm.removeTexture(label.getTexture(), true);
				// The page child is removed back on the GL thread, after all ten textures are
				// freed; isNext is passed through unchanged.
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
