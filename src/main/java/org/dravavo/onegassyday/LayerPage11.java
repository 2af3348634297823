/*
 * Builds page 11 of a picture book as a full-screen layer with stacked overlays, a "Should he ..."
 * prompt with two choice sprites, and home and replay buttons. OnReadToMe either asks the scene to
 * play narration or schedules animationDecision after two seconds. animationDecision fades in the
 * label, then the let-it choice, then the hold-in choice, and choice taps work only after that.
 * Choosing let it go plays three clips in a row on the layer's own MediaPlayer, each started from
 * the previous clip's completion callback, and then taps on drawn regions play single clips. The
 * flags isPlay, isLetIt and isHoldIn decide which taps respond; hideLayer clears them, and
 * resetPage also releases the player.
 */
package org.dravavo.onegassyday;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.FadeOut;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.dravavo.onegassyday.ultils.OnPauseSound;
import org.dravavo.onegassyday.ultils.OnPlayDeceision;
import org.dravavo.onegassyday.ultils.OnPlayReadToMe;
import org.dravavo.onegassyday.ultils.OnResumeSound;
import org.dravavo.onegassyday.ultils.ResUtil;

public class LayerPage11 extends ColorLayer implements OnPlayReadToMe,
		OnPauseSound, OnPlayDeceision, OnResumeSound {
	private Context context;
	public Sprite homeSpite;
	public Sprite hintSprite;
	private Label labelDecesion;
	private Sprite spriteDecisionLetIt;
	private Sprite spriteDecisionHoldIn;
	private Sprite spriteLetIt;
	private Sprite spriteHoldIn;
	private WYSize size;
	private Sprite spriteFading;
	private Sprite spriteBg;
	private Sprite spritePushFace;
	private Sprite spritePushFace2;
	private Sprite label;
	private BookScene scene;
	private boolean isShowHint = false;
	private int indexPage = 0;
	/**
	 * Set true only when the hold-in fade finishes, so taps on a choice sprite during the fade-in
	 * chain are ignored.
	 */
	private boolean isAnimationDecisionEnd = false;
	/**
	 * Clip paths for the let-it-go sequence in play order, filled at the end of the constructor;
	 * indexSound is the position of the current clip.
	 */
	private List<String> pathSound = new ArrayList<String>();
	private int indexSound = 0;
	/**
	 * True while the decision animation or the let-it-go sequence is running; it blocks region
	 * taps and rePlay.
	 */
	private boolean isPlay = false;
	/**
	 * Holds the delayed animationDecision call so resetPage and rePlay can unschedule it before it
	 * fires.
	 */
	private TargetSelector targetSelector;
	private MediaPlayer player;
	private boolean isHoldIn = false;
	private boolean isLetIt = false;
	/**
	 * Paused position in milliseconds, or -1 when there is nothing to resume; each clip completion
	 * sets it back to -1.
	 */
	private int lengthSound = -1;
	/**
	 * While true, a clip completion advances the let-it-go sequence. It is cleared after the last
	 * clip and set again by rePlay.
	 */
	private boolean isPlayBegin = true;
	private SharedPreferences pref;
	/**
	 * True while the FART 2 clip plays with the second push-face overlay shown, so completion
	 * knows to hide it.
	 */
	private boolean isPushFace = false;

	public LayerPage11(Context context, BookScene scene, int indexPage) {
		super(new WYColor4B(255, 255, 255, 255));
		this.indexPage = indexPage;
		pref = context.getSharedPreferences("book_audio",
				Context.MODE_PRIVATE);
		size = Director.getInstance().getWindowSize();
		spriteBg = Sprite.make(ResUtil.makePNG("p11_start.png", false));
		spriteBg.setContentSize(size.width, size.height);
		spriteBg.setAutoFit(true);
		spriteBg.setPosition(size.width / 2, size.height / 2);
		spritePushFace = Sprite
				.make(ResUtil.makePNG("p11_push_face.png", false));
		spritePushFace.setContentSize(size.width, size.height);
		spritePushFace.setAutoFit(true);
		spritePushFace.setPosition(size.width / 2, size.height / 2);
		spritePushFace2 = Sprite
				.make(ResUtil.makePNG("p11_push_face2.png", false));
		spritePushFace2.setContentSize(size.width, size.height);
		spritePushFace2.setAutoFit(true);
		spritePushFace2.setPosition(size.width / 2, size.height / 2);
		spriteFading = Sprite.make(ResUtil.makePNG("p11_fading.png", false));
		spriteFading.setContentSize(size.width, size.height);
		spriteFading.setAutoFit(true);
		spriteFading.setPosition(size.width / 2, size.height / 2);
		label = Sprite.make(ResUtil.makePNGText("p11_text.png", false));
		label.setPosition(size.width / 2 + ResUtil.offsetX,
				label.getHeight() / 2 + ResUtil.dp(5) + ResUtil.offsetY);
		this.scene = scene;
		this.context = context;
		// Child order sets draw order: background, fading, hold-in and let-it overlays, both push
		// faces, text, then the prompt and buttons on top.
		addChild(spriteBg);
		addChild(spriteFading);
		showHoldIn();
		showLetItGo();
		addChild(spritePushFace);
		addChild(spritePushFace2);
		addChild(label);
		showDecision();
		addButton();
		this.autoRelease(true);
		this.setTouchPriority(5);
		this.setGesturePriority(1);
		this.setGestureEnabled(true);
		// Hides every overlay and choice sprite so the page opens on the plain background; it does
		// not read pathSound, which is still empty here.
		resetPage();
		// Order matters: the completion callback fades spritePushFace when the index reaches 2,
		// the third clip.
		for (int i = 0; i < 3; i++) {
			String path = "";
			switch (i) {
			case 0:
				path = "page11/GRUNT.wav";
				break;
			case 1:
				path = "page11/FART Page 11.wav";
				break;
			case 2:
				path = "page11/GROSS 3.wav";
				break;
			}
			pathSound.add(path);
		}
	}

	/**
	 * The existing player is stopped and reset so setDataSource can be called again; any error
	 * from that is ignored, and a new player is made only when resetPage has released the old one.
	 */
	public void playSound(final Context context, String path) {
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			if (player != null) {
				player.reset();
			}

		} catch (Exception e) {
		}
		if (player == null) {
			player = new MediaPlayer();
		}
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(path);
			player.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
			// Advances the sequence only while isPlayBegin is set. Example: GRUNT (index 0) ends,
			// so index 1 plays; when that ends, index becomes 2, spritePushFace fades out over 0.5
			// s and GROSS 3 plays; when it ends, 2 is not below size - 1 = 2, so the sequence
			// stops and isPlay turns false, enabling region taps.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					lengthSound = -1;
					if (isPlayBegin) {
						if (indexSound < pathSound.size() - 1) {
							indexSound++;
							if (indexSound == 2) {
								IntervalAction fading = (IntervalAction) FadeOut.make(0.5f)
										.autoRelease();
								spritePushFace.runAction(fading);
							}
							playSound(context, pathSound.get(indexSound));
						} else {
							isPlayBegin = false;
							isPlay = false;
						}
					}
				}
			});
			// prepare is synchronous, so start runs on a ready player; failures are only printed
			// and no sound plays.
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

	/**
	 * Inclusive rectangle test in GL coordinates, where y grows upward, so yTop must be the
	 * smaller y value.
	 */
	public void checkPlaySoundHoldInLetIt(WYPoint pointTouch, float xLeft,
			float xRight, float yTop, float yBottom, String path) {

		if (pointTouch.x >= xLeft && pointTouch.x <= xRight
				&& pointTouch.y >= yTop && pointTouch.y <= yBottom) {
			// The FART 2 clip also shows the second push-face overlay, which this clip's
			// completion callback hides again.
			if (path.equals("page11/FART 2 Page 11.wav")) {
				isPushFace = true;
				spritePushFace2.setAlpha(255);
			}
			playSoundTouch(path);
		}
	}

	/**
	 * Uses the same stop, reset and reuse steps as playSound. Its completion listener replaces the
	 * sequence listener, so a touch clip never advances the sequence.
	 */
	public void playSoundTouch(String path) {
		Log.e("play sound touch", "play sound touch");
		try {

			if (player != null && player.isPlaying()) {
				player.stop();
			}
			if (player != null) {
				player.reset();
			}
		} catch (Exception e) {
		}
		if (player == null) {
			player = new MediaPlayer();
		}
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(path);
			player.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					lengthSound = -1;
					if (isPushFace) {
						spritePushFace2.setAlpha(0);
						isPushFace = false;
					}
				}
			});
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

	public void pauseSound() {
		// The position is saved only when something is playing, so resumeSound after a completed
		// clip does nothing because lengthSound is -1.
		if (player != null && player.isPlaying()) {
			player.pause();
			lengthSound = player.getCurrentPosition();
		}
	}

	public void resumeSound() {
		if (lengthSound != -1 && player != null) {
			player.seekTo(lengthSound);
			player.start();
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Screen coordinates are converted to GL coordinates to match sprite positions and the
		// region rectangles below.
		WYPoint pointTouch = Director.getInstance().convertToGL(e.getX(),
				e.getY());

		// No tap is handled while the scene is animating.
		if (!scene.isAnimation()) {
			if (spriteDecisionHoldIn.getBoundingBoxRelativeToParent()
					.containsPoint(pointTouch) && spriteDecisionHoldIn.isVisible() && isAnimationDecisionEnd) {
				// hideLayer clears isPlay, so after this choice the region checks below run in the
				// same tap with isHoldIn now set.
				hideLayer();
				spriteHoldIn.setVisible(true);
				AudioManager.playEffect("page3/Hold it in - SHAY WHEEW.wav");
				isPlay = false;
				isHoldIn = true;
			}
			if (spriteDecisionLetIt.getBoundingBoxRelativeToParent()
					.containsPoint(pointTouch) && spriteDecisionLetIt.isVisible() && isAnimationDecisionEnd) {
				hideLayer();
				// isPlay stays true until the last clip of the sequence ends, which keeps region
				// taps and replay off meanwhile.
				isPlay = true;
				spritePushFace.setAlpha(255);
				IntervalAction fading = (IntervalAction) FadeOut.make(0.5f).autoRelease();
				spriteFading.runAction(fading);
				playSound(context, pathSound.get(indexSound));
				spriteLetIt.setVisible(true);
				isLetIt = true;
			}
			// The home and replay hit boxes are the sprite bounds grown by dp(10) on every side.
			if (pointTouch.x >= homeSpite.getPositionX()
					- homeSpite.getWidth() / 2 - ResUtil.dp(10)
					&& pointTouch.x <= homeSpite.getPositionX()
							+ homeSpite.getWidth() / 2 + ResUtil.dp(10)
					&& pointTouch.y >= homeSpite.getPositionY()
							- homeSpite.getHeight() / 2 - ResUtil.dp(10)
					&& pointTouch.y <= homeSpite.getPositionY()
							+ homeSpite.getHeight() / 2 + ResUtil.dp(10)) {
				goHome();
			}
			if (pointTouch.x >= hintSprite.getPositionX()
					- hintSprite.getWidth() / 2 - ResUtil.dp(10)
					&& pointTouch.x <= hintSprite.getPositionX()
							+ hintSprite.getWidth() / 2 + ResUtil.dp(10)
					&& pointTouch.y >= hintSprite.getPositionY()
							- hintSprite.getHeight() / 2 - ResUtil.dp(10)
					&& pointTouch.y <= hintSprite.getPositionY()
							+ hintSprite.getHeight() / 2 + ResUtil.dp(10)) {
				rePlay();
			}
			// Region checks run after the choice and button handling of the same tap; the FART 2
			// and SHAY WHEEW regions share one rectangle, with the active branch picking the clip.
			if (!isPlay) {
				if (isLetIt) {
					checkPlaySoundHoldInLetIt(pointTouch, ResUtil.dp(75),
							ResUtil.dp(185), size.height - ResUtil.dp(185),
							size.height - ResUtil.dp(0), "page11/DAD.wav");
					checkPlaySoundHoldInLetIt(pointTouch, ResUtil.dp(530),
							ResUtil.dp(585), size.height - ResUtil.dp(205),
							size.height - ResUtil.dp(125),
							"page11/BABY CRY.wav");
					checkPlaySoundHoldInLetIt(pointTouch, ResUtil.dp(600),
							ResUtil.dp(760), size.height - ResUtil.dp(480),
							size.height - ResUtil.dp(165), "page11/MOM.wav");
					checkPlaySoundHoldInLetIt(pointTouch, ResUtil.dp(355),
							ResUtil.dp(455), size.height - ResUtil.dp(185),
							size.height - ResUtil.dp(40),
							"page11/FART 2 Page 11.wav");

				}
				if (isHoldIn) {
					checkPlaySoundHoldInLetIt(pointTouch, ResUtil.dp(355),
							ResUtil.dp(455), size.height - ResUtil.dp(185),
							size.height - ResUtil.dp(40),
							"page11/SHAY WHEEW.wav");
				}
			}
		}
		return super.onSingleTapUp(e);
	}

	/**
	 * Places home at the top-left and replay at the top-right, dp(10) from the side and dp(5) from
	 * the top, both shifted by the ResUtil offsets.
	 */
	private void addButton() {
		homeSpite = Sprite.make(ResUtil.makePNG("home1.png", false));
		homeSpite.setPosition(ResUtil.dp(10) + homeSpite.getWidth() / 2
				+ ResUtil.offsetX, size.height - homeSpite.getHeight() / 2
				- ResUtil.dp(5) + ResUtil.offsetY);

		hintSprite = Sprite.make(ResUtil.makePNG("replay1.png", false));
		hintSprite.setPosition(size.width - hintSprite.getWidth() / 2
				- ResUtil.dp(10) + ResUtil.offsetX,
				size.height - hintSprite.getHeight() / 2 - ResUtil.dp(5)
						+ ResUtil.offsetY);
		addChild(hintSprite);
		addChild(homeSpite);
	}

	public void goHome() {
		Log.e("show hint", "isshowHint" + isShowHint + ",isHome " + indexPage);
		// Stops audio and releases the player before asking the scene for page -1.
		resetPage();
		scene.nextToPage(-1, false);
	}

	/**
	 * Overlays that fades animate are hidden by alpha, and the choice sprites also have their
	 * actions stopped so a running fade-in chain halts.
	 */
	public void hideLayer() {
		isPlay = false;
		spriteFading.setAlpha(0);
		spriteHoldIn.setVisible(false);
		spriteLetIt.setVisible(false);
		spritePushFace.setAlpha(0);
		spritePushFace2.setAlpha(0);
		spriteDecisionHoldIn.setVisible(false);
		spriteDecisionHoldIn.stopAllActions();
		spriteDecisionLetIt.setVisible(false);
		spriteDecisionLetIt.stopAllActions();
		labelDecesion.setVisible(false);
		labelDecesion.stopAllActions();
		isHoldIn = false;
		isLetIt = false;
	}

	public void resetPage() {
		hideLayer();
		if (targetSelector != null) {
			unschedule(targetSelector);
		}
		// Stops scene narration, both prompt effects and this layer's player before the player is
		// released.
		pauseAudio();
		// The page is left, so its player is released.
		if (player != null) {
			player.release();
			player = null;
		}

	}

	public void rePlay() {
		// Ignored while isPlay is set; otherwise it restarts the sequence from the first clip and
		// the decision flow from OnReadToMe.
		if (!isPlay) {
			indexSound = 0;
			isPlayBegin = true;
			hideLayer();
			if (targetSelector != null) {
				unschedule(targetSelector);
			}
			OnReadToMe();
		}
	}

	public void showDecision() {
		labelDecesion = Label.make("Should he ...", 32.0f, "CyrillicCooper.ttf");
		// Font size scales with the scene's vertical scale.
		labelDecesion.setFontSize(scene.getScaleY() * 50f);
		labelDecesion.setAlignment(1);
		labelDecesion.setColor(new WYColor3B(0, 0, 0));
		labelDecesion.setPosition(size.width / 2, size.height
				- labelDecesion.getHeight() / 2);
		spriteDecisionHoldIn = Sprite
				.make(ResUtil.makePNG("hold_in.png", false));
		// Hold-in sits dp(50) right of the label centre and let-it dp(40) left of it, both dp(20)
		// below the label's centre line.
		spriteDecisionHoldIn.setPosition(
				labelDecesion.getPositionX() + ResUtil.dp(50)
						+ spriteDecisionHoldIn.getWidth() / 2, labelDecesion
						.getPositionY()
						- spriteDecisionHoldIn.getHeight()
						/ 2
						- ResUtil.dp(20));
		spriteDecisionLetIt = Sprite.make(ResUtil.makePNG("let_it.png", false));
		spriteDecisionLetIt.setPosition(labelDecesion.getPositionX()
				- ResUtil.dp(40) - spriteDecisionLetIt.getWidth() / 2,
				labelDecesion.getPositionY()
						- spriteDecisionLetIt.getHeight() / 2 - ResUtil.dp(20));
		addChild(labelDecesion);
		addChild(spriteDecisionHoldIn);
		addChild(spriteDecisionLetIt);
		// preload sound effect
		AudioManager.preloadEffect("page3/Should He.wav");
		AudioManager.preloadEffect("page3/Hold it in - SHAY WHEEW.wav");
	}

	public void pauseAudio() {
		// Covers every audio source this page uses: scene narration, the two prompt effects and
		// the page's own player.
		scene.pauseSound();
		AudioManager.stopEffect("page3/Should He.wav");
		AudioManager.stopEffect("page3/Hold it in - SHAY WHEEW.wav");
		pauseSound();
	}

	public void showLetItGo() {
		spriteLetIt = Sprite.make(ResUtil.makePNG("p11_let_it.png", false));
		spriteLetIt.setPosition(size.width / 2, size.height / 2);
		spriteLetIt.setAutoFit(true);
		spriteLetIt.setContentSize(size.width, size.height);
		addChild(spriteLetIt);
	}

	public void showHoldIn() {
		spriteHoldIn = Sprite.make(ResUtil.makePNG("p11_hold_in.png", false));
		spriteHoldIn.setPosition(size.width / 2, size.height / 2);
		spriteHoldIn.setAutoFit(true);
		spriteHoldIn.setContentSize(size.width, size.height);
		addChild(spriteHoldIn);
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
		// Read-to-me defaults to on. When on, this layer only starts narration and waits for
		// OnPlayDecision to start the decision; when off, the decision starts after 2 seconds.
		if (pref.getBoolean("Read_to_me", true)) {
			autoPlay();
		} else {
			targetSelector = new TargetSelector(this, "animationDecision", null);
			scheduleOnce(targetSelector, 2.0f);
		}
	}

	public void autoPlay() {
		// Narration is skipped while the scene is animating.
		if (scene != null && !scene.isAnimation()) {
			scene.playSound(context, "page11/SCRIPT 11.wav");
		}
	}

	public void animationDecision() {
		isPlay = true;
		isAnimationDecisionEnd = false;
		// FadeOut reversed is used as a fade in; the fading overlay runs at the same time as the
		// label chain.
		IntervalAction fadeAction = (IntervalAction) FadeOut.make(0.5f).reverse().autoRelease();
		spriteFading.runAction(fadeAction);
		IntervalAction labelAction = (IntervalAction) FadeOut.make(1.0f).reverse().autoRelease();
		// Each 1 s fade-in starts the next one from its onStop: label, then let-it, then hold-in,
		// about 3 s in all before choices accept taps.
		labelAction.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int arg0, float arg1) {

			}

			@Override
			public void onStop(int arg0) {
				IntervalAction letItAction = (IntervalAction) FadeOut.make(1.0f).reverse().autoRelease();
				letItAction.setCallback(new Action.Callback() {

					@Override
					public void onUpdate(int arg0, float arg1) {
					}

					@Override
					public void onStop(int arg0) {
						IntervalAction holdInAction = (IntervalAction) FadeOut.make(1.0f).reverse()
								.autoRelease();
						holdInAction.setCallback(new Action.Callback() {

							@Override
							public void onUpdate(int arg0, float arg1) {

							}

							@Override
							public void onStop(int arg0) {
								isAnimationDecisionEnd = true;
							}

							@Override
							public void onStart(int arg0) {
								spriteDecisionHoldIn.setVisible(true);
							}
						});
						spriteDecisionHoldIn.runAction(holdInAction);
					}

					@Override
					public void onStart(int arg0) {
						spriteDecisionLetIt.setVisible(true);
					}
				});
				spriteDecisionLetIt.runAction(letItAction);
			}

			@Override
			public void onStart(int arg0) {
				// The spoken prompt plays only when read-to-me is on; the label shows either way.
				if (pref.getBoolean("Read_to_me", true))
					AudioManager.playEffect("page3/Should He.wav");
				labelDecesion.setVisible(true);
			}
		});
		labelDecesion.runAction(labelAction);
	}

	@Override
	public void OnPauseSoundEffect() {
		pauseAudio();
	}

	@Override
	public void OnPlayDecision() {
		animationDecision();
	}

	@Override
	public void OnResumeSoundEffect() {
		resumeSound();
	}

	public void removeTexture(final boolean isNext) {

		// Textures are freed on a worker thread, and only after that is the page removed on the GL
		// thread, with isNext passed through to the scene.
		Director.getInstance().runThread(new Runnable() {

			@Override
			public void run() {
				TextureManager tm = TextureManager.getInstance();
				tm.removeTexture(spriteBg.getTexture(), true);
				tm.removeTexture(spriteDecisionHoldIn.getTexture(), true);
				tm.removeTexture(spriteDecisionLetIt.getTexture(), true);
				tm.removeTexture(spriteFading.getTexture(), true);
				tm.removeTexture(spriteHoldIn.getTexture(), true);
				tm.removeTexture(spriteLetIt.getTexture(), true);
				tm.removeTexture(spritePushFace.getTexture(), true);
				tm.removeTexture(spritePushFace2.getTexture(), true);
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
