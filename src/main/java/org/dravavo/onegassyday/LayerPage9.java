/*
 * A story-book page that shows a background, a "Should he ..." prompt with two choices, and
 * full-screen overlays for each outcome. Choosing "let it go" plays four asset clips in a row
 * through one MediaPlayer, and its completion listener moves on to the next clip. After that
 * sequence, or after "hold it in", taps inside fixed screen rectangles play single clips. The
 * flags isPlay, isLetIt, isHoldIn and isAnimationDecisionEnd control which taps count. resetPage
 * and hideLayer return the page to its hidden start state, and removeTexture frees the page's
 * textures before the scene removes the page.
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

public class LayerPage9 extends ColorLayer implements OnPlayReadToMe,
		OnPauseSound, OnPlayDeceision, OnResumeSound {
	private Sprite spriteBg;
	private Sprite spriteHoldIn;
	public Sprite hintSprite;
	public Sprite homeSpite;
	private Sprite spriteLetIt;
	private Sprite spritePushFace;
	private Sprite spritePushFace2;
	private Sprite spriteFading;
	private Sprite spriteDecisionHoldIn;
	private Sprite spriteDecisionLetIt;
	private Label labelDecesion;
	private WYSize size;
	private boolean isShowHint = false;
	private BookScene scene;
	private TargetSelector targetSelector;
	private int indexPage = 0;
	/**
	 * Set true only when the last chained fade-in of the prompt ends. Taps on the two choice
	 * buttons are ignored until then.
	 */
	private boolean isAnimationDecisionEnd = false;
	private SharedPreferences pref;
	private MediaPlayer player;
	private List<String> pathSound = new ArrayList<String>();
	/**
	 * Position in pathSound of the clip playing in the "let it go" sequence. Only rePlay sets it
	 * back to 0, so a later choice resumes from this index.
	 */
	private int indexSound = 0;
	/**
	 * True while the prompt animation or the "let it go" sequence runs. While true, region taps
	 * and rePlay are blocked.
	 */
	private boolean isPlay = false;
	private boolean isHoldIn = false;
	private boolean isLetIt = false;
	private Context context;
	/**
	 * Playback position in ms saved by pauseSound. The value -1 means there is nothing to resume,
	 * and both completion listeners set it back to -1.
	 */
	private int lengthSound = -1;
	/**
	 * While true, the completion listener moves on to the next clip. It is cleared after the last
	 * one.
	 */
	private boolean isPlayBegin = true;
	/**
	 * Marks that the second push-face overlay was shown for the current tap clip, so that clip's
	 * completion hides it again.
	 */
	private boolean isPushFace = false;
	private Sprite label;

	public LayerPage9(Context context, BookScene scene, int indexPage) {
		super(new WYColor4B(255, 255, 255, 255));
		this.indexPage = indexPage;
		// This preference file holds the "Read_to_me" flag read in OnReadToMe and
		// animationDecision.
		pref = context.getSharedPreferences("book_audio",
				Context.MODE_PRIVATE);
		size = Director.getInstance().getWindowSize();
		spriteBg = Sprite.make(ResUtil.makePNG("p9_start.png", false));
		spriteBg.setContentSize(size.width, size.height);
		spriteBg.setAutoFit(true);
		spriteBg.setPosition(size.width / 2, size.height / 2);

		spritePushFace = Sprite.make(ResUtil.makePNG("p9_push_face.png", false));
		spritePushFace.setContentSize(size.width, size.height);
		spritePushFace.setAutoFit(true);
		spritePushFace.setPosition(size.width / 2, size.height / 2);

		spritePushFace2 = Sprite.make(ResUtil.makePNG("p9_push_face2.png",
				false));
		spritePushFace2.setContentSize(size.width, size.height);
		spritePushFace2.setAutoFit(true);
		spritePushFace2.setPosition(size.width / 2, size.height / 2);

		spriteFading = Sprite.make(ResUtil.makePNG("p9_fading.png", false));
		spriteFading.setContentSize(size.width, size.height);
		spriteFading.setAutoFit(true);
		spriteFading.setPosition(size.width / 2, size.height / 2);

		label = Sprite.make(ResUtil.makePNGText("p9_text.png", false));
		label.setPosition(size.width / 2 + ResUtil.offsetX,
				label.getHeight() / 2 + ResUtil.dp(5) + ResUtil.offsetY);

		this.scene = scene;
		this.context = context;
		// The order of addChild calls sets the drawing order: background, fading overlay, the two
		// outcome overlays, push faces, text, prompt, and then the buttons on top.
		addChild(spriteBg);
		addChild(spriteFading);
		showHoldIn();
		showLetItGo();
		addChild(spritePushFace);
		addChild(spritePushFace2);
		addChild(label);
		showDecision();
		addButton();
		autoRelease(true);
		setGestureEnabled(true);
		setTouchPriority(5);
		setGesturePriority(1);
		// This hides every overlay and the decision prompt before the page is first shown.
		resetPage();
		// Builds the "let it go" clips in play order. Index 2 is where the listener fades out the
		// first push-face overlay.
		for (int i = 0; i < 4; i++) {
			String path = "";
			switch (i) {
			case 0:
				path = "page9/GRUNT.wav";
				break;
			case 1:
				path = "page9/Fart Page 9.wav";
				break;
			case 2:
				path = "page9/MOM SHAY.wav";
				break;
			case 3:
				path = "page9/I GIVE UP 1.wav";
				break;
			default:
				break;
			}
			pathSound.add(path);
		}
	}

	/**
	 * Stops and resets any current playback, reuses or creates the player, loads the asset, and
	 * plays it. Trace from index 0: GRUNT ends and the index becomes 1 (fart clip); that ends and
	 * the index becomes 2 (fade, MOM SHAY); then 3 (I GIVE UP). When clip 3 ends, 3 < 3 is false,
	 * so isPlayBegin and isPlay are cleared and region taps are enabled.
	 */
	public void playSound(final Context context, String path) {
		// Errors from stop or reset on a player in a bad state are ignored, so a fresh load is
		// still tried.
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
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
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
	 * Inclusive rectangle test in GL coordinates, where y grows upward. Callers therefore give y
	 * bounds as size.height minus a dp offset from the top.
	 */
	public void checkPlaySoundHoldInLetIt(WYPoint touchPoint, float minX,
			float maxX, float minY, float maxY, String path) {

		if (touchPoint.x >= minX && touchPoint.x <= maxX
				&& touchPoint.y >= minY && touchPoint.y <= maxY) {
			// Only the "Fart 2" clip shows the second push-face overlay, and that clip's
			// completion hides it.
			if (path.equals("page9/Fart 2 Page 9.wav")) {
				isPushFace = true;
				spritePushFace2.setAlpha(255);

			}

			playSoundTouch(path);

		}
	}

	/**
	 * Loads and plays like playSound, but its listener does not advance the sequence. It only
	 * clears the second push-face overlay.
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
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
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

	/**
	 * Saves the position only when a clip is actually playing, so resumeSound does nothing after
	 * an idle pause.
	 */
	public void pauseSound() {
		if (player != null && player.isPlaying()) {
			player.pause();
			lengthSound = player.getCurrentPosition();

		}
	}
	/**
	 * After resetPage releases the player, player is null and this does nothing.
	 */
	public void resumeSound() {
		if (lengthSound != -1 && player != null) {
			player.seekTo(lengthSound);
			player.start();
		}
	}
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		WYPoint touchPoint = Director.getInstance().convertToGL(event.getX(),
				event.getY());
		// Every tap is ignored while the scene is animating.
		if (!scene.isAnimation()) {
			// The home and replay hit boxes reach dp(10) past each edge of the sprite around its
			// centre.
			if (touchPoint.x >= homeSpite.getPositionX()
					- homeSpite.getWidth() / 2 - ResUtil.dp(10)
					&& touchPoint.x <= homeSpite.getPositionX()
							+ homeSpite.getWidth() / 2 + ResUtil.dp(10)
					&& touchPoint.y >= homeSpite.getPositionY()
							- homeSpite.getHeight() / 2 - ResUtil.dp(10)
					&& touchPoint.y <= homeSpite.getPositionY()
							+ homeSpite.getHeight() / 2 + ResUtil.dp(10)) {
				goHome();
			}
			if (touchPoint.x >= hintSprite.getPositionX()
					- hintSprite.getWidth() / 2 - ResUtil.dp(10)
					&& touchPoint.x <= hintSprite.getPositionX()
							+ hintSprite.getWidth() / 2 + ResUtil.dp(10)
					&& touchPoint.y >= hintSprite.getPositionY()
							- hintSprite.getHeight() / 2 - ResUtil.dp(10)
					&& touchPoint.y <= hintSprite.getPositionY()
							+ hintSprite.getHeight() / 2 + ResUtil.dp(10)) {
				rePlay();
			}
			// A choice counts only after the prompt's fade-in chain has finished.
			if (spriteDecisionHoldIn.getBoundingBoxRelativeToParent()
					.containsPoint(touchPoint)
					&& spriteDecisionHoldIn.isVisible()
					&& isAnimationDecisionEnd) {
				hideLayer();
				spriteHoldIn.setVisible(true);
				AudioManager.playEffect("page3/Hold it in - SHAY WHEEW.wav");
				// isPlay stays false here, so the same tap is also tested below against the
				// hold-in region.
				isPlay = false;
				isHoldIn = true;
			}
			if (spriteDecisionLetIt.getBoundingBoxRelativeToParent()
					.containsPoint(touchPoint)
					&& spriteDecisionLetIt.isVisible() && isAnimationDecisionEnd) {
				hideLayer();
				// isPlay is set before the region checks below, so this tap plays no region clip.
				// The sequence starts from the current indexSound.
				isPlay = true;
				spritePushFace.setAlpha(255);

				spriteLetIt.setVisible(true);
				IntervalAction fading = (IntervalAction) FadeOut.make(0.5f).autoRelease();
				spriteFading.runAction(fading);
				isLetIt = true;
				playSound(context, pathSound.get(indexSound));
			}

			// Region clips play only when nothing is running. The let-it-go regions do not overlap
			// one another.
			if (!isPlay) {

				if (isLetIt) {
					checkPlaySoundHoldInLetIt(touchPoint, ResUtil.dp(85),
							ResUtil.dp(250), size.height - ResUtil.dp(300),
							size.height - ResUtil.dp(205), "page9/I GIVE UP 1.wav");
					checkPlaySoundHoldInLetIt(touchPoint, ResUtil.dp(165),
							ResUtil.dp(225), size.height - ResUtil.dp(160),
							size.height - ResUtil.dp(30), "page9/MOM SHAY.wav");
					checkPlaySoundHoldInLetIt(touchPoint, ResUtil.dp(700),
							ResUtil.dp(800), size.height - ResUtil.dp(340),
							size.height - ResUtil.dp(240),
							"page9/let it go - dog.wav");
					checkPlaySoundHoldInLetIt(touchPoint, ResUtil.dp(345),
							ResUtil.dp(470), size.height - ResUtil.dp(400),
							size.height - ResUtil.dp(0), "page9/Fart 2 Page 9.wav");
				}
				if (isHoldIn) {
					checkPlaySoundHoldInLetIt(touchPoint, ResUtil.dp(345),
							ResUtil.dp(470), size.height - ResUtil.dp(400),
							size.height - ResUtil.dp(0), "page9/SHAY WHEEW.wav");
				}

			}

		}

		return super.onSingleTapUp(event);
	}

	/**
	 * Home is placed at the top left and replay at the top right, both dp(5) below the top edge.
	 * They are added last so they draw above every other node.
	 */
	private void addButton() {
		homeSpite = Sprite.make(ResUtil.makePNG("home1.png", false));
		homeSpite.setPosition(ResUtil.dp(10) + homeSpite.getWidth() / 2
				+ ResUtil.offsetX, size.height - homeSpite.getHeight() / 2
				- ResUtil.dp(5) + ResUtil.offsetY);

		hintSprite = Sprite.make(ResUtil.makePNG("replay2.png", false));
		hintSprite.setPosition(size.width - hintSprite.getWidth() / 2
				- ResUtil.dp(10) + ResUtil.offsetX,
				size.height - hintSprite.getHeight() / 2 - ResUtil.dp(5)
						+ ResUtil.offsetY);

		addChild(hintSprite);
		addChild(homeSpite);
	}

	public void goHome() {
		Log.e("show hint", "isshowHint" + isShowHint + ",isHome " + indexPage);
		resetPage();
		scene.nextToPage(-1, false);

	}

	/**
	 * Clears every overlay and choice flag and stops the prompt's running fades. It leaves
	 * indexSound and isPlayBegin unchanged.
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

	/**
	 * Hides the overlays, cancels a pending decision schedule, silences scene, effect and page
	 * audio, also while a "let it go" sequence is playing, and releases the page's player.
	 */
	public void resetPage() {
		hideLayer();
		if (targetSelector != null) {
			unschedule(targetSelector);
		}
		pauseAudio();
		// Once the player is released and nulled, the next playSound or playSoundTouch creates a
		// new MediaPlayer.
		if (player != null) {
			player.release();
			player = null;
		}

	}

	/**
	 * Restarts the page from the first clip, cancels a pending delayed decision, then replays the
	 * narration or the decision prompt. Does nothing while a sequence is playing.
	 */
	public void rePlay() {
		if (!isPlay) {
			// Resetting both values lets the "let it go" sequence start again from GRUNT.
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
		labelDecesion = Label.make("Should he ...", 32f, "CyrillicCooper.ttf");
		// The font size scales with the scene. For example, scaleY 0.8 gives 50 × 0.8 = 40.
		labelDecesion.setFontSize(50 * scene.getScaleY());
		labelDecesion.setAlignment(1);
		labelDecesion.setColor(new WYColor3B(0, 0, 0));
		labelDecesion.setPosition(size.width / 2, size.height
				- labelDecesion.getHeight() / 2);

		spriteDecisionHoldIn = Sprite.make(ResUtil.makePNG("hold_in.png",
				false));
		// "Hold it in" sits to the right of the label's centre and "let it go" to the left. Both
		// sit dp(20) below the label's centre plus half their own height.
		spriteDecisionHoldIn.setPosition(labelDecesion.getPositionX()
				+ ResUtil.dp(60) + spriteDecisionHoldIn.getWidth() / 2,
				labelDecesion.getPositionY()
						- spriteDecisionHoldIn.getHeight() / 2
						- ResUtil.dp(20));

		spriteDecisionLetIt = Sprite.make(ResUtil.makePNG("let_it.png", false));
		spriteDecisionLetIt.setPosition(labelDecesion.getPositionX()
				- ResUtil.dp(40) - spriteDecisionLetIt.getWidth() / 2,
				labelDecesion.getPositionY()
						- spriteDecisionLetIt.getHeight() / 2
						- ResUtil.dp(20));
		addChild(labelDecesion);
		addChild(spriteDecisionHoldIn);
		addChild(spriteDecisionLetIt);
		AudioManager.preloadEffect("page3/Should He.wav", false);
		AudioManager.preloadEffect("page3/Hold it in - SHAY WHEEW.wav");
	}

	/**
	 * Stops the scene narration and both prompt effects, and pauses the page player while saving
	 * its position.
	 */
	public void pauseAudio() {
		scene.pauseSound();
		AudioManager.stopEffect("page3/Should He.wav");
		AudioManager.stopEffect("page3/Hold it in - SHAY WHEEW.wav");
		pauseSound();
	}

	/**
	 * A full-screen outcome overlay. It stays hidden until the "let it go" choice is tapped.
	 */
	public void showLetItGo() {
		spriteLetIt = Sprite.make(ResUtil.makePNG("p9_let_it.png", false));
		spriteLetIt.setPosition(size.width / 2, size.height / 2);
		spriteLetIt.setAutoFit(true);
		spriteLetIt.setContentSize(size.width, size.height);
		addChild(spriteLetIt);

	}

	/**
	 * A full-screen outcome overlay. It stays hidden until the "hold it in" choice is tapped.
	 */
	public void showHoldIn() {
		spriteHoldIn = Sprite.make(ResUtil.makePNG("p9_hold_in.png", false));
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
		// The flag defaults to true. When it is on, narration plays through the scene and the
		// prompt starts only when OnPlayDecision is called.
		if (pref.getBoolean("Read_to_me", true)) {
			autoPlay();
		} else {
			// The selector is kept in a field so resetPage and rePlay can cancel the prompt if it
			// is still pending within the 2 s delay.
			targetSelector = new TargetSelector(this, "animationDecision",
					null);
			scheduleOnce(targetSelector, 2.0f);
		}
	}

	public void autoPlay() {
		// Nothing plays when the scene is null or animating.
		if (scene != null && !scene.isAnimation()) {
			scene.playSound(context, "page9/SCRIPT 9.wav");
		}

	}

	@Override
	public void OnPauseSoundEffect() {
		pauseAudio();
	}

	@Override
	public void OnPlayDecision() {
		animationDecision();
	}

	public void animationDecision() {
		// isPlay stays true after the prompt finishes, which blocks rePlay until a choice clears
		// it.
		isPlay = true;
		isAnimationDecisionEnd = false;
		// Reversing FadeOut gives a fade-in. The overlay takes 0.5 s.
		IntervalAction fadeAction = (IntervalAction) FadeOut.make(0.5f)
				.reverse().autoRelease();
		spriteFading.runAction(fadeAction);
		IntervalAction labelAction = (IntervalAction) FadeOut.make(1.0f)
				.reverse().autoRelease();
		// The fade-ins are chained through onStop: label, then "let it go", then "hold it in",
		// each 1 s. Each node becomes visible when its own fade starts, so both choices are
		// tappable about 3 s after this call.
		labelAction.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int tag, float t) {
			}

			@Override
			public void onStop(int tag) {
				IntervalAction letItAction = (IntervalAction) FadeOut.make(1.0f)
						.reverse().autoRelease();
				letItAction.setCallback(new Action.Callback() {

					@Override
					public void onUpdate(int tag, float t) {
					}

					@Override
					public void onStop(int tag) {
						IntervalAction holdInAction = (IntervalAction) FadeOut
								.make(1.0f).reverse().autoRelease();
						holdInAction.setCallback(new Action.Callback() {

							@Override
							public void onUpdate(int tag, float t) {
							}

							@Override
							public void onStop(int tag) {
								isAnimationDecisionEnd = true;
							}

							@Override
							public void onStart(int tag) {
								spriteDecisionHoldIn.setVisible(true);
							}
						});
						spriteDecisionHoldIn.runAction(holdInAction);

					}

					@Override
					public void onStart(int tag) {
						spriteDecisionLetIt.setVisible(true);
					}
				});
				spriteDecisionLetIt.runAction(letItAction);

			}

			@Override
			public void onStart(int tag) {
				// The "Should He" effect plays only when read-to-me is on.
				if (pref.getBoolean("Read_to_me", true)) {
					AudioManager.playEffect("page3/Should He.wav");
				}
				labelDecesion.setVisible(true);

			}
		});
		labelDecesion.runAction(labelAction);

	}

	@Override
	public void OnResumeSoundEffect() {
		resumeSound();
		
	}

	/**
	 * Removes the page's textures on a worker thread via runThread. Only after all of them are
	 * removed does it post removePageChild to the GL thread.
	 */
	public void removeTexture(final boolean isNext) {
		Director.getInstance().runThread(new Runnable() {

			@Override
			public void run() {
				TextureManager tm=TextureManager.getInstance();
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
