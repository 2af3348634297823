// Stand-in for WiEngine's TextureManager (the engine is native code and is not rebuilt here): keeps
// the textures made, by asset path, until they are removed.
package com.wiyun.engine.opengl;

import java.util.HashMap;
import java.util.Map;

public class TextureManager {
	private static final TextureManager sInstance = new TextureManager();
	private final Map<String, Texture2D> mTextures = new HashMap<String, Texture2D>();

	public static TextureManager getInstance() {
		return sInstance;
	}

	Texture2D get(String path) {
		return mTextures.get(path);
	}

	void put(String path, Texture2D texture) {
		mTextures.put(path, texture);
	}

	public void removeTexture(Texture2D texture, boolean removeFromAtlas) {
		mTextures.values().remove(texture);
	}

	public void removeAllTextures() {
		mTextures.clear();
	}
}
