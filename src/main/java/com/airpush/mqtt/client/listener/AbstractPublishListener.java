package com.airpush.mqtt.client.listener;

import com.airpush.mqtt.message.Publish;

/**
 * Bridges ActionListener callbacks to onMessage(), passing only a Publish's topic and payload.
 */
public abstract class AbstractPublishListener
  implements ActionListener<Publish>
{
  public abstract void onMessage(String topic, byte[] payload);

  public void dispatch(Publish publish)
  {
    onMessage(publish.getTopic(), publish.getPayload());
  }

  /**
   * Also told when the connection is lost.
   */
  @Override
  public void onFailure(Throwable throwable)
  {
  }

  @Override
  public void onSuccess(Publish result)
  {
    dispatch(result);
  }
}
