/*
 * Status panel for the manager tab. It sets the loading and failed texts and leaves the empty view
 * as StatusView builds it. On retry it asks ManagerTabView to repeat its intent check, which may
 * start a new update check.
 */
package com.talletia.eltalor.ui;

import android.content.Context;

import com.talletia.eltalor.R;
import com.talletia.eltalor.ui.views.StatusView;

class ManagerStatusView extends StatusView
{
    final ManagerTabView tabView;
    public ManagerStatusView(ManagerTabView managerTabView, Context context)
    {
        super(context);
        tabView = managerTabView;
    }

    /**
     * StatusView#initLoadingText()
     */
    @Override
    protected void initLoadingText()
    {
        loadingText.setText(R.string.all_zte_app_in_here);
    }

    /**
     * StatusView#initFailedText()
     */
    @Override
    protected void initFailedText()
    {
        failedText.setText(R.string.check_update_failed);
    }

    /**
     * StatusView#onRetry()
     */
    @Override
    protected void onRetry()
    {
        // Retry reruns checkIntent rather than startLoading. A launch intent with one of the
        // update actions can therefore show registry items straight away instead of loading again.
        tabView.checkIntent();
    }

    /**
     * StatusView#initEmptyView()
     */
    @Override
    protected void initEmptyView()
    {
    }
}
