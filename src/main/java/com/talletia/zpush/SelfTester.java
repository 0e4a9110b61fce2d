/*
 * Test hooks that publish one message to each of an app's topics under the "app/topic" name, or
 * queue a connect through the service.
 */
package com.talletia.zpush;

import com.talletia.log.LogUtil;

/**
 * Self-test calls: publish to an app's topics through the server, and connect.
 */
class SelfTester {

  private final ZpushService service;

  SelfTester(ZpushService service) {
    this.service = service;
  }

  void publish(String app, String[] topics, String msg) {
    // Missing topics or message, or no live connection, turns the call into a logged no-op.
    if (topics == null || msg == null || !service.isConnectedToMqttServer()) {
      LogUtil.info("self publish skipped");
      return;
    }
    for (String topic : topics) {
      service.getMqttClient().publish(app + "/" + topic, msg.getBytes());
    }
  }

  void connect() {
    service.submitConnectTask();
  }
}
