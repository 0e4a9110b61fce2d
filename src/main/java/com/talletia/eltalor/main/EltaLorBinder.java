/*
 * Binder handed to clients of EltaLorService. It forwards check, update and new-version requests
 * to the service. It creates or retargets the single self-update task. The app-info list and
 * save/delete calls are accepted but do nothing.
 */
package com.talletia.eltalor.main;

import android.os.AsyncTask;

import com.talletia.eltalor.common.datatype.AppInfo;

import java.util.List;

class EltaLorBinder extends EltaLorServiceStub {
	final EltaLorService service;

	EltaLorBinder(EltaLorService service) {
		this.service = service;
	}
	
	@Override
	public void startBackgroundCheck(int mode) {
		service.startBackgroundTasks(mode);
	}

	@Override
	public void saveAppInfo(AppInfo info) {
		// not handled
	}

	@Override
	public void notifyNewVersion(String packageName, String versionName, boolean showUI) {
		service.checkNewVersion(packageName, versionName,showUI);

	}

	@Override
	public void setAppInfoList(List list) {
		// not handled
		
	}

	@Override
	public void startUpdate(int mode) {
		service.startUpdateTasks(mode);
	}

	@Override
    public void deleteAppInfo(AppInfo info) {
    	// not handled
    }

	@Override
    public void updateAppInfoList(List list) {
      // not handled
      
    }
	@Override
    public void checkSelf(int needStartCheckAll) {
      // Only one self-update task is kept on the service. While one exists, later calls only
      // change its mode instead of starting another.
      if(service.selfUpdateTask == null){
          service.selfUpdateTask = new SelfUpdateCheckTask(needStartCheckAll,service);
          
          
          // Runs on the shared thread pool, so it does not wait behind other AsyncTasks on the
          // serial executor.
          service.selfUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                  new Void[0]);
        }else{
          service.selfUpdateTask.setMode(needStartCheckAll);
        }
    }

}
