/*
 * Client operations the service calls: connect, disconnect and publish report failure by throwing
 * MqttException, while subscribe and unsubscribe report through the ActionListener passed in;
 * pushed messages arrive on the MqttCallback set here.
 */
package com.talletia.zpush;

import com.airpush.mqtt.MqttException;
import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.Message;

/**
 * The service's view of the push client.
 */
public interface MqttClient {

  void connect() throws MqttException;

  void disconnect() throws MqttException;

  boolean isConnected();

  void setCallback(MqttCallback callback);

  void subscribe(String topic, byte qos, ActionListener<Message> listener);

  void unsubscribe(String topic, ActionListener<Message> listener);

  void publish(String topic, byte[] payload) throws MqttException;
}
