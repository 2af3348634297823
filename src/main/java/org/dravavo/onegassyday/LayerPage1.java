/*
 * Builds the white first page of a picture book and handles taps on it. The page holds a
 * character, a cat, a ground line, a text image, a fading hint image, a full-screen help image,
 * home and hint buttons, and Help and Exit labels. Single taps are ignored while the scene
 * animates; otherwise they are hit-tested to play a character's sound, go home, toggle the hint,
 * or open and close the help overlay. The hint's state lives in isShowHint and timerHint: a
 * finished fade-in schedules invisibleHint two seconds later, and resetPage clears this state on
 * construction and before going home.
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
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import org.dravavo.onegassyday.ultils.Countly;
import org.dravavo.onegassyday.ultils.OnPauseSound;
import org.dravavo.onegassyday.ultils.OnPlayReadToMe;
import org.dravavo.onegassyday.ultils.OnResumeSound;
import org.dravavo.onegassyday.ultils.ResUtil;

/**
 * Read-to-me, pause and resume notifications arrive through the three interfaces; resume does
 * nothing here.
 */
public class LayerPage1 extends ColorLayer implements OnPlayReadToMe, OnPauseSound, OnResumeSound {
	public Sprite hintSprite;
	public Sprite homeSpite;
	private Sprite sprite;
	private Sprite spriteCat;
	public Sprite hint;
	private WYSize size;
	private BookScene scene;
	private Sprite line;
	private Label labelHelp;
	private Label labelExit;
	private Sprite label;
	private Sprite spriteHelp;
	/**
	 * Becomes true only when a fade-in finishes, and false when a fade-out finishes or on reset,
	 * so it stays unchanged while a 0.2 s fade runs.
	 */
	private boolean isShowHint= false;
	private int indexPage=0;
	private TargetSelector targetSelectorHint;
	/**
	 * Pending two-second auto-hide, or null when none; every path unschedules it before replacing
	 * or dropping it.
	 */
	Timer timerHint;
	private TargetSelector targetSelector;
	private Context context;
	/**
	 * The "book_audio" preferences, read only for the Read_to_me flag.
	 */
	private SharedPreferences pref;

	public LayerPage1(final Context context, BookScene scene, int indexPage) {
		super(new WYColor4B(255, 255, 255, 255));
		this.indexPage=indexPage;
		pref = context.getSharedPreferences(
				"book_audio", Context.MODE_PRIVATE);
		// Nodes are centred on this window size and shifted by ResUtil.offsetX and offsetY.
		size = Director.getInstance().getWindowSize();
		sprite = Sprite.make(ResUtil.makePNG("p1_shay2.png", false));
		
		// The BaseObject ties the sprite to two image names and a sound; taps call its playSound
		// and pauseAudio calls its reset.
		sprite.setUserData(new BaseObject(sprite, "p1_shay2.png", "p1_shay1.png", "page1/HI.wav"));
		sprite.setPosition(size.width / 2f + ResUtil.offsetX
				- ResUtil.dp(20), size.height / 2f + ResUtil.offsetY + ResUtil.dp(35));
		
		spriteCat = Sprite.make(ResUtil.makePNG("p1_cat1.png", false));
		spriteCat.setUserData(new BaseObject(spriteCat, "p1_cat1.png", "p1_cat2.png", "page1/CAT.wav"));
		// The cat's bottom lines up with the character's bottom: with the character at y 400 and
		// height 300, and a cat height of 100, the cat's centre is 400 - 150 + 50 = 300.
		spriteCat.setPosition(sprite.getPositionX() + sprite.getWidth() / 2f
				- ResUtil.dp(10) + spriteCat.getWidth() / 4f, sprite
				.getPositionY()
				- sprite.getHeight()
				/ 2f
				+ spriteCat.getHeight()
				/ 2f);
		line = Sprite.make(ResUtil.makePNG("p1_line.png", false));
		// The line is drawn at the character's bottom edge and is centred on the window without
		// offsetX.
		line.setPosition(size.width / 2f, sprite.getPositionY()
				- sprite.getHeight() / 2f);
		hint = Sprite.make(ResUtil.makePNG("p1_hint.png", true));
		hint.setPosition(size.width / 2 + ResUtil.offsetX, size.height / 2 + ResUtil.offsetY);
		// The hint starts fully transparent and only fades in from showHint.
		hint.setAlpha(0);
		
		spriteHelp = Sprite.make(ResUtil.makeJPG("help.jpg", true));
		spriteHelp.setPosition(size.width / 2f + ResUtil.offsetX, size.height / 2f + ResUtil.offsetY);
		spriteHelp.setVisible(false);
		// The help image covers the whole window and stays hidden until Help is tapped.
		spriteHelp.setContentSize(size.width, size.height);
		spriteHelp.setAutoFit(true);
		label = Sprite.make(ResUtil.makePNG("p1_text.png", false));
		// Half the image height plus 5dp as the centre leaves the text's bottom edge 5dp above the
		// bottom, before offsetY.
		label.setPosition(size.width / 2f +ResUtil.offsetX,label.getHeight()/2f+ResUtil.dp(5)+ResUtil.offsetY);
		// This must run before labelHelp is placed, because that placement reads homeSpite's
		// position and width.
		addButton();
		labelHelp=Label.make("Help?", 18, "CyrillicCooper.ttf");
		// The font follows the scene's vertical scale, so a scale of 0.5 gives 15.
		labelHelp.setFontSize(30*scene.getScaleY());
		labelHelp.setAlignment(1);
		labelHelp.setColor(new WYColor3B(166, 166, 166));
		// The Help label starts 40dp to the right of the home button's right edge.
		labelHelp.setPosition(homeSpite.getPositionX() + homeSpite.getWidth()/2f + labelHelp.getWidth()/2f+ResUtil.dp(40), size.height - labelHelp.getHeight()/2f-ResUtil.dp(7)+ResUtil.offsetY);
		labelExit=Label.make("Exit", 18, "CyrillicCooper.ttf");
		labelExit.setFontSize(30*scene.getScaleY());
		labelExit.setAlignment(1);
		labelExit.setColor(new WYColor3B(0, 0, 0));
		
		
		labelExit.setPosition(size.width-labelExit.getWidth()/2f-ResUtil.dp(10), size.height - labelExit.getHeight()/2f-ResUtil.dp(7)+ResUtil.offsetY);
		labelExit.setVisible(false);
		
		this.scene = scene;
		this.context = context;
		// No z-order is passed, so the help image and Exit label, added last, are meant to cover
		// the rest of the page.
		addChild(spriteCat);
		addChild(line);
		addChild(sprite);
		addChild(label);
		addChild(hint);
		addChild(labelHelp);
		addChild(hintSprite);
		addChild(homeSpite);
		addChild(spriteHelp);
		addChild(labelExit);
		setTouchEnabled(true);
		setTouchPriority(5);
		setGesturePriority(1);
		autoRelease(true);
		setGestureEnabled(true);
		// resetPage needs scene, hint, spriteHelp and labelExit, so it runs only after all of them
		// are set.
		resetPage();
	}
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// The touch is converted to GL coordinates so it can be compared with node positions.
		final WYPoint point=Director.getInstance().convertToGL(event.getX(), event.getY());
		 if(!scene.isAnimation()){
			 if (sprite.getBoundingBoxRelativeToParent().containsPoint(point)) {
				 // A visible Exit label marks the help overlay as open, and while it is open the
				 // character sounds are muted.
				 if (!labelExit.isVisible()) {
					 BaseObject base = (BaseObject) sprite.getUserData();
					 base.playSound(context);
					 Log.e("show hint", "isshowHint" + isShowHint+",isHome "+indexPage);
				 }
			 }
			 // The hit box is the button enlarged by 10dp on each side: a 60-wide button at x 50
			 // accepts x from 10 to 90.
			 if(point.x>=homeSpite.getPositionX()- homeSpite.getWidth()/2f - ResUtil.dp(10)&&
						point.x<=homeSpite.getPositionX() + homeSpite.getWidth()/2f + ResUtil.dp(10)&&
						point.y>=homeSpite.getPositionY()- homeSpite.getHeight()/2f - ResUtil.dp(10)&&
						point.y<=homeSpite.getPositionY() + homeSpite.getHeight()/2f + ResUtil.dp(10)){
				 goHome();
			 }
			 
			 // This runs before the Exit check. The Exit label sits in the same top-right corner
			 // as this button, so while help is open showHint sees labelExit visible and does
			 // nothing.
			 if(point.x>=hintSprite.getPositionX()- hintSprite.getWidth()/2f - ResUtil.dp(10)&&
						point.x<=hintSprite.getPositionX() + hintSprite.getWidth()/2f + ResUtil.dp(10)&&
						point.y>=hintSprite.getPositionY()- hintSprite.getHeight()/2f - ResUtil.dp(10)&&
						point.y<=hintSprite.getPositionY() + hintSprite.getHeight()/2f + ResUtil.dp(10)){
				 	showHint();
			 }
			
			 if (spriteCat.getBoundingBoxRelativeToParent()
					.containsPoint(point)) {
				 if (!labelExit.isVisible()) {
					 BaseObject base = (BaseObject) spriteCat.getUserData();
					 base.playSound(context);
				 }
			 }
			 // The Help hit box spans the label's full width and height on each side of its
			 // centre: an 80-wide label at x 200 accepts x from 120 to 280.
			 if(point.x>=labelHelp.getPositionX()-labelHelp.getWidth() && point.x<=labelHelp.getPositionX()+labelHelp.getWidth()&&
					 point.y>=labelHelp.getPositionY()-labelHelp.getHeight() && point.y<=labelHelp.getPositionY()+labelHelp.getHeight()
					 ){
				
				labelHelp.setScale(1.1f);
				spriteHelp.setVisible(true);
				labelExit.setVisible(true);
				// Opening help hides the hint at once and marks it hidden without fading.
				hint.setAlpha(0);
				isShowHint=false;
				Countly.sharedInstance().recordEvent("Help click on page 1",1);
			}
			// The Exit tap only counts while the overlay is open, and uses the same doubled box as
			// Help.
			if(labelExit.isVisible()){
				if(point.x>=labelExit.getPositionX()-labelExit.getWidth() && point.x<=labelExit.getPositionX()+labelExit.getWidth()&&
						 point.y>=labelExit.getPositionY()-labelExit.getHeight() && point.y<=labelExit.getPositionY()+labelExit.getHeight()){
					labelHelp.setScale(1f);
					spriteHelp.setVisible(false);
					labelExit.setVisible(false);
					 
				}
			}	
		 }
		return super.onSingleTapUp(event);
		
	}

	private void addButton() {
		 homeSpite = Sprite.make(ResUtil.makePNG("home1.png", false));
		 // The home button sits in the top-left corner, 10dp from the left and 5dp from the top.
		 homeSpite.setPosition(ResUtil.dp(10)+ homeSpite.getWidth()/2f + ResUtil.offsetX, size.height - homeSpite.getHeight()/2f-ResUtil.dp(5)+ResUtil.offsetY);
		 hintSprite = Sprite.make(ResUtil.makePNG("hint1.png", false));
		 hintSprite.setPosition(size.width - hintSprite.getWidth()/2f - ResUtil.dp(10) + ResUtil.offsetX, size.height - hintSprite.getHeight()/2f-ResUtil.dp(5)+ResUtil.offsetY);
		 
	}
	public void goHome() {
		Log.e("show hint", "isshowHint" + isShowHint+",isHome "+indexPage);
			resetPage();
			// Resets the page first so that no hint, help or sound remains when the scene moves to
			// page -1.
			scene.nextToPage(-1, false);
	}
	public void showHint(){
		Log.e("show hint", "isshowHint" + isShowHint+",IsHelp "+labelExit.isVisible());
		// The hint cannot be toggled while help is open.
		if (!labelExit.isVisible()) {
			if (!isShowHint) {
				if (timerHint != null) {
					Scheduler.getInstance().unschedule(timerHint);
					timerHint = null;
				}
				// FadeOut reversed gives a 0.2 s fade-in of the hint; the 2-second auto-hide timer
				// is only scheduled once the fade-in stops, and the fade-in of an earlier tap is
				// stopped first, so a tap during the fade does not start a second timer.
				IntervalAction fadeIn = FadeOut.make(0.2f);
				fadeIn = fadeIn.reverse();
				fadeIn = (IntervalAction) fadeIn.autoRelease();
				fadeIn.setCallback(new Action.Callback() {

					@Override
					public void onStop(int arg0) {
						// The string names the method that the timer calls by name, so renaming
						// invisibleHint breaks the auto-hide.
						targetSelectorHint = new TargetSelector(
								LayerPage1.this, "invisibleHint", null);
						timerHint = new Timer(targetSelectorHint, 2f);
						Scheduler.getInstance().schedule(timerHint);
						isShowHint = true;
						

					}

					@Override
					public void onStart(int arg0) {

					}

					@Override
					public void onUpdate(int arg0, float arg1) {

					}
				});
				hint.stopAllActions();
				hint.runAction(fadeIn);

			} else {
				// Cancels the pending auto-hide so it cannot start a second fade-out after this
				// one.
				if (timerHint != null) {
					Scheduler.getInstance().unschedule(timerHint);
					timerHint = null;
				}
				IntervalAction fadeOut = FadeOut.make(0.2f);
				fadeOut = (IntervalAction) fadeOut.autoRelease();
				fadeOut.setCallback(new Action.Callback() {

					@Override
					public void onStop(int arg0) {
						// Until this fires, further taps take the hide branch again.
						isShowHint = false;
						

					}

					@Override
					public void onStart(int arg0) {

					}

					@Override
					public void onUpdate(int arg0, float arg1) {

					}
				});
				hint.runAction(fadeOut);
			}
		}
	}
	/**
	 * Fades the hint out; scheduled two seconds after the hint is shown.
	 */
	public void invisibleHint(){
		// Unscheduling here makes the timed call happen once per fade-in.
		if (timerHint != null) {
			Scheduler.getInstance().unschedule(timerHint);
			timerHint = null;
		}
			IntervalAction fadeOut = FadeOut.make(0.2f);
			fadeOut = (IntervalAction) fadeOut.autoRelease();
			fadeOut.setCallback(new Action.Callback() {

				@Override
				public void onStop(int arg0) {
					isShowHint = false;
					

				}

				@Override
				public void onStart(int arg0) {

				}

				@Override
				public void onUpdate(int arg0, float arg1) {

				}
			});
			hint.runAction(fadeOut);
	}
	public void resetPage(){
		isShowHint=false;
		// Stops running fades and hides the hint instantly instead of fading it.
		hint.stopAllActions();
		hint.setAlpha(0);
		spriteHelp.setVisible(false);
		labelExit.setVisible(false);
		// Also stops the scene's sound and resets both characters' BaseObject state.
		pauseAudio();
		
	}
	public void pauseAudio(){
		scene.pauseSound();
		// Only sprite is checked for null; spriteCat is assumed to exist alongside it.
		if (sprite != null) {
			BaseObject base = (BaseObject) sprite.getUserData();
			base.reset();
			BaseObject baseCat = (BaseObject) spriteCat.getUserData();
			baseCat.reset();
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
		// Narration plays when the preference has never been stored, because the default is true.
		if(pref.getBoolean("Read_to_me", true)){
			autoPlay();
		}
	}
	public void autoPlay() {
		// No narration starts while the scene is animating.
		if(scene!=null && !scene.isAnimation()){
			scene.playSound(context, "page1/SCRIPT 1.wav");
			
		}
		
	}
	@Override
	public void OnPauseSoundEffect() {
		pauseAudio();
		
	}
	@Override
	public void OnResumeSoundEffect() {
		
	}
	public void removeTexture(final boolean isNext) {
		// Textures are released off the GL thread. The page is then removed by a task posted back
		// to the GL thread, which only happens after all six releases.
		Director.getInstance().runThread(new Runnable() {

			@Override
			public void run() {
				TextureManager tm = TextureManager.getInstance();
				tm.removeTexture(sprite.getTexture(), true);
				tm.removeTexture(spriteCat.getTexture(), true);
				tm.removeTexture(hint.getTexture(), true);
				tm.removeTexture(line.getTexture(), true);
				tm.removeTexture(spriteHelp.getTexture(), true);
				tm.removeTexture(label.getTexture(), true);
				Director.getInstance().runOnGLThread(new Runnable() {

					@Override
					public void run() {
						// isNext is passed through unchanged to tell the scene which page removal
						// this is.
						scene.removePageChild(isNext);

					}
				});
			}
		});

	}

}
