// Stand-in for WiEngine's ColorLayer (the engine is native code and is not rebuilt here): a layer
// filled with one colour, which is not drawn here.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor4B;

public class ColorLayer extends Layer {
	public ColorLayer(WYColor4B color) {
	}
}
