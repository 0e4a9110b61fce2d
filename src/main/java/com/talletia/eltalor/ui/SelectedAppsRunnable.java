/*
 * Background job that sets every selected entry to the target state of the activity's current
 * AppAction, passing 0 as the second argument to updateState. The list must hold only AppEntry
 * objects, or the cast fails.
 */
package com.talletia.eltalor.ui;

import com.talletia.engine.apps.model.AppEntry;

import java.util.ArrayList;

class SelectedAppsRunnable implements Runnable
{
	final SelectAppsConfirmListener owner;
    final ArrayList apps;
    

    SelectedAppsRunnable(SelectAppsConfirmListener selectAppsConfirmListener, ArrayList list)
    {
        owner = selectAppsConfirmListener;
        apps = list;
    }

    public void run()
    {
        for (int i = 0; i < apps.size(); i++)
        {
            AppEntry tempApp = (AppEntry) apps.get(i);
            tempApp.updateState(owner.activity.appAction.getTargetState(), 0);

        }
    }
}
