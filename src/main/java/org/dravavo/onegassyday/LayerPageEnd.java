/*
 * Builds the book's closing page on a white color layer: a full-window background, a tappable
 * sprite and a home sprite at the top left. Taps are ignored while the owning BookScene reports an
 * animation. A tap on the sprite opens a web page through an ACTION_VIEW intent, and a tap near
 * the home sprite calls scene.nextToPage(-1, false). removeTexture frees the two image textures
 * through Director.runThread, then returns to the GL thread so the scene can drop the page.
 */
package org.dravavo.onegassyday;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import org.dravavo.onegassyday.ultils.OnPauseSound;
import org.dravavo.onegassyday.ultils.OnPlayReadToMe;
import org.dravavo.onegassyday.ultils.ResUtil;

public class LayerPageEnd extends ColorLayer implements OnPlayReadToMe,
		OnPauseSound {

	private WYSize size;
	private boolean isShowHint = false;
	private Sprite sprite;
	private SharedPreferences pref;
	private int indexPage = 0;
	private Sprite spriteBg;
	private Sprite homeSpite;
	private BookScene scene;
	private Context context;

	public LayerPageEnd(Context context,BookScene scene, int index) {
		super(new WYColor4B(255, 255, 255, 255));
		this.indexPage = index;

		pref = context.getSharedPreferences("book_audio", context.MODE_PRIVATE);
		size = Director.getInstance().getWindowSize();

		// Places the sprite by its top-left corner: the left edge is 540dp from the window's left,
		// and the top edge is 285dp below the top. At density 2, its centre x is 1080 plus half
		// its width.
		sprite = Sprite.make(ResUtil.makePNG("here.png", false));
		sprite.setPosition(ResUtil.dp(540) + sprite.getWidth() / 2, size.height
				- ResUtil.dp(285) - sprite.getHeight() / 2);

		spriteBg = Sprite.make(ResUtil.makeJPG("the_end.jpg", false));
		spriteBg.setPosition(size.width / 2, size.height / 2);
		spriteBg.setContentSize(size.width, size.height);
		spriteBg.setAutoFit(true);

		this.scene = scene;
		this.context = context;
		addChild(spriteBg);
		addChild(sprite);
		addButton();
		autoRelease(true);
		setGestureEnabled(true);
		setTouchPriority(5);
		setGesturePriority(1);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// Touch coordinates arrive in view space, and convertToGL maps them into the space that
		// node positions and bounding boxes use, so the hit tests below compare like with like.
		WYPoint point = Director.getInstance().convertToGL(event.getX(),
				event.getY());

		if (!scene.isAnimation()) {
			// The two hit tests are independent, so a tap inside both areas runs both actions.
			if (sprite.getBoundingBoxRelativeToParent().containsPoint(point)) {
					Log.e("show hint", "isshowHint" + isShowHint + ",isHome "
							+ indexPage);
					sprite.setScale(1.1f);
					gotoTShirt();
			}

			// home button hit area is padded by 10dp on each side
			if (point.x >= (homeSpite.getPositionX() - homeSpite.getWidth() / 2 - ResUtil.dp(10))
					&& point.x <= (homeSpite.getPositionX() + homeSpite
							.getWidth() / 2 + ResUtil.dp(10))) {
				if (point.y >= (homeSpite.getPositionY()
						- homeSpite.getHeight() / 2 - ResUtil.dp(10))
						&& point.y <= (homeSpite.getPositionY()
								+ homeSpite.getHeight() / 2 + ResUtil.dp(10))) {

					goHome();
				}
			}

		}

		return super.onSingleTapUp(event);
	}
	
	private void gotoTShirt(){
		Intent browse = new Intent( Intent.ACTION_VIEW , 
                Uri.parse( "http://shop.example/product/1" ) );

		context.startActivity( browse );
	}

	private void addButton() {
		homeSpite = Sprite.make(ResUtil.makePNG("home1.png", false));
		// Anchors the home sprite's top-left corner 10dp from the left and 5dp below the top, then
		// shifts it by the shared ResUtil offsets.
		homeSpite.setPosition(ResUtil.dp(10) + homeSpite.getWidth() / 2
				+ ResUtil.offsetX,
				size.height - homeSpite.getHeight() / 2 - ResUtil.dp(5)
						+ ResUtil.offsetY);
		addChild(homeSpite);
	}

	public void goHome() {
		scene.nextToPage(-1, false);
	}

	public int getIndexPage() {
		return indexPage;
	}

	public void setIndexPage(int indexPage) {
		this.indexPage = indexPage;
	}

	@Override
	public void OnReadToMe() {
	}

	@Override
	public void OnPauseSoundEffect() {
	}

	public void removeTexture(final boolean isNext) {
		// Both removeTexture calls finish before removePageChild is posted to the GL thread, so
		// the page is removed only after its textures are released.
		Director.getInstance().runThread(new Runnable() {

			@Override
			public void run() {
				TextureManager tm = TextureManager.getInstance();
				tm.removeTexture(sprite.getTexture(), true);
				tm.removeTexture(spriteBg.getTexture(), true);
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
