/*
 * Vertical list of launchable installed apps. Each constructor inflates the layout and starts a
 * LoadNativeAppsTask. The task's result comes back to addApps, which builds one NativeAppItemView
 * per app and adds it to the native_apps_list container.
 */
package com.talletia.eltalor.ui.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talletia.eltalor.R;
import com.talletia.e.a.appinfo.AppInfoBase;

import java.util.List;

public class NativeAppsListView extends LinearLayout{

	private  LinearLayout appsContainer;
	
	
	public NativeAppsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	public NativeAppsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public NativeAppsListView(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context){
		loadLayout(context);
		appsContainer = (LinearLayout)findViewById(R.id.native_apps_list);
		
	}
	
	
	protected void loadLayout(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.native_apps_layout, this, true);
		// The task starts before appsContainer is assigned, but addApps runs later on the UI
		// thread from onPostExecute, after the field is set.
		new LoadNativeAppsTask(this).execute(new Void[0]);
	}
	
	
	protected void addApps(List apps){
		View itemView;
		Context context = this.getContext();
		for(Object appInfo: apps){
			try {
				itemView = new NativeAppItemView(context, (AppInfoBase)appInfo);
				appsContainer.addView(itemView);
			} catch (PackageManager.NameNotFoundException e) {
			    e.printStackTrace();
			}
		}
	}
	
	
	
	

	

}
