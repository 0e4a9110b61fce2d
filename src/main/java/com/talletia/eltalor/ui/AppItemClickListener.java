/*
 * Toggles a tapped app in and out of the adapter's selection list, then redraws the list and lets
 * the activity refresh its selection controls.
 */
package com.talletia.eltalor.ui;

import android.view.View;
import android.widget.AdapterView;

class AppItemClickListener implements AdapterView.OnItemClickListener
{

    final AddOrRemoveAppActivity activity;

    AppItemClickListener(AddOrRemoveAppActivity addOrRemoveAppActivity)
    {
        activity = addOrRemoveAppActivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {

        // pos indexes activity.apps, so the list rows must stay in the same order as that list.
        // Membership is tested with contains, so equals decides whether an app counts as already
        // selected.
        if (activity.appAdapter.getSelectedApps().contains(activity.apps.get(pos)))
        {
            activity.appAdapter.getSelectedApps().remove(activity.apps.get(pos));
        }
        else
        {
            activity.appAdapter.getSelectedApps().add(activity.apps.get(pos));
        }
        activity.appAdapter.notifyDataSetChanged();
        activity.updateSelectionState();
    }
}
