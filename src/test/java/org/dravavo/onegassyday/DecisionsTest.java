/*
 * Drives the decision pages (indexes 2, 4 and 8) and page 12 with 1 s clips, timing each step by
 * idling the main looper. In read-to-me mode the choices appear one by one as clips end; in
 * read-myself mode they appear together after a silent wait. Choosing let-it-go plays a chain of
 * three clips, whose order is checked against the tail of played.
 */
package org.dravavo.onegassyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class DecisionsTest extends BookTestCase {
	private Object page;

	private <T> T on(String name) throws Exception {
		return field(page, name);
	}

	/**
	 * Returns the last count sounds recorded; subList throws IndexOutOfBoundsException if fewer
	 * than count were played.
	 */
	private List<String> lastPlayed(int count) {
		return played.subList(played.size() - count, played.size());
	}

	/**
	 * The node name is the failure message, so a failure says which of the four nodes was wrong.
	 */
	private void assertChoices(boolean shown) throws Exception {
		for (String name : new String[] {"labelDecesion", "spriteDecisionLetIt", "labelOr",
				"spriteDecisionHoldIn"}) {
			assertEquals(name, shown, ((Node) on(name)).isVisible());
		}
	}

	@Test
	public void readToMeShowsTheChoicesInTurnAfterTheNarrationAndLetItGoPlaysItsChain()
			throws Exception {
		openBook(true);
		turnTo(2);
		page = field(book(), "page3");
		assertEquals("page3/SCRIPT 3.wav", played.get(played.size() - 1));
		// With 1 s clips, 1.5 s is past the narration and into the question clip: the label shows,
		// but the first choice does not yet.
		idle(1500);
		assertTrue(((Node) on("labelDecesion")).isVisible());
		assertFalse(((Node) on("spriteDecisionLetIt")).isVisible());
		assertEquals("page3/Should He.wav", played.get(played.size() - 1));
		idle(1000);
		assertTrue(((Node) on("spriteDecisionLetIt")).isVisible());
		assertFalse(((Node) on("spriteDecisionHoldIn")).isVisible());
		// A tap on let-it-go before every choice is shown must not start it.
		tap((Node) on("spriteDecisionLetIt"));
		assertFalse(((Sprite) on("spriteLetIt")).isVisible());

		idle(3000);
		assertChoices(true);
		tap((Node) on("spriteDecisionLetIt"));
		assertTrue(((Sprite) on("spriteLetIt")).isVisible());
		// Three 1 s clips in a row fit into 3.1 s.
		idle(3100);
		assertEquals(List.of("page3/let it go - GRUNTING.wav", "page3/Fart page 3.wav",
				"page3/let it go - all together GROSS.wav"), lastPlayed(3));
		tap(150, 450);
		assertEquals("page3/let it go - kid scream_1.wav", played.get(played.size() - 1));
	}

	@Test
	public void readMyselfShowsTheChoicesAfterTwoSecondsAndHoldItInPlaysItsEffect()
			throws Exception {
		openBook(false);
		turnTo(2);
		page = field(book(), "page3");
		idle(1500);
		// Read-myself plays no narration, yet the choices are still hidden at 1.5 s; by 6 s they
		// show.
		assertChoices(false);
		idle(4500);
		assertChoices(true);
		assertEquals(List.of(), played);
		tap((Node) on("spriteDecisionHoldIn"));
		assertTrue(((Sprite) on("spriteHoldIn")).isVisible());
		assertEquals(List.of("page3/Hold it in - SHAY WHEEW.wav"), played);
	}

	@Test
	public void replayStartsThePageOver() throws Exception {
		openBook(false);
		turnTo(2);
		page = field(book(), "page3");
		idle(6000);
		tap((Node) on("spriteDecisionHoldIn"));
		// The point at top right acts as replay: the choice result hides, and the choices wait out
		// the same delay again.
		tap(760, 450);
		assertFalse(((Sprite) on("spriteHoldIn")).isVisible());
		assertChoices(false);
		idle(6000);
		assertChoices(true);
	}

	@Test
	public void laterDecisionPageGivesTheSame() throws Exception {
		buy();
		openBook(true);
		turnTo(4);
		page = field(book(), "page5");
		idle(5500);
		assertChoices(true);
		tap((Node) on("spriteDecisionLetIt"));
		idle(3100);
		assertEquals(List.of("page5/GRUNT.wav", "page5/Fart Page 5.wav", "page5/GROSS 2.wav"),
				lastPlayed(3));
		tap(700, 240);
		assertEquals("page5/TEACHER GROSS.wav", played.get(played.size() - 1));
	}

	@Test
	public void letItGoOnPageNineIgnoresReplayAndStopsAndReleasesItsPlayerAtHome() throws Exception {
		buy();
		openBook(true);
		turnTo(8);
		page = field(book(), "page9");
		idle(5500);
		tap((Node) on("spriteDecisionLetIt"));
		// This is the player behind the let-it-go chain, read right after the choice so it can be
		// checked for the END state after home.
		MediaPlayer player = on("player");
		tap((Node) on("hintSprite"));
		assertTrue(((Sprite) on("spriteLetIt")).isVisible());
		tap(40, 450);
		played.clear();
		idle(4000);
		assertEquals(List.of(), played);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void pageTwelvePlaysShayThenTheVaseBreaksUntilItsSoundEndsOrIsCutShort()
			throws Exception {
		buy();
		openBook(true);
		turnTo(11);
		page = field(book(), "page12");
		idle(1100);
		assertEquals("page12/Fart Last Page.wav", played.get(played.size() - 1));
		Sprite vase = on("spriteVase");
		// The tap plays the breaking clip and shows the action sprite, hiding the vase by setting
		// its alpha to 0.
		tap(vase);
		assertEquals("page12/VASE BREAKS.wav", played.get(played.size() - 1));
		assertTrue(((Sprite) on("spriteVaseAction")).isVisible());
		assertEquals(0, vase.getAlpha());
		idle(1100);
		assertFalse(((Sprite) on("spriteVaseAction")).isVisible());
		assertEquals(255, vase.getAlpha());

		tap(vase);
		// A pause and resume during the break cuts it short and shows the whole vase again; a
		// later tap still breaks it.
		controller.pause().resume();
		assertEquals(255, vase.getAlpha());
		tap(vase);
		assertEquals(0, vase.getAlpha());
	}
}
