/*
 * Keeps packet-id messages under string keys in a synchronized map so several threads can share
 * it. PushClient clears it whenever the connection closes.
 */
package com.airpush.mqtt.client.internal;

import com.airpush.mqtt.message.PacketIdMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Thread-safe map of messages held by string key until their handshake finishes.
 */
public class PendingMessageStore
{
  private Map messages = Collections.synchronizedMap(new HashMap());

  public void clear()
  {
    this.messages.clear();
  }

  public void put(String key, PacketIdMessage message)
  {
    // An existing entry under the same key is replaced.
    this.messages.put(key, message);
  }

  public PacketIdMessage remove(String key)
  {
    // Returns null when nothing is stored under the key.
    return (PacketIdMessage)this.messages.remove(key);
  }
}
