// Stand-in for WiEngine's WYGridSize (the engine is native code and is not rebuilt here): the tiles
// of a grid effect.
package com.wiyun.engine.types;

public class WYGridSize {
	public int x;
	public int y;

	public static WYGridSize make(int x, int y) {
		WYGridSize size = new WYGridSize();
		size.x = x;
		size.y = y;
		return size;
	}
}
