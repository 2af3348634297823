// Stand-in for WiEngine's Texture2D (the engine is native code and is not rebuilt here): an image
// asset's size, read from its bounds and multiplied by the scale given. No pixels are loaded.
package com.wiyun.engine.opengl;

import android.graphics.BitmapFactory;

import com.wiyun.engine.nodes.Director;

import java.io.IOException;
import java.io.InputStream;

public class Texture2D {
	private final float mWidth, mHeight;

	private Texture2D(float width, float height) {
		mWidth = width;
		mHeight = height;
	}

	public static Texture2D makePNG(String path, int format, float scale) {
		return make(path, scale);
	}

	public static Texture2D makeJPG(String path, int format, int quality, float scale) {
		return make(path, scale);
	}

	/** A texture already made from the path is given again. */
	private static Texture2D make(String path, float scale) {
		TextureManager manager = TextureManager.getInstance();
		Texture2D texture = manager.get(path);
		if (texture == null) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			try (InputStream in = Director.getInstance().getContext().getAssets().open(path)) {
				BitmapFactory.decodeStream(in, null, bounds);
			} catch (IOException e) {
				throw new IllegalArgumentException(path, e);
			}
			texture = new Texture2D(bounds.outWidth * scale, bounds.outHeight * scale);
			manager.put(path, texture);
		}
		return texture;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
}
