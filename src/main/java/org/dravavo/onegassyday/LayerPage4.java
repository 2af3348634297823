/*
 * Builds and runs one interactive storybook page: a classroom scene of sprites, a hint overlay,
 * home and hint buttons, and, for non-premium users, a buy-now layer with an ad. The constructor
 * places the sprites and ends with resetPage, which hides the animated characters and stops audio.
 * OnReadToMe (also reached through updateUI after a purchase) optionally starts narration and
 * schedules animationBegin to fade the characters in. Taps go through onSingleTapUp, which plays
 * character sounds, toggles the hint, starts a purchase or goes home. removeTexture frees the
 * page's textures on a worker thread and then asks the scene to drop the page on the GL thread.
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
import com.wiyun.engine.sound.AudioManager;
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
 * Each tappable character carries a BaseObject in its user data, and the tap and reset code casts
 * it back to play or reset that character's sound.
 */
public class LayerPage4 extends ColorLayer implements OnPlayReadToMe,OnPauseSound,OnResumeSound{
	/**
	 * True only once the hint has finished fading in; it is cleared when a fade-out finishes, so
	 * it tracks the finished state, not the requested one.
	 */
	private boolean isShowHint = false;
	public Sprite hintSprite;
	private LayerPageBuyNow pageBuyNow;
	private TargetSelector targetSelector;
	private TargetSelector targetSelectorHint;
	/**
	 * Pending auto-hide for the hint; it is unscheduled and nulled before any new fade so that
	 * only one auto-hide is ever pending.
	 */
	Timer timerHint;
	private SharedPreferences pref;
	private int indexPage = 0;
	private WYSize size;
	private Sprite sprite;
	private Sprite spriteTeacher;
	private Sprite spriteLastKid;
	private Sprite spriteFrontKid;
	private Sprite spriteBackFrontKid;
	private Sprite spriteBackKid;
	private Sprite spriteBg;
	public Sprite hint;
	private Sprite label;
	private BookScene scene;
	private Context context;
	public Sprite homeSpite;
	
	public LayerPage4(Context context,BookScene scene, int indexPage){
		super(new WYColor4B(255, 255, 255, 255));
		this.indexPage = indexPage;
		pref = context.getSharedPreferences("book_audio", context.MODE_PRIVATE); 
		size = Director.getInstance().getWindowSize();
		
		sprite = Sprite.make(ResUtil.makePNG("p4_shay.png",false));
		sprite.setUserData(new BaseObject(sprite,"p4_shay.png","p4_shay_action.png","page4/CAT SINGS.wav"));
		sprite.setPosition(size.width/2 - ResUtil.dp(10), size.height/2 - ResUtil.dp(40));

		spriteTeacher = Sprite.make(ResUtil.makePNG("p4_teacher.png",false));
		spriteTeacher.setUserData(new BaseObject(spriteTeacher,"p4_teacher.png","p4_teacher_action.png","page4/PRINCIPLE.wav"));
		// The x position scales with window width, so on a 1600-wide window it is 132*1600/800 =
		// 264.
		spriteTeacher.setPosition(132*size.width/800, size.height - spriteTeacher.getHeight()/2 - ResUtil.dp(10));
		
		spriteLastKid = Sprite.make(ResUtil.makePNG("p4_last_kid.png",false));
		spriteLastKid.setPosition(size.width- spriteLastKid.getWidth()/2 + ResUtil.dp(1), size.height/2 - spriteLastKid.getHeight()/2 + ResUtil.dp(55));
		spriteLastKid.setUserData(new BaseObject(spriteLastKid,"p4_last_kid.png","p4_last_kid_action.png","page4/OOOF FALLING DOWN.wav"));
		
		spriteFrontKid = Sprite.make(ResUtil.makePNG("p4_front_kid.png",false));
		spriteFrontKid.setPosition(size.width/2 + ResUtil.dp(70),size.height/2 - ResUtil.dp(15));
		
		spriteBackFrontKid = Sprite.make(ResUtil.makePNG("p4_back_kid.png",false));
		spriteBackFrontKid.setPosition(size.width/2 + ResUtil.dp(70),size.height/2 - ResUtil.dp(15));
		
		spriteBackKid = Sprite.make(ResUtil.makePNG("p4_kid_behind.png",false));
		spriteBackKid.setPosition(spriteTeacher.getPositionX() + spriteTeacher.getWidth()/2 + ResUtil.dp(40),spriteTeacher.getPositionY() + ResUtil.dp(30));
		spriteBackKid.setUserData(new BaseObject(spriteBackKid,"","p4_kid_behind.png","page4/BOOO 1.wav"));
		
		spriteBg = Sprite.make(ResUtil.makePNG("p4_background.png",false));
		spriteBg.setPosition(size.width/2,size.height/2);
		spriteBg.setAutoFit(true);
		spriteBg.setContentSize(size.width, size.height);
		
		hint = Sprite.make(ResUtil.makePNG("p4_hint.png",false));
		hint.setPosition(size.width/2,size.height/2);
		hint.setAlpha(0);
		
		label = Sprite.make(ResUtil.makePNGText("p4_text.png",false));
		label.setPosition(size.width/2 + ResUtil.offsetX,label.getHeight()/2 + ResUtil.dp(5) + ResUtil.offsetY);
		
		this.scene = scene;
		this.context = context;
		pageBuyNow = new LayerPageBuyNow(context, scene);
		
		// Children are drawn in the order they are added, so the background goes first and the
		// hint overlay and buttons go last, above the characters.
		addChild(spriteBg);
		addChild(spriteBackKid);
		addChild(spriteTeacher);
		addChild(spriteBackFrontKid);
		addChild(spriteLastKid);
		addChild(sprite);
		addChild(spriteFrontKid);
		addChild(label);
		addChild(hint);
		// Premium users never get the buy-now layer as a child; it is only marked invisible so
		// that later calls to setVisible on it still work.
		boolean purcharsed = ((BaseActivity)context).mIsPremium;
		if (purcharsed){
			pageBuyNow.setVisible(false);
		}else{
			addChild(pageBuyNow);
			((BaseActivity)context).addAd();
		}
		addButton();
		
		autoRelease(true);
		setTouchPriority(5);
		setGesturePriority(1);
		setGestureEnabled(true);	
		
		AudioManager.preloadEffect("page4/BUS HONK.wav");
		// Starts the page in its idle state, with the characters hidden and no sound playing,
		// until OnReadToMe runs.
		resetPage();
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		boolean purcharsed = ((BaseActivity)context).mIsPremium;
		// Converts the touch to GL coordinates, whose origin is at the bottom-left, to match
		// sprite positions.
		WYPoint point = Director.getInstance().convertToGL(event.getX(), event.getY());
		// Character sounds and the hint button respond only for premium users, and only while the
		// scene is not animating a page turn.
		if (!scene.isAnimation() && purcharsed){
			if (sprite.getBoundingBoxRelativeToParent().containsPoint(point)){
				((BaseObject)sprite.getUserData()).playSound(context);
				Log.e("show hint", "isshowHint" + isShowHint + ",isHome " +indexPage);
			}
			
			// This hit box runs from the sprite's centre to its right edge, so taps on its left
			// half play nothing.
			if (point.x >= (spriteLastKid.getPositionX())
					&& point.x <= (spriteLastKid.getPositionX() + spriteLastKid.getWidth()/2)
					&& point.y >= (spriteLastKid.getPositionY() - spriteLastKid.getHeight()/2)
					&& point.y <= (spriteLastKid.getPositionY() + spriteLastKid.getHeight()/2)){
				((BaseObject)spriteLastKid.getUserData()).playSound(context);
			}

			// The zone hangs below the sprite: for a sprite 100 tall centred at y=300, y must lie
			// from 250-dp(160) up to 250, and x is widened by dp(10) on the left and dp(20) on the
			// right.
			if (point.x >= (spriteBackKid.getPositionX() - spriteBackKid.getWidth()/2 + ResUtil.dp(10))
					&& point.x <= (spriteBackKid.getPositionX() + spriteBackKid.getWidth()/2 + ResUtil.dp(20))
					&& point.y >= (spriteBackKid.getPositionY() - spriteBackKid.getHeight()/2 - ResUtil.dp(160 ))
					&& point.y <= (spriteBackKid.getPositionY() - spriteBackKid.getHeight()/2)){
				((BaseObject)spriteBackKid.getUserData()).playSound(context);
			}
			
			if (spriteTeacher.getBoundingBoxRelativeToParent().containsPoint(point)){
				((BaseObject)spriteTeacher.getUserData()).playSound(context);
			}
			
			// A band in the top-right corner, dp(100) wide and dp(100) tall, ending dp(50) from
			// the right edge, plays the preloaded honk effect.
			if (point.x >= (size.width - ResUtil.dp(150))
					&& point.x <= (size.width - ResUtil.dp(50))
					&& point.y >= (size.height - ResUtil.dp(100))
					&& point.y <= (size.height)){
				AudioManager.playEffect("page4/BUS HONK.wav");
			}
			// The hint button's box is padded by dp(10) on every side to make it easier to hit.
			if (point.x >= (hintSprite.getPositionX() - hintSprite.getWidth()/2 - ResUtil.dp(10))
					&& point.x <= (hintSprite.getPositionX() + hintSprite.getWidth()/2 + ResUtil.dp(10))
					&& point.y >= (hintSprite.getPositionY() - hintSprite.getHeight()/2 - ResUtil.dp(10))
					&& point.y <= (hintSprite.getPositionY() + hintSprite.getHeight()/2 + ResUtil.dp(10))){
				showHint();
			}
		}
		// When not premium, the purchase button is the only interactive item apart from home; each
		// click records two analytics events before starting the purchase.
		if (!purcharsed){
			if (pageBuyNow.spriteBuy.getBoundingBoxRelativeToParent().containsPoint(point)){
        		Countly.sharedInstance().recordEvent("Purchase click", 1);
        		Countly.sharedInstance().recordEvent("Purchase click on the ByNowPage", 1);
        		((BookActivity) context).purcharse();
        	}
		}
		// The home button is checked for all users, using the same dp(10) padding as the hint
		// button.
		if (point.x >= (homeSpite.getPositionX() - homeSpite.getWidth()/2 - ResUtil.dp(10))
				&& point.x <= (homeSpite.getPositionX() + homeSpite.getWidth()/2 + ResUtil.dp(10))
				&& point.y >= (homeSpite.getPositionY() - homeSpite.getHeight()/2 - ResUtil.dp(10))
				&& point.y <= (homeSpite.getPositionY() + homeSpite.getHeight()/2 + ResUtil.dp(10))){
			goHome();
		}
		return super.onSingleTapUp(event);
	}
	
	private void addButton() {
		homeSpite = Sprite.make(ResUtil.makePNG("home1.png",false));
		// Both buttons are shifted by ResUtil.offsetX/offsetY, the same offsets used for the text
		// label.
		homeSpite.setPosition(ResUtil.dp(10) + homeSpite.getWidth()/2 + ResUtil.offsetX, size.height - homeSpite.getHeight()/2 - ResUtil.dp(5)+ ResUtil.offsetY);

		hintSprite = Sprite.make(ResUtil.makePNG("hint1.png",false));
		hintSprite.setPosition(size.width - hintSprite.getWidth()/2  - ResUtil.dp(10)+ ResUtil.offsetX, size.height - hintSprite.getHeight()/2 - ResUtil.dp(5)+ ResUtil.offsetY);
		
		if (((BaseActivity)context).mIsPremium){
			hintSprite.setVisible(true);
		} else {
			hintSprite.setVisible(false);
		}
		
		addChild(hintSprite);
		addChild(homeSpite);
	}
	
	/**
	 * Resets the page first so that no sound or timer survives the move, then passes -1 to the
	 * scene's nextToPage and removes the ad.
	 */
	public void goHome() {
		Log.e("show hint", "isshowHint" + isShowHint + ",isHome " +indexPage);
		resetPage();
		scene.nextToPage(-1, false);
		((BaseActivity)context).removeAd();
	}
	
	/**
	 * Toggles the hint: when hidden, it fades in over 0.2 s and, on finishing, schedules
	 * invisibleHint after 2 s; when shown, it fades out and clears the flag.
	 */
	public void showHint() {
		Log.e("show hint", "isshowHint" + isShowHint);
		if (!isShowHint){
			if (timerHint != null) {
				Scheduler.getInstance().unschedule(timerHint);
				timerHint = null;
			}
			// Reversing FadeOut gives a fade-in; stopAllActions below cancels any half-run fade,
			// so tapping again during the fade-in restarts it rather than toggling.
			IntervalAction inv = (IntervalAction) FadeOut.make(0.2f).reverse().autoRelease();
			inv.setCallback(new Action.Callback() {
				
				@Override
				public void onUpdate(int arg0, float arg1) {

				}
				
				@Override
				public void onStop(int arg0) {
					targetSelectorHint = new TargetSelector(LayerPage4.this, "invisibleHint", null);
					timerHint = new Timer(targetSelectorHint,2.0f);
					Scheduler.getInstance().schedule(timerHint);
					isShowHint = true;
				}
				
				@Override
				public void onStart(int arg0) {

				}
			});
			hint.stopAllActions();
			hint.runAction(inv);
		} else {
			if (timerHint != null) {
				Scheduler.getInstance().unschedule(timerHint);
				timerHint = null;
			}
			IntervalAction inv = (IntervalAction) FadeOut.make(0.2f).autoRelease();
			inv.setCallback(new Action.Callback() {
				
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
			hint.runAction(inv);
		}
	}
	
	/**
	 * Runs from the 2 s timer set by showHint; it cancels that timer first so the scheduler does
	 * not fire it again, then fades the hint out.
	 */
	public void invisibleHint() {
		if (timerHint != null) {
			Scheduler.getInstance().unschedule(timerHint);
			timerHint = null;
		}
		IntervalAction inv = (IntervalAction) FadeOut.make(0.2f).autoRelease();
		inv.setCallback(new Action.Callback() {
			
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
		hint.runAction(inv);
	}
	
	/**
	 * Shared by the constructor and goHome: it cancels a pending animationBegin, hides the
	 * animated sprites and stops audio.
	 */
	public void resetPage(){
		isShowHint = false;
		if (targetSelector != null){
			unschedule(targetSelector);
		}
		HideLayer();
		pauseAudio();
	}
	
	/**
	 * Stopping actions before setting alpha prevents a running fade from overwriting the reset
	 * values.
	 */
	public void HideLayer(){
		hint.stopAllActions();
		hint.setAlpha(0);
		spriteTeacher.stopAllActions();
		spriteLastKid.stopAllActions();
		spriteBackFrontKid.stopAllActions();
		spriteBackKid.stopAllActions();
		sprite.stopAllActions();
		
		// The teacher is hidden through visibility rather than alpha; animationBegin makes it
		// visible again.
		spriteTeacher.setVisible(false);
		spriteLastKid.setAlpha(0);
		spriteBackFrontKid.setAlpha(0);
		spriteBackKid.setAlpha(0);
		sprite.setAlpha(0);
		
		if (targetSelectorHint != null){
			unschedule(targetSelectorHint);
		}
	}
	
	public void pauseAudio(){
		scene.pauseSound();
		// Resets each character's BaseObject sound state after the scene's own sound has been
		// paused.
		if (sprite != null){
			((BaseObject)sprite.getUserData()).reset();
			((BaseObject)spriteTeacher.getUserData()).reset();
			((BaseObject)spriteBackKid.getUserData()).reset();
			((BaseObject)spriteLastKid.getUserData()).reset();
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
		boolean purcharsed = ((BookActivity)context).mIsPremium;
		if (purcharsed) {
			if (pref.getBoolean("Read_to_me", true)) autoPlay();
			// Kept in a field so that resetPage can cancel the animation if the page is left
			// within 0.2 s.
			targetSelector = new TargetSelector(this, "animationBegin", null);
			scheduleOnce(targetSelector, 0.2f);
		}
	}
	
	/**
	 * Chained fades: the main sprite fades in over 1 s, then the two kids fade in together over 1
	 * s and 1.5 s.
	 */
	public void animationBegin(){
		spriteTeacher.setVisible(true);
		IntervalAction inv = (IntervalAction) FadeOut.make(1.0f).reverse().autoRelease();
		inv.setCallback(new Action.Callback() {
			
			@Override
			public void onUpdate(int arg0, float arg1) {

			}
			
			@Override
			public void onStop(int arg0) {
				IntervalAction inv1 = (IntervalAction) FadeOut.make(1.0f).reverse().autoRelease();
				spriteBackFrontKid.runAction(inv1);
				
				IntervalAction inv2 = (IntervalAction) FadeOut.make(1.5f).reverse().autoRelease();
				spriteLastKid.runAction(inv2);
			}
			
			@Override
			public void onStart(int arg0) {

				
			} 
		});
		sprite.runAction(inv);
	}
	public void autoPlay(){
		// Narration is skipped while the scene is animating, so a call made during a page turn
		// plays nothing.
		if (scene != null && !scene.isAnimation()){
			scene.playSound(context, "page4/SCRIPT 4.wav");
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
	 * Textures are released off the GL thread, and the page is removed only afterwards on the GL
	 * thread, so the scene never drops the page before its textures are freed.
	 */
	public void removeTexture(final boolean isNext){
		Director.getInstance().runThread(new Runnable() {
			
			@Override
			public void run() {
				TextureManager tm = TextureManager.getInstance();
				tm.removeTexture(sprite.getTexture(),true);
				tm.removeTexture(spriteBackFrontKid.getTexture(),true);
				tm.removeTexture(hint.getTexture(),true);
				tm.removeTexture(spriteBackKid.getTexture(),true);
				tm.removeTexture(spriteBg.getTexture(),true);
				tm.removeTexture(spriteFrontKid.getTexture(),true);
				tm.removeTexture(spriteLastKid.getTexture(),true);
				tm.removeTexture(spriteTeacher.getTexture(),true);
				tm.removeTexture(label.getTexture(),true);
				tm.removeTexture(pageBuyNow.sprite.getTexture(),true);
				tm.removeTexture(pageBuyNow.spriteBuy.getTexture(),true);
				
				Director.getInstance().runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						scene.removePageChild(isNext);
						
					}
				});
			}
		});
		
	}
	
	/**
	 * Called once the user becomes premium: it hides the buy-now layer, shows the hint button and
	 * starts the read-to-me sequence.
	 */
	public void updateUI() {
		this.pageBuyNow.setVisible(false);
		hintSprite.setVisible(true);
		OnReadToMe();
	}
}
