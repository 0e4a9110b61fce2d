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
  
  PlainHeartbeatListener(PingReceiver paramPingReceiver)
  {
    this.receiver = paramPingReceiver;
  }
  
  @Override
  public void onFailure(Throwable paramThrowable)
  {
    Log.d(PingScheduler.tag, "heartbeat Failed :" + paramThrowable);
  }
  
  @Override
  public void onSuccess(PingResp paramPingToken)
  {
    Log.d(PingScheduler.tag, "heartbeat Success date @" + new Timestamp(new Date().getTime()).toString());
  }
}
