package org.dravavo.onegassyday;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.wiyun.engine.nodes.Sprite;

import java.io.IOException;

import org.dravavo.onegassyday.ultils.ResUtil;

/**
 * A tappable character or object: while its sound plays the sprite shows the action image, and
 * afterwards the rest image again. Where the rest image is "" the sprite is hidden at rest and
 * shows only while its sound plays.
 */
public class BaseObject {
	private Sprite sprite;
	private String image;
	private String actionImage;
	private String sound;
	private MediaPlayer player;

	public BaseObject(Sprite sprite, String image, String actionImage, String sound) {
		this.sprite = sprite;
		this.image = image;
		this.actionImage = actionImage;
		this.sound = sound;
	}

	public void playSound(Context context) {
		// Releases the player from an earlier tap first, so a second tap restarts the sound
		// instead of leaving the first player playing.
		reset();
		if (image.equals("")) {
			sprite.setAlpha(255);
		} else {
			sprite.setTexture(ResUtil.makePNG(actionImage, false));
		}
		player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(sound);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// MediaPlayer does not need the caller's descriptor once setDataSource returns, so the
			// asset descriptor can be closed before prepare.
			afd.close();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Completion releases the player, so a sound holds a player only while it
					// plays.
					reset();
				}
			});
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable asset puts the rest image back and drops the player, so the
			// action image is not left showing.
			reset();
		}
	}

	/** Stops the sound and shows the rest image. */
	public void reset() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (image.equals("")) {
			sprite.setAlpha(0);
		} else {
			sprite.setTexture(ResUtil.makePNG(image, false));
		}
	}
}
