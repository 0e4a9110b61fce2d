package com.airpush.mqtt.client.internal;

/**
 * The first call returns 0, then 1, 2 and so on. Masking with ~0 keeps every bit, so after
 * Integer.MAX_VALUE the value wraps to Integer.MIN_VALUE.
 */
public class IdGenerator
{
  int counter = -1;

  public int next()
  {
    this.counter = (1 + this.counter & ~0);
    return this.counter;
  }
}
