/*
 * Opens the detail screen for a tapped recommended app by passing the row position to showDetail,
 * which indexes the same apps list the adapter is built from.
 */
package com.talletia.eltalor.ui;

import android.view.View;
import android.widget.AdapterView;

class RecommendItemClickListener implements AdapterView.OnItemClickListener
{

    final RecommendTabView recommendTab;

    RecommendItemClickListener(RecommendTabView recommendTabView)
    {
        recommendTab = recommendTabView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int selectedIndex,
            long id)
    {
        recommendTab.showDetail(selectedIndex);
    }
}
