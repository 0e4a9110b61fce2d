package com.airpush.mqtt.client.internal;

/**
 * The first call returns 1, then 2, 3 and so on up to 65535, then 1 again: packet ids are
 * 16-bit and 0 is not a valid one.
 */
public class IdGenerator
{
  int counter = 0;

  public int next()
  {
    this.counter = (this.counter % 65535) + 1;
    return this.counter;
  }
}
