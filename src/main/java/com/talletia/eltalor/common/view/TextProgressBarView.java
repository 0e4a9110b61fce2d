/*
 * Shows download progress as a bar with a text label, plus a second bar that appears while
 * installing. setProgressText stores the last percent and text so refreshProgress can redraw them.
 * showInstalling replaces the label without storing it, so a later refresh or setProgressText
 * restores the progress display and hides the install bar.
 */
package com.talletia.eltalor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.log.LogUtil;

public class TextProgressBarView extends LinearLayout {
	private int progress = 0;
	private ProgressBar progressBar;
	private ProgressBar installBar;
	private TextView percentText;
	private LinearLayout layout;
	private String progressText;
	private View processLayout;

	private Context context;

	public TextProgressBarView(Context context) {
		this(context, null);
	}

	public TextProgressBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextProgressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		layout = (LinearLayout) LayoutInflater.from(context).inflate( R.layout.text_progress_layout, null);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		LogUtil.debug("TextProgressBarView", "TextProgressBarView width="
				+ dm.widthPixels);
		// On screens 480 pixels wide or narrower, the inner process layout is forced to a fixed
		// 300 by 70 pixels.
		if (dm.widthPixels <= 480) {
			processLayout = layout.findViewById(R.id.process_layout);
			LayoutParams layoutParams = new LayoutParams(300, 70);
			processLayout.setLayoutParams(layoutParams);		
		}
		percentText = (TextView) layout.findViewById(R.id.percent_text);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		installBar = (ProgressBar) layout.findViewById(R.id.installBar);

		percentText.setClickable(false);
		progressBar.setClickable(false);
		addView(layout);
		// Unlike the inner label and bar, the whole view stays clickable, so a click listener set
		// on it receives taps.
		this.setClickable(true);
	}

	public void showInstalling() {
		percentText.setText(context.getString(R.string.installing));
		installBar.setVisibility(View.VISIBLE);
	}

	public void setProgressText(int progress, String text) {
		installBar.setVisibility(View.GONE);
		this.progressText = text;
		this.progress = progress;

		progressBar.setProgress(progress);
		percentText.setText(text);
	}

	/**
	 * Before any setProgressText call, this redraws percent 0 with a null label.
	 */
	public void refreshProgress() {
		this.setProgressText(progress, progressText);
	}
}
