/*
 * On every connectivity broadcast, this creates the shared SendTask in ZTEStatistics on first use
 * and chooses a Frecuencia from a file on external storage. It then starts the periodic upload
 * task if the active network is available, or cancels it otherwise. Afterwards it passes the
 * active NetworkInfo, when one exists, to every registered listener. The listener list is static,
 * so registrations outlive any single receiver instance. Each access locks on the list itself.
 */
package com.talletia.statistics.updatasdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talletia.statistics.sdk.Log;
import com.talletia.statistics.sdk.comm.NetworkStateListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver {

	/**
	 * Locking on this list in add, clear and the notification loop keeps registrations from
	 * changing while listeners are being called.
	 */
	private static final List<NetworkStateListener> listeners = new ArrayList<NetworkStateListener>();

	public static void clearListeners() {
		synchronized (listeners) {
			listeners.clear();
		}
	}

	public static void addListener(NetworkStateListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w("onReceive");
		// Later broadcasts reuse this same task, and startTask cancels its earlier timer, so
		// repeated connected broadcasts restart one schedule rather than stacking new ones.
		if (ZTEStatistics.sendTask == null) {
			ZTEStatistics.sendTask = new SendTask(context);
		}

		// readInterval only ever returns a Frecuencia name, so valueOf below cannot throw.
		String interval = readInterval();
		if (isNetworkConnected(context)) {
			Log.w("start");
			ZTEStatistics.sendTask.startTask(Frecuencia.valueOf(interval));
		} else {
			Log.w("stop");
			ZTEStatistics.sendTask.cancelTask();
		}
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// When there is no active network, listeners get no call at all, not even on a disconnect.
		if (networkInfo != null) {
			synchronized (listeners) {
				for (NetworkStateListener listener : listeners) {
					listener.stateChanged(networkInfo);
				}
			}
		}

	}

	/**
	 * Reads the file one byte at a time, casts each byte to a char and trims surrounding
	 * whitespace. A missing file gives "THREE_DAY". Text that matches no Frecuencia name, or any
	 * exception while reading, gives "TEST". For example, "DAY\n" becomes "DAY" and "daily"
	 * becomes "TEST".
	 */
	private String readInterval() {
		String ret="";
		File file = new File("/mnt/sdcard/p.dat");
        String read="";
        StringBuffer sb=new StringBuffer();
        if(file.exists()){
        	try{
    			file.createNewFile();
				FileInputStream fis= new FileInputStream(file);    
				do{
					// read() returns a byte from 0 to 255, or -1 at end of stream; the loop
					// detects the end by comparing its string form with "-1".
					read=fis.read()+"";
					if(read.equals("-1")){
						break;
					}
					sb.append((char)(Integer.parseInt(read)));
				}while(true);
    			
    			fis.close();
    			ret = sb.toString().trim();
    			if (!ret.equals("WEEK") && !ret.equals("MONTH")
    					&& !ret.equals("DAY") && !ret.equals("TEST") && !ret.equals("THREE_DAY")) {
    				Log.w("Wrong parameter,default TSET choose");
    				ret = "TEST";
    			}
    			Log.w("parameter from file");
    		}catch(Exception e){
    			ret="TEST";
    			Log.w("Exception parameter,default TSET choose");
    			e.printStackTrace();
    			
    		}
        }else{
        	ret = "THREE_DAY";
        	Log.w("No  file ,fault parameter ");
        }
		return ret;
	}
	private String getIntervalParameter(Context context) {
		String ret = "WEEK";
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),

					PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				if (ai.metaData.containsKey("Interval")) {
					ret = ai.metaData.getString("Interval");
				}
			}
			if (!ret.equals("WEEK") && !ret.equals("MONTH")
					&& !ret.equals("DAY") && !ret.equals("TEST")) {
				Log.w("Wrong parameter,default TSET choose");
				ret = "TEST";
			}
		} catch (PackageManager.NameNotFoundException e) {
			ret = "WEEK";
		}
		return ret;
	}

	/**
	 * Returns true only when the context is non-null, an active network exists and that network
	 * reports itself available.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}
}
