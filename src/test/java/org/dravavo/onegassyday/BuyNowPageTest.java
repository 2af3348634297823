/*
 * Checks page 4 (index 3) before and after buying: the cover that hides it, the ad banner that
 * comes and goes with it, and the store call made by its buy button. Each test starts from the
 * unbought launch, so the store has to be told to answer bought before a purchase can succeed.
 */
package org.dravavo.onegassyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

import billing.Billing;

import java.util.List;

import org.junit.Test;

public class BuyNowPageTest extends BookTestCase {
	private Object page4;

	/**
	 * Opens the book in read-to-me mode, turns to index 3, and keeps page4 so its private nodes
	 * can be read.
	 */
	private void openPageFour() throws Exception {
		openBook(true);
		turnTo(3);
		page4 = field(book(), "page4");
	}

	@Test
	public void notBoughtCoversPageFourAndShowsTheBannerUntilLeft() throws Exception {
		openPageFour();
		assertTrue(((Node) field(page4, "pageBuyNow")).isVisible());
		assertTrue(activity.mAdService.isBannerShowing());
		assertFalse(((Sprite) field(page4, "hintSprite")).isVisible());
		played.clear();
		// With the cover up, a tap on the character plays nothing.
		tap((Sprite) field(page4, "sprite"));
		assertEquals(List.of(), played);

		swipe(false);
		idle(2500);
		assertEquals(2, book().getIndex());
		assertFalse(activity.mAdService.isBannerShowing());

		turnTo(3);
		assertTrue(activity.mAdService.isBannerShowing());
		tap(40, 450);
		assertTrue(scene() instanceof LayerTitle);
		assertFalse(activity.mAdService.isBannerShowing());
	}

	@Test
	public void buyButtonBuysOnlyWhenTheStoreSaysBought() throws Exception {
		openPageFour();
		Node buyNow = field(page4, "pageBuyNow");
		Sprite buy = field(buyNow, "spriteBuy");
		tap(buy);
		// The first tap reaches the store once, but the launch set it to answer not bought, so
		// nothing changes.
		assertEquals(1, Billing.getPurchases());
		assertFalse(activity.mIsPremium);
		assertTrue(buyNow.isVisible());

		Billing.answerBought(true);
		tap(buy);
		assertTrue(activity.mIsPremium);
		assertFalse(buyNow.isVisible());
		assertFalse(activity.mAdService.isBannerShowing());
		assertTrue(((Sprite) field(page4, "hintSprite")).isVisible());
		assertEquals("page4/SCRIPT 4.wav", played.get(played.size() - 1));
		idle(300);
		assertTrue(((Sprite) field(page4, "spriteTeacher")).isVisible());
		// turnTo throws if no turn happens, so reaching index 4 shows that buying lifts the stop
		// at page 4.
		turnTo(4);
	}

	@Test
	public void endPageHereOpensTheShop() throws Exception {
		buy();
		openBook(false);
		turnTo(12);
		tap((Sprite) field(field(book(), "pageEnd"), "sprite"));
		// The end page's sprite starts a view intent for the shop's page.
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals(Uri.parse("http://shop.example/product/1"), shop.getData());
	}
}
