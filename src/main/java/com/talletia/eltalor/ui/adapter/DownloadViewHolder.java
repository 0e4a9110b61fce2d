/*
 * Holds the views of one DownloadAdapter row. They are found once when the row is inflated, and
 * the holder is kept as the row's tag so recycled rows skip the lookups. It also keeps a reference
 * to the adapter that made it.
 */
package com.talletia.eltalor.ui.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.eltalor.component.ZteNetworkImageView;

class DownloadViewHolder {
    public ZteNetworkImageView icon;

    public TextView name;

    public TextView size;

    public Button actionButton;

    public LinearLayout statusLayout;

    public LinearLayout infoLayout;

    public TextView publishTime;

    public ProgressBar progressBar;

    public TextView percentage;

    final DownloadAdapter adapter;

    DownloadViewHolder(DownloadAdapter adapter) {
        this.adapter = adapter;
    }
}
