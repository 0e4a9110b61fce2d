/*
 * A callback that reports an outcome through either onSuccess or onFailure.
 */
package com.airpush.mqtt.client.listener;

public abstract interface ActionListener<T>
{
  public abstract void onFailure(Throwable throwable);

  public abstract void onSuccess(T result);
}
