// Stand-in for WiEngine's Sprite (the engine is native code and is not rebuilt here): a node that
// shows a texture, at the texture's size until setContentSize.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class Sprite extends Node {
	private Texture2D mTexture;

	public static Sprite make(Texture2D texture) {
		Sprite sprite = new Sprite();
		sprite.setTexture(texture);
		sprite.setContentSize(texture.getWidth(), texture.getHeight());
		return sprite;
	}

	public void setTexture(Texture2D texture) {
		mTexture = texture;
	}

	public Texture2D getTexture() {
		return mTexture;
	}

	/** The image would be stretched over the content size; nothing is drawn here. */
	public void setAutoFit(boolean autoFit) {
	}
}
