/*
 * Checks page turning by swipe: the layers the book holds during and after a turn, the page index,
 * the narration each page starts, the limits at the first page and, when unbought, at page 4, and
 * how pause and resume treat the book's sounds.
 */
package org.dravavo.onegassyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

import java.util.ArrayList;
import java.util.List;

import org.dravavo.onegassyday.ultils.ResUtil;
import org.junit.Test;

public class TurnPagesTest extends BookTestCase {
	/**
	 * Lists the simple class names of the book's children in child order, so a turn in progress
	 * shows two pages.
	 */
	private List<String> pages() {
		List<String> pages = new ArrayList<String>();
		for (Node page : book().getChildren()) {
			pages.add(page.getClass().getSimpleName());
		}
		return pages;
	}

	@Test
	public void swipesTurnForwardAndBack() throws Exception {
		openBook(true);
		swipe(true);
		idle(1000);
		// At 1 s both pages are children, the new one first; by 2.5 s the old one is gone.
		assertEquals(List.of("LayerPage2", "LayerPage1"), pages());
		idle(1500);
		assertEquals(List.of("LayerPage2"), pages());
		assertEquals(1, book().getIndex());
		assertEquals("page2/SCRIPT 2.wav", played.get(played.size() - 1));

		swipe(false);
		idle(2500);
		assertEquals(List.of("LayerPage1"), pages());
		assertEquals(0, book().getIndex());
		assertEquals("page1/SCRIPT 1.wav", played.get(played.size() - 1));
	}

	@Test
	public void noTurnBeforePageOneNorDuringATurn() throws Exception {
		openBook(true);
		// A right swipe on the first page leaves it in place.
		swipe(false);
		idle(2500);
		assertEquals(List.of("LayerPage1"), pages());

		swipe(true);
		idle(500);
		// The second swipe comes 0.5 s into the first turn and is dropped, so after both swipes
		// the book is only one page on.
		swipe(true);
		idle(5000);
		assertEquals(1, book().getIndex());
		assertEquals(List.of("LayerPage2"), pages());
	}

	@Test
	public void shortOrUpwardDragsDoNotTurn() throws Exception {
		openBook(true);
		// A 60-unit drag is too short, and a vertical drag has no sideways part; neither one turns
		// the page.
		drag(-60, 0);
		idle(2500);
		drag(0, 300);
		idle(2500);
		assertEquals(0, book().getIndex());
		assertEquals(List.of("LayerPage1"), pages());
	}

	@Test
	public void notBoughtStopsAtPageFour() throws Exception {
		openBook(true);
		turnTo(3);
		swipe(true);
		idle(2500);
		assertEquals(3, book().getIndex());
		assertEquals(List.of("LayerPage4"), pages());
	}

	@Test
	public void boughtTurnsToTheEndAndBack() throws Exception {
		buy();
		openBook(true);
		// Index 12 is LayerPageEnd, and the last clip recorded is still page 12's narration.
		turnTo(12);
		assertEquals(List.of("LayerPageEnd"), pages());
		assertEquals("page12/SCRIPT 12.wav", played.get(played.size() - 1));
		swipe(false);
		idle(2500);
		assertEquals(11, book().getIndex());
		assertEquals(List.of("LayerPage12"), pages());
	}

	@Test
	public void homeRunsANewTitleScreen() throws Exception {
		buy();
		// Each pass opens the book again from the new title that the previous home tap ran.
		for (int index : new int[] {0, 5, 12}) {
			openBook(true);
			turnTo(index);
			tap(40, 450);
			assertTrue(scene() instanceof LayerTitle);
		}
	}

	@Test
	public void backKeyInTheBookDoesNothing() throws Exception {
		openBook(true);
		BookScene book = book();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		assertSame(book, scene());
		assertEquals(0, book.getIndex());
	}

	@Test
	public void pauseAndResumeNarration() throws Exception {
		openBook(true);
		MediaPlayer narration = field(book(), "player");
		idle(400);
		controller.pause();
		assertFalse(narration.isPlaying());
		// The position read while paused must be the same after 2 s away, so resume continues the
		// narration rather than restarting it.
		int paused = narration.getCurrentPosition();
		idle(2000);
		controller.resume();
		assertTrue(narration.isPlaying());
		assertEquals(paused, narration.getCurrentPosition());
	}

	@Test
	public void pauseStopsCharacterSounds() throws Exception {
		openBook(false);
		Sprite shay = field(field(book(), "page1"), "sprite");
		tap(shay);
		controller.pause();
		// The character's sprite carries its sound object as user data; pausing releases that
		// object's player and shows the rest image.
		assertNull(field(shay.getUserData(), "player"));
		assertSame(ResUtil.makePNG("p1_shay2.png", false), shay.getTexture());
	}

	@Test
	public void fromPageFourNarrationResumesOnlyWhenBought() throws Exception {
		openBook(true);
		turnTo(2);
		MediaPlayer narration = field(book(), "player");
		controller.pause().resume();
		assertTrue(narration.isPlaying());
		idle(2500);
		assertTrue(((Node) field(field(book(), "page3"), "labelDecesion")).isVisible());

		swipe(false);
		idle(2500);
		turnTo(3);
		narration = field(book(), "player");
		controller.pause().resume();
		assertFalse(narration.isPlaying());

		// buy() taps the title's buy button, so going home comes first; the book is then reopened
		// and turned to index 3 again, this time bought.
		tap(40, 450);
		buy();
		openBook(true);
		turnTo(3);
		narration = field(book(), "player");
		controller.pause().resume();
		assertTrue(narration.isPlaying());
	}
}
