/*
 * Recommend tab: it requests pages of recommended apps through CategoryLoadTask, drops those
 * already installed, and appends the rest to the list its adapter is built from. It then switches
 * the status view between failed, empty and the list. Downloads started, paused or cancelled from
 * the context menu or the install-all button are all keyed by the app's package name hash, while
 * download tasks are read from the DownloadManager map by download address. Events from
 * EltaLorService and InstallManager reach onEvent, which posts a refresh message to
 * RecommendHandler so the adapter is redrawn on the handler's thread.
 */
package com.talletia.eltalor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.eltalor.category.CategoryCallback;
import com.talletia.eltalor.category.CategoryLoadTask;
import com.talletia.eltalor.main.EltaLorService;
import com.talletia.eltalor.main.UpdateServiceHelper;
import com.talletia.common.model.AppInfo;
import com.talletia.framework.core.AppContext;
import com.talletia.framework.core.event.Callback;
import com.talletia.framework.core.event.Event;
import com.talletia.framework.core.install.InstallEvent;
import com.talletia.framework.core.install.InstallManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecommendTabView extends LinearLayout implements CategoryCallback,
        Callback
{
    /**
     * Fetched once when the class loads and shared by every instance.
     */
    static com.talletia.framework.core.download.DownloadManager downloadManager = com.talletia.framework.core.download.DownloadManager.getInstance();
    com.talletia.eltalor.ui.adapter.RecommendAppAdapter adapter;
    private LinearLayout recommendLayout;
    private TextView countText;
    private TextView installAllButton;
    private ListView listView;
    private View foundLayout;
    private RecommendStatusView statusView;
    /**
     * The adapter is built from this list, and the click and menu listeners read it by position.
     * In this class it only grows, through addAll in onCategoriesLoaded.
     */
    List apps = new ArrayList();
    private final int refreshDelay = 1000;
    private final int visibleThreshold = 8;
    /**
     * Next page to request. Each loadPage(currentPage++) requests the current value and then
     * advances it, so the constructor asks for page 0 and leaves the counter at 1.
     */
    int currentPage = 0;
    /**
     * Download tasks by download address.
     */
    Map downloadStates = downloadManager.getTasks();
    Context context;
    /**
     * The handler's no-argument constructor binds it to the looper of the thread that builds this
     * view, and onEvent relies on that binding to redraw the list there.
     */
    private Handler handler = new RecommendHandler(this);

    public RecommendTabView(Context context)
    {
        super(context);
        this.context = context;
        recommendLayout = (LinearLayout) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.recommend_tab, this, true);
        initRecommendView();
        initAdapter();
        setupListeners();
        // Loading starts only after the adapter and listeners exist, because the load callback
        // notifies the adapter and updates the views.
        loadPage(currentPage++);
        setupContextMenu();
        EltaLorService.registerListener(this);
        InstallManager.getInstance().registerCallback(this);
    }

    /**
     * Removes the apps that are already installed.
     */
    private ArrayList filterInstalled(ArrayList list)
    {
        // Asks the package manager for each app's package. A found package means the app is
        // installed, and it is dropped through the iterator; NameNotFoundException keeps the app.
        // The list passed in is changed in place and returned, so 30 results with 5 installed
        // leave 25.
        for (Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            AppInfo app = (AppInfo) iterator.next();
            PackageInfo packageInfo;
            try
            {
                packageInfo = AppContext.getContext().getPackageManager().getPackageInfo(
                        app.packageName, PackageManager.GET_ACTIVITIES);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                packageInfo = null;
            }
            if (packageInfo != null)
            {
                iterator.remove();
            }
        }
        return list;
    }

    private void initRecommendView()
    {
        foundLayout = recommendLayout
                .findViewById(R.id.found_recommend_apps_layout);
        listView = (ListView) recommendLayout
                .findViewById(R.id.recommend_apps_listview);
        countText = (TextView) recommendLayout
                .findViewById(R.id.recommend_apps_number);
        // apps is still empty here, so the count first reads zero until onCategoriesLoaded
        // rewrites it.
        countText.setText(String.format(
                getResources().getString(R.string.found_recommend_apps),
                apps.size()));
        installAllButton = (TextView) recommendLayout
                .findViewById(R.id.install_all_recommend);
        statusView = new RecommendStatusView(this, context);
        recommendLayout.addView(statusView, 0);
    }

    void loadPage(int page)
    {
        CategoryLoadTask loadTask = new CategoryLoadTask(this);
        HashMap params = new HashMap();
        // All values are passed as strings: category 0, the given page, and 30 apps per page.
        params.put("category_id", String.valueOf(0));
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(30));
        loadTask.execute(params);
    }

    private void initAdapter()
    {
        adapter = new com.talletia.eltalor.ui.adapter.RecommendAppAdapter(
                apps, this.context);
        listView.setAdapter(adapter);
    }

    private void cancelDownload(int selectedIndex)
    {
        AppInfo appInfo = (AppInfo) apps
                .get(selectedIndex);
        // The download id is the package name's hashCode, the same id that downloadApp and
        // installAll start downloads with, so this cancels the download they started.
        UpdateServiceHelper.cancelDownload(appInfo.packageName.hashCode());
    }

    private void setupContextMenu()
    {
        listView.setOnCreateContextMenuListener(new RecommendContextMenuListener(this));
    }

    private void downloadApp(int selectedIndex)
    {
        AppInfo appInfo = (AppInfo) apps
                .get(selectedIndex);
        com.talletia.framework.core.download.callback.DownloadCallback mDownloadCallback = new com.talletia.framework.core.download.callback.DownloadCallback(
                appInfo.packageName, false);
        // The app is added to the service's cache before the download begins. The download id is
        // again the package name hash, which matches the id used by pause and cancel.
        EltaLorService.getInstance().addCacheItem(appInfo);
        UpdateServiceHelper.startDownload(appInfo.downloadUrl, appInfo.packageName.hashCode(),
                appInfo.appName, 0L, mDownloadCallback);
    }

    private void setupListeners()
    {
        listView.setOnItemClickListener(new RecommendItemClickListener(this));
        installAllButton.setOnClickListener(new InstallAllClickListener(this));
    }

    private void pauseDownload(int i)
    {
        AppInfo appInfo = (AppInfo) apps
                .get(i);
        UpdateServiceHelper.pauseDownload(appInfo.packageName.hashCode());
    }

    final void installAll()
    {
        // Starts each app in apps the same way downloadApp does: one download per app, keyed by
        // its package name hash.
        for (Iterator iterator = apps.iterator(); iterator.hasNext();)
        {
            AppInfo appInfo = (AppInfo) iterator.next();
            com.talletia.framework.core.download.callback.DownloadCallback mDownloadCallback = new com.talletia.framework.core.download.callback.DownloadCallback(
                    appInfo.packageName, false);
            EltaLorService.getInstance().addCacheItem(appInfo);
            UpdateServiceHelper.startDownload(appInfo.downloadUrl,
                    appInfo.packageName.hashCode(), appInfo.appName, 0L,
                    mDownloadCallback);
        }
    }

    final void showDetail(int selectedIndex)
    {
        AppInfo app = (AppInfo) apps.get(selectedIndex);
        Intent intent = new Intent(this.context, AppDetailActivity.class);
        Bundle bundle = new Bundle();
        // The whole AppInfo is passed as a serializable extra under "appInfo" for
        // AppDetailActivity to read.
        bundle.putSerializable("appInfo", app);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Runs the context menu action with the given item id on the app at the
     * given position.
     */
    public void handleMenuAction(int itemId, int position)
    {
        // These ids match those RecommendContextMenuListener adds: 1 pause, 2 continue (which
        // restarts the download through downloadApp), 3 cancel, 4 introduction.
        switch (itemId)
        {
            case 1:
                pauseDownload(position);
                break;
            case 2:
                downloadApp(position);
                break;
            case 3:
                cancelDownload(position);
                break;
            case 4:
                showDetail(position);
            default:
        }
    }

    /**
     * @see com.talletia.framework.core.event.Callback#onEvent(com.talletia.framework.core.event.Event)
     */
    @Override
    public void onEvent(Event event)
    {
        // Every event, not only install events, posts message what 1 so that RecommendHandler
        // redraws the list on its own thread. sendMessage itself may be called from any thread.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);

        if (event instanceof InstallEvent)
        {
            InstallEvent installEvent = (InstallEvent) event;
            Log.d("ZXN", "recommend tab update installinfo state is "
                    + installEvent.getState());
        }
    }

    /**
     * @see com.talletia.eltalor.category.CategoryCallback#onCategoriesLoaded(java.util.List)
     */
    public void onCategoriesLoaded(List categories)
    {
        // A null result is treated as a failed load: the failed view with its retry is shown and
        // apps is left unchanged.
        if (categories == null)
        {
            statusView.setVisibility(View.VISIBLE);
            statusView.showFailed();
            return;
        }
        // Any non-null result must be an ArrayList of AppInfo, because it is cast and then
        // filtered in place.
        ArrayList result = (ArrayList) categories;
        ArrayList filtered = filterInstalled(result);
        if (!filtered.isEmpty())
        {
            apps.addAll(filtered);
            adapter.notifyDataSetChanged();
            if (adapter.getCount() <= visibleThreshold)
            {
            }
        }

        // The status depends on the total in apps, not on this page alone. A page that filters
        // down to nothing still leaves the list visible if earlier pages added apps.
        if (apps.size() <= 0)
        {
            statusView.setVisibility(View.VISIBLE);
            statusView.showEmpty();
        }
        else
        {
            statusView.setVisibility(View.GONE);
            countText.setText(String.format(getResources().getString(
                    R.string.found_recommend_apps), apps.size()));
        }
        // A single app hides the found-count header; zero apps, or two and more, show it.
        if (apps.size() == 1)
        {
            foundLayout.setVisibility(View.GONE);
        }
        else
        {
            foundLayout.setVisibility(View.VISIBLE);
        }
    }

}
