/*
 * Manager tab of the settings screen: it inflates its layout, adds a ManagerStatusView to the
 * update field, then either shows updates at once or starts an update check. The choice is made in
 * checkIntent: two launch actions go to loadContent, which shows updates if AppItemRegistry
 * already holds local items, while any other intent starts a LoadUpdateInfoTask. That task calls
 * back into showNoUpdate or showUpdates, and the status view's retry reruns checkIntent.
 */
package com.talletia.eltalor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talletia.eltalor.R;
import com.talletia.eltalor.appmodel.AppItemRegistry;
import com.talletia.eltalor.ui.views.AllUpdateView;
import com.talletia.eltalor.ui.views.NativeAppsListView;
import com.talletia.eltalor.ui.views.UpdateDiplayInfoListView;

public class ManagerTabView extends LinearLayout
{
    private AllUpdateView allUpdateView;
    private UpdateDiplayInfoListView updateInfoList;
    private LinearLayout updateField;
    private View updateLayout;
    NativeAppsListView nativeAppsList;
    ManagerStatusView managerStatusView;

    public ManagerTabView(Context context)
    {
        super(context);
        ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.manager_tab, this, true);
        nativeAppsList = (NativeAppsListView) findViewById(R.id.native_app_listview);
        // initViews must run before checkIntent, because checkIntent can reach showUpdates at once
        // and that method uses the views found here.
        initViews();
        checkIntent();
    }

    private void initViews()
    {
        allUpdateView = (AllUpdateView) findViewById(R.id.all_update_view);
        updateInfoList = (UpdateDiplayInfoListView) findViewById(R.id.update_info_display_list);
        updateLayout = findViewById(R.id.update_layout);
        updateField = (LinearLayout) findViewById(R.id.update_field);

        managerStatusView = new ManagerStatusView(this, getContext());

        // Inserted at index 0 so the status view comes before the update field's other children.
        updateField.addView(managerStatusView, 0);
    }

    final void checkIntent()
    {
        // The context must be the hosting Activity; this cast fails for any other kind of context.
        Intent lIntent = ((Activity) getContext()).getIntent();
        if (lIntent != null)
        {
            String action = lIntent.getAction();
            if ("com.talletia.eltalor.check.updateapp.checked".equals(action)
                    || "com.talletia.eltalor.check.startshowupdatelist".equals(action))
            {
                loadContent();
                return;
            }
        }
        startLoading();
    }

    private void refreshList()
    {
        updateInfoList.refreshList();
    }

    private void refreshAllUpdates()
    {
        allUpdateView.a();
    }

    protected void loadContent()
    {
        // An empty registry means there is nothing to show yet, so the check is started even when
        // the launch intent asked for the update list.
        if (AppItemRegistry.getInstance().getLocalItems().size() == 0)
        {
            startLoading();
        }
        else
        {
            showUpdates();
        }
    }

    protected void startLoading()
    {
        new LoadUpdateInfoTask(this).execute();
    }

    /**
     * Shows the failed status view; it is reached when there is no update.
     */
    protected void showNoUpdate()
    {
        managerStatusView.setVisibility(View.VISIBLE);
        managerStatusView.showFailed();

    }

    protected void showUpdates()
    {
        // Hides the status view whether it was showing loading or failure.
        managerStatusView.setVisibility(View.GONE);
        updateLayout.setVisibility(View.VISIBLE);
        refreshAllUpdates();
        refreshList();
    }
}
