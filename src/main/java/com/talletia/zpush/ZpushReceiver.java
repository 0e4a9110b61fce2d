/*
 * Starts the push service whenever the device finishes booting or the start action arrives,
 * copying the incoming intent's extras into the service intent; every other action is only logged.
 */
package com.talletia.zpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.log.LogUtil;

/**
 * 消息推送接收转发服务
 */
public class ZpushReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    String action = intent.getAction();
    LogUtil.debug("receive action: " + action);

    if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals("com.talletia.zpush.services.intent.START")) {
      Intent serviceIntent = new Intent(context, ZpushService.class);
      // The copied extras are what the service's onStartCommand reads, such as methodname, to
      // decide which call to dispatch.
      serviceIntent.putExtras(intent);
      LogUtil.debug("Start zpush service");
      context.startService(serviceIntent);
    }
  }

}
