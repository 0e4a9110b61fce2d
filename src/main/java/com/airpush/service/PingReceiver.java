/*
 * Receives the alarm broadcast that PingScheduler sets, sends one heartbeat ping per alarm, and
 * then rearms the alarm, so pings continue as a chain of one-shot alarms. With a wake lock the
 * ping reports to HeartbeatListener; without one it reports to PlainHeartbeatListener, which only
 * logs.
 */
package com.airpush.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.sql.Timestamp;
import java.util.Date;

class PingReceiver
  extends BroadcastReceiver
{
  final PingScheduler scheduler;
  PowerManager.WakeLock wakeLock;
  
  PingReceiver(PingScheduler scheduler)
  {
    this.scheduler = scheduler;
  }
  
  private void pingWithoutWakeLock()
  {
    this.scheduler.service.getClient().ping(new PlainHeartbeatListener(this));
  }
  
  private void sendPing()
  {
    if (this.wakeLock == null) {
      this.wakeLock = ((PowerManager)this.scheduler.service.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AirPush.Client.Ping");
    }
    this.wakeLock.acquire();
    this.scheduler.service.getClient().ping(new HeartbeatListener(this));
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Used only for the log; -1 shows the extra was absent.
    int alarmCount = intent.getIntExtra(Intent.EXTRA_ALARM_COUNT, -1);
    Log.d(PingScheduler.tag, "Ping [" + alarmCount + "] time date @" + new Timestamp(new Date().getTime()).toString());
    // the wake lock is taken unless no_need_awake is set; HeartbeatListener releases it
    if (this.scheduler.service.isNoNeedAwake()) {
      pingWithoutWakeLock();
    } else {
      sendPing();
    }
    // Rearming happens right after the ping is sent, not when its reply arrives, so a failed or
    // unanswered ping does not break the cycle.
    this.scheduler.schedule(PingScheduler.pingInterval);
  }
}
