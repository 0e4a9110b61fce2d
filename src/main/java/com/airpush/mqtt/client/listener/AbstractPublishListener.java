package com.airpush.mqtt.client.listener;

import com.airpush.mqtt.message.Publish;

/**
 * Bridges ActionListener callbacks to deliver(), passing only a Publish's topic and payload.
 */
public abstract class AbstractPublishListener
  implements ActionListener
{
  public abstract void deliver(String topic, byte[] payload);

  public void dispatch(Publish publish)
  {
    deliver(publish.getTopic(), publish.getPayload());
  }

  @Override
  public void onFailure(Throwable throwable)
  {
  }

  /**
   * The result must be a Publish, or the cast throws.
   */
  @Override
  public void onSuccess(Object result)
  {
    dispatch((Publish)result);
  }
}
