/*
 * Holds the icon, name and check box of one AppCheckAdapter row, cached as the row's tag so the
 * row can be reused.
 */
package com.talletia.eltalor.ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public ImageView icon;

    public TextView name;

    public CheckBox checkBox;

    final AppCheckAdapter adapter;

    public ViewHolder(AppCheckAdapter adapter) {
        this.adapter = adapter;
    }
}
