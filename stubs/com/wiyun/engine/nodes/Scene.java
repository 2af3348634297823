// Stand-in for WiEngine's Scene (the engine is native code and is not rebuilt here): the layer that
// Director runs.
package com.wiyun.engine.nodes;

public class Scene extends Layer {
	/** Called for the back key; false lets the activity handle it. */
	protected boolean onBackButton() {
		return false;
	}
}
