/*
 * Wraps an inflated progress layout that holds a bar and a percent label. Callers pass byte counts
 * to setProgress, and both children show the same whole-number percent. All three constructors end
 * in initViews, so creation from XML and from code behave alike.
 */
package com.talletia.eltalor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.eltalor.R;

public class DownloadProgressBar extends RelativeLayout {
    private ProgressBar progressBar;
    private TextView percentText;
    private RelativeLayout rootLayout;
    private Context context;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated with a null parent and then added as a child, so the layout
        // file's root gets this view's default layout params instead of its own.
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.progress_layout, null);
        percentText = (TextView) rootLayout.findViewById(R.id.percent);
        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progress_bar);
        percentText.setClickable(false);
        progressBar.setClickable(false);
        addView(rootLayout);
        // Neither this view nor its children take clicks, so taps go on to the view that holds it.
        this.setClickable(false);
    }

    public void setProgress(long value, long max) {
        // Long math with 100 applied before dividing. 250 of 1000 gives 25; dividing first would
        // give 0 for anything below max. A max of 0 shows 0.
        int progress = max == 0 ? 0 : (int) (100 * value / max);
        progressBar.setProgress(progress);
        percentText.setText(progress + "%");
    }
}
