/*
 * Sits between PushClient and the socket. For each message that expects an answer, send first arms
 * a one-shot resend timer and then writes the message through the client. Timers are kept in a map
 * keyed by packet-type name plus packet id, so the matching acknowledgement can cancel one through
 * cancelRetry. cancelAll drops every timer when the connection closes. notifyComplete hands the
 * outcome to PushClient.complete.
 */
package com.airpush.mqtt.client.internal;

import com.airpush.mqtt.MessageNames;
import com.airpush.mqtt.client.PushClient;
import com.airpush.mqtt.message.Message;
import com.airpush.mqtt.message.PacketIdMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The client's sender: writes messages out and resends those still waiting for their answer.
 * Retry keys are the sent message's name plus its packet id, as MessageRouter cancels them.
 */
public class RetryScheduler
{
  /**
   * The resend delay in milliseconds (10 seconds), shared by all instances.
   */
  static long retryInterval = 10000L;
  private final PushClient client;
  private final ScheduledExecutorService scheduler;
  private final Map<String, ScheduledFuture<?>> retries = new ConcurrentHashMap<String, ScheduledFuture<?>>();

  public RetryScheduler(PushClient client, ScheduledExecutorService scheduler)
  {
    this.client = client;
    this.scheduler = scheduler;
  }

  private static String key(Message message, int messageId)
  {
    // Joins the name registered for the packet type with the id, so the same id under different
    // types gives different keys.
    return (String)MessageNames.messageNames.get(Byte.valueOf(message.getType())) + messageId;
  }

  public void send(Message message)
  {
    // PUBLISH (QoS 1, 2), SUBSCRIBE and UNSUBSCRIBE wait for a receipt; PUBREC and PUBREL for completion
    byte type = message.getType();
    // The timer is stored before the write, so an acknowledgement that arrives very quickly still
    // finds a key to cancel.
    if (message instanceof PacketIdMessage && (type == 8 || type == 10 || (type == 3 && message.getQos() > 0)))
    {
      PacketIdMessage msg = (PacketIdMessage)message;
      // A resend calls send again, which stores a new timer under the same key, so resends repeat
      // every 10 seconds until cancelled.
      this.retries.put(key(msg, msg.getPacketId()), this.scheduler.schedule(new ReceiptRunnable(this, msg, msg.getPacketId()), retryInterval, TimeUnit.MILLISECONDS));
    }
    else if (type == 5 || type == 6)
    {
      PacketIdMessage msg = (PacketIdMessage)message;
      this.retries.put(key(msg, msg.getPacketId()), this.scheduler.schedule(new CompletionRunnable(this, msg, msg.getPacketId()), retryInterval, TimeUnit.MILLISECONDS));
    }
    this.client.write(message);
  }

  public void cancelRetry(String key)
  {
    ScheduledFuture<?> future = this.retries.remove(key);
    if (future != null)
      future.cancel(false);
  }

  public void cancelAll()
  {
    for (String key : this.retries.keySet())
      cancelRetry(key);
  }

  public void notifyComplete(PacketIdMessage message, Throwable error)
  {
    this.client.complete(message.getPacketId(), message, error);
  }

  /**
   * Resends only while connected; after a disconnect the timer ends without arming another.
   */
  void retryCompletion(PacketIdMessage message, int messageId)
  {
    if (this.client.isConnected())
      send(message);
  }

  void retryReceipt(PacketIdMessage message, int messageId)
  {
    if (this.client.isConnected())
      send(message);
  }
}
