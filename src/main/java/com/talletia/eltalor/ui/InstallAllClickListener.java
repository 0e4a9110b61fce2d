/*
 * Forwards clicks on the install-all button to RecommendTabView.installAll, which starts a
 * download for every listed app.
 */
package com.talletia.eltalor.ui;

import android.view.View;

class InstallAllClickListener implements View.OnClickListener
{

    final RecommendTabView recommendTab;

    InstallAllClickListener(RecommendTabView recommendTabView)
    {
        recommendTab = recommendTabView;
    }

    public void onClick(View view)
    {
        recommendTab.installAll();
    }
}
