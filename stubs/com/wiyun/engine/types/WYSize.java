// Stand-in for WiEngine's WYSize (the engine is native code and is not rebuilt here): a width and a height.
package com.wiyun.engine.types;

public class WYSize {
	public float width;
	public float height;

	public WYSize(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
