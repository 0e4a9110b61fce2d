/*
 * Refreshes the recommend list on the handler's thread when it receives message what 1, the
 * message RecommendTabView.onEvent posts for every event; other message codes are ignored.
 */
package com.talletia.eltalor.ui;

import android.os.Handler;
import android.os.Message;

class RecommendHandler extends Handler
{
	final RecommendTabView recommendTab;

	RecommendHandler(RecommendTabView recommendTabView)
	{
		recommendTab = recommendTabView;
	}
	/**
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == 1)
		{
            recommendTab.adapter.notifyDataSetChanged();
		}
	}
	
}
