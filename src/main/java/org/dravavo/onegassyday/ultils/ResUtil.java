/*
 * Static helpers that resolve image assets and dp sizes for the screen density. setupRes must run
 * first, because it stores the application context, the density used by dp, and two folder-prefix
 * and scale pairs. Before that call, dp returns 0 and asset lookups throw NullPointerException on
 * the null context. makeJPG and makePNG try the first prefix folder, then the second, and return
 * null when neither holds the file. makePNGText chooses xhdpi or hdpi by scaleText.
 */
package org.dravavo.onegassyday.ultils;

import android.content.Context;
import android.util.Log;

import com.wiyun.engine.opengl.Texture2D;

import java.io.IOException;
import java.io.InputStream;

public class ResUtil {
	private static String sFirstPrefix, sSecondPrefix;
	private static float sBestDensity, sFirstScale, sSecondScale;
	private static Context sContext;
	
	/**
	 * Shared offsets that the layers add to node positions; they are zero until assigned.
	 */
	public static float offsetX = 0;
	public static float offsetY = 0;
	
	public static float height = 0;
	
	public static float scaleText = 0;
/**
	 * Convert density-dependent pixels to pixels based on density scale
	 * 
	 * @param dp
	 *            A value in-dp units
	 * @return the pixel value
	 */
	public static float dp(float dp) {
		// With density 1.5, dp(10) is 15 pixels.
		return sBestDensity * dp;
	}

	/**
	 * Setup resources with the device's best density and two other densities
	 * that is used as a fallback.
	 */
	public static void setupRes(Context context, float bestDensity,
			float scaleMdpi, float scaleHdpi) {
		// Keeps the application context so that the static field does not hold the calling
		// activity.
		sContext = context.getApplicationContext();
		sBestDensity = bestDensity;

		// Both branches use the hdpi folder for both lookups, and only the second scale differs:
		// scaleMdpi at density 1.5 or above, scaleHdpi below it.
		if (bestDensity >= 1.5f) {
			sFirstPrefix = "hdpi";
			sSecondPrefix = "hdpi";

			sFirstScale = scaleMdpi;
			sSecondScale = scaleMdpi;
		} else {
			sFirstPrefix = "hdpi";
			sSecondPrefix = "hdpi";

			sFirstScale = scaleMdpi;
			sSecondScale = scaleHdpi;
		}
	}

	private static boolean isAssetExistent(String assetPath) {
		boolean ret = false;
		InputStream is = null;
		try {
			is = sContext.getAssets().open(assetPath);

			if (is != null) {
				ret = true;
			}
		} catch (IOException e) {
			// missing asset: report as not existent
		} finally {
			// The stream exists only for the presence test, so it is closed here and close errors
			// are ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return ret;
	}

	public static Texture2D makeJPG(String name, boolean maxsize) {
		String path = String.format("%s/%s", sFirstPrefix, name);

		Texture2D ret = null;
		
		if (isAssetExistent(path)) {
			ret = Texture2D.makeJPG(path, 0, 0, sFirstScale);
		} else {
			path = String.format("%s/%s", sSecondPrefix, name);

			if (isAssetExistent(path)) {
				ret = Texture2D.makeJPG(path, 0, 0, sSecondScale);
			}
		}

		return ret;
	}

	public static Texture2D makePNG(String name, boolean maxsize) {
		String path = String.format("%s/%s", sFirstPrefix, name);
		Texture2D ret = null;
		
		if (isAssetExistent(path)) {
			ret = Texture2D.makePNG(path, 0, sFirstScale);
		} else {
			path = String.format("%s/%s", sSecondPrefix, name);

			if (isAssetExistent(path)) {
				ret = Texture2D.makePNG(path, 0, sSecondScale);
			}
		}

		return ret;
	}
	
	public static Texture2D makePNGText(String name, boolean maxsize) {
		
		// At 640 or more, the file is read from xhdpi with scaleText as the scale, falling back to
		// hdpi with sFirstScale. Below 640, including the default 0, the lookup matches makePNG.
		if (scaleText >= 640) {
			String path = String.format("%s/%s", "xhdpi", name);
			if (isAssetExistent(path)) {
				Log.e("firsttttttttt", "firsttttttttt");
				return Texture2D.makePNG(path, 0, scaleText);
			}else {
				path = String.format("%s/%s", "hdpi", name);
				if(isAssetExistent(path)) {
					Log.e("secondsssss", "secondsssss");
					return Texture2D.makePNG(path, 0, sFirstScale);
				}
			}
		}else {
			String path = String.format("%s/%s", sFirstPrefix, name);
			if(isAssetExistent(path)) {
				return Texture2D.makePNG(path, 0, sFirstScale);
			}else {
				path = String.format("%s/%s", sSecondPrefix, name);
				if (isAssetExistent(path)) {
					return Texture2D.makePNG(path, 0, sSecondScale);
				}
			}
		}

		return null;
	}
}
