// Stand-in for WiEngine's ResolutionIndependent (the engine is native code and is not rebuilt here).
package com.wiyun.engine.utils;

import com.wiyun.engine.nodes.Director;

public class ResolutionIndependent {
	/** dp times the display density. */
	public static float resolveDp(float dp) {
		return dp * Director.getInstance().getContext().getResources().getDisplayMetrics().density;
	}
}
