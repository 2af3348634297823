/*
 * A white full-screen page that shows a background scaled to the window and a "buy now" button
 * image. It stores the context, scene and preferences it is given.
 */
package org.dravavo.onegassyday;

import android.content.Context;
import android.content.SharedPreferences;

import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYSize;

import org.dravavo.onegassyday.ultils.ResUtil;

public class LayerPageBuyNow extends ColorLayer {
	
	private BookScene scene;
	private SharedPreferences pref;
	private WYSize size;
	public Sprite sprite;
	public Sprite spriteBuy;
	private Context context;

	public LayerPageBuyNow(Context context, BookScene scene) {
		super(new WYColor4B(255, 255, 255, 255));
		pref = context.getSharedPreferences("book_audio", Context.MODE_PRIVATE);
		size = Director.getInstance().getWindowSize();
		sprite = Sprite.make(ResUtil.makePNG("buy_now_bg.png", true));
		sprite.setPosition(size.width / 2, size.height / 2);
		sprite.setAutoFit(true);
		sprite.setContentSize(size.width, size.height);
		spriteBuy = Sprite.make(ResUtil.makePNG("buy_now_bt_screen.png", false));
		// Positions are node centres. Adding half the button's size puts its left edge dp(228)
		// from the left and its top edge dp(269) below the window top.
		spriteBuy.setPosition(ResUtil.dp(228) + spriteBuy.getWidth() / 2,
				size.height - ResUtil.dp(269) - spriteBuy.getHeight() / 2);

		this.context = context;
		addChild(sprite);
		addChild(spriteBuy);

	}

}
