/*
 * Status panel for the recommend tab. It sets the loading, failed and empty texts, hides the empty
 * view's action button, and on retry reloads from the first page.
 */
package com.talletia.eltalor.ui;

import android.content.Context;
import android.view.View;

import com.talletia.eltalor.R;
import com.talletia.eltalor.ui.views.StatusView;

class RecommendStatusView extends StatusView
{
    final RecommendTabView recommendTab;

    public RecommendStatusView(RecommendTabView recommendTabView,
            Context context)
    {
        super(context);
        recommendTab = recommendTabView;
    }

    /**
     * StatusView#initLoadingText()
     */
    @Override
    protected void initLoadingText()
    {
        loadingText.setText(R.string.prepare_zte_app_for_you);
    }

    /**
     * StatusView#initFailedText()
     */
    @Override
    protected void initFailedText()
    {
        failedText.setText(R.string.check_recommend_failed);
    }

    /**
     * StatusView#onRetry()
     */
    @Override
    protected void onRetry()
    {
        // Resetting to 0 and then passing currentPage++ requests page 0 and leaves currentPage at
        // 1, the same state the tab's constructor leaves it in.
        recommendTab.currentPage = 0;
        recommendTab.loadPage(recommendTab.currentPage++);
    }

    /**
     * StatusView#initEmptyView()
     */
    @Override
    protected void initEmptyView()
    {
        emptyText.setText(R.string.all_recommend_apps_installed);
        emptyActionView.setVisibility(View.GONE);
    }
}
