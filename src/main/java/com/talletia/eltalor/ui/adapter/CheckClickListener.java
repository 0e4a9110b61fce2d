/*
 * Handles a click on one row's check box in AppCheckAdapter. It reads the box's state after the
 * click has toggled it, adds the row's app to or removes it from the adapter's selectedApps, and
 * then tells the adapter's activity that the selection changed.
 */
package com.talletia.eltalor.ui.adapter;

import android.view.View;

import com.talletia.e.a.appinfo.AppInfoBase;

class CheckClickListener implements View.OnClickListener {
    final AppCheckAdapter adapter;
    final ViewHolder holder;
    final AppInfoBase app;

    CheckClickListener(AppCheckAdapter adapter, ViewHolder holder, AppInfoBase app) {
        this.adapter = adapter;
        this.holder = holder;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        if (holder.checkBox.isChecked()) {
            adapter.selectedApps.add(app);
        }
        else {
            adapter.selectedApps.remove(app);
        }
        adapter.activity.onSelectionChanged();
    }
}
