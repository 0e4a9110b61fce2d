/*
 * A scheduled retry task that marks the held message as a duplicate, so the resent copy carries
 * that flag, and passes it with its id to retryReceipt on the owning RetryScheduler.
 */
package com.airpush.mqtt.client.internal;

import com.airpush.mqtt.message.PacketIdMessage;

class ReceiptRunnable
  implements Runnable
{
  private final PacketIdMessage message;
  private final int messageId;
  final RetryScheduler owner;

  ReceiptRunnable(RetryScheduler owner, PacketIdMessage message, int messageId)
  {
    this.owner = owner;
    this.message = message;
    this.messageId = messageId;
  }

  @Override
  public void run()
  {
    this.message.setDup(true);
    this.owner.retryReceipt(this.message, this.messageId);
  }
}
