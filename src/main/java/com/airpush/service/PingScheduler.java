/*
 * Drives the heartbeat. start registers a PingReceiver for the "AirPush.Ping.Monitor" action and
 * sets a one-shot RTC_WAKEUP alarm that broadcasts it after pingInterval. The receiver calls
 * schedule again on each alarm, which forms the repeating cycle. stop cancels the alarm and
 * unregisters the receiver, and restart runs both in turn.
 */
package com.airpush.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class PingScheduler
{
  /**
   * Milliseconds between pings: 180000 ms is 3 minutes. It is static, so every scheduler shares
   * it.
   */
  static long pingInterval = 180000L;
  static final String tag = PingScheduler.class.getSimpleName();
  private PendingIntent alarmIntent;
  private PingReceiver receiver;
  AirPushService service;
  
  public PingScheduler(AirPushService service)
  {
    if (service == null) {
      throw new IllegalArgumentException("Neither service nor client can be null.");
    }
    this.service = service;
  }
  
  final void schedule(long delay)
  {
    AlarmManager alarmManager = (AlarmManager)this.service.getSystemService(Context.ALARM_SERVICE);
    // Request code 0 plus the same action yields a PendingIntent matching the previous one, so the
    // cancel below removes any earlier pending alarm.
    this.alarmIntent = PendingIntent.getBroadcast(this.service, 0, new Intent("AirPush.Ping.Monitor"), 0);
    alarmManager.cancel(this.alarmIntent);
    // RTC_WAKEUP fires at wall-clock time and wakes the device, so the ping still happens while it
    // sleeps.
    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, this.alarmIntent);
  }
  
  public void stop()
  {
    ((AlarmManager)this.service.getSystemService(Context.ALARM_SERVICE)).cancel(this.alarmIntent);
    Log.d(tag, "Unregister alarmreceiver to MqttServiceAirPush.Ping.Monitor");
    // Requires a prior start, since unregistering a receiver that is not registered throws.
    this.service.unregisterReceiver(this.receiver);
    this.receiver = null;
  }
  
  public void restart()
  {
    stop();
    start();
  }
  
  public void start()
  {
    Log.d(tag, "start alarmreceiver to MqttServiceAirPush.Ping.Monitor");
    if (this.receiver == null) {
      this.receiver = new PingReceiver(this);
    }
    Log.d(tag, "register alarm receiver to MqttServiceAirPush.Ping.Monitor");
    this.service.registerReceiver(this.receiver, new IntentFilter("AirPush.Ping.Monitor"));
    schedule(pingInterval);
  }
}
