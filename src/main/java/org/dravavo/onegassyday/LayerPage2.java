/*
 * Builds one page of a picture book as a white colour layer: a left-hand door, a background
 * filling the rest of the width, a bus, animated characters, a text strip, home and hint buttons,
 * and a hint overlay. Every sprite that makes a sound carries a BaseObject as its user data, and
 * taps are mapped onto sprites either through fixed dp rectangles or through bounding boxes.
 * Read-to-me optionally starts the narration, then schedules animationBegin, which fades the
 * characters in and drives the bus to the door. resetPage returns every animated sprite, flag and
 * timer to its starting state. removeTexture frees the page's textures off the GL thread before
 * the scene detaches the page.
 */
package org.dravavo.onegassyday;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.FadeOut;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveTo;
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

public class LayerPage2 extends ColorLayer implements OnPlayReadToMe,
        OnPauseSound, OnResumeSound {

    public Sprite homeSpite, hintSprite;
    public Sprite hint;
    private boolean isShowHint = false;
    private Context context;
    /**
     * Several of these sprites carry a BaseObject user data object with two image names and a
     * sound path, which the tap handler and pauseAudio cast back to BaseObject.
     */
    private Sprite sprite,spriteCat , Mom, spriteBaby, bus , bg , spriteDoor , label , squirll;
    private BookScene scene;
    private int indexPage = 0;
    private WYSize size;
    private SharedPreferences pref ;
    private TargetSelector targetSelector;
    /**
     * Set when Mom's fade-in finishes in animationBegin; both flags are cleared by resetPage.
     */
    private boolean isAnimationMomEnd = false;
    private boolean isAnimationBusEnd = false;
    private TargetSelector targetSelectorHint;
    public LayerPage2(Context _context, BookScene _scene, int _index) {
        super(new WYColor4B(255, 255, 255, 255));
        indexPage = _index;
        // The "Read_to_me" flag in this store decides whether OnReadToMe plays the narration; when
        // it was never stored it counts as true.
        pref = _context.getSharedPreferences("book_audio", Context.MODE_PRIVATE);
        size = Director.getInstance().getWindowSize();
        bg = Sprite.make(ResUtil.makePNG("p2_background.png", true));
        bg.setAutoFit(true);
        spriteDoor = Sprite.make(ResUtil.makePNG("p2_door.png", false));
        // Centring at half the door's width puts the door's left edge at ResUtil.offsetX.
        spriteDoor.setPosition(spriteDoor.getWidth()/2 + ResUtil.offsetX, size.height / 2 + ResUtil.offsetY);
        bg.setContentSize(size.width - spriteDoor.getWidth(), size.height);
        // The background fills the width right of the door: with a window 800 wide and a door 100
        // wide it becomes 700 wide, centred at offsetX+50+50+350 = offsetX+450, so it spans
        // offsetX+100 to offsetX+800.
        bg.setPosition(spriteDoor.getPositionX()+ spriteDoor.getWidth()/ 2f+ (size.width - spriteDoor.getWidth())/2f,
                size.height / 2 + ResUtil.offsetY);

        bus = Sprite.make(ResUtil.makePNG("p2_bus1.png", false));
        // The bus starts centred on x = 0; resetPage uses this same position, so the two must be
        // changed together.
        bus.setPosition(0, size.height / 2 + ResUtil.offsetY + ResUtil.dp(50));
        bus.setUserData(new BaseObject(bus, "p2_bus1.png", "p2_bus2.png", "page2/BUSS HONK.wav"));    
        Mom = Sprite.make(ResUtil.makePNG("p2_mom1.png", false));
        Mom.setAlpha(0);
        Mom.setPosition(size.width / 2f + ResUtil.offsetX + Mom.getWidth()
                + ResUtil.dp(60), size.height - Mom.getHeight()/2f + ResUtil.offsetY);
        Mom.setUserData(new BaseObject(Mom, "p2_mom1.png", "p2_mom2.png", "page2/BYE.wav"));
        spriteBaby = Sprite.make(ResUtil.makePNG("p2_baby1.png", false));

        spriteBaby.setAlpha(0);
        spriteBaby.setUserData(new BaseObject(spriteBaby, "p2_baby1.png", "p2_baby2.png", "page2/BABY GOO GOO.wav"));
        // The baby follows Mom's position, so Mom must be placed first.
        spriteBaby.setPosition(Mom.getPositionX()+ResUtil.dp(5), Mom.getPositionY()+ResUtil.dp(28));

        squirll = Sprite.make(ResUtil.makePNG("p2_squirrel_action.png", false));
        squirll.setPosition(size.width/2f + ResUtil.offsetX - ResUtil.dp(70), size.height + ResUtil.offsetY - squirll.getHeight()/2f - ResUtil.dp(20));
        squirll.setAlpha(0);
        squirll.setUserData(new BaseObject(squirll,"","p2_squirrel_action.png","page2/SQUIRLL NOISE.wav"));

        sprite = Sprite.make(ResUtil.makePNG("p2_shay1.png", false));
        sprite.setUserData(new BaseObject(sprite, "p2_shay1.png", "p2_shay2.png", "page2/WHOOPEE.wav"));
        sprite.setAlpha(0);
        // The y makes this sprite's bottom edge line up with Mom's bottom edge: Mom.y - Mom.h/2 is
        // Mom's bottom, and adding half this sprite's height centres it just above that line.
        sprite.setPosition( -ResUtil.dp(65) + size.width/2f - sprite.getHeight()/2f + ResUtil.offsetX , 
                Mom.getPositionY() - Mom.getHeight()/2f + sprite.getHeight()/2f );
        
        spriteCat = Sprite.make(ResUtil.makePNG("p2_cat_action.png", false));
        spriteCat.setUserData(new BaseObject(spriteCat,"","p2_cat_action.png","page2/CAT.wav"));
        spriteCat.setPosition(ResUtil.dp(125) + spriteCat.getWidth() / 2, size.height
                - ResUtil.dp(290) - spriteCat.getHeight() / 2);
        spriteCat.setAlpha(0);
        
        hint = Sprite.make(ResUtil.makePNG("p2_hint.png", false));
        hint.setPosition(size.width / 2f , size.height / 2f);
        hint.setAlpha(0);
        
        label = Sprite.make(ResUtil.makePNGText("p2_text.png", false));
        // The text strip sits with its bottom edge dp(5) above the bottom of the window.
        label.setPosition(size.width / 2f + ResUtil.offsetX, label.getHeight()/2f+ResUtil.dp(5)+ResUtil.offsetY);

        scene = _scene;
        context = _context;

        addChild(bg);    
        addChild(bus);  
        // The door is added after the bus, so at equal z order it is drawn over the bus as the bus
        // moves to it.
        addChild(spriteDoor);
        addChild(Mom);
        addChild(spriteBaby);
        addChild(squirll);
        // The buttons are added here, so the character sprite and the cat added next are drawn
        // over them.
        addButton();
        addChild(sprite);
        addChild(spriteCat);

        addChild(label);
        
        // Added last, so the hint overlay is drawn over everything else while visible.
        addChild(hint);
        this.setTouchPriority(5);
        this.setGesturePriority(1);
        this.autoRelease(true);
        setGestureEnabled(true);
        // Must run after scene is assigned and every sprite exists, because it stops and hides
        // them and pauseAudio calls scene.pauseSound.
        resetPage();
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        
        // Converts the touch from screen coordinates, which have a top-left origin, into GL
        // coordinates with a bottom-left origin, the space used by sprite positions.
        WYPoint point = Director.getInstance().convertToGL(e.getX(),
                e.getY());
        // All taps are ignored while the scene reports an animation.
        if (!scene.isAnimation()) {
            // Each rectangle is checked on its own, so a tap inside two overlapping rectangles
            // plays both sounds. The y bounds count down from the window top: with a height of 480
            // and dp(1) = 1, the cat area is y 110 to 195.
            checkPlaySoundTouch(point, ResUtil.dp(120),
                    ResUtil.dp(178), size.height - ResUtil.dp(370), size.height
                            - ResUtil.dp(285), spriteCat);
            
            checkPlaySoundTouch(point, ResUtil.dp(179),
                    ResUtil.dp(305), size.height - ResUtil.dp(405), size.height
                            - ResUtil.dp(170), sprite);
            
            checkPlaySoundTouch(point, ResUtil.dp(285),
                    ResUtil.dp(400), size.height - ResUtil.dp(100), size.height
                            - ResUtil.dp(0), squirll);
            
            checkPlaySoundTouch(point, ResUtil.dp(335),
                    ResUtil.dp(490), size.height - ResUtil.dp(280), size.height
                            - ResUtil.dp(100), bus);
            
            // Uses the live bounding boxes instead of fixed rectangles; else-if lets the baby win
            // where its box overlaps Mom's, so only one of the two sounds plays per tap.
            if(spriteBaby.getBoundingBoxRelativeToParent().containsPoint(point))
            {
               ((BaseObject)spriteBaby.getUserData()).playSound(context);
            }else
            if(Mom.getBoundingBoxRelativeToParent().containsPoint(point))
            {
               ((BaseObject)Mom.getUserData()).playSound(context);
            }
            
            // The home button's hit area is its sprite rectangle grown by dp(10) on every side.
            if(point.x>=homeSpite.getPositionX()-homeSpite.getWidth()/2f - ResUtil.dp(10) 
                    && point.x <=homeSpite.getPositionX() + homeSpite.getWidth()/2f+ ResUtil.dp(10)  
                    && point.y>= homeSpite.getPositionY()-homeSpite.getHeight()/2f- ResUtil.dp(10) 
                    && point.y <= homeSpite.getPositionY() + homeSpite.getHeight()/2f+ ResUtil.dp(10))
            {
                    goHome();
            }
            // Same dp(10) margin as the home button, applied to the hint button.
            if (point.x >= hintSprite
                    .getPositionX() - hintSprite.getWidth() / 2f
                    - ResUtil.dp(10)
                    && point.x <= hintSprite.getPositionX()
                            + hintSprite.getWidth() / 2f + ResUtil.dp(10)
                    && point.y >= hintSprite.getPositionY()
                            - hintSprite.getHeight() / 2f - ResUtil.dp(10)
                    && point.y <= hintSprite.getPositionY()
                            + hintSprite.getHeight() / 2f + ResUtil.dp(10)) {
                showHint();
            }
        }
        // The tap is always handed to the superclass, whether or not a hotspot matched.
        return super.onSingleTapUp(e);
    }

    /**
     * Bounds are inclusive. yTop is the lower y bound and yButton the upper one, in GL
     * coordinates.
     */
    public void checkPlaySoundTouch(WYPoint point, float xLeft, float xRight,
            float yTop, float yButton, Sprite sprite) {
        if (point.x >= xLeft && point.x <= xRight && point.y >= yTop
                && point.y <= yButton) {
            ((BaseObject) sprite.getUserData()).playSound(context);
        }
    }

    private void addButton() {
        homeSpite = Sprite.make(ResUtil.makePNG("home1.png", false));
        // Home button in the top-left corner, dp(10) in from the left edge and dp(5) down from the
        // top.
        homeSpite.setPosition(ResUtil.dp(10) + homeSpite.getWidth() / 2+ ResUtil.offsetX,
                size.height - homeSpite.getHeight() / 2 - ResUtil.dp(5)+ResUtil.offsetY);
        hintSprite = Sprite.make(ResUtil.makePNG("hint1.png", false));
        // Hint button mirrored into the top-right corner with the same margins.
        hintSprite.setPosition(
                size.width - hintSprite.getWidth() / 2 - ResUtil.dp(10)+ ResUtil.offsetX,
                size.height - hintSprite.getHeight() / 2 - ResUtil.dp(5)+ResUtil.offsetY);

        addChild(hintSprite);
        addChild(homeSpite);

    }

    public void goHome() {
        Log.e("show hint", "isshowHint" + isShowHint + ",isHome " + indexPage);
        resetPage();
        // resetPage runs first, so sounds, timers and animations are stopped before the scene
        // changes page.
        scene.nextToPage(-1, false);
    }

    public void showHint() {
        Log.e("show hint", "isshowHint" + isShowHint);
        // isShowHint only turns true once the fade-in has finished, so a second tap during that
        // 0.2 s takes this branch again and restarts the fade-in.
        if (!isShowHint) {
            // Cancels any pending auto-hide so an older timer cannot fade out the new hint early.
            if (timerHint != null) {
                Scheduler.getInstance().unschedule(timerHint);
                timerHint = null;
            }
            // Reversing a fade-out gives a 0.2 s fade-in.
            IntervalAction action = (IntervalAction) FadeOut.make(0.2f)
                   .reverse().autoRelease();
            action.setCallback(new Action.Callback() {

                @Override
                public void onUpdate(int arg0, float arg1) {

                }

                @Override
                public void onStop(int arg0) {
                    // TargetSelector calls its method by name, so renaming invisibleHint breaks
                    // the auto-hide without a compile error.
                    targetSelectorHint = new TargetSelector(LayerPage2.this,
                            "invisibleHint", null);
                    // After the fade-in, the hint stays visible for 2 seconds before invisibleHint
                    // fades it out.
                    timerHint = new Timer(targetSelectorHint, 2f);
                    Scheduler.getInstance().schedule(timerHint);
                    isShowHint = true;
                }

                @Override
                public void onStart(int arg0) {

                }
            });
            // Stops a running fade-out, so the fade-in starts from the current alpha.
            hint.stopAllActions();
            hint.runAction(action);
        } else {
            // A second tap hides the hint at once; the pending 2-second timer is dropped so it
            // cannot fire later.
            if (timerHint != null) {
                Scheduler.getInstance().unschedule(timerHint);
                timerHint = null;
            }
            IntervalAction action = (IntervalAction) FadeOut.make(0.2f)
                    .autoRelease();
            action.setCallback(new Action.Callback() {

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
            hint.runAction(action);

        }
    }

    /**
     * Pending auto-hide timer for the hint; null when none is scheduled.
     */
    Timer timerHint;

    public void invisibleHint() {
        // The timer would fire repeatedly, so invisibleHint unschedules it first to make the
        // auto-hide run once.
        if (timerHint != null) {
            Scheduler.getInstance().unschedule(timerHint);
            timerHint = null;
        }
        IntervalAction action = (IntervalAction) FadeOut.make(0.2f)
                .autoRelease();
        action.setCallback(new Action.Callback() {

            @Override
            public void onUpdate(int arg0, float arg1) {

            }

            @Override
            public void onStop(int arg0) {
                // The flag is cleared only after the fade-out ends, so a hint tap during the fade
                // still takes the hide branch.
                isShowHint = false;
            }

            @Override
            public void onStart(int arg0) {

            }
        });
        hint.runAction(action);

    }

    public void resetPage() {
        isShowHint = false;
        // Stopping the hint's actions first keeps a running fade from restoring its alpha after it
        // is set to 0.
        hint.stopAllActions();
        hint.setAlpha(0);
        isAnimationBusEnd = false;
        isAnimationMomEnd = false;
        // Drops a pending animationBegin call, so a page left within 0.2 s of read-to-me does not
        // start animating.
        if (targetSelector != null) {
            unschedule(targetSelector);
        }
        if (targetSelectorHint != null) {
            unschedule(targetSelectorHint);
        }
        sprite.stopAllActions();
        sprite.setAlpha(0);
        Mom.stopAllActions();
        Mom.setAlpha(0);
        spriteBaby.stopAllActions();
        spriteBaby.setAlpha(0);
        bus.stopAllActions();
        // Same start position as in the constructor, so the bus can drive in again.
        bus.setPosition(0, size.height / 2 + ResUtil.offsetY + ResUtil.dp(50));
        pauseAudio();
    }

    public void pauseAudio() {
        scene.pauseSound();
        // Resets the BaseObject of the character, cat, baby, Mom and bus after the scene's sound
        // is paused.
        if (sprite != null) {
            ((BaseObject) sprite.getUserData()).reset();
            ((BaseObject) spriteCat.getUserData()).reset();
            ((BaseObject) spriteBaby.getUserData()).reset();
            ((BaseObject) Mom.getUserData()).reset();
            ((BaseObject) bus.getUserData()).reset();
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
        // Narration is optional, but the animation below is scheduled in either case.
        if (pref.getBoolean("Read_to_me", true)) {
            autoPlay();
        }
        // TargetSelector looks animationBegin up by name; scheduleOnce runs it a single time, 0.2
        // s later.
        targetSelector = new TargetSelector(this, "animationBegin", null);
        this.scheduleOnce(targetSelector, 0.2f);
    }

    public void animationBegin() {
        // Mom, the character and the baby fade in together over 1 second; only Mom's fade carries
        // the callback.
        IntervalAction action = (IntervalAction) FadeOut.make(1f).reverse()
                .autoRelease();
        action.setCallback(new Action.Callback() {

            @Override
            public void onUpdate(int arg0, float arg1) {

            }

            @Override
            public void onStop(int arg0) {
                isAnimationMomEnd = true;
                // MoveTo takes the duration, the start x and y, then the end x and y. With the
                // door centred at 50 and 100 wide and the bus 200 wide, the end x is 50+50+100-20
                // = 180, so the bus's left edge stops at 80, dp(20) under the door's right edge.
                IntervalAction action = (IntervalAction) MoveTo.make(3f,
                        0,
                        bus.getPositionY(),
                        spriteDoor.getPositionX() + spriteDoor.getWidth() / 2
                                + bus.getWidth() / 2 - ResUtil.dp(20),
                        bus.getPositionY()).autoRelease();
                bus.runAction(action);

            }

            @Override
            public void onStart(int arg0) {

            }
        });
        Mom.runAction(action);

        IntervalAction action1 = (IntervalAction) FadeOut.make(1f).reverse()
                .autoRelease();
        sprite.runAction(action1);

        IntervalAction action2 = (IntervalAction) FadeOut.make(1f).reverse()
                .autoRelease();
        spriteBaby.runAction(action2);
    }

    public void autoPlay() {
        // Narration plays only while the scene exists and is not animating.
        if (scene != null && !scene.isAnimation()) {
            scene.playSound(context, "page2/SCRIPT 2.wav");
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
        // Textures are removed on a worker thread from Director.runThread; the home and hint
        // button textures are not among them.
        Director.getInstance().runThread(new Runnable() {
            
            @Override
            public void run() {
                TextureManager tm = TextureManager.getInstance();
                tm.removeTexture(sprite.getTexture(), true);            
                tm.removeTexture(spriteCat.getTexture(), true);
                tm.removeTexture(hint.getTexture(), true);
                tm.removeTexture(Mom.getTexture(), true);
                tm.removeTexture(bus.getTexture(), true);
                tm.removeTexture(spriteBaby.getTexture(), true);
                tm.removeTexture(spriteDoor.getTexture(), true);
                tm.removeTexture(bg.getTexture(), true);
                tm.removeTexture(label.getTexture(), true);
                tm.removeTexture(squirll.getTexture(), true);

                // Detaching the page is posted back to the GL thread, so it happens only after all
                // ten textures have been removed.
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
