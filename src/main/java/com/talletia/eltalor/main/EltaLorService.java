/*
 * Foreground, sticky service that drives update work. Intents and bound clients both reach it
 * through the same EltaLorBinder, which calls back into the service methods here. Update-info,
 * device-list and self-update checks run as AsyncTasks on the thread pool. Each task is held in a
 * package-visible field that stays non-null while the task runs, which stops duplicates.
 * Single-app checks either open a confirmation activity or start a silent check, and download
 * requests go to ApkDownloadManager.
 */
package com.talletia.eltalor.main;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.InstalledAppInfo;
import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.datatype.AppInfo;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.download.ApkDownloadManager;
import com.talletia.eltalor.ui.CheckNewVersionActivity;
import com.talletia.eltalor.ui.SelfUpdateActivity;
import com.talletia.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class EltaLorService extends Service {
	
	public static final String HAS_UPDATE_KEY = "hasUpdate";

	/**
	 * Mode values are read as bit masks by the start methods: bit 0x1 starts the update-info task
	 * and bit 0x2 starts the device-list task. So 3 starts both, 1 or 5 start only update info, 2
	 * starts only the device list, and 4 starts neither.
	 */
	public static final int MODE_UPDATE_INFO = 1;
	public static final int MODE_DEVICE_LIST = 2;
	public static final int MODE_WITH_UI       = 3;
	public static final int MODE_SILENT         = 4;
	public static final int MODE_ALL             = 5;
	
	public static final int FLAG_UPDATE_INFO = 0x1;
	public static final int FLAG_DEVICE_LIST  = 0x2;
	public static final int FLAG_EXTRA              =  0x4;

	private static final String INFO_EXTRA  = "info";
	private static final String LIST_EXTRA  = "list";
	private static final String SHOW_UI_EXTRA  = "showUI";
	private static final String NEED_START_CHECK_ALL_EXTRA = "needStartCheckAll";
	HashMap pendingApps     = new HashMap();
	/**
	 * Null when idle. The same field is shared by foreground and background checks, so only one
	 * update-info task of either kind can run at a time.
	 */
	CheckUpdateInfoTask updateInfoTask = null;
	/**
	 * Reset to null by InfoCheckTask when it reports its result, which lets a later request start
	 * a new task.
	 */
	InfoCheckTask deviceListTask = null;
	SelfUpdateCheckTask selfUpdateTask = null;
	/**
	 * Intent actions and bound clients go through this same object.
	 */
	private EltaLorServiceStub binder = new EltaLorBinder(this);
	

	@Override
	 public void onCreate() {
	  super.onCreate();
	  // A notification is needed to call startForeground, which keeps the service in the
	  // foreground.
	  Notification notification = new Notification.Builder(this)
	    .setSmallIcon(R.drawable.mini_notifier)
	    .setContentTitle("")
	    .setWhen(System.currentTimeMillis())
	    .getNotification();
	  //最后将当前的Service提升为前台Service   
	  startForeground(9999,notification);
	 } 
	// handle the intent relating to com.talletia.autoupdate.intent.action.START_DOWNLOAD
	private void handleStartIntent(Intent intent) {
		
		String appKey = intent.getStringExtra("ZTEAppName");
		// Type 0 looks up a pending update and type 1 a recommended app. Any other type, or a key
		// with no match, leaves appInfo null, and nothing is downloaded.
		int type = intent.getIntExtra("ZTEAPPType", 0);
		UpdateAppInfo appInfo = null;
		switch (type) {
		case 0:
			appInfo = AppInfoManager.getInstance().getUpdateInfo(appKey); 
			break;
		case 1:
			appInfo = AppInfoManager.getInstance().getRecommendedApp(appKey);
			break;

		default:
			break;
		}
		if (appInfo != null) {
			LogUtil.debug(this, "submit "+appInfo.getKey());
			ApkDownloadManager.getInstance().startDownload(appInfo);
		}
	}
	private void dispatchAction(Intent intent, String action)
			throws RemoteException {
		if ("com.talletia.EltaLor.EltaLorService.startCheck".equals(action)) {
			// Defaults to MODE_WITH_UI (3), which sets both bits, so both tasks start.
			int mode = intent.getIntExtra("mode", EltaLorService.MODE_WITH_UI);
			LogUtil.debug(this, "mode in startCheck is: " + mode);
			binder.startUpdate(mode);
		 } else if ("com.talletia.EltaLor.EltaLorService.checkSelf".equals(action)) {
		  // Defaults to 1 when the caller sends no value.
		  int needStartCheckAll = intent.getIntExtra(NEED_START_CHECK_ALL_EXTRA,1);
		  LogUtil.debug(this, "mBinder.checkSelf");
		  binder.checkSelf(needStartCheckAll);
		 }
		 
		 else if ("com.talletia.EltaLor.EltaLorService.backgroundCheck".equals(action)) {
			int mode = intent.getIntExtra("mode", EltaLorService.MODE_WITH_UI);
			LogUtil.debug(this, "mode in startCheck is: " + mode);
			binder.startBackgroundCheck(mode);
		 } 
		 else if ("com.talletia.EltaLor.EltaLorService.checkUpdate".equals(action)) {
			 String packageName = intent.getStringExtra("packageName");
			 String versionName = intent.getStringExtra("versionName");
			 boolean showUI = intent.getBooleanExtra(SHOW_UI_EXTRA, false);
			 binder.notifyNewVersion(packageName, versionName,showUI);
		 }
		 else if ("com.talletia.EltaLor.EltaLorService.startDownload".equals(action)) {
			 // The list is forwarded, but the binder ignores it.
			 ArrayList list = intent.getParcelableArrayListExtra(LIST_EXTRA);
			 binder.setAppInfoList(list);
		 } 
		 else if ("com.talletia.EltaLor.EltaLorService.stopDownload".equals(action)) {
			 ArrayList list = intent.getParcelableArrayListExtra(LIST_EXTRA);
			 binder.updateAppInfoList(list);
		 } 
		 else if ("com.talletia.EltaLor.EltaLorService.startGetMoreInfo".equals(action)) {
			 AppInfo info = (AppInfo) intent.getParcelableExtra(INFO_EXTRA);
			 binder.saveAppInfo(info);
		 } 
		 else if ("com.talletia.EltaLor.EltaLorService.stopGetMoreInfo".equals(action)) {
			 AppInfo info = (AppInfo) intent.getParcelableExtra(INFO_EXTRA);
			 binder.deleteAppInfo(info);
		 } 
		 else if ("com.talletia.autoupdate.intent.action.START_DOWNLOAD".equals(action)) {

			 handleStartIntent(intent);


		 } 
		 
		 
		
	}
	private void startDownloadIfValid(InstalledAppInfo status) {
		// Only entries whose status is DOWNLOAD_VALID get the silent single-app check.
		if (status.getStatus() == DownloadState.DOWNLOAD_VALID) {
			new CheckSingleUpdateInfoWithoutUITask().execute(status.getKey());
		}
	}
	final void checkNewVersion(String packageName, String versionName,boolean showUI) {
		LogUtil.debug(this, "checkNewVersionTask");

		// Returns early only when both values are null. If just one is null, it is still passed to
		// requestUpdateInfo.
		if (packageName == null && versionName == null) {
			return;
		}
		InstalledAppInfo status = AppInfoManager.getInstance().requestUpdateInfo(packageName,
		                                                             versionName);
		if (status == null) {
			return;
		}
		LogUtil.debug(this, "app name="+status.getKey()+",app status="+status.getStatus());
		if(showUI){
			// showUI picks between a user-facing confirmation activity and a silent check.
			showCheckUi(status);
		}else{
			startDownloadIfValid(status);
		}
	}
	private void showCheckUi(InstalledAppInfo status) {
		LogUtil.debug(this, "start check showUI");
		 if((status.getStatus() == DownloadState.DOWNLOAD_VALID)&&(status.getStatus() == DownloadState.DOWNLOAD_VALID)){ 
		  LogUtil.debug(this, "start check");
		  Intent intent = new Intent(this, CheckNewVersionActivity.class);
		  intent.putExtra("ZTEAppName", status.getKey());
		  // NEW_TASK is required to start an activity from a service context.
		  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  startActivity(intent);
		 }
		
	}
	public void startUpdateTasks(int mode){
		// The null check means repeated requests while a task is running are ignored rather than
		// queued.
		if (((mode & 0x1) == 0x1) && (updateInfoTask == null)) {
			LogUtil.debug(this, "start check update info task");
			updateInfoTask =new CheckUpdateInfoTask(this);
			updateInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		}
		if (((mode & 0x2) == 0x2) && deviceListTask == null) {
			deviceListTask = new InfoCheckTask(this);

			deviceListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		}
	}
	
	 public void startSelfUpdate(String appName, String packageName, int versionCode, 
			 String versionName, String mDownLoadUrl, String summary, 
			 int size) {

		 // Launched from the application context, so NEW_TASK must be added.
		 Intent intentDown = new Intent(EltaLorApp.getInstance(), SelfUpdateActivity.class); 
		 intentDown.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 intentDown.putExtra("appName", appName);
		 intentDown.putExtra("packageName",packageName);
		
         intentDown.putExtra("downLoadUrl", mDownLoadUrl);
         intentDown.putExtra("versionName",versionName);
         intentDown.putExtra("versionCode",versionCode);
         intentDown.putExtra("summary", summary);
         intentDown.putExtra("size", size);
         EltaLorApp.getInstance().startActivity(intentDown);
    }
	
	public void startBackgroundTasks(int mode){
		if (((mode & 0x1) == 0x1) && (updateInfoTask == null)) {
			LogUtil.debug(this, "start background check update info task");
			// Uses BackgroundCheckTask, which retries more and clears the installed notification.
			// Otherwise the bit handling is the same as in startUpdateTasks.
			updateInfoTask = new BackgroundCheckTask(this);
			updateInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		}
		if (((mode & 0x2) == 0x2) && deviceListTask == null) {
			deviceListTask = new InfoCheckTask(this);
			deviceListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		
		// Bound clients receive the same binder that onStartCommand uses.
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        
		LogUtil.debug(this, "EltaLorService onStartCommand");
        
		// START_STICKY restarts can deliver a null intent, which is ignored here.
		if (intent != null) {
			final String action = intent.getAction();
			LogUtil.debug(this, "start action=" + action);
			try {
				dispatchAction(intent, action);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}

		return START_STICKY;
	}

}
