/*
 * An interactive story page in which a question and two choices fade in, one after another.
 * Picking "let it" swaps the artwork and runs three chained asset sounds through one MediaPlayer.
 * Picking "hold in" plays a single effect. After a choice, taps inside fixed screen rectangles
 * play short sounds. The flags isPlay, isHoldIn and isLetIt, together with indexSound and
 * isPlayBegin, decide which taps count. OnReadToMe, rePlay and resetPage move the page between its
 * start state and the decision.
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
 * Holds every sprite of the page as a child. It reacts to the scene through the four callback
 * interfaces and to the user through onSingleTapUp.
 */
public class LayerPage3 extends ColorLayer implements
		OnPlayReadToMe, OnPauseSound,
		OnPlayDeceision, OnResumeSound {

	/**
	 * The window size is read once in the constructor. Every full-screen sprite and every tap
	 * rectangle is derived from it.
	 */
	private WYSize size;
	private boolean isShowHint = false;
	private int indexPage = 0;
	private Sprite spriteBg;
	/**
	 * An overlay that fades in under the question and fades out when "let it" is chosen. hideLayer
	 * puts its alpha back to 0.
	 */
	private Sprite spriteFading;

	private Sprite spriteHoldIn;
	private Sprite spriteLetIt;

	/**
	 * spritePushFace is shown when "let it" is chosen and fades out once the chain reaches its
	 * third sound. spritePushFace2 is visible only while the "Fart 2" tap sound plays.
	 */
	private Sprite spritePushFace, spritePushFace2;
	private Sprite label;

	private Label labelDecesion;
	private Label labelOr;
	private Sprite spriteDecisionHoldIn;
	private Sprite spriteDecisionLetIt;

	// List icon button
	public Sprite homeSpite, hintSprite;

	// handle sound effect
	private MediaPlayer player;
	/**
	 * Cleared when the decision fades start and set only in the onStop of the last fade. Until
	 * then, taps on the choices are ignored.
	 */
	private boolean isAnimationDecisionEnd = false;
	/**
	 * Filled with three paths at the end of the constructor. indexSound picks the entry that
	 * playSound plays next.
	 */
	private List<String> pathSound = new ArrayList<String>();
	private int indexSound = 0;
	/**
	 * True while the decision fades or the "let it" sound chain run. Region taps are skipped and
	 * rePlay does nothing while it is true.
	 */
	private boolean isPlay = false;
	private SharedPreferences pref;
	/**
	 * Record which choice was made, which selects the set of tap rectangles. Both are cleared by
	 * hideLayer.
	 */
	private boolean isHoldIn = false, isLetIt = false;
	/**
	 * Paused position in milliseconds, or -1 when there is nothing to resume. Both completion
	 * listeners set it back to -1.
	 */
	private int lengthSound = -1;
	/**
	 * Lets the completion listener advance the chain. It becomes false after the last sound, and
	 * only rePlay sets it back to true.
	 */
	private boolean isPlayBegin = true;
	private boolean isPushFace = false;
	/**
	 * Keeps the scheduled animationDecision callback so that resetPage and rePlay can unschedule
	 * it.
	 */
	private TargetSelector targetSelector;
	private BookScene scene;
	private Context context;

	public LayerPage3(Context context, BookScene scene, int indexPage) {
		super(new WYColor4B(255, 255, 255, 255));
		this.indexPage = indexPage;
		// Reads the "Read_to_me" flag, which defaults to true when it is absent.
		pref = context.getSharedPreferences("book_audio", context.MODE_PRIVATE);

		size = Director.getInstance().getWindowSize();

		// for play Page
		spriteBg = Sprite.make(ResUtil.makePNG("p3_start.png", false));
		// Content size plus auto-fit stretch the image over the whole window, centred.
		spriteBg.setContentSize(size.width, size.height);
		spriteBg.setAutoFit(true);
		spriteBg.setPosition(size.width / 2, size.height / 2);

		spritePushFace = Sprite.make(ResUtil.makePNG("p3_push_face.png", false));
		spritePushFace.setContentSize(size.width, size.height);
		spritePushFace.setAutoFit(true);
		spritePushFace.setPosition(size.width / 2, size.height / 2);

		spritePushFace2 = Sprite.make(ResUtil.makePNG("p3_push_face2.png",
				false));
		spritePushFace2.setContentSize(size.width, size.height);
		spritePushFace2.setAutoFit(true);
		spritePushFace2.setPosition(size.width / 2, size.height / 2);

		spriteFading = Sprite.make(ResUtil.makePNG("p3_fading.png", false));
		spriteFading.setContentSize(size.width, size.height);
		spriteFading.setAutoFit(true);
		spriteFading.setPosition(size.width / 2, size.height / 2);

		// The text image is centred horizontally and rests dp(5) above the bottom edge, shifted by
		// ResUtil's offsets.
		label = Sprite.make(ResUtil.makePNGText("p3_text.png", false));
		label.setPosition(size.width / 2 + ResUtil.offsetX,
				label.getHeight() / 2 + ResUtil.dp(5) + ResUtil.offsetY);

		this.scene = scene;
		this.context = context;

		// The order of the addChild calls sets the drawing order. The background is at the bottom,
		// then the overlay, the two choice scenes, the push faces, the text, the decision widgets,
		// and the buttons on top.
		addChild(spriteBg);
		addChild(spriteFading);

		showHoldIn();

		showLetItGo();

		addChild(spritePushFace);

		addChild(spritePushFace2);

		addChild(label);

		// showDecision reads scene.getScaleY, so it must run after this.scene is assigned above.
		showDecision();

		addButton();

		autoRelease(true);
		setTouchPriority(5);
		setGesturePriority(1);
		setGestureEnabled(true);
		// Runs after every child exists, because hideLayer touches each sprite and label. It
		// leaves only the background showing.
		resetPage();

		// Indices 0, 1 and 2 map to the three chain sounds in play order. Index 2 is the one that
		// triggers the push-face fade in playSound.
		for (int i = 0; i < 3; i++) {
			String path = "";
			switch (i) {
			case 0:
				path = "page3/let it go - GRUNTING.wav";
				break;

			case 1:
				path = "page3/Fart page 3.wav";
				break;

			case 2:
				path = "page3/let it go - all together GROSS.wav";
				break;

			default:
				break;
			}
			pathSound.add(path);
		}

	}

	/**
	 * Stopping and resetting return the player to its idle state, so setDataSource can be called
	 * again. Errors from stop or reset are ignored. The player is created lazily, because
	 * resetPage releases it and sets it to null.
	 */
	public void playSound(Context context, final String namePath) {
		Log.e("play sound ", "play sound");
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
			AssetFileDescriptor afd = context.getAssets().openFd(namePath);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			player.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
			// The chain advances only while isPlayBegin is true. When sound 0 ends it plays sound
			// 1. When sound 1 ends it fades spritePushFace out over 0.5 s and plays sound 2. When
			// sound 2 ends, 2 < 2 fails, so the chain stops and isPlay becomes false, which
			// enables region taps.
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
							// Calls playSound again from inside the completion listener. It reuses
							// the same player and installs a fresh listener.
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
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * An inclusive rectangle test in GL coordinates. The String parameter hides the pathSound list
	 * field inside this method. Only the "Fart 2" path also shows spritePushFace2. The completion
	 * listener in playSoundTouch hides it again.
	 */
	public void checkPlaySoundHoldInLetIt(WYPoint point, float startX,
			float endX, float startY, float endY, String pathSound) {
		if (point.x >= startX && point.x <= endX && point.y >= startY
				&& point.y <= endY) {
			if (pathSound.equals("page3/Fart 2 Page 3.wav")) {
				isPushFace = true;
				spritePushFace2.setAlpha(255);
			}
			// Each call tests its rectangle on its own. If two rectangles hold the point, the
			// later call stops the earlier sound and replaces it.
			playSoundTouch(pathSound);
		}
	}

	/**
	 * Unlike playSound, the completion listener here does not advance indexSound, so a tap sound
	 * never restarts the intro chain. It only drops the paused position and hides the second push
	 * face when that sound ends.
	 */
	public void playSoundTouch(final String namePath) {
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
			AssetFileDescriptor afd = context.getAssets().openFd(namePath);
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
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * The position is saved only while the player is actually playing. Pausing an idle or finished
	 * player leaves lengthSound unchanged.
	 */
	public void pauseSound() {
		if (player != null && player.isPlaying()) {
			player.pause();
			lengthSound = player.getCurrentPosition();
		}
	}

	/**
	 * Seeks to the saved position and restarts. lengthSound is not cleared here; it stays set
	 * until a completion listener resets it.
	 */
	public void resumeSound() {
		if (lengthSound != -1 && player != null) {
			player.seekTo(lengthSound);
			player.start();
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		// Converts view coordinates to the engine's GL coordinates, which the bounding boxes and
		// rectangles below use.
		WYPoint point = Director.getInstance()
				.convertToGL(e.getX(), e.getY());

		// All taps are ignored while the scene reports an animation.
		if (!scene.isAnimation()) {
			// isAnimationDecisionEnd keeps the choices from being tapped before the fade-in chain
			// has finished. It is cleared when the chain starts and set only in the last onStop.
			if (spriteDecisionHoldIn.getBoundingBoxRelativeToParent()
					.containsPoint(point)
					&& spriteDecisionHoldIn.isVisible() && isAnimationDecisionEnd) {
				// hide play layer
				hideLayer();

				// "Hold in" plays its effect through AudioManager rather than the page player. It
				// leaves isPlay false, so region taps work at once. Because isHoldIn is set before
				// the region checks below, this same tap is also tested against the hold-in
				// rectangle.
				spriteBg.setVisible(false);
				spriteHoldIn.setVisible(true);

				AudioManager.playEffect("page3/Hold it in - SHAY WHEEW.wav");

				isPlay = false;
				isHoldIn = true;
			}

			if (spriteDecisionLetIt.getBoundingBoxRelativeToParent()
					.containsPoint(point)
					&& spriteDecisionLetIt.isVisible() && isAnimationDecisionEnd) {
				// hide play layer
				hideLayer();

				// Setting isPlay keeps region taps off until the completion listener in playSound
				// finishes the chain.
				isPlay = true;

				spriteBg.setVisible(false);
				spriteLetIt.setVisible(true);
				spritePushFace.setAlpha(255);
				IntervalAction action = (IntervalAction) FadeOut.make(0.5f)
						.autoRelease();
				spriteFading.runAction(action);

				isLetIt = true;

				// The chain starts at indexSound. Only rePlay resets it to 0.
				playSound(context, pathSound.get(indexSound));
			}

			// button click
			if (point.x >= homeSpite.getPositionX() - homeSpite.getWidth() / 2
					- ResUtil.dp(10)
					&& point.x <= homeSpite.getPositionX()
							+ homeSpite.getWidth() / 2 + ResUtil.dp(10)
					&& point.y >= homeSpite.getPositionY()
							- homeSpite.getHeight() / 2 - ResUtil.dp(10)
					&& point.y <= homeSpite.getPositionY()
							+ homeSpite.getHeight() / 2 + ResUtil.dp(10)) {
				// The hit box is the home sprite's bounds grown by dp(10) on every side.
				goHome();
			}

			if (point.x >= hintSprite.getPositionX() - hintSprite.getWidth()
					/ 2 - ResUtil.dp(10)
					&& point.x <= hintSprite.getPositionX()
							+ hintSprite.getWidth() / 2 + ResUtil.dp(10)
					&& point.y >= hintSprite.getPositionY()
							- hintSprite.getHeight() / 2 - ResUtil.dp(10)
					&& point.y <= hintSprite.getPositionY()
							+ hintSprite.getHeight() / 2 + ResUtil.dp(10)) {
				// Uses the same dp(10) margin. rePlay does nothing while isPlay is true.
				rePlay();
			}

			// Seven rectangles exist for "let it" and one for "hold in". None is tested while a
			// chain or fade is running.
			if (!isPlay) {
				if (isLetIt) {
					// Spans x from dp(80) to dp(225) and y from size.height - dp(60) up to
					// size.height, a band along the top edge.
					checkPlaySoundHoldInLetIt(point, ResUtil.dp(80),
							ResUtil.dp(225), size.height - ResUtil.dp(60),
							size.height, "page3/let it go - kid scream_1.wav");
					checkPlaySoundHoldInLetIt(point, ResUtil.dp(165),
							ResUtil.dp(250), size.height - ResUtil.dp(300),
							size.height - ResUtil.dp(65),
							"page3/Let it go - boy eewww 1.wav");
					checkPlaySoundHoldInLetIt(point, ResUtil.dp(290),
							ResUtil.dp(370), size.height - ResUtil.dp(105),
							size.height,
							"page3/let it go - boy THAT SMELLS.wav");
					checkPlaySoundHoldInLetIt(point, ResUtil.dp(475),
							ResUtil.dp(590), size.height - ResUtil.dp(220),
							size.height - ResUtil.dp(60),
							"page3/Let it go - Boy gross.wav");
					// Measured from the right edge: x runs from size.width - dp(150) to
					// size.width.
					checkPlaySoundHoldInLetIt(point,
							size.width - ResUtil.dp(150), size.width,
							ResUtil.dp(50), size.height - ResUtil.dp(100),
							"page3/let it go - girl eeuuhh 1.wav");
					checkPlaySoundHoldInLetIt(point, ResUtil.dp(515),
							ResUtil.dp(650), ResUtil.dp(20),
							size.height - ResUtil.dp(220),
							"page3/let it go - girl really.wav");
					checkPlaySoundHoldInLetIt(point, ResUtil.dp(335),
							ResUtil.dp(450), ResUtil.dp(100),
							size.height - ResUtil.dp(115),
							"page3/Fart 2 Page 3.wav");
				}
				if (isHoldIn) {
					// Uses the same rectangle as "Fart 2" but replays the hold-in effect through
					// the page player.
					checkPlaySoundHoldInLetIt(point, ResUtil.dp(335),
							ResUtil.dp(450), ResUtil.dp(100),
							size.height - ResUtil.dp(115),
							"page3/Hold it in - SHAY WHEEW.wav");
				}
			}

		}
		return super.onSingleTapUp(e);
	}

	private void addButton() {
		homeSpite = Sprite.make(ResUtil.makePNG("home1.png", false));
		// The home button sits in the top-left corner and the replay button in the top-right, each
		// with dp(10) side and dp(5) top margins plus ResUtil's offsets.
		homeSpite.setPosition(ResUtil.dp(10) + homeSpite.getWidth() / 2
				+ ResUtil.offsetX, size.height - homeSpite.getHeight() / 2
				- ResUtil.dp(5) + ResUtil.offsetY);

		hintSprite = Sprite.make(ResUtil.makePNG("replay1.png", false));
		hintSprite.setPosition(size.width - hintSprite.getWidth() / 2
				- ResUtil.dp(10) + ResUtil.offsetX, size.height
				- hintSprite.getHeight() / 2 - ResUtil.dp(5) + ResUtil.offsetY);

		// add icon button into layer
		addChild(hintSprite);

		addChild(homeSpite);
	}

	public void goHome() {
		Log.e("show hint", "isshowHint" + isShowHint + ",isHome " + indexPage);
		// Resets first so that sounds and the player stop before the scene changes page. It passes
		// -1 as the page index.
		resetPage();
		scene.nextToPage(-1, false);
	}

	/**
	 * Restores the start visuals and clears the choice flags. It does not touch indexSound,
	 * isPlayBegin or the player.
	 */
	public void hideLayer() {
		isPlay = false;

		spriteBg.setVisible(true);
		spriteFading.setAlpha(0);
		spriteHoldIn.setVisible(false);
		spriteLetIt.setVisible(false);
		spritePushFace.setAlpha(0);
		spritePushFace2.setAlpha(0);

		spriteDecisionHoldIn.setVisible(false);
		// Each widget is hidden and has its running fade stopped.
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
	 * Also cancels a pending animationDecision that OnReadToMe may have scheduled, so it cannot
	 * fire after the page is left, and releases the page's player.
	 */
	public void resetPage() {
		// Also pauses the scene's narration through pauseAudio, then releases the player. The next
		// playSound or playSoundTouch creates a new one.
		hideLayer();
		if (targetSelector != null) {
			unschedule(targetSelector);
		}
		pauseAudio();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Only acts when nothing is running. It rewinds the chain to sound 0, re-arms isPlayBegin,
	 * stops both effects, and restarts the page through OnReadToMe.
	 */
	public void rePlay() {
		if (!isPlay) {
			hideLayer();
			isPlayBegin = true;
			if (targetSelector != null) {
				unschedule(targetSelector);
			}
			AudioManager.stopEffect("page3/Should He.wav");
			AudioManager.stopEffect("page3/Hold it in - SHAY WHEEW.wav");
			indexSound = 0;
			OnReadToMe();
		}
	}

	public void showDecision() {
		labelDecesion = Label.make("Should he ...", 32, "CyrillicCooper.ttf");
		// The font size is 50 scaled by the scene's Y scale.
		labelDecesion.setFontSize(50 * scene.getScaleY());
		labelDecesion.setAlignment(1);
		labelDecesion.setColor(new WYColor3B(0, 0, 0));
		labelDecesion.setPosition(size.width / 2, size.height - ResUtil.dp(5)
				- labelDecesion.getHeight() / 2);

		labelOr = Label.make("or", 32, "CyrillicCooper.ttf");
		labelOr.setFontSize(50 * scene.getScaleY());
		labelOr.setAlignment(1);
		labelOr.setColor(new WYColor3B(0, 0, 0));
		// "or" sits dp(20) below the question. The two choices flank it with a dp(30) gap: "let
		// it" on the left, "hold in" on the right, with their top edges at the centre line of
		// "or".
		labelOr.setPosition(size.width / 2, labelDecesion.getPositionY()
				- labelDecesion.getHeight() / 2 - ResUtil.dp(20));

		spriteDecisionHoldIn = Sprite.make(ResUtil
				.makePNG("hold_in.png", false));
		spriteDecisionHoldIn.setPosition(labelOr.getPositionX()
				+ labelOr.getWidth() / 2 + ResUtil.dp(30) + spriteDecisionHoldIn.getWidth() / 2,
				labelOr.getPositionY() - spriteDecisionHoldIn.getHeight() / 2);

		spriteDecisionLetIt = Sprite
				.make(ResUtil.makePNG("let_it.png", false));
		spriteDecisionLetIt.setPosition(labelOr.getPositionX()
				- labelOr.getWidth() / 2 - ResUtil.dp(30) - spriteDecisionLetIt.getWidth() / 2,
				labelOr.getPositionY() - spriteDecisionLetIt.getHeight() / 2);

		addChild(labelDecesion);
		addChild(labelOr);
		addChild(spriteDecisionHoldIn);
		addChild(spriteDecisionLetIt);

		// Preloads the two effects that playEffect and stopEffect use elsewhere in this class.
		AudioManager.preloadEffect("page3/Should He.wav");
		AudioManager.preloadEffect("page3/Hold it in - SHAY WHEEW.wav");

	}

	/**
	 * Silences everything the page can play: the page player, the scene's narration and both
	 * effects.
	 */
	public void pauseAudio() {
		pauseSound();
		scene.pauseSound();
		AudioManager.stopEffect("page3/Should He.wav");
		AudioManager.stopEffect("page3/Hold it in - SHAY WHEEW.wav");

	}

	public void showLetItGo() {

		// A full-screen scene for the "let it" choice. resetPage hides it during construction.
		spriteLetIt = Sprite.make(ResUtil.makePNG("p3_push_let_it.png", false));
		spriteLetIt.setPosition(size.width / 2, size.height / 2);
		spriteLetIt.setAutoFit(true);
		spriteLetIt.setContentSize(size.width, size.height);
		addChild(spriteLetIt);

	}

	public void showHoldIn() {

		// A full-screen scene for the "hold in" choice, hidden the same way.
		spriteHoldIn = Sprite
				.make(ResUtil.makePNG("p3_push_hold_in.png", false));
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
		// With the flag on, the scene plays the narration and this method does not start the
		// decision. With the flag off, animationDecision runs once after 2 s.
		if (pref.getBoolean("Read_to_me", true)) {
			autoPlay();
		} else {
			targetSelector = new TargetSelector(this, "animationDecision", null);
			scheduleOnce(targetSelector, 2.0f);
		}
	}

	public void autoPlay() {
		// Narration starts only when the scene exists and is not animating.
		if (scene != null && !scene.isAnimation())
			scene.playSound(context, "page3/SCRIPT 3.wav");

	}

	// fades in the question, then "let it", "or" and "hold in" one after another
	public void animationDecision() {
		// isPlay stays true until a choice calls hideLayer, so region taps and rePlay are blocked
		// during the fades.
		isPlay = true;
		isAnimationDecisionEnd = false;
		// A reversed FadeOut acts as a 0.5 s fade-in of the overlay.
		IntervalAction fade = (IntervalAction) FadeOut.make(0.5f).reverse().autoRelease();
		spriteFading.runAction(fade);

		// Each 1 s fade starts in the previous one's onStop. The question runs from 0 to 1 s, "let
		// it" from 1 to 2 s, "or" from 2 to 3 s and "hold in" from 3 to 4 s. The choices accept
		// taps after about 4 s.
		IntervalAction action = (IntervalAction) FadeOut.make(1.0f).reverse()
				.autoRelease();
		action.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int arg0, float arg1) {

			}

			@Override
			public void onStop(int arg0) {
				IntervalAction action = (IntervalAction) FadeOut.make(1.0f)
						.reverse().autoRelease();
				action.setCallback(new Action.Callback() {

					@Override
					public void onUpdate(int arg0, float arg1) {

					}

					@Override
					public void onStop(int arg0) {
						IntervalAction action = (IntervalAction) FadeOut
								.make(1.0f).reverse().autoRelease();
						action.setCallback(new Action.Callback() {

							@Override
							public void onUpdate(int arg0, float arg1) {

							}

							@Override
							public void onStop(int arg0) {
								IntervalAction action = (IntervalAction) FadeOut
										.make(1.0f).reverse().autoRelease();
								action.setCallback(new Action.Callback() {

									@Override
									public void onUpdate(int arg0, float arg1) {

									}

									@Override
									public void onStop(int arg0) {
										isAnimationDecisionEnd = true;
									}

									@Override
									public void onStart(int arg0) {
										// Each widget becomes visible only when its own fade
										// starts, since hideLayer left it hidden.
										spriteDecisionHoldIn.setVisible(true);
									}
								});
								spriteDecisionHoldIn.runAction(action);
							}

							@Override
							public void onStart(int arg0) {
								labelOr.setVisible(true);
							}
						});
						labelOr.runAction(action);
					}

					@Override
					public void onStart(int arg0) {
						spriteDecisionLetIt.setVisible(true);
					}
				});
				spriteDecisionLetIt.runAction(action);
			}

			@Override
			public void onStart(int arg0) {
				// The spoken question plays only when the "Read_to_me" flag is on.
				if (pref.getBoolean("Read_to_me", true)) {
					AudioManager.playEffect("page3/Should He.wav");
				}
				labelDecesion.setVisible(true);
			}
		});
		labelDecesion.runAction(action);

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
	 * On a worker thread from runThread, removes the textures of the nine page sprites, not the
	 * buttons or labels. It then hands back to the GL thread so the scene removes the page,
	 * passing isNext through.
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
