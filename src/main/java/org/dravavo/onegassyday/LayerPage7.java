/*
 * A picture-book page layer that shows full-screen artwork, plays narration and tap sounds, and
 * asks the reader to pick between two outcomes. The constructor builds every sprite and then calls
 * resetPage, so the page starts with only the background and the text strip. OnReadToMe either has
 * the scene play the page script or schedules animationDecision, which fades in the "Should he ...
 * or" prompt step by step. A tap on a choice calls hideLayer and shows that choice's overlay. The
 * let-it choice starts a three-sound chain through playSound. Once isPlay is false, taps inside
 * fixed rectangles play touch sounds through playSoundTouch. Both playSound and playSoundTouch use
 * the one MediaPlayer in player, and lengthSound keeps the paused position for resumeSound.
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

/**
 * The Read_to_me preference decides whether narration or the delayed decision prompt follows
 * OnReadToMe.
 */
public class LayerPage7 extends ColorLayer implements OnPlayReadToMe, OnPauseSound, OnPlayDeceision, OnResumeSound {
	private SharedPreferences pref;
	private Sprite label;
	private Sprite spriteBg, spritePushFace, spritePushFace2, spriteFading,
			spriteHoldIn, spriteLetIt;
	private Sprite spriteDecisionHoldIn, spriteDecisionLetIt;
	public Sprite hintSprite, homeSpite;
	private BookScene scene;
	private MediaPlayer player;
	private boolean isShowHint = false;
	private int indexPage = 0;
	/**
	 * Becomes true only when the last prompt fade (the hold-in button) stops, so taps on the
	 * choice buttons are ignored while the prompt is still fading in.
	 */
	private boolean isAnimationDecisionEnd = false;

	private Label labelDecesion, labelOr;
	private Context context;
	private WYSize size;
	private List<String> pathSound = new ArrayList<String>();
	/**
	 * Position in pathSound of the chain sound now playing or next to play.
	 */
	private int indexSound = 0;
	/**
	 * isPlay is true while the prompt animates or the let-it chain plays, and it blocks both touch
	 * sounds and rePlay; isHoldIn and isLetIt record which choice was taken.
	 */
	private boolean isPlay = false, isHoldIn = false, isLetIt = false;
	/**
	 * -1 means no paused position; otherwise it holds the milliseconds returned by
	 * getCurrentPosition in pauseSound.
	 */
	private int lengthSound = -1;
	/**
	 * isPlayBegin lets each chain completion start the next sound; isPushFace marks that a tap
	 * showed spritePushFace2 and that its completion must hide it again.
	 */
	private boolean isPlayBegin = true, isPushFace = false;

	private TargetSelector targetSelector;

	public LayerPage7(Context context, BookScene scene, int index) {
		// Opaque white behind all sprites.
		super(new WYColor4B(0xff, 0xff, 0xff, 0xff));
		this.indexPage = index;
		pref = context.getSharedPreferences("book_audio",
				Context.MODE_PRIVATE);
		size = Director.getInstance().getWindowSize();
		// Each full-screen sprite is stretched to the window size and centred.
		spriteBg = Sprite.make(ResUtil.makePNG("p7_start.png", false));
		spriteBg.setContentSize(size.width, size.height);
		spriteBg.setAutoFit(true);
		spriteBg.setPosition(size.width / 2, size.height / 2);

		spritePushFace = Sprite.make(ResUtil.makePNG("p7_push_face.png", false));
		spritePushFace.setContentSize(size.width, size.height);
		spritePushFace.setAutoFit(true);
		spritePushFace.setPosition(size.width / 2, size.height / 2);

		spritePushFace2 = Sprite.make(ResUtil.makePNG("p7_push_face2.png",
				false));
		spritePushFace2.setContentSize(size.width, size.height);
		spritePushFace2.setAutoFit(true);
		spritePushFace2.setPosition(size.width / 2, size.height / 2);

		spriteFading = Sprite.make(ResUtil.makePNG("p7_fading.png", false));
		spriteFading.setContentSize(size.width, size.height);
		spriteFading.setAutoFit(true);
		spriteFading.setPosition(size.width / 2, size.height / 2);

		label = Sprite.make(ResUtil.makePNGText("p7_text.png", false));
		// Centres the text strip horizontally and puts its bottom edge dp(5) above the window
		// bottom, then shifts it by the shared offsets.
		label.setPosition(size.width / 2 + ResUtil.offsetX,
				label.getHeight() / 2 + ResUtil.dp(5) + ResUtil.offsetY);

		this.scene = scene;
		this.context = context;
		// The addChild order sets the draw order: background, fading layer, hold-in and let-it
		// overlays, both push faces, text, prompt and, last and on top, the buttons.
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

		setTouchPriority(5);
		setGesturePriority(1);
		setGestureEnabled(true);

		// Hides every overlay and the prompt and silences audio, so a new page shows only the
		// background and the text.
		resetPage();

		// add sound into list
		for (int i = 0; i < 3; i++) {
			String path = "";
			switch (i) {
			case 0:
				path = "page7/GRUNT.wav";
				break;
			case 1:
				path = "page7/Fart Page 7.wav";
				break;
			case 2:
				path = "page7/Let it go - all together chckout.wav";
				break;
			}

			pathSound.add(path);
		}

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		WYPoint wyPoint = Director.getInstance().convertToGL(event.getX(),
				event.getY());

		// While the scene is animating, every tap is ignored.
		if (!scene.isAnimation()) {
			// The hit box is the sprite's bounds grown by dp(10) on each side; e.g. a 60-wide
			// sprite at x 40 with dp(10)=10 accepts x from 0 to 80.
			if (wyPoint.x >= homeSpite.getPositionX() - homeSpite.getWidth()
					/ 2 - ResUtil.dp(10)
					&& wyPoint.x <= homeSpite.getPositionX()
							+ homeSpite.getWidth() / 2 + ResUtil.dp(10)
					&& wyPoint.y >= homeSpite.getPositionY()
							- homeSpite.getHeight() / 2 - ResUtil.dp(10)
					&& wyPoint.y <= homeSpite.getPositionY()
							+ homeSpite.getHeight() / 2 + ResUtil.dp(10)) {
				goHome();
			}

			if (wyPoint.x >= hintSprite.getPositionX() - hintSprite.getWidth()
					/ 2 - ResUtil.dp(10)
					&& wyPoint.x <= hintSprite.getPositionX()
							+ hintSprite.getWidth() / 2 + ResUtil.dp(10)
					&& wyPoint.y >= hintSprite.getPositionY()
							- hintSprite.getHeight() / 2 - ResUtil.dp(10)
					&& wyPoint.y <= hintSprite.getPositionY()
							+ hintSprite.getHeight() / 2 + ResUtil.dp(10)) {
				rePlay();
			}
			// select one
			if (spriteDecisionHoldIn.getBoundingBoxRelativeToParent()
					.containsPoint(wyPoint) && spriteDecisionHoldIn.isVisible()
					&& isAnimationDecisionEnd) {
				// hideLayer clears isPlay, isHoldIn and isLetIt, so the choice's flags must be set
				// after it.
				hideLayer();
				spriteHoldIn.setVisible(true);
				AudioManager.playEffect("page3/Hold it in - SHAY WHEEW.wav");
				// isPlay stays false, so the hold-in tap rectangle becomes active at once.
				isPlay = false;
				isHoldIn = true;
			}

			if (spriteDecisionLetIt.getBoundingBoxRelativeToParent()
					.containsPoint(wyPoint) && spriteDecisionLetIt.isVisible()
					&& isAnimationDecisionEnd) {
				hideLayer();
				// Set after hideLayer so touch sounds stay locked until the chain's last
				// completion clears isPlay.
				isPlay = true;
				spritePushFace.setAlpha(255);
				IntervalAction action = (IntervalAction) FadeOut
						.make(0.5f).autoRelease();
				spriteFading.runAction(action);
				spriteLetIt.setVisible(true);
				isLetIt = true;
				// Starts at indexSound, which rePlay resets to 0.
				playSound(context, pathSound.get(indexSound));
			}

			// Touch sounds play only when neither the prompt nor the chain is running.
			if (!isPlay) {
				if (isLetIt) {
					// Rectangles are given in dp, with x measured from the left edge and y as
					// size.height minus dp from the top; e.g. this one spans dp(45)..dp(155)
					// across and dp(20)..dp(400) below the top. If two rectangles contain the tap,
					// the later call wins, because each call stops and resets the shared player.
					checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(45),
							ResUtil.dp(155), size.height - ResUtil.dp(400),
							size.height - ResUtil.dp(20),
							"page7/Man Whooow.wav");

					checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(245),
							ResUtil.dp(315), size.height - ResUtil.dp(100),
							size.height - ResUtil.dp(0),
							"page7/WOMAN I never.wav");

					checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(320),
							ResUtil.dp(370), size.height - ResUtil.dp(190),
							size.height - ResUtil.dp(60),
							"page7/Man Whooow.wav");

					checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(380),
							ResUtil.dp(480), size.height - ResUtil.dp(100),
							size.height - ResUtil.dp(0),
							"page7/MOM SHAY.wav");

					checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(380),
							ResUtil.dp(480), size.height - ResUtil.dp(240),
							size.height - ResUtil.dp(110),
							"page7/BABY LAFF.wav");

					checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(500),
							ResUtil.dp(555), size.height - ResUtil.dp(150),
							size.height - ResUtil.dp(50),
							"page7/Woman oh my.wav");

					checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(560),
							ResUtil.dp(640), size.height - ResUtil.dp(105),
							size.height - ResUtil.dp(10),
							"page7/Man back.wav");
					checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(660),
							ResUtil.dp(740), size.height - ResUtil.dp(400),
							size.height - ResUtil.dp(0),
							"page7/Man back.wav");
					checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(190),
							ResUtil.dp(270), size.height - ResUtil.dp(400),
							size.height - ResUtil.dp(210),
							"page7/FART 2 Page 7.wav");
				}
				// Hold-in uses the same area as the let-it FART 2 rectangle but a different sound.
				if (isHoldIn) {
					checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(190),
							ResUtil.dp(270), size.height - ResUtil.dp(400),
							size.height - ResUtil.dp(210),
							"page7/SHAY WHEEW.wav");
				}
			}
		}
		return super.onSingleTapUp(event);
	}

	private void addButton() {
		homeSpite = Sprite.make(ResUtil.makePNG("home1.png", false));
		// Home sits in the top-left corner and replay in the top-right, each dp(10) in from its
		// side and dp(5) down from the top.
		homeSpite.setPosition(ResUtil.dp(10) + homeSpite.getWidth() / 2
				+ ResUtil.offsetX, size.height - homeSpite.getHeight() / 2
				- ResUtil.dp(5) + ResUtil.offsetY);
		hintSprite = Sprite.make(ResUtil.makePNG("replay1.png", false));
		hintSprite.setPosition(size.width - hintSprite.getWidth() / 2
				- ResUtil.dp(10) + ResUtil.offsetX, size.height
				- hintSprite.getHeight() / 2 - ResUtil.dp(5) + ResUtil.offsetY);
		addChild(hintSprite);
		addChild(homeSpite);
	}

	public void goHome() {
		Log.e("show hint", "isshowHint" + isShowHint + ",isHome " + indexPage);
		resetPage();
		// Silences and resets this page before the scene changes page.
		scene.nextToPage(-1, false);
	}

	/**
	 * Returns the page to its pre-decision look: the overlays are transparent or hidden, and the
	 * prompt is hidden with its running fades stopped. The player and the decision schedule are
	 * left untouched.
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
		labelOr.setVisible(false);
		labelOr.stopAllActions();

		isHoldIn = false;
		isLetIt = false;
	}

	/**
	 * Plays one chain sound. It reuses the single player after stopping and resetting it, and any
	 * error from that is swallowed.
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
			// The descriptor's start offset and length pick out the asset's bytes within the
			// package file.
			AssetFileDescriptor afd = context.getAssets().openFd(path);

			player.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();

			player.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// A finished sound leaves nothing to resume.
					lengthSound = -1;
					if (isPlayBegin) {
						// With three paths: index 0 ends and 1 plays; 1 ends, index becomes 2, the
						// push face fades and 2 plays; 2 ends, index equals size-1, so the chain
						// stops and isPlay unlocks the taps.
						if (indexSound < pathSound.size() - 1) {
							indexSound += 1;
							if (indexSound == 2) {
								IntervalAction action = (IntervalAction) FadeOut
										.make(0.5f)
										.autoRelease();
								spritePushFace.runAction(action);
							}
							playSound(context, pathSound.get(indexSound));
						} else {
							isPlayBegin = false;
							isPlay = false;
						}
					}
				}
			});
			// prepare runs synchronously; if any step throws, the error is printed, nothing plays
			// and no completion arrives to advance the chain.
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
	 * Bounds are inclusive on all four sides.
	 */
	public void checkPlaySoundHoldInLetIt(WYPoint wyPoint, float start_x,
			float stop_x, float start_y, float stop_y, String path) {
		if (wyPoint.x >= start_x && wyPoint.x <= stop_x && wyPoint.y >= start_y
				&& wyPoint.y <= stop_y) {
			// Only this sound shows spritePushFace2; the completion listener in playSoundTouch
			// hides it again.
			if (path.equals("page7/FART 2 Page 7.wav")) {
				isPushFace = true;
				spritePushFace2.setAlpha(255);
			}
			playSoundTouch(path);
		}
	}

	/**
	 * Uses the same player as playSound, so a touch sound replaces whatever that player was
	 * playing.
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
			// This replaces any chain listener, so a touch sound never advances pathSound. It
			// only drops the paused position and hides spritePushFace2 again.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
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
	 * Records a position only when something is playing; otherwise lengthSound keeps its previous
	 * value.
	 */
	public void pauseSound() {
		if (player != null && player.isPlaying()) {
			player.pause();
			lengthSound = player.getCurrentPosition();
		}
	}

	/**
	 * lengthSound is not cleared here, so repeated calls seek back to the same point; after
	 * resetPage the player is null and nothing resumes.
	 */
	public void resumeSound() {
		if (lengthSound != -1 && player != null) {
			player.seekTo(lengthSound);
			player.start();
		}
	}

	/**
	 * Hides the overlays, cancels a pending decision schedule, silences scene, effect and page
	 * audio, and releases the page's player.
	 */
	public void resetPage() {
		// Clears overlays and the prompt, then cancels the pending animationDecision so it cannot
		// fire on a reset page.
		hideLayer();
		if (targetSelector != null) {
			unschedule(targetSelector);
		}
		// The pause runs before release because pauseSound needs the player before it is nulled.
		pauseAudio();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Ignored while isPlay is set; otherwise it restarts from the first chain sound with a fresh
	 * prompt.
	 */
	public void rePlay() {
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
		// Font size scales with the scene's Y scale; e.g. a scale of 0.5 gives 25.
		labelDecesion = Label.make("Should he ...", 32f, "CyrillicCooper.ttf");
		labelDecesion.setFontSize(scene.getScaleY() * 50);
		labelDecesion.setAlignment(1);
		labelDecesion.setColor(new WYColor3B(0, 0, 0));
		labelDecesion.setPosition(size.width / 2, size.height - ResUtil.dp(5)
				- labelDecesion.getHeight() / 2);

		labelOr = Label.make("or", 32f, "CyrillicCooper.ttf");
		labelOr.setFontSize(scene.getScaleY() * 50);
		labelOr.setAlignment(1);
		labelOr.setColor(new WYColor3B(0, 0, 0));
		labelOr.setPosition(size.width / 2, labelDecesion.getPositionY()
				- labelDecesion.getHeight() / 2 - ResUtil.dp(20));

		spriteDecisionHoldIn = Sprite.make(ResUtil.makePNG("hold_in.png", false));
		// Hold-in sits right of "or" and let-it sits left of it, both with their tops dp(20) above
		// the "or" centre.
		spriteDecisionHoldIn.setPosition(labelOr.getPositionX()
				+ labelOr.getWidth() / 2 + ResUtil.dp(20)
				+ spriteDecisionHoldIn.getWidth() / 2, labelOr.getPositionY()
				+ ResUtil.dp(20) - spriteDecisionHoldIn.getHeight() / 2);
		spriteDecisionLetIt = Sprite.make(ResUtil.makePNG("let_it.png", false));
		spriteDecisionLetIt.setPosition(labelOr.getPositionX()
				- labelOr.getWidth() / 2 - ResUtil.dp(20)
				- spriteDecisionLetIt.getWidth() / 2, labelOr.getPositionY()
				+ ResUtil.dp(20) - spriteDecisionLetIt.getHeight() / 2);

		addChild(labelDecesion);
		addChild(labelOr);
		addChild(spriteDecisionHoldIn);
		addChild(spriteDecisionLetIt);

		// Preloads the page3 effects that this page plays.
		AudioManager.preloadEffect("page3/Should He.wav", false);
		AudioManager.preloadEffect("page3/Hold it in - SHAY WHEEW.wav");
	}

	/**
	 * Stops scene narration and both effects, and pauses the page player, keeping its position.
	 */
	public void pauseAudio() {
		scene.pauseSound();
		AudioManager.stopEffect("page3/Should He.wav");
		AudioManager.stopEffect("page3/Hold it in - SHAY WHEEW.wav");
		pauseSound();
	}

	
	public void showLetItGo() {
		spriteLetIt = Sprite.make(ResUtil.makePNG("p7_let_it.png", false));
		spriteLetIt.setPosition(size.width / 2, size.height / 2);
		spriteLetIt.setAutoFit(true);
		spriteLetIt.setContentSize(size.width, size.height);
		addChild(spriteLetIt);
	}

	public void showHoldIn() {
		spriteHoldIn = Sprite.make(ResUtil.makePNG("p7_hold_in.png", false));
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
		// The preference defaults to true when unset; this branch does not schedule
		// animationDecision itself.
		if (pref.getBoolean("Read_to_me", true)) {
			autoPlay();
		} else {
			targetSelector = new TargetSelector(this, "animationDecision",
					null);
			// Runs once after 2 seconds; the selector is kept so resetPage and rePlay can cancel
			// it.
			scheduleOnce(targetSelector, 2.0f);
		}
	}

	public void autoPlay() {
		// The script is skipped while the scene is animating.
		if (scene != null && !scene.isAnimation()) {
			scene.playSound(context, "page7/SCRIPT 7.wav");
		}
	}

	/**
	 * The reverse of FadeOut fades in. The fading layer fades in over 0.5 s while, in sequence,
	 * the label, let-it, "or" and hold-in each fade in over 1 s, so the whole prompt takes about 4
	 * s. Each element becomes visible in its own onStart.
	 */
	public void animationDecision() {
		isPlay = true;
		isAnimationDecisionEnd = false;
		IntervalAction action = (IntervalAction) FadeOut
				.make(0.5f).reverse().autoRelease();
		spriteFading.runAction(action);

		IntervalAction actionLabel = (IntervalAction) FadeOut
				.make(1.0f).reverse().autoRelease();
		actionLabel.setCallback(new Action.Callback() {
			@Override
			public void onUpdate(int arg0, float arg1) {
			}

			@Override
			public void onStop(int arg0) {
				IntervalAction actionLet = (IntervalAction) FadeOut
						.make(1.0f).reverse()
						.autoRelease();
				actionLet.setCallback(new Action.Callback() {
					@Override
					public void onUpdate(int arg0, float arg1) {
					}

					@Override
					public void onStop(int arg0) {
						IntervalAction actionor = (IntervalAction) FadeOut
								.make(1.0f).reverse()
								.autoRelease();
						actionor.setCallback(new Action.Callback() {
							@Override
							public void onUpdate(int arg0, float arg1) {
							}

							@Override
							public void onStop(int arg0) {
								IntervalAction actionHold = (IntervalAction) FadeOut
										.make(1.0f)
										.reverse().autoRelease();
								actionHold
										.setCallback(new Action.Callback() {
											@Override
											public void onUpdate(
													int arg0, float arg1) {
											}

											@Override
											public void onStop(int arg0) {
												isAnimationDecisionEnd = true;
											}

											@Override
											public void onStart(int arg0) {
												spriteDecisionHoldIn
														.setVisible(true);
											}
										});
								spriteDecisionHoldIn.runAction(actionHold);
							}

							@Override
							public void onStart(int arg0) {
								labelOr.setVisible(true);
							}
						});
						labelOr.runAction(actionor);
					}

					@Override
					public void onStart(int arg0) {
						spriteDecisionLetIt.setVisible(true);
					}
				});
				spriteDecisionLetIt.runAction(actionLet);
			}

			@Override
			public void onStart(int arg0) {
				// The "Should He" voice plays only when read-to-me is on.
				if (pref.getBoolean("Read_to_me", true)) {
					AudioManager.playEffect("page3/Should He.wav");
				}
				labelDecesion.setVisible(true);
			}
		});
		labelDecesion.runAction(actionLabel);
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

	/**
	 * Drops the page's textures on a worker thread, then removes the page on the GL thread, so
	 * removePageChild runs only after the removals.
	 */
	public void removeTexture(final boolean isNext) {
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
