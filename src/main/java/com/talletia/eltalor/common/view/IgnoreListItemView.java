/*
 * A list row whose content comes entirely from the ignore_list_item layout, which is inflated
 * straight into this view as its parent so the layout's children become its own.
 */
package com.talletia.eltalor.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.talletia.eltalor.R;

public class IgnoreListItemView extends RelativeLayout {
    public IgnoreListItemView(Context context) {
        super(context);
        inflateLayout(R.layout.ignore_list_item);
    }

    protected void inflateLayout(int resourceId) {
        LayoutInflater inflater = (LayoutInflater) (getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        inflater.inflate(resourceId, this, true);
    }
}
