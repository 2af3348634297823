/*
 * Checks each title control: the two reading modes and the mode each stores, the more button, buy
 * now, the back key, and a tap on empty space.
 */
package org.dravavo.onegassyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.wiyun.engine.nodes.Node;

import billing.Billing;

import java.util.Arrays;
import java.util.Collections;

import org.dravavo.onegassyday.ultils.Countly;
import org.junit.Test;

public class TitleTest extends BookTestCase {
	/** The stored reading mode, or the other value where none is stored. */
	private boolean readToMe(boolean expected) {
		return activity.getSharedPreferences("book_audio", Context.MODE_PRIVATE)
				.getBoolean("Read_to_me", !expected);
	}

	@Test
	public void readToMeOpensPageOneNarrated() throws Exception {
		openBook(true);
		assertTrue(readToMe(true));
		assertEquals(0, book().getIndex());
		assertEquals(Arrays.asList("page1/SCRIPT 1.wav"), played);
		assertTrue(((MediaPlayer) field(book(), "player")).isPlaying());
	}

	@Test
	public void readMyselfOpensTheBookSilentPageFourIncluded() throws Exception {
		// Buys first, so page 4 has no cover and its teacher shows.
		buy();
		openBook(false);
		assertFalse(readToMe(false));
		assertEquals(0, book().getIndex());
		turnTo(3);
		// In read-myself mode the book reaches index 3 without playing a single clip.
		assertEquals(Collections.emptyList(), played);
		idle(300);
		assertTrue(((Node) field(field(book(), "page4"), "spriteTeacher")).isVisible());
	}

	@Test
	public void moreRecordsTheClickAndShowsTheMoreScreen() throws Exception {
		// Compares the count with its value before the tap, not with a fixed number.
		int before = Countly.sharedInstance().getCount("GetMore Click");
		tap((Node) field(scene(), "btMore"));
		assertEquals(before + 1, Countly.sharedInstance().getCount("GetMore Click"));
		assertTrue(activity.mAdService.isMoreShowing());
	}

	@Test
	public void buyNowAsksTheStoreAndHidesOnlyWhenBought() throws Exception {
		Node buyNow = field(scene(), "btBuyNow");
		// The launch set the store to answer not bought, so this tap asks once and changes
		// nothing; buy() then answers bought.
		tap(buyNow);
		assertEquals(1, Billing.getPurchases());
		assertFalse(activity.mIsPremium);
		assertTrue(buyNow.isVisible());

		buy();
		assertTrue(activity.mIsPremium);
		assertFalse(buyNow.isVisible());
	}

	@Test
	public void backKeyOnTitleClosesTheApp() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tapAwayFromTheButtonsDoesNothing() throws Exception {
		Object title = scene();
		// A point clear of every title button.
		tap(600, 300);
		assertSame(title, scene());
		assertEquals(0, Billing.getPurchases());
		assertFalse(activity.mAdService.isMoreShowing());
	}
}
