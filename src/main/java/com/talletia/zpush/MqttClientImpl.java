package com.talletia.zpush;

import com.airpush.mqtt.MqttException;
import com.airpush.mqtt.client.PushClient;
import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.ConnAck;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The push client at a "tcp://host:port" address, with a blocking connect.
 */
class MqttClientImpl extends PushClient implements MqttClient {

  MqttClientImpl(File dataDir, String brokerAddress, String clientId, short keepAliveSeconds) throws MqttException {
    // Arguments are evaluated left to right, so host checks the address for null, scheme and colon
    // before port takes its substring.
    super(host(brokerAddress), port(brokerAddress), clientId);
    this.keepAliveSeconds = keepAliveSeconds;
  }

  private static String host(String address) {
    if (address == null || !address.startsWith("tcp://") || address.indexOf(':', 6) < 0) {
      throw new MqttException("Invalid broker address " + address);
    }
    return address.substring(6, address.indexOf(':', 6));
  }

  private static int port(String address) {
    try {
      // A port followed by more text, such as "1883/x", fails to parse and becomes an
      // MqttException.
      return Integer.parseInt(address.substring(address.indexOf(':', 6) + 1));
    } catch (NumberFormatException e) {
      throw new MqttException(e);
    }
  }

  @Override
  public void connect() throws MqttException {
    final CountDownLatch done = new CountDownLatch(1);
    final Throwable[] failure = new Throwable[1];
    connect(new ActionListener<ConnAck>() {
      public void onSuccess(ConnAck result) {
        done.countDown();
      }

      public void onFailure(Throwable throwable) {
        failure[0] = throwable;
        done.countDown();
      }
    });
    try {
      // The await result is ignored; isConnected below decides, and a failure reported by the
      // listener takes precedence over the timeout message.
      done.await(timeoutSeconds + 1, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      throw new MqttException(e);
    }
    if (!isConnected()) {
      throw failure[0] != null ? new MqttException(failure[0]) : new MqttException("Connection timeout");
    }
  }

  @Override
  public void setCallback(MqttCallback callback) {
    super.setCallback(callback);
  }
}
