// Stand-in for WiEngine's WYRect (the engine is native code and is not rebuilt here): a rectangle
// from its lower-left corner.
package com.wiyun.engine.types;

public class WYRect {
	public float x;
	public float y;
	public float width;
	public float height;

	public WYRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** The edges count as inside. */
	public boolean containsPoint(WYPoint point) {
		return point.x >= x && point.x <= x + width && point.y >= y && point.y <= y + height;
	}
}
