package com.airpush.mqtt.client.internal;

import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * Every operation locks the list, so producers and the consumer can share one instance.
 */
public class ByteBufferQueue
{
  private LinkedList queue = new LinkedList();

  public void clear()
  {
    synchronized (this.queue)
    {
      this.queue.clear();
      return;
    }
  }

  public boolean enqueue(ByteBuffer buffer)
  {
    synchronized (this.queue)
    {
      boolean added = this.queue.add(buffer);
      return added;
    }
  }

  public ByteBuffer poll()
  {
    synchronized (this.queue)
    {
      // Returns null when the queue is empty.
      ByteBuffer buffer = (ByteBuffer)this.queue.poll();
      return buffer;
    }
  }

  /**
   * The buffer goes ahead of everything queued and is the next one poll returns.
   */
  public boolean pushFront(ByteBuffer buffer)
  {
    synchronized (this.queue)
    {
      this.queue.addFirst(buffer);
      return true;
    }
  }
}
