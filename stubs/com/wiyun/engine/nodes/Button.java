// Stand-in for WiEngine's Button (the engine is native code and is not rebuilt here): a node the
// size of its normal sprite; a tap inside it calls the target's method of the given name.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public class Button extends Node {
	private TargetSelector mSelector;

	public static Button make(Sprite normal, Sprite selected, Sprite disabled, Sprite focused,
			Object target, String selectorName) {
		Button button = new Button();
		button.mSelector = new TargetSelector(target, selectorName, null);
		button.setContentSize(normal.getWidth(), normal.getHeight());
		return button;
	}

	/** The button would grow by this much while pressed; nothing is drawn here. */
	public void setClickScale(float scale) {
	}

	public void click() {
		mSelector.invoke();
	}
}
