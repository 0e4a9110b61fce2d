/*
 * Routes the result of an update check to ManagerTabView: when there are no updates it shows the
 * failed status view, and when there are updates it switches the tab to its update list.
 */
package com.talletia.eltalor.ui;

import java.util.Map;

import com.talletia.eltalor.updateinfo.UpdateInfoTask;

class LoadUpdateInfoTask extends UpdateInfoTask
{
    final ManagerTabView tabView;

	LoadUpdateInfoTask(ManagerTabView managerTabView)
	{
		tabView = managerTabView;
	}

	/**
     * @see com.talletia.eltalor.updateinfo.UpdateInfoTask#onNoUpdate()
     */
    protected void onNoUpdate()
    {
        tabView.showNoUpdate();
    }

    /**
     * @see com.talletia.eltalor.updateinfo.UpdateInfoTask#onUpdateAvailable(java
     * .util.Map)
     */
    protected void onUpdateAvailable(Map updates)
    {
        tabView.showUpdates();
    }
}
