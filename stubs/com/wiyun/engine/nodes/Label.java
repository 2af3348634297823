// Stand-in for WiEngine's Label (the engine is native code and is not rebuilt here): a text node
// whose size follows its text and font size. Nothing is drawn.
package com.wiyun.engine.nodes;

import android.graphics.Typeface;

import com.wiyun.engine.types.WYColor3B;

public class Label extends Node {
	private final String mText;
	private final Typeface mTypeface;

	private Label(String text, Typeface typeface) {
		mText = text;
		mTypeface = typeface;
	}

	public static Label make(String text, float fontSize, String fontPath) {
		Label label = new Label(text, Typeface.createFromAsset(
				Director.getInstance().getContext().getAssets(), fontPath));
		label.setFontSize(fontSize);
		return label;
	}

	/** Each character is taken as 0.6 of the font size wide. */
	public void setFontSize(float fontSize) {
		setContentSize(mText.length() * fontSize * 0.6f, fontSize);
	}

	/**
	 * Ignored here; WiEngine's Label colours its text.
	 */
	public void setColor(WYColor3B color) {
	}

	public void setAlignment(int alignment) {
	}
}
