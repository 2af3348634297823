/*
 * Checks the launch state: the title screen runs, the book is not bought, and the buy-now button
 * shows.
 */
package org.dravavo.onegassyday;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wiyun.engine.nodes.Node;

import org.junit.Test;

public class StartTest extends BookTestCase {
	@Test
	public void startOpensTitleWithBuyNow() throws Exception {
		assertTrue(scene() instanceof LayerTitle);
		assertFalse(activity.mIsPremium);
		assertTrue(((Node) field(scene(), "btBuyNow")).isVisible());
	}
}
