/*
 * Completion listener for a ping sent without a wake lock. Both outcomes are only logged because
 * there is no lock to release, unlike in HeartbeatListener.
 */
package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.PingResp;

import java.sql.Timestamp;
import java.util.Date;

class PlainHeartbeatListener
  implements ActionListener<PingResp>
{
  final PingReceiver receiver;
  
  PlainHeartbeatListener(PingReceiver receiver)
  {
    this.receiver = receiver;
  }
  
  @Override
  public void onFailure(Throwable throwable)
  {
    Log.d(PingScheduler.tag, "heartbeat Failed :" + throwable);
  }
  
  @Override
  public void onSuccess(PingResp pingResp)
  {
    Log.d(PingScheduler.tag, "heartbeat Success date @" + new Timestamp(new Date().getTime()).toString());
  }
}
