/*
 * Base layout that switches among loading, load-failed and empty panels inflated from one shared
 * layout. The constructor inflates that layout, binds the panels and buttons, then calls the
 * subclass hooks initContent, initFooter and initExtra in that order. Clicks on either refresh
 * button show the loading panel and call reload; the Wi-Fi button opens system settings.
 */
package com.talletia.eltalor.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.util.CommonUtil;

public abstract class LoadStateView extends RelativeLayout implements View.OnClickListener{
	
	protected View emptyLayout;
	protected TextView emptyTitle;
	protected TextView checkFailTitle;
	
	protected View loadFailLayout;
	protected Button refreshButton;
	protected Button setWlanButton;
	
	protected View loadingLayout;
	
	protected Button refreshButtonInEmpty;
	
	protected TextView loadingSummary;
	
	public LoadStateView(Context context) {
		super(context);
		setup(context);
	}

	protected abstract void initExtra();
	/**
	 * Order matters: bindViews needs the inflated layout, and the hooks run after binding so they
	 * can use the bound fields. They run inside the superclass constructor, before the subclass's
	 * own field initialisers have run.
	 */
	private void setup(Context context) {
     inflateLayout();
     bindViews();
     
     initContent();
     initFooter();
     initExtra();
	}
	
	
	private void bindViews(){
		loadingLayout = this.findViewById(R.id.loading_layout);
		loadingSummary = (TextView)this.findViewById(R.id.loading_summary);
		checkFailTitle =(TextView)this.findViewById(R.id.check_fail_title);
		
		loadFailLayout = this.findViewById(R.id.load_fail_layout);
		refreshButton = (Button)this.findViewById(R.id.refresh_btn);
		setWlanButton = (Button)this.findViewById(R.id.set_wlan_btn);
		
		emptyLayout = this.findViewById(R.id.empty_layout);
		refreshButtonInEmpty = (Button)this.findViewById(R.id.refresh_btn_in_empty);
		emptyTitle = (TextView)this.findViewById(R.id.empty_title);
		
		// Each button id must exist in the inflated layout; a missing one leaves its field null
		// and this call throws.
		refreshButton.setOnClickListener(this);
		setWlanButton.setOnClickListener(this);
		refreshButtonInEmpty.setOnClickListener(this);
	}
	
	protected abstract void initContent();
	protected abstract void initFooter();
	
	protected void inflateLayout() {
		LayoutInflater inflate = ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		inflate.inflate(R.layout.loading_layout, this, true);
	}

	/**
	 * Each show method makes exactly one of the three panels visible and sets the other two to
	 * GONE.
	 */
	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadFailLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
	}
	
	public void showLoadFailed(){
		loadingLayout.setVisibility(View.GONE);
		loadFailLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}
	
	public void showEmpty(){
		loadingLayout.setVisibility(View.GONE);
		loadFailLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}
	
	protected abstract void reload();
	
	/**
	 * 打开无线网络配置，设置网络
	 * 
	 */
	protected void openWlanSettings() {
		CommonUtil.openWifiSettings();
	}
	
	@Override
	public void onClick(View v) {
		if(v== refreshButton || v== refreshButtonInEmpty){
			showLoading();
			reload();
		}else if(v== setWlanButton){
			openWlanSettings();
		}
	}
}
