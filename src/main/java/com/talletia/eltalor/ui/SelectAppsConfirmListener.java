/*
 * Confirms the selection in AddOrRemoveAppActivity. With nothing selected it shows a toast and
 * stays open; otherwise it applies the current action to the selected apps on a background thread
 * and returns them to the caller.
 */
package com.talletia.eltalor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.talletia.eltalor.R;

import java.util.ArrayList;

class SelectAppsConfirmListener implements View.OnClickListener
{
    final AddOrRemoveAppActivity activity;

    SelectAppsConfirmListener(AddOrRemoveAppActivity addOrRemoveAppActivity)
    {
        activity = addOrRemoveAppActivity;
    }

    public void onClick(View v)
    {
        ArrayList selectedAp = activity.appAdapter.getSelectedApps();
        if (selectedAp.size() <= 0)
        {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.please_selected),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The thread gets the same list object that is put into the result intent, and the
        // activity finishes without waiting for the thread.
        Thread thread = new Thread(new SelectedAppsRunnable(this, selectedAp));
        thread.start();

        Intent data = new Intent();
        data.putExtra("apps", selectedAp);
        activity.setResult(AddOrRemoveAppActivity.RESULT_OK, data);
        activity.finish();
    }
}
