/*
 * Shows a long network-unreachable toast whenever the service is started with a non-null intent,
 * then returns the base Service start result. The "ToastType" extra is read, but every value,
 * including the default 0, leads to the same toast.
 */
package com.talletia.eltalor.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.talletia.eltalor.R;
import com.talletia.log.LogUtil;

public class AndroidMessageControllerService extends Service{
	
	private static final String MESSAGE_TOAST_TYPE = "ToastType";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.debug(this, "AndroidMessageControllerService onStartCommand");
		if(intent == null){
			LogUtil.debug(this, "intent is null");
		}else{
			EltaLorApp app = EltaLorApp.getInstance();
			// A missing extra yields 0, so callers that send no type still get the toast.
			int toastType = intent.getIntExtra(MESSAGE_TOAST_TYPE, 0);
			switch (toastType) {
			case 0:
				LogUtil.debug(this, "show net error toast");
				Toast.makeText(app, R.string.network_unreachable, Toast.LENGTH_LONG).show();
				break;
			
			default:
				LogUtil.debug(this, "show net error toast");
				Toast.makeText(app, R.string.network_unreachable, Toast.LENGTH_LONG).show();
				break;
			}
		}
		// The base implementation decides the restart behavior.
		return super.onStartCommand(intent, flags, startId);
	}
}
