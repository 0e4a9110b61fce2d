/*
 * Resizes an activity's content root when the visible window shrinks by more than a quarter of the
 * root view height, treating that as a soft keyboard; attach registers a layout listener that
 * repeats the check on each layout pass.
 */
package com.talletia.compat.display;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class SoftKeyboardAdjuster {

	private View contentView;

	private int lastVisibleHeight;

	private FrameLayout.LayoutParams contentParams;

	private SoftKeyboardAdjuster(Activity activity) {
		contentView = ((FrameLayout) activity
				.findViewById(android.R.id.content)).getChildAt(0);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardLayoutListener(this));
		contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
	}

	/**
	 * 调整contentView界面
	 */
	final void adjustForKeyboard() {
		int visibleHeight = computeVisibleHeight();

		// Skipping unchanged heights keeps requestLayout from causing endless passes;
		// lastVisibleHeight starts at 0, so the first pass always applies.
		if (visibleHeight != lastVisibleHeight) {
			int rootViewHeight = contentView.getRootView().getHeight();
			int keyboardHeight = rootViewHeight - visibleHeight;
			
			// Example: root 1920, visible 1000 gives 920 > 480, so the height becomes 1000.
			if (keyboardHeight > rootViewHeight / 4) {
				contentParams.height = rootViewHeight - keyboardHeight;
			} else {
				contentParams.height = rootViewHeight;
			}
			
			contentView.requestLayout();
			lastVisibleHeight = visibleHeight;
		}
	}

	/**
	 * 将一个SoftKeyboard添加到指定的activity
	 * 
	 * @param activity 
	 */
	public static void attach(Activity activity) {
		new SoftKeyboardAdjuster(activity);
	}

	private int computeVisibleHeight() {
		Rect rect = new Rect();
		contentView.getWindowVisibleDisplayFrame(rect);
		return rect.bottom - rect.top + 75;
	}

}
