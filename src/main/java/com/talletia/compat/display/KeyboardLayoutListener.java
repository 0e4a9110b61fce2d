/*
 * Forwards every global layout pass of the observed view tree to its SoftKeyboardAdjuster, which
 * decides whether to resize.
 */
package com.talletia.compat.display;

import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final SoftKeyboardAdjuster owner;

	/**
	 * 构造匿名类KeyboardLayoutListener
	 * @param softKeyboardAdjuster <code>SoftKeyboardAdjuster</code>
	 */
	KeyboardLayoutListener(SoftKeyboardAdjuster softKeyboardAdjuster) {
		this.owner = softKeyboardAdjuster;
	}

	@Override
	public void onGlobalLayout() {
		owner.adjustForKeyboard();
	}

}
