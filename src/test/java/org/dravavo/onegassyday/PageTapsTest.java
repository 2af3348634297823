/*
 * Covers taps on page characters, hidden characters, hint buttons and the help screen in
 * read-myself mode, so only the sounds that taps start are recorded in played. Textures are
 * checked against the image name passed to makePNG.
 */
package org.dravavo.onegassyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Sprite;

import java.util.Collections;
import java.util.List;

import org.dravavo.onegassyday.ultils.ResUtil;
import org.junit.Test;

public class PageTapsTest extends BookTestCase {
	private Object page(String name) throws Exception {
		return field(book(), name);
	}

	/**
	 * The check is by identity, so it passes only when makePNG returns the same texture object
	 * that the sprite holds; the image name is the failure message.
	 */
	private static void assertShows(String image, Sprite sprite) {
		assertSame(image, ResUtil.makePNG(image, false), sprite.getTexture());
	}

	@Test
	public void charactersPlayAndShowTheirActionImage() throws Exception {
		openBook(false);
		Sprite shay = field(page("page1"), "sprite");
		Sprite cat = field(page("page1"), "spriteCat");
		tap(shay);
		tap(cat);
		assertEquals(List.of("page1/HI.wav", "page1/CAT.wav"), played);
		// While its 1 s clip plays, each sprite shows its action image; once the clip ends, it
		// shows its rest image.
		assertShows("p1_shay1.png", shay);
		assertShows("p1_cat2.png", cat);
		idle(1100);
		assertShows("p1_shay2.png", shay);
		assertShows("p1_cat1.png", cat);
	}

	@Test
	public void hiddenCharacterShowsOnlyWhileItsSoundPlays() throws Exception {
		openBook(false);
		turnTo(1);
		Sprite squirrel = field(page("page2"), "squirll");
		// A tap away from the squirrel's spot plays nothing; only the spot at (340, 430) does.
		tap(700, 100);
		assertEquals(Collections.emptyList(), played);
		tap(340, 430);
		assertEquals(List.of("page2/SQUIRLL NOISE.wav"), played);
		assertEquals(255, squirrel.getAlpha());
		idle(1100);
		assertEquals(0, squirrel.getAlpha());
	}

	@Test
	public void hintFadesInThenOutByItselfOrOnASecondTap() throws Exception {
		openBook(false);
		turnTo(1);
		Object page2 = page("page2");
		Sprite hint = field(page2, "hint");
		Sprite button = field(page2, "hintSprite");
		tap(button);
		idle(250);
		assertEquals(255, hint.getAlpha());
		idle(2300);
		assertEquals(0, hint.getAlpha());

		// A second tap while the hint is showing hides it again well before its own time runs out.
		tap(button);
		idle(250);
		tap(button);
		idle(250);
		assertEquals(0, hint.getAlpha());
	}

	@Test
	public void hintTappedTwiceWhileFadingInKeepsItsFullTwoSecondsWhenShownAgain()
			throws Exception {
		buy();
		openBook(false);
		// Uses page indexes 0, 1 and 7; buying first lets the book reach index 7.
		for (int index : new int[] {0, 1, 7}) {
			turnTo(index);
			Object page = page("page" + (index + 1));
			Sprite hint = field(page, "hint");
			Sprite button = field(page, "hintSprite");
			tap(button);
			tap(button);
			idle(2600);
			assertEquals(0, hint.getAlpha());
			// After two quick taps and a full fade, a fresh tap must still keep the hint at full
			// alpha 1.8 s later, so no timer left from the earlier taps may cut it short.
			tap(button);
			idle(1800);
			assertEquals("page index " + index, 255, hint.getAlpha());
		}
	}

	@Test
	public void helpShowsAndSilencesCharactersUntilExit() throws Exception {
		openBook(false);
		Object page1 = page("page1");
		Sprite help = field(page1, "spriteHelp");
		Label exit = field(page1, "labelExit");
		tap((Label) field(page1, "labelHelp"));
		assertTrue(help.isVisible());
		assertTrue(exit.isVisible());
		// While help shows, a tap on a character plays nothing.
		tap((Sprite) field(page1, "sprite"));
		assertEquals(Collections.emptyList(), played);
		tap(exit);
		assertFalse(help.isVisible());
		assertFalse(exit.isVisible());
	}
}
