package com.airpush.service;

import android.util.Log;

import com.airpush.mqtt.client.callback.ActionListener;
import com.airpush.mqtt.protocol.frame.PingToken;

import java.sql.Timestamp;
import java.util.Date;

class PlainHeartbeatListener
  implements ActionListener<PingToken>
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
  public void onSuccess(PingToken paramPingToken)
  {
    Log.d(PingScheduler.tag, "heartbeat Success date @" + new Timestamp(new Date().getTime()).toString());
  }
}
