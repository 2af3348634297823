// Stand-in for WiEngine's PageTurn3D (the engine is native code and is not rebuilt here): a page
// curl. It switches on the node's grid, which stays on until the caller switches it off; nothing
// is drawn, so its reverse is the same turn.
package com.wiyun.engine.actions.grid;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.types.WYGridSize;

public class PageTurn3D extends IntervalAction {
	private PageTurn3D(float duration) {
		super(duration);
	}

	/**
	 * Ignores gridSize, which WiEngine uses for tiles.
	 */
	public static PageTurn3D make(float duration, WYGridSize gridSize) {
		return new PageTurn3D(duration);
	}

	@Override
	protected void begin(Node target) {
		target.getGrid().setActive(true);
	}

	@Override
	public IntervalAction reverse() {
		return new PageTurn3D(mDuration);
	}
}
