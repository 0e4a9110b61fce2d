/*
 * A first-in-first-out queue of ByteBuffers in which every operation locks the list, and pushFront
 * puts a buffer back at the head so it is polled next.
 */
package com.airpush.mqtt.client.internal;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class ByteBufferQueue
{
  private LinkedList queue = new LinkedList();

  public void clear()
  {
    synchronized (this.queue)
    {
      this.queue.clear();
    }
  }

  public boolean enqueue(ByteBuffer buffer)
  {
    synchronized (this.queue)
    {
      return this.queue.add(buffer);
    }
  }

  public ByteBuffer poll()
  {
    synchronized (this.queue)
    {
      // Returns null when the queue is empty.
      return (ByteBuffer)this.queue.poll();
    }
  }

  public boolean pushFront(ByteBuffer buffer)
  {
    synchronized (this.queue)
    {
      this.queue.addFirst(buffer);
      return true;
    }
  }
}
