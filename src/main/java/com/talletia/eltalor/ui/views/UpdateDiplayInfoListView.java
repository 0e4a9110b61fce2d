/*
 * Shows one AppInfoItem row per download task from the service and keeps a map from task id to
 * row, so change events refresh only the matching row. refreshList registers the handler with the
 * service, rebuilds the rows and hides the bottom line of the last one. UpdateInfoHandler then
 * calls updateItem with each changed item's id.
 */
package com.talletia.eltalor.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talletia.eltalor.R;
import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.eltalor.main.EltaLorService;
import com.talletia.f.c.model.ChangeHandler;

public class UpdateDiplayInfoListView extends LinearLayout {
	protected Context context;
	protected View contentView;

	/**
	 * Keys are task ids from AppItem.getId; updateItem ignores an id that is not in the map.
	 */
	private SparseArray itemViews = new SparseArray();
	private EltaLorService service = EltaLorService.getInstance();
	ChangeHandler handler = new UpdateInfoHandler(this);

	public UpdateDiplayInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private LinearLayout infoList;

	public void refreshList() {

		
		EltaLorService svc = EltaLorService.getInstance();
		if (svc != null) {
			EltaLorService.registerListener(handler);
			
			SparseArray tasks = svc.getDownloadTasks();
			if (tasks != null) {
				infoList = (LinearLayout) contentView.findViewById(R.id.app_info_list);
				infoList.removeAllViews();
				// The map is replaced rather than cleared, so rows from an earlier refresh no
				// longer receive updates.
				itemViews= new SparseArray(tasks.size());
				AppItem appInfo;
				AppInfoItem infoItem = null;
				Integer id;
				int count = tasks.size();
				int last = count-1;
				for (int i=0; i<count; i++) {
					appInfo=(AppItem)tasks.valueAt(i);
					infoItem = new AppInfoItem(context, appInfo);
					infoList.addView(infoItem);
					id = appInfo.getId();
					itemViews.put(id, infoItem);
				}
				// infoItem stays null only when there are no tasks, so an empty list skips this
				// step.
				if (infoItem != null) {
					infoItem.hideBottomLine();
				}
			}
		}
	}

	protected void init(Context context) {
		this.service = EltaLorService.getInstance();
		this.context = context;
		this.contentView = inflateLayout(context);

	}
	protected synchronized void updateItem(AppItem data, int id) {
		
		AppInfoItem item = (AppInfoItem) itemViews.get(id);
		if (item != null) {
			item.refreshState();
		}
	}

	protected View inflateLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.app_info_list, this, true);
		// Returns this view itself, so contentView is the list view and findViewById searches its
		// own children.
		return this;
	}

	public View getContentView() {
		return contentView;
	}

}
