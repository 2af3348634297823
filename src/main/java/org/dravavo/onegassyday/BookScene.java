/*
 * Runs a picture book as one scene: page layers are stacked by z-order, swipes turn pages with a
 * 3D page-curl action, and one MediaPlayer plays the narration. onFling sorts a gesture into
 * directionSwipe, and wyTouchesEnded acts on it by calling nextToPage, which adds the neighbouring
 * layer and runs a turn action. When the turn ends, removePage asks the outgoing layer to drop its
 * textures. A later removePageChild call detaches that layer, moves indexCurrentPage, clears
 * isAnimation and starts the new page's narration. isAnimation blocks further turns until then,
 * and indexCurrentPage picks which layer gets the read, pause, resume and decision calls.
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
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.grid.PageTurn3D;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.types.WYGridSize;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.io.IOException;

import org.dravavo.onegassyday.ultils.OnPauseSound;
import org.dravavo.onegassyday.ultils.OnPlayDeceision;
import org.dravavo.onegassyday.ultils.OnPlayReadToMe;
import org.dravavo.onegassyday.ultils.OnResumeSound;

public class BookScene extends Scene implements OnPlayReadToMe, OnPauseSound,
		OnPlayDeceision, OnResumeSound {

	private Context context;
	public static final int SWIPE_UP = 1;
	public static final int SWIPE_DOWN = 2;
	public static final int SWIPE_LEFT = 3;
	public static final int SWIPE_RIGHT = 4;

	private static final int ACTION_FAKE = -13;
	private int swipe_Min_Distance = 100;
	private int swipe_Max_Distance = 350;
	private int swipe_Min_Velocity = 60;
	/**
	 * Set by onFling and read by wyTouchesEnded; SWIPE_UP is used as the neutral value because no
	 * code here turns a page for it.
	 */
	private int directionSwipe;

	/**
	 * True from the start of nextToPage until removePageChild or the forward case at index 12
	 * clears it; while true, swipes are ignored.
	 */
	private boolean isAnimation = false;
	private boolean isMove = false;
	/**
	 * Narration position in milliseconds saved by pauseSound; -1 means there is nothing to resume.
	 */
	private int lengthSound = -1;
	/**
	 * Lets pageTurnPrevious reveal the hidden incoming layer only once per turn.
	 */
	private boolean isLayerVisible = false;

	/**
	 * -1 is the title, 0 to 11 show page1 to page12, and 12 is the end page.
	 */
	private int indexCurrentPage;
	public static final int MODE_TRANSPARENT=0;
	public static final int MODE_SOLID=1;
	public static final int MODE_DYNAMIC=2;
	private MediaPlayer player;
	public Button hintSprite;
	public Button homeSpite;
	private WYPoint pointStart;
	private SharedPreferences pref;
	private LayerPage1 page1;
	private LayerPage2 page2;
	private LayerPage3 page3;
	private LayerPage4 page4;
	private LayerPage5 page5;
	private LayerPage6 page6;
	private LayerPage7 page7;
	private LayerPage8 page8;
	private LayerPage9 page9;
	private LayerPage10 page10;
	private LayerPage11 page11;
	private LayerPage12 page12;
	private LayerPageEnd pageEnd;
	WYSize windowSize;
	private float scaleX;
	private float scaleY;

	public BookScene(Context context) {
		this.context = context;
		pref = context.getSharedPreferences("book_audio", context.MODE_PRIVATE);
		indexCurrentPage = -1;
		lengthSound = -1;
		windowSize = Director.getInstance().getWindowSize();
		// Both are float divisions against an 800x480 layout, so a 1280x720 window gives scaleX
		// 1.6 and scaleY 1.5.
		scaleX = windowSize.width / 800;
		scaleY = windowSize.height / 480;
		// Swipe limits follow the screen width: at 1280 pixels a fling must move more than 160 and
		// at most 1280 pixels.
		swipe_Max_Distance = (int) windowSize.width;
		swipe_Min_Distance = (int) (windowSize.width / 8);
		autoRelease(true);
		setTouchEnabled(true);
		setTouchPriority(0);
		setGesturePriority(1);
		setGestureEnabled(true);
	}

	public int getIndex() {
		return indexCurrentPage;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	protected boolean onBackButton() {
		// While any page is shown, the back press counts as handled here and does not reach the
		// scene's default handling.
		return indexCurrentPage > -1 ? true : super.onBackButton();
	}

	/**
	 * Only records a direction; the page turn happens later in wyTouchesEnded. The horizontal test
	 * runs first, so a diagonal fling that passes both tests counts as left or right. If neither
	 * test passes, directionSwipe keeps its earlier value.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float xDistance;
		float yDistance;
		if (!isAnimation) {
			xDistance = Math.abs(e1.getX() - e2.getX());
			yDistance = Math.abs(e1.getY() - e2.getY());
			if (xDistance > swipe_Max_Distance
					|| yDistance > swipe_Max_Distance) {
				// A fling longer than swipe_Max_Distance is dropped without reaching the
				// superclass.
				return false;
			}
			// From here on the superclass receives the absolute velocities.
			velocityX = Math.abs(velocityX);
			velocityY = Math.abs(velocityY);

			if (velocityX > swipe_Min_Velocity
					&& xDistance > swipe_Min_Distance) {
				if (e1.getX() > e2.getX()) {
					directionSwipe = SWIPE_LEFT;
				}
				else {
					directionSwipe = SWIPE_RIGHT;
				}
			} else if (velocityY > swipe_Min_Velocity
					&& yDistance > swipe_Min_Distance) {
				if (e1.getY() > e2.getY()){
					directionSwipe = SWIPE_UP;
				}
				else {
					directionSwipe = SWIPE_DOWN;
				}
				}
		} else {
			// During a turn, the direction is forced to neutral so a fling made mid-animation
			// cannot start another turn afterwards.
			directionSwipe = SWIPE_UP;
		}
		Log.e("Direction", "direction 1" + directionSwipe);
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	/**
	 * Builds a 0.3 s pause followed by a 1 s page curl on a 20x50 grid. Once the curl stops, a
	 * further 0.3 s delay runs on the scene, and then removePage is called with the index that was
	 * current when the turn began.
	 */
	private Action pageTurnNext(final Node node) {
		IntervalAction actionFirst= (IntervalAction) PageTurn3D.make(1.0f,WYGridSize.make(20, 50)).autoRelease();
		IntervalAction delay=(IntervalAction)DelayTime.make(0.3f).autoRelease();
		IntervalAction seq=(IntervalAction)Sequence.make(delay,actionFirst).autoRelease();
		actionFirst.setCallback(new Action.Callback() {
			@Override
			public void onUpdate(int tag, float progress) {
				
			}
			
			@Override
			public void onStop(int tag) {
				Log.e("action next stop","stopppppp");
				final DelayTime delay = (DelayTime) DelayTime.make(0.3f).autoRelease();
				delay.setCallback(new Action.Callback() {
					
					@Override
					public void onUpdate(int tag, float progress) {
					}
					
					@Override
					public void onStop(int tag) {
						removePage(indexCurrentPage, true);
					}
					
					@Override
					public void onStart(int tag) {
					}
				});
			    runAction(delay);
			}
			
			@Override
			public void onStart(int tag) {
				// Set again here because the curl begins only after the 0.3 s pause.
				isAnimation = true;
				
			}
		});
		return seq;
	}


	/**
	 * Same shape as pageTurnNext but plays the curl in reverse so the page lands back on top. The
	 * lead-in pause is 0.5 s. node is the incoming layer, which nextToPage adds hidden.
	 */
	private Action pageTurnPrevious(final Node node) {
		IntervalAction actionFirst= (IntervalAction) PageTurn3D.make(1.0f,WYGridSize.make(20, 50)).autoRelease();
		IntervalAction actionSecond = (IntervalAction) actionFirst.reverse()
				.autoRelease();
		IntervalAction delay=(IntervalAction)DelayTime.make(0.5f).autoRelease();
		IntervalAction seq=(IntervalAction)Sequence.make(delay,actionSecond).autoRelease();
		actionSecond.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int tag, float progress) {
				
			}

			@Override
			public void onStop(int tag) {
				Log.e("action stop","stopppppp");
				isLayerVisible=false;
				// Turns off the grid left by the reversed curl on the incoming layer.
				node.getGrid().setActive(false);
				final DelayTime delay = (DelayTime) DelayTime.make(0.3f).autoRelease();
				delay.setCallback(new Action.Callback() {
					
					@Override
					public void onUpdate(int tag, float progress) {
					}
					
					@Override
					public void onStop(int tag) {
						removePage(indexCurrentPage, false);
					}
					
					@Override
					public void onStart(int tag) {
					}
				});
			    runAction(delay);
			}

			@Override
			public void onStart(int tag) {
				isAnimation = true;
			
				// The incoming layer stays hidden until the reversed curl actually begins, so it
				// does not cover the current page during the lead-in pause.
				if(!isLayerVisible){
					node.setVisible(true);
					isLayerVisible=true;
				}
				
			}
		});
		return seq;
	}

	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		isMove = true;
		return super.wyTouchesMoved(event);
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		// Stores the touch in GL coordinates. Returning false leaves the touch for other handlers.
		pointStart = Director.getInstance().convertToGL(event.getX(),
				event.getY());
		return false;

	}

	/**
	 * Each fling leads to at most one turn, because the direction is reset to SWIPE_UP before
	 * paging. From index 3 onward a forward turn also needs BaseActivity.mIsPremium; backward
	 * turns need only index 1 or more.
	 */
	@Override
	public boolean wyTouchesEnded(MotionEvent event) {
		if (!isAnimation) {
			Log.e("Direction", "direction 2" + directionSwipe);
			if (directionSwipe == SWIPE_LEFT) {
				directionSwipe = SWIPE_UP;
				// Index 12 is let through as well; nextToPage only clears isAnimation for it.
				if (indexCurrentPage <= 12 && indexCurrentPage >= 0) {
					if(indexCurrentPage>=3){
						boolean purcharsed=((BaseActivity)context).mIsPremium;
						if(purcharsed)
							nextToPage(indexCurrentPage, true);
					}else{
						nextToPage(indexCurrentPage, true);

					}
				}
			} else if (directionSwipe == SWIPE_RIGHT) {
				directionSwipe = SWIPE_UP;
				if (indexCurrentPage >= 1) {
					nextToPage(indexCurrentPage, false);
				}
			}
		}

		return false;

	}

	@Override
	public boolean wyTouchesCancelled(MotionEvent event) {
		return super.wyTouchesCancelled(event);
	}

	public boolean isAnimation() {
		return isAnimation;
	}

	public void setAnimation(boolean isAnimation) {
		this.isAnimation = isAnimation;
	}

	public int getIndexCurrentPage() {
		return indexCurrentPage;
	}

	public void setIndexCurrentPage(int indexCurrentPage) {
		this.indexCurrentPage = indexCurrentPage;
	}

	/**
	 * Shows page1 at z-order 12, the top of the stack, and starts its narration. If page1 already
	 * exists, no layer is added and only the flag and narration run.
	 */
	public void nextToFirstPage() {
		if (page1 == null) {
				indexCurrentPage=0;
			page1 = new LayerPage1(context, this, indexCurrentPage);
			this.addChild(page1, 12);
		}
		isAnimation = false;
		OnReadToMe();
	}

	/**
	 * index is the page shown before the turn. Forward adds the following layer one z-order lower,
	 * below the current one, and curls the current one away. Backward rebuilds the preceding layer
	 * hidden at its higher z-order and curls it back over. For example, going forward from index 0
	 * adds page2 at 11 under page1 at 12. The new layer's constructor gets the pre-turn index.
	 */
	public void nextToPage(int index, boolean isNext) {
		isAnimation = true;
		Log.e("index page current", "index" + indexCurrentPage);
		switch (index) {
		case -1:
			indexCurrentPage=-1;
			((BookActivity)context).gotoTitlePage();
			break;
		case 0:
			if (isNext) {
				page2 = new LayerPage2(context, this, index);
				this.addChild(page2, 11);
				page1.resetPage();
				page1.runAction(pageTurnNext(page1));
			
			}
			break;
		case 1:
			if (isNext) {
				page3 = new LayerPage3(context, this, index);
				this.addChild(page3, 10);
				page2.resetPage();
				page2.runAction(pageTurnNext(page2));
			
			}
			else{
				page1 = new LayerPage1(context, this, index);
				page1.setVisible(false);
				this.addChild(page1, 12);
			
				page2.resetPage();
				page1.runAction(pageTurnPrevious(page1));
			
			}
			break;
		case 2:
			if (isNext) {
				page4 = new LayerPage4(context, this, index);
				this.addChild(page4, 9);
				page3.resetPage();
				page3.runAction(pageTurnNext(page3));
			
			}
			else{
				page2 = new LayerPage2(context, this, index);
				page2.setVisible(false);
				this.addChild(page2, 11);
			
				page3.resetPage();
				page2.runAction(pageTurnPrevious(page2));
				
			}
			break;
		case 3:
			if (isNext) {
				page5 = new LayerPage5(context, this, index);
				this.addChild(page5, 8);
				page4.resetPage();
				page4.runAction(pageTurnNext(page4));
			
			}
			else{
				page3 = new LayerPage3(context, this, index);
				page3.setVisible(false);
				this.addChild(page3, 10);
				page4.resetPage();
				page3.runAction(pageTurnPrevious(page3));
				((BaseActivity) context).removeAd();
			}
			break;
		case 4:
			if (isNext) {
				page6 = new LayerPage6(context, this, index);
				this.addChild(page6, 7);
				page5.resetPage();
				page5.runAction(pageTurnNext(page5));
			
			}
			else{
				page4 = new LayerPage4(context, this, index);
				page4.setVisible(false);
				this.addChild(page4, 9);
				page5.resetPage();
				page4.runAction(pageTurnPrevious(page4));
				
			}
			break;
		case 5:
			if (isNext) {
				page7 = new LayerPage7(context, this, index);
				this.addChild(page7, 6);
				page6.resetPage();
				page6.runAction(pageTurnNext(page6));
			
			}
			else{
				page5 = new LayerPage5(context, this, index);
				page5.setVisible(false);
				this.addChild(page5, 8);
				page6.resetPage();
				page5.runAction(pageTurnPrevious(page5));
				
			}
			break;
		case 6:
			if (isNext) {
				page8 = new LayerPage8(context, this, index);
				this.addChild(page8, 5);
				page7.resetPage();
				page7.runAction(pageTurnNext(page7));
			
			}
			else{
				page6 = new LayerPage6(context, this, index);
				page6.setVisible(false);
				this.addChild(page6, 7);
				page7.resetPage();
				page6.runAction(pageTurnPrevious(page6));
				
			}
			break;
		case 7:
			if (isNext) {
				page9 = new LayerPage9(context, this, index);
				this.addChild(page9, 4);
				page8.resetPage();
				page8.runAction(pageTurnNext(page8));
			
			}
			else{
				page7 = new LayerPage7(context, this, index);
				page7.setVisible(false);
				this.addChild(page7, 6);
				page8.resetPage();
				page7.runAction(pageTurnPrevious(page7));
				
			}
			break;
		case 8:
			if (isNext) {
				page10 = new LayerPage10(context, this, index);
				this.addChild(page10, 3);
				page9.resetPage();
				page9.runAction(pageTurnNext(page9));
			
			}
			else{
				page8 = new LayerPage8(context, this, index);
				page8.setVisible(false);
				this.addChild(page8, 5);
				page9.resetPage();
				page8.runAction(pageTurnPrevious(page8));
				
			}
			break;
		case 9:
			if (isNext) {
				page11 = new LayerPage11(context, this, index);
				this.addChild(page11, 2);
				page10.resetPage();
				page10.runAction(pageTurnNext(page10));
			
			}
			else{
				page9 = new LayerPage9(context, this, index);
				page9.setVisible(false);
				this.addChild(page9, 4);
				page10.resetPage();
				page9.runAction(pageTurnPrevious(page9));
				
			}
			break;
		case 10:
			if (isNext) {
				page12 = new LayerPage12(context, this, index);
				this.addChild(page12, 1);
				page11.resetPage();
				page11.runAction(pageTurnNext(page11));

			}
			else{
				page10 = new LayerPage10(context, this, index);
				page10.setVisible(false);
				this.addChild(page10, 3);
				page11.resetPage();
				page10.runAction(pageTurnPrevious(page10));
				
			}
			break;
		case 11:
			
			if (isNext) {
				pageEnd = new LayerPageEnd(context, this, index);
				this.addChild(pageEnd, 0);
				page12.resetPage();
				// Stops the page's audio before the turn to the end page, and drops its saved
				// position so resumeSound does not restart it there.
				if(player!=null)
					player.stop();
				lengthSound = -1;
				page12.runAction(pageTurnNext(page12));
			
			}
			else{
				page11 = new LayerPage11(context, this, index);
				page11.setVisible(false);
				this.addChild(page11, 2);
				page12.resetPage();
				page11.runAction(pageTurnPrevious(page11));
		
			}

			break;
		case 12:
			if (isNext) {
				// No layer exists beyond the end page, so the turn is cancelled at once.
				isAnimation = false;
			} 
			else{
				page12 = new LayerPage12(context, this, index);
				page12.setVisible(false);
				this.addChild(page12, 1);
				// Unlike the other backward cases, no resetPage runs on the outgoing layer; the
				// end page is left as it is.
				page12.runAction(pageTurnPrevious(page12));
			
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces any earlier player with a new one that plays the asset file on the music stream.
	 * Errors while releasing the old player are swallowed. If opening or preparing fails, the
	 * trace is printed and player keeps the new, unstarted instance.
	 */
	public void playSound(Context context, String file) {
		try {
			if (player != null && player.isPlaying()) {
				player.reset();
			}
			if (player != null)
				player.release();
		} catch (Exception e) {
		}
		player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(file);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());

			afd.close();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// When narration finishes, the saved position is cleared, so a later
					// resumeSound does not restart it, and the current page's decision step runs.
					lengthSound = -1;
					OnPlayDecision();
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
	 * Pauses only the current page's effects; the narration is paused separately by pauseSound.
	 */
	public void pauseSoundEffect() {
		OnPauseSoundEffect();
	}
	public void pauseSound(){
		if(player!=null&&player.isPlaying()){
			player.pause();
			// Saved after the pause so resumeSound can seek back to this position.
			lengthSound=player.getCurrentPosition();
		}
	}
	
	/**
	 * Resumes from the saved position. From index 3 onward this also requires mIsPremium. Page
	 * sound effects are resumed in every case.
	 */
	public void resumeSound() {
		if (lengthSound != -1&&player!=null) {
			if(indexCurrentPage>=3)
			{
				boolean purcharsed=((BaseActivity)context).mIsPremium;
				if(purcharsed){
				player.seekTo(lengthSound);
				player.start();
				}
			}
			else{
				player.seekTo(lengthSound);
				player.start();
			}
		}
		OnResumeSoundEffect();
	}

	/**
	 * Requires page4 to exist, which is only the case once the book has reached or rebuilt that
	 * layer.
	 */
	public void updateUI(){
		page4.updateUI();
	}
	/**
	 * Routes the request to the layer for the current index, where index k maps to page k+1. The
	 * end page at 12 and the title at -1 get nothing, and a null layer is skipped.
	 */
	@Override
	public void OnReadToMe() {
		switch (indexCurrentPage) {
		case 0:
			if (page1 != null) {
				page1.OnReadToMe();
			}
			break;
		case 1:
			if (page2 != null) {
				page2.OnReadToMe();
			}
			break;
		case 2:
			if (page3 != null) {
				page3.OnReadToMe();
			}
			break;
		case 3:
			if (page4 != null) {
				page4.OnReadToMe();
			}
			break;
		case 4:
			if (page5 != null) {
				page5.OnReadToMe();
			}
			break;
		case 5:
			if (page6 != null) {
				page6.OnReadToMe();
			}
			break;
		case 6:
			if (page7 != null) {
				page7.OnReadToMe();
			}
			break;
		case 7:
			if (page8 != null) {
				page8.OnReadToMe();
			}
			break;
		case 8:
			if (page9 != null) {
				page9.OnReadToMe();
			}
			break;
		case 9:
			if (page10 != null) {
				page10.OnReadToMe();
			}
			break;
		case 10:
			if (page11 != null) {
				page11.OnReadToMe();
			}
			break;
		case 11:
			if (page12 != null) {
				page12.OnReadToMe();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same index-to-layer routing as OnReadToMe.
	 */
	@Override
	public void OnPauseSoundEffect() {
		switch (indexCurrentPage) {
		case 0:
			if (page1 != null) {
				page1.OnPauseSoundEffect();
			}
			break;
		case 1:
			if (page2 != null) {
				page2.OnPauseSoundEffect();
			}
			break;
		case 2:
			if (page3 != null) {
				page3.OnPauseSoundEffect();
			}
			break;
		case 3:
			if (page4 != null) {
				page4.OnPauseSoundEffect();
			}
			break;
		case 4:
			if (page5 != null) {
				page5.OnPauseSoundEffect();
			}
			break;
		case 5:
			if (page6 != null) {
				page6.OnPauseSoundEffect();
			}
			break;
		case 6:
			if (page7 != null) {
				page7.OnPauseSoundEffect();
			}
			break;
		case 7:
			if (page8 != null) {
				page8.OnPauseSoundEffect();
			}
			break;
		case 8:
			if (page9 != null) {
				page9.OnPauseSoundEffect();
			}
			break;
		case 9:
			if (page10 != null) {
				page10.OnPauseSoundEffect();
			}
			break;
		case 10:
			if (page11 != null) {
				page11.OnPauseSoundEffect();
			}
			break;
		case 11:
			if (page12 != null) {
				page12.OnPauseSoundEffect();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called when a turn ends, and tells the layer that was current when the turn began to drop
	 * its textures. A backward turn from index 0 and a forward turn from index 12 have no such
	 * layer, so they do nothing.
	 */
	public void removePage(int index, boolean isNext) {
		switch (index) {
		case 0:
			if (isNext) {
				page1.removeTexture(isNext);
			}
			break;
		case 1:
				page2.removeTexture(isNext);
			break;
		case 2:
			page3.removeTexture(isNext);
			break;
		case 3:
				page4.removeTexture(isNext);
		
			break;
		case 4:
			
				page5.removeTexture(isNext);
		
			break;
		case 5:
				page6.removeTexture(isNext);
			
			break;
		case 6:
				page7.removeTexture(isNext);
		
			break;
		case 7:
				page8.removeTexture(isNext);
		

			break;
		case 8:
				page9.removeTexture(isNext);
				break;
		case 9:
				page10.removeTexture(isNext);
		
			break;
		case 10:
				page11.removeTexture(isNext);
		
			break;
		case 11:
				page12.removeTexture(isNext);
		
			break;
		case 12:
			if (!isNext) {
				pageEnd.removeTexture(isNext);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Finishes a turn by detaching the outgoing layer, stepping the index by one in the turn's
	 * direction and starting narration for the new page. For example, a forward turn from index 2
	 * removes page3, moves to index 3 and reads page4. The index still holds its pre-turn value
	 * when the switch runs.
	 */
	public void removePageChild(boolean isNext) {
		switch (indexCurrentPage) {
		case 0:
			if (isNext) {
				this.removeChild(page1, true);
			}
			break;
		case 1:
				this.removeChild(page2, true);
			break;
		case 2:
			this.removeChild(page3, true);
			break;
		case 3:
				this.removeChild(page4, true);
		
			break;
		case 4:
			
				this.removeChild(page5, true);
		
			break;
		case 5:
				this.removeChild(page6, true);
			
			break;
		case 6:
				this.removeChild(page7, true);
		
			break;
		case 7:
				this.removeChild(page8, true);
		
			break;
		case 8:
				this.removeChild(page9, true);
				break;
		case 9:
				this.removeChild(page10, true);
		
			break;
		case 10:
				this.removeChild(page11, true);
		
			break;
		case 11:
				this.removeChild(page12, true);
		
			break;
		case 12:
			if (!isNext) {
				this.removeChild(pageEnd, true);
				((BaseActivity) context).removeAd();
			}

			break;
		default:
			break;
		}
		if (isNext) {
			indexCurrentPage++;

		} else {
			indexCurrentPage--;

		}
		// Clearing the flag here, after the index moves, is what re-enables swipes for the next
		// turn.
		isAnimation = false;
		OnReadToMe();
	}

	/**
	 * Only indexes 2, 4, 6, 8, 10 and 11 have a decision step; the call does nothing on every
	 * other page. It is reached from the narration completion listener in playSound.
	 */
	@Override
	public void OnPlayDecision() {
		switch (indexCurrentPage) {
		case 2:
			if (page3 != null) {
				page3.OnPlayDecision();
			}
			break;
		case 4:
			if (page5 != null) {
				page5.OnPlayDecision();
			}
			break;
		case 6:
			if (page7 != null) {
				page7.OnPlayDecision();
			}
			break;
		case 8:
			if (page9 != null) {
				page9.OnPlayDecision();
			}
			break;
		case 10:
			if (page11 != null) {
				page11.OnPlayDecision();
			}
			break;
		case 11:
			if (page12 != null) {
				page12.OnPlayDecision();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same routing as OnReadToMe. resumeSound calls it whether or not the narration
	 * itself restarts.
	 */
	@Override
	public void OnResumeSoundEffect() {
		switch (indexCurrentPage) {
		case 0:
			if (page1 != null) {
				page1.OnResumeSoundEffect();
			}
			break;
		case 1:
			if (page2 != null) {
				page2.OnResumeSoundEffect();
			}
			break;
		case 2:
			if (page3 != null) {
				page3.OnResumeSoundEffect();
			}
			break;
		case 3:
			if (page4 != null) {
				page4.OnResumeSoundEffect();
			}
			break;
		case 4:
			if (page5 != null) {
				page5.OnResumeSoundEffect();
			}
			break;
		case 5:
			if (page6 != null) {
				page6.OnResumeSoundEffect();
			}
			break;
		case 6:
			if (page7 != null) {
				page7.OnResumeSoundEffect();
			}
			break;
		case 7:
			if (page8 != null) {
				page8.OnResumeSoundEffect();
			}
			break;
		case 8:
			if (page9 != null) {
				page9.OnResumeSoundEffect();
			}
			break;
		case 9:
			if (page10 != null) {
				page10.OnResumeSoundEffect();
			}
			break;
		case 10:
			if (page11 != null) {
				page11.OnResumeSoundEffect();
			}
			break;
		case 11:
			if (page12 != null) {
				page12.OnResumeSoundEffect();
			}
			break;
		default:
			break;
		}
	}
}
