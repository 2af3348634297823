// Stand-in for WiEngine's AudioManager (the engine is native code and is not rebuilt here): plays
// sound-effect assets through android.media.MediaPlayer.
package com.wiyun.engine.sound;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.wiyun.engine.nodes.Director;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioManager {
	private static final Map<String, MediaPlayer> sPlayers = new HashMap<String, MediaPlayer>();

	/** Each effect is read when it plays, so there is nothing to load ahead. */
	public static void preloadEffect(String path) {
	}

	public static void preloadEffect(String path, boolean forceReload) {
	}

	public static void playEffect(String path) {
		stopEffect(path);
		MediaPlayer player = new MediaPlayer();
		try (AssetFileDescriptor afd = Director.getInstance().getContext().getAssets().openFd(path)) {
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
		} catch (IOException e) {
			player.release();
			throw new IllegalArgumentException(path, e);
		}
		player.start();
		sPlayers.put(path, player);
	}

	public static void stopEffect(String path) {
		MediaPlayer player = sPlayers.remove(path);
		if (player != null) {
			player.stop();
			player.release();
		}
	}
}
