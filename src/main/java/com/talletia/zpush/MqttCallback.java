/*
 * Forwards each pushed message's topic and payload unchanged to broadcastReceivedMessage, and on a
 * client failure logs the cause and calls handleConnectionLost.
 */
package com.talletia.zpush;

import com.airpush.mqtt.client.listener.AbstractPublishListener;
import com.talletia.log.LogUtil;

/**
 * Hands pushed messages and the loss of the connection to the service.
 */
class MqttCallback extends AbstractPublishListener {

  private final ZpushService service;

  MqttCallback(ZpushService service) {
    this.service = service;
  }

  @Override
  public void onMessage(String topic, byte[] payload) {
    service.broadcastReceivedMessage(topic, payload);
  }

  @Override
  public void onFailure(Throwable throwable) {
    LogUtil.info("connection lost: " + throwable);
    service.handleConnectionLost();
  }
}
