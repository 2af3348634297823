/*
 * Runs one interactive page of a picture book as a full-screen layer: stacked full-window sprites
 * show a scene, a timed fade-in offers two choices, and tapping a choice swaps the artwork and
 * drives sound. The constructor builds every node and calls resetPage; OnReadToMe either hands
 * narration to the owning BookScene or schedules animationDecision, which reveals the choices and
 * sets isAnimationDecisionEnd so onSingleTapUp starts accepting them. One MediaPlayer is shared by
 * the chained intro clips of playSound and the tap hotspots of playSoundTouch, so each new clip
 * stops the last, while pauseSound and resumeSound keep its position in lengthSound. The flags
 * isPlay, isLetIt and isHoldIn decide which taps are live.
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
 * Implements the scene's callbacks for narration, pausing, resuming and the decision cue; each
 * maps onto one method near the end.
 */
public class LayerPage5 extends ColorLayer implements OnPlayReadToMe,
		OnPauseSound, OnPlayDeceision, OnResumeSound {
	// Property
	private int indexPage = 0;

	private Sprite spriteBg;
	private Sprite spritePushFace;
	private Sprite spritePushFace2;
	/**
	 * Overlay faded in at the start of the decision and faded out again when let it is chosen;
	 * hideLayer zeroes its alpha.
	 */
	private Sprite spriteFading;
	private Sprite spriteHoldIn;
	private Sprite spriteLetIt;
	private WYSize size;
	private Sprite label;

	private Label labelDecesion;
	private Label labelOr;
	private Sprite spriteDecisionHoldIn;
	private Sprite spriteDecisionLetIt;
	private Context context;
	/**
	 * Gates taps on the two choice sprites; set only by the last step of the animationDecision
	 * chain and cleared by resetPage and animationDecision.
	 */
	private boolean isAnimationDecisionEnd = false;
	/**
	 * Single player shared by playSound and playSoundTouch; created lazily, then released and
	 * nulled by resetPage.
	 */
	private MediaPlayer player;

	private List<String> pathSound = new ArrayList<String>();
	/**
	 * Index into pathSound of the intro clip playing; the completion listener in playSound
	 * advances it and rePlay resets it to 0.
	 */
	private int indexSound = 0;
	/**
	 * True while the intro chain or the decision animation runs; while true, hotspot taps are
	 * ignored and rePlay does nothing.
	 */
	private boolean isPlay = false;
	private boolean isHoldIn = false;
	private boolean isLetIt = false;
	/**
	 * Playback position in milliseconds saved by pauseSound; -1 means nothing to resume and is
	 * restored whenever a clip completes.
	 */
	private int lengthSound = -1;
	/**
	 * When true, finishing an intro clip starts the next one; cleared after the last clip and set
	 * again by rePlay.
	 */
	private boolean isPlayBegin = true;
	/**
	 * Marks that the Fart 2 hotspot raised spritePushFace2, so the completion listener in
	 * playSoundTouch hides it again.
	 */
	private boolean isPushFace = false;
	private SharedPreferences pref;
	private BookScene scene;
	/**
	 * Pending scheduleOnce call to animationDecision, kept so resetPage and rePlay can cancel it.
	 */
	private TargetSelector targetSelector;

	// Buttons
	public Sprite homeSpite;
	public Sprite hintSprite;
	private boolean isShowHint = false;

	public LayerPage5(Context context, BookScene book, int index) {
		super(new WYColor4B(255, 255, 255, 255));
		this.indexPage = index;
		// Read by OnReadToMe and animationDecision for the Read_to_me flag, which counts as true
		// when unset.
		this.pref = context.getSharedPreferences("book_audio", Context.MODE_PRIVATE);
		this.size = Director.getInstance().getWindowSize();
		// Each full-screen sprite is sized to the window, auto-fitted and centred, so the stacked
		// scenes line up exactly.
		spriteBg = Sprite.make(ResUtil.makePNG("p5_start.png", false));
		spriteBg.setContentSize(size.width, size.height);
		spriteBg.setAutoFit(true);
		spriteBg.setPosition(size.width / 2, size.height / 2);

		spritePushFace = Sprite.make(ResUtil.makePNG("p5_push_face.png", false));
		spritePushFace.setContentSize(size.width, size.height);
		spritePushFace.setAutoFit(true);
		spritePushFace.setPosition(size.width / 2, size.height / 2);

		spritePushFace2 = Sprite.make(ResUtil.makePNG(
				"p5_push_face2.png", false));
		spritePushFace2.setContentSize(size.width, size.height);
		spritePushFace2.setAutoFit(true);
		spritePushFace2.setPosition(size.width / 2, size.height / 2);

		spriteFading = Sprite.make(ResUtil.makePNG("p5_fading.png", false));
		spriteFading.setContentSize(size.width, size.height);
		spriteFading.setAutoFit(true);
		spriteFading.setPosition(size.width / 2, size.height / 2);

		label = Sprite.make(ResUtil.makePNGText("p5_text.png", false));
		// The text strip is centred horizontally with its centre half its height plus dp(5) above
		// the bottom edge, shifted by the ResUtil offsets.
		label.setPosition(size.width / 2 + ResUtil.offsetX,
				label.getHeight() / 2 + ResUtil.dp(5 ) + ResUtil.offsetY);

		// scene must be set before showDecision below, which reads scene.getScaleY() for the font
		// size.
		this.scene = book;
		this.context = context;

		// Children are added in draw order, later ones covering earlier ones: background, fading
		// overlay, hold-in and let-it scenes, both push-face overlays, text, then the decision
		// nodes and buttons.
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
		this.setTouchPriority(5);
		this.setGesturePriority(1);
		// Gesture handling is switched on here; all tap logic lives in onSingleTapUp.
		this.setGestureEnabled(true);
		// Puts the page in its hidden state: overlays transparent, choices invisible, no player.
		resetPage();
		String path = "";
		// Fills pathSound in play order, index 0 first and 2 last; the playSound completion
		// listener walks this list and fades spritePushFace on reaching index 2.
		for (int i = 0; i < 3; i++) {
			switch (i) {
			case 0:
				path = "page5/GRUNT.wav";
				break;
			case 1:
				path = "page5/Fart Page 5.wav";
				break;
			case 2:
				path = "page5/GROSS 2.wav";
				break;

			default:
				break;
			}
			pathSound.add(path);
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// Converts the touch to GL coordinates, origin bottom-left, so it can be compared with
		// sprite positions.
		WYPoint wyPoint = Director.getInstance().convertToGL(event.getX(),
				event.getY());
		// While the scene reports an animation, the tap is passed on untouched and no button,
		// choice or hotspot reacts.
		if (scene.isAnimation()) {
			return super.onSingleTapUp(event);
		}
		// Hit box is the home sprite's bounds grown by dp(10) on each side; e.g. a 40 px wide icon
		// centred at x=50 with dp(10)=10 accepts x from 20 to 80.
		if (wyPoint.x >= (homeSpite.getPositionX() - homeSpite.getWidth() / 2)
				- ResUtil.dp(10)
				&& wyPoint.x <= (homeSpite.getPositionX()
						+ homeSpite.getWidth() / 2 + ResUtil.dp(10))
				&& wyPoint.y >= (homeSpite.getPositionY()
						- homeSpite.getHeight() / 2 - ResUtil.dp(10))
				&& wyPoint.y <= (homeSpite.getPositionY()
						+ homeSpite.getHeight() / 2 + ResUtil.dp(10))) {
			goHome();
		}
		// Same enlarged box for the replay button; the two checks are independent, so both are
		// tested on every tap.
		if (wyPoint.x >= (hintSprite.getPositionX() - hintSprite.getWidth() / 2)
				- ResUtil.dp(10)
				&& wyPoint.x <= (hintSprite.getPositionX()
						+ hintSprite.getWidth() / 2 + ResUtil.dp(10))
				&& wyPoint.y >= (hintSprite.getPositionY()
						- hintSprite.getHeight() / 2 - ResUtil.dp(10))
				&& wyPoint.y <= (hintSprite.getPositionY()
						+ hintSprite.getHeight() / 2 + ResUtil.dp(10))) {
			rePlay();
		}

		// A choice counts only once the decision chain has finished and the sprite is visible, so
		// taps during the fade-in are ignored.
		if (spriteDecisionHoldIn.getBoundingBoxRelativeToParent().containsPoint(
				wyPoint)
				&& spriteDecisionHoldIn.isVisible() && isAnimationDecisionEnd) {
			hideLayer();
			spriteHoldIn.setVisible(true);
			AudioManager.playEffect("page3/Hold it in - SHAY WHEEW.wav");
			// isPlay stays false, so this same tap also falls through to the hold-in hotspot test
			// below.
			isPlay = false;
			isHoldIn = true;
		}

		if (spriteDecisionLetIt.getBoundingBoxRelativeToParent()
				.containsPoint(wyPoint) && spriteDecisionLetIt.isVisible()
				&& isAnimationDecisionEnd) {
			hideLayer();
			isPlay = true;
			spriteLetIt.setVisible(true);
			// Shows the first push-face overlay at full alpha; the intro chain fades it out when
			// it reaches the third clip.
			spritePushFace.setAlpha(255);
			IntervalAction action = (IntervalAction) FadeOut.make(0.5f)
					.autoRelease();
			spriteFading.runAction(action);
			isLetIt = true;
			// Starts the intro chain at the current indexSound; isPlay was set above, so the
			// hotspot block below is skipped for this tap.
			playSound(context, pathSound.get(indexSound));
		}
		// Rectangles are in dp, x from the left edge and y as size.height minus dp, i.e. measured
		// down from the top; e.g. with dp(n)=n and a 480 px high window the first covers x 80–155,
		// y 205–320. Where rectangles overlap, as x 295–305 does for the two boy clips, each
		// matching call restarts the shared player and the last one is heard.
		if (!isPlay) {
			if (isLetIt) {
				checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(80),
						ResUtil.dp(155), size.height - ResUtil.dp(275),
						size.height - ResUtil.dp(160), "page5/Girl gross 1.wav");
				checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(200),
						ResUtil.dp(250), size.height - ResUtil.dp(220),
						size.height - ResUtil.dp(150), "page5/Boy gross.wav");
				checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(275),
						ResUtil.dp(305), size.height - ResUtil.dp(190),
						size.height - ResUtil.dp(150),
						"page5/boy THAT SMELLS.wav");
				checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(295),
						ResUtil.dp(325), size.height - ResUtil.dp(190),
						size.height - ResUtil.dp(150), "page5/boy eww 2.wav");
				checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(455),
						ResUtil.dp(505), size.height - ResUtil.dp(220),
						size.height - ResUtil.dp(160), "page5/girl eww 1.wav");
				checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(515),
						ResUtil.dp(550), size.height - ResUtil.dp(190),
						size.height - ResUtil.dp(150), "page5/girl eww 1.wav");
				checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(570),
						ResUtil.dp(625), size.height - ResUtil.dp(220),
						size.height - ResUtil.dp(150), "page5/boy eww 2.wav");
				// This rectangle uses absolute y from 0 to dp(480) rather than offsets from the
				// top.
				checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(640),
						ResUtil.dp(800), ResUtil.dp(0), ResUtil.dp(480),
						"page5/TEACHER GROSS.wav");
				checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(375),
						ResUtil.dp(450), size.height - ResUtil.dp(275),
						size.height - ResUtil.dp(150),
						"page5/Fart 2 Page 5.wav");
			}
			// In the hold-in scene only one hotspot is live, on the same rectangle as the let-it
			// Fart 2 hotspot.
			if (isHoldIn) {
				checkPlaySoundHoldInLetIt(wyPoint, ResUtil.dp(375),
						ResUtil.dp(450), size.height - ResUtil.dp(275),
						size.height - ResUtil.dp(150), "page5/SHAY WHEEW.wav");
			}
		}
		return super.onSingleTapUp(event);
	}

	/**
	 * Home sits top-left and replay top-right, each dp(10) from its side edge and dp(5) below the
	 * top plus the ResUtil offsets; the tap boxes in onSingleTapUp are built from these positions.
	 */
	private void addButton() {
		homeSpite = Sprite.make(ResUtil.makePNG("home1.png", false));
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

	/**
	 * Stops everything through resetPage before asking the scene to move with target -1.
	 */
	public void goHome() {
		Log.e("show hint", "isshowHint" + isShowHint + ",isHome " + indexPage);
		resetPage();
		scene.nextToPage(-1, false);
	}

	/**
	 * Reuses one MediaPlayer: stop if playing, reset, load the asset clip, prepare synchronously,
	 * then start. Errors while stopping are swallowed and a failed load is only printed.
	 */
	public void playSound(final Context context, final String path) {
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			if (player != null) {
				player.reset();
			}
		} catch (Exception e) {
		}
		if (player == null)
			player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(path);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			// The descriptor can be closed as soon as setDataSource returns; the player keeps its
			// own reference.
			afd.close();
			player.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
			// During the intro each completion starts the next clip; e.g. after index 1 ends,
			// indexSound becomes 2, spritePushFace fades out over 0.5 s and the last clip plays;
			// after index 2 ends, isPlayBegin and isPlay are cleared, unlocking the hotspots.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					lengthSound = -1;
					if (isPlayBegin) {
						if (indexSound < pathSound.size() - 1) {
							indexSound++;
							if (indexSound == 2) {
								IntervalAction action = (IntervalAction) FadeOut
										.make(0.5f).autoRelease();
								spritePushFace.runAction(action);
							}
							playSound(context, pathSound.get(indexSound));
						}else{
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
	 * Bounds are inclusive on all sides. Only the Fart 2 clip also raises spritePushFace2, which
	 * the playSoundTouch completion listener hides.
	 */
	public void checkPlaySoundHoldInLetIt(WYPoint wyPoint, float minX,
			float maxX, float minY, float maxY, String path) {
		if (wyPoint.x >= minX && wyPoint.x <= maxX && wyPoint.y >= minY
				&& wyPoint.y <= maxY) {
			if (path.equals("page5/Fart 2 Page 5.wav")) {
				isPushFace = true;
				spritePushFace2.setAlpha(255);
			}
			playSoundTouch(path);
		}
	}

	/**
	 * Same player reuse as playSound, but its completion listener only drops the paused position
	 * and hides the push-face overlay; it never advances the intro chain.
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
		if (player == null)
			player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(path);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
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
	 * Saves the position only while actually playing, so resumeSound never restarts a clip that
	 * had finished or never started.
	 */
	public void pauseSound() {
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
				this.lengthSound = player.getCurrentPosition();
			}
		}
	}

	/**
	 * Needs both a saved position and a live player; once resetPage releases the player, the null
	 * check makes this a no-op.
	 */
	public void resumeSound() {
		if (lengthSound != -1) {
			if (player != null) {
				player.seekTo(lengthSound);
				player.start();
			}
		}
	}

	/**
	 * Returns every overlay and decision node to hidden, stops their running fades and clears the
	 * scene flags; the player and isAnimationDecisionEnd are left untouched.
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
	 * Cancels a pending scheduled decision animation before hiding, otherwise it could fire after
	 * leaving the page. The page's player is released last.
	 */
	public void resetPage() {
		// Cleared first so no choice can be tapped until a new decision animation completes.
		isAnimationDecisionEnd = false;
		if (targetSelector != null) {
			unschedule(targetSelector);
		}
		hideLayer();
		// pauseAudio runs before release so the scene's narration and the effects stop too.
		pauseAudio();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Ignored while isPlay is true; otherwise rewinds the intro chain to clip 0, cancels a pending
	 * decision and restarts through OnReadToMe.
	 */
	public void rePlay() {
		if (!isPlay) {
			indexSound = 0;
			isPlayBegin = true;
			if (targetSelector != null) {
				unschedule(targetSelector);
			}
			hideLayer();
			OnReadToMe();
		}
	}

	/**
	 * Lays out the prompt row at the top: the prompt centred, "or" centred dp(20) below the
	 * prompt's bottom edge, let-it to its left and hold-in to its right, both with top edges
	 * dp(10) above the centre of "or". These nodes start visible until resetPage in the
	 * constructor hides them.
	 */
	public void showDecision() {
		labelDecesion = Label.make("Should he ...", 32, "CyrillicCooper.ttf");
		labelDecesion.setFontSize(50 * scene.getScaleY());
		labelDecesion.setAlignment(1);
		labelDecesion.setColor(new WYColor3B(0, 0, 0));
		labelDecesion.setPosition(size.width / 2 + ResUtil.dp(10), size.height
				- ResUtil.dp(5) - labelDecesion.getHeight() / 2);

		labelOr = Label.make("or", 32, "CyrillicCooper.ttf");
		labelOr.setFontSize(50 * scene.getScaleY());
		labelOr.setAlignment(1);
		labelOr.setColor(new WYColor3B(0, 0, 0));
		labelOr.setPosition(size.width / 2, labelDecesion.getPositionY()
				- labelDecesion.getHeight() / 2 - ResUtil.dp(20));

		spriteDecisionHoldIn = Sprite
				.make(ResUtil.makePNG("hold_in.png", false));
		spriteDecisionHoldIn.setPosition(labelOr.getPositionX()
				+ labelOr.getWidth() / 2 + ResUtil.dp(60)
				+ spriteDecisionHoldIn.getWidth() / 2, labelOr.getPositionY()
				+ ResUtil.dp(10) - spriteDecisionHoldIn.getHeight() / 2);

		spriteDecisionLetIt = Sprite.make(ResUtil.makePNG("let_it.png", false));
		spriteDecisionLetIt.setPosition(labelOr.getPositionX()
				- labelOr.getWidth() / 2 - ResUtil.dp(20)
				- spriteDecisionLetIt.getWidth() / 2, labelOr.getPositionY()
				+ ResUtil.dp(10) - spriteDecisionLetIt.getHeight() / 2);

		addChild(labelDecesion);
		addChild(labelOr);
		addChild(spriteDecisionHoldIn);
		addChild(spriteDecisionLetIt);
		// Preloads both effects this page plays so the first playEffect need not load them.
		AudioManager.preloadEffect("page3/Should He.wav", false);
		AudioManager.preloadEffect("page3/Hold it in - SHAY WHEEW.wav");
	}

	/**
	 * Silences every source the page uses: the scene's narration, both effects, and this page's
	 * player, keeping its position.
	 */
	public void pauseAudio() {
		scene.pauseSound();
		AudioManager.stopEffect("page3/Should He.wav");
		AudioManager.stopEffect("page3/Hold it in - SHAY WHEEW.wav");
		pauseSound();
	}

	public void showLetItGo() {
		this.spriteLetIt = Sprite.make(ResUtil
				.makePNG("p5_let_it.png", false));
		spriteLetIt.setPosition(size.width / 2, size.height / 2);
		spriteLetIt.setAutoFit(true);
		spriteLetIt.setContentSize(size.width, size.height);

		addChild(spriteLetIt);
	}

	public void showHoldIn() {
		this.spriteHoldIn = Sprite.make(ResUtil.makePNG(
				"p5_hold_in.png", false));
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

	/**
	 * With Read_to_me on, narration goes to the scene and no decision is scheduled here; with it
	 * off, the decision animation starts after a 2 second delay.
	 */
	@Override
	public void OnReadToMe() {
		Log.e("Play Read to me", "playyyyyyyyy");
		if (pref.getBoolean("Read_to_me", true)) {
			autoPlay();
		} else {
			targetSelector = new TargetSelector(this, "animationDecision", null);
			scheduleOnce(targetSelector, 2.0f);
		}
	}

	/**
	 * Narration runs on the scene's player, not this page's, and is skipped while the scene is
	 * animating.
	 */
	public void autoPlay() {
		if (scene != null && !scene.isAnimation()) {
			scene.playSound(context, "page5/SCRIPT 5.wav");
		}
	}

	// Fades in "Should he ...", then "let it", "or" and "hold in" one after another
	public void animationDecision() {
		// isPlay blocks replay and hotspots for the whole animation and stays true until a choice
		// calls hideLayer.
		isPlay = true;
		isAnimationDecisionEnd = false;
		// A reversed FadeOut serves as a fade-in; the fading overlay comes up over 0.5 s alongside
		// the first step.
		final IntervalAction actionHint = (IntervalAction) FadeOut.make(0.5f)
				.reverse().autoRelease();
		spriteFading.runAction(actionHint);

		final IntervalAction actionShouldHeDecision = (IntervalAction) FadeOut
				.make(1.0f).reverse().autoRelease();

		// Each step's onStop builds and runs the next, so the four 1 s fades play strictly in
		// turn, about 4 s in all, and each onStart makes its node visible as its fade begins.
		actionShouldHeDecision.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int actionPointer, float t) {
			}

			@Override
			public void onStop(int actionPointer) {
				final IntervalAction actionLetIt = (IntervalAction) FadeOut
						.make(1.0f).reverse().autoRelease();
				actionLetIt.setCallback(new Action.Callback() {

					@Override
					public void onUpdate(int actionPointer, float t) {
					}

					@Override
					public void onStop(int actionPointer) {
						final IntervalAction actionOr = (IntervalAction) FadeOut
								.make(1.0f).reverse().autoRelease();
						actionOr.setCallback(new Action.Callback() {

							@Override
							public void onUpdate(int actionPointer, float t) {
							}

							@Override
							public void onStop(int actionPointer) {
								final IntervalAction actionHoldIn = (IntervalAction) FadeOut
										.make(1.0f).reverse().autoRelease();
								actionHoldIn.setCallback(new Action.Callback() {

									@Override
									public void onUpdate(int actionPointer, float t) {
									}

									@Override
									public void onStop(int actionPointer) {
										// Only here do choice taps become live.
										isAnimationDecisionEnd = true;
									}

									@Override
									public void onStart(int actionPointer) {
										spriteDecisionHoldIn.setVisible(true);
									}
								});
								spriteDecisionHoldIn.runAction(actionHoldIn);
							}

							@Override
							public void onStart(int actionPointer) {
								labelOr.setVisible(true);
							}
						});
						labelOr.runAction(actionOr);
					}

					@Override
					public void onStart(int actionPointer) {
						spriteDecisionLetIt.setVisible(true);
					}
				});
				spriteDecisionLetIt.runAction(actionLetIt);

			}

			@Override
			public void onStart(int actionPointer) {
				// The spoken cue plays only when Read_to_me is on; the text appears either way.
				if (pref.getBoolean("Read_to_me", true)) {
					AudioManager.playEffect("page3/Should He.wav");
				}
				labelDecesion.setVisible(true);
			}
		});
		labelDecesion.runAction(actionShouldHeDecision);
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
	 * Frees the page's textures on a background thread through Director.runThread, then posts back
	 * to the GL thread to have the scene remove the page, so removal happens only after these
	 * textures are gone; isNext is passed through unchanged.
	 */
	public void removeTexture(final boolean isNext) {
		Director.getInstance().runThread(new Runnable() {

			@Override
			public void run() {
				TextureManager tm = TextureManager.getInstance();
				tm.removeTexture(spriteBg.getTexture(),true);
				tm.removeTexture(spriteDecisionHoldIn.getTexture(),true);
				tm.removeTexture(spriteDecisionLetIt.getTexture(),true);
				tm.removeTexture(spriteFading.getTexture(),true);
				tm.removeTexture(spriteHoldIn.getTexture(),true);
				tm.removeTexture(spriteLetIt.getTexture(),true);
				tm.removeTexture(spritePushFace.getTexture(),true);
				tm.removeTexture(spritePushFace2.getTexture(),true);
				tm.removeTexture(label.getTexture(),true);
				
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
