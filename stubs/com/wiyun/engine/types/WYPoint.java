// Stand-in for WiEngine's WYPoint (the engine is native code and is not rebuilt here): a point in GL
// coordinates, y growing upward.
package com.wiyun.engine.types;

public class WYPoint {
	public float x;
	public float y;

	public WYPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
