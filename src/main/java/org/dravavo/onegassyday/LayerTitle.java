/*
 * Builds the title scene: a background filling the window, three buttons in a row along the bottom
 * edge, and a buy button stacked above the first of them. Each button calls a public method of
 * this class by its name string. Each handler records an event and then hands off to the owning
 * BookActivity, which the context must be. ReadToMe and ReadMyselft store the reading mode under
 * Read_to_me in the book_audio preferences before opening the first page. updateUI hides the buy
 * button when the activity reports a premium purchase.
 */
package org.dravavo.onegassyday;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;

import org.dravavo.onegassyday.ultils.Countly;
import org.dravavo.onegassyday.ultils.ResUtil;

public class LayerTitle extends Scene {

	private WYSize size;
	private float margin;
	private Sprite sprite;
	private Button btReadToMe, btReadMySelft, btMore, btBuyNow;

	private boolean isPlay = false;

	private SharedPreferences pref;
	private Context context;

	public LayerTitle(Context context) {
		pref = context.getSharedPreferences("book_audio", context.MODE_PRIVATE);
		size = Director.getInstance().getWindowSize();

		margin = ResolutionIndependent.resolveDp(10);

		sprite = Sprite.make(ResUtil.makePNG("title_bg.png", true));
		sprite.setPosition(size.width / 2 + ResUtil.offsetX, size.height / 2
				+ ResUtil.offsetY);
		Log.e("size background", "width " + sprite.getWidth() + " height "
				+ sprite.getHeight());
		sprite.setContentSize(size.width, size.height);
		sprite.setAutoFit(true);

		Sprite spriteReadToMe = Sprite
				.make(ResUtil.makePNG("bt_read_to_me.png", false));
		// The button finds its handler by the string name, so renaming ReadToMe, ReadMyselft,
		// getMore or BuyNow breaks its click. One sprite serves all four states, so only the click
		// scale shows a press.
		btReadToMe = Button.make(spriteReadToMe, spriteReadToMe, spriteReadToMe,
				spriteReadToMe, this, "ReadToMe");
		btReadToMe.setPosition(margin + btReadToMe.getWidth() / 2
				+ ResUtil.offsetX,
				btReadToMe.getHeight() / 2 + ResUtil.offsetY);
		btReadToMe.setClickScale(1.1f);

		Sprite spriteReadMySelft = Sprite
				.make(ResUtil.makePNG("bt_read_myself.png", false));
		btReadMySelft = Button.make(spriteReadMySelft, spriteReadMySelft,
				spriteReadMySelft, spriteReadMySelft, this, "ReadMyselft");
		// Each later button sits right of the previous one with margin between their edges. With
		// margin 20px and widths 200 and 180, ReadToMe centres at 120 and this button at
		// 120+100+20+90 = 330, both plus offsetX.
		btReadMySelft.setPosition(btReadToMe.getPositionX()
				+ btReadToMe.getWidth() / 2 + margin + btReadMySelft.getWidth()
				/ 2, btReadMySelft.getHeight() / 2 + ResUtil.offsetY);
		btReadMySelft.setClickScale(1.1f);

		Sprite spriteMore = Sprite.make(ResUtil.makePNG("bt_more.png", false));
		btMore = Button.make(spriteMore, spriteMore, spriteMore, spriteMore,
				this, "getMore");
		btMore.setPosition(btReadMySelft.getPositionX()
				+ btReadMySelft.getWidth() / 2 + margin + btMore.getWidth() / 2,
				btMore.getHeight() / 2 + ResUtil.offsetY);
		btMore.setClickScale(1.1f);

		Sprite spriteBuyNow = Sprite
				.make(ResUtil.makePNG("bt_buy_now.png", false));
		btBuyNow = Button.make(spriteBuyNow, spriteBuyNow, spriteBuyNow,
				spriteBuyNow, this, "BuyNow");
		// Left-aligns the buy button with ReadToMe and places it above, with margin between the
		// two.
		btBuyNow.setPosition(margin + btBuyNow.getWidth() / 2
				+ ResUtil.offsetX, btReadToMe.getPositionY() + btReadToMe.getHeight() / 2 + margin + btBuyNow.getHeight() / 2);
		btBuyNow.setClickScale(1.1f);

		this.context = context;
		addChild(sprite, 0);
		addChild(btBuyNow, 1);
		addChild(btMore, 1);
		addChild(btReadMySelft, 1);
		addChild(btReadToMe, 1);
		autoRelease(true);
		// updateUI reads this.context, so it must run after that field is assigned above.
		updateUI();

	}
	
	public void updateUI() {
		// A context of any type other than BookActivity throws ClassCastException here.
		boolean purcharsed = ((BookActivity)context).mIsPremium;
		if (purcharsed) {
			btBuyNow.setVisible(false);
		} else {
			btBuyNow.setVisible(true);
		}
	}

	public void getMore() {
		Countly.sharedInstance().recordEvent("GetMore Click", 1);
		((BookActivity) context).showAd();
	}

	public void ReadToMe() {
		Countly.sharedInstance().recordEvent("ReadToMe Click", 1);
		Log.e("Read to me", "read to me");
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("Read_to_me", true);
		// commit writes synchronously, so the mode is stored before the first page is opened.
		editor.commit();
		((BookActivity) context).gotoFirstPage();

	}

	public void ReadMyselft() {
		Log.e("read my selft", "read my selft");
		Countly.sharedInstance().recordEvent("ReadMySelf Click", 1);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("Read_to_me", false);
		editor.commit();
		((BookActivity) context).gotoFirstPage();
	}

	public void BuyNow() {
		Countly.sharedInstance().recordEvent("Purchase click", 1);
		Countly.sharedInstance().recordEvent("Purchase click on the title page", 1);
		
		((BookActivity)context).purcharse();
	}

	@Override
	protected boolean onBackButton() {
		// The texture clearing runs through Director.runThread, and the super result is returned
		// without waiting for it.
		Director.getInstance().runThread(new Runnable() {

			@Override
			public void run() {
				TextureManager tm = TextureManager.getInstance();
				tm.removeAllTextures();

			}
		});

		return super.onBackButton();
	}
}
