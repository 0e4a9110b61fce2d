/*
 * Decodes each incoming buffer into a Message with the connection's codec and dispatches it by
 * packet type to a handler that calls back into the PushClient. Acknowledgements cancel the
 * sender's pending retry for the matching outgoing packet and then report completion or send the
 * next handshake step. The retry key is the name stored for a packet type followed by the packet
 * id. Incoming QoS 2 publishes wait in the connection's pending store, keyed by the packet id as a
 * string, until their PUBREL delivers them.
 */
package com.airpush.mqtt.client.internal;

import com.airpush.mqtt.client.PushClient;
import com.airpush.mqtt.MessageNames;
import com.airpush.mqtt.message.ConnAck;
import com.airpush.mqtt.message.Message;
import com.airpush.mqtt.message.PingResp;
import com.airpush.mqtt.message.PubAck;
import com.airpush.mqtt.message.PubComp;
import com.airpush.mqtt.message.PubRec;
import com.airpush.mqtt.message.PubRel;
import com.airpush.mqtt.message.Publish;
import com.airpush.mqtt.message.SubAck;
import com.airpush.mqtt.message.UnsubAck;

import java.nio.ByteBuffer;
import java.util.logging.Logger;

public class MessageRouter
{
  private static Logger logger = Logger.getLogger("mqtt-client");
  private PushClient connection = null;

  public MessageRouter(PushClient connection)
  {
    this.connection = connection;
  }

  protected void handleConnAck(Message message)
  {
    ConnAck connAck = (ConnAck)message;
    this.connection.onConnAck(connAck);
  }

  protected void handlePingResp(Message message)
  {
    this.connection.onPingResp((PingResp)message);
  }

  protected void handlePubAck(Message message)
  {
    PubAck pubAck = (PubAck)message;
    // The key joins the name for type 3, which route sends to handlePublish, with the packet id,
    // so this stops resending the outgoing publish with that id; for example, id 7 gives that name
    // followed by "7".
    this.connection.getSender().cancelRetry((String)MessageNames.messageNames.get(Byte.valueOf((byte)3)) + pubAck.getPacketId());
    this.connection.getSender().notifyComplete(pubAck, null);
  }

  protected void handlePubComp(Message message)
  {
    PubComp pubComp = (PubComp)message;
    // PUBCOMP ends the QoS 2 exchange, so this cancels the retry keyed on type 6, the PUBREL sent
    // from handlePubRec, rather than the original publish.
    this.connection.getSender().cancelRetry((String)MessageNames.messageNames.get(Byte.valueOf((byte)6)) + pubComp.getPacketId());
    this.connection.getSender().notifyComplete(pubComp, null);
  }

  protected void handlePubRec(Message message)
  {
    PubRec pubRec = (PubRec)message;
    // The publish retry is cancelled and a PUBREL with the same id is sent; completion is not
    // reported until PUBCOMP arrives.
    this.connection.getSender().cancelRetry((String)MessageNames.messageNames.get(Byte.valueOf((byte)3)) + pubRec.getPacketId());
    PubRel pubRel = new PubRel();
    pubRel.setPacketId(pubRec.getPacketId());
    this.connection.getSender().send(pubRel);
  }

  protected void handlePubRel(Message message)
  {
    PubRel pubRel = (PubRel)message;
    this.connection.getSender().cancelRetry((String)MessageNames.messageNames.get(Byte.valueOf((byte)5)) + pubRel.getPacketId());
    // The stored publish is removed, so a repeated PUBREL finds null and delivers nothing a second
    // time, but PUBCOMP is still sent with the same id.
    Publish publish = (Publish)this.connection.getPendingStore().remove("" + pubRel.getPacketId());
    if (publish != null)
      this.connection.onPublish(publish);
    PubComp pubComp = new PubComp();
    pubComp.setPacketId(pubRel.getPacketId());
    this.connection.getSender().send(pubComp);
  }

  protected void handlePublish(Message message)
  {
    Publish publish = (Publish)message;
    // QoS 0 is delivered with no reply; a QoS outside 0 to 2 matches no branch and is dropped
    // without delivery or reply.
    if (message.getQos() == 0)
    {
      this.connection.onPublish(publish);
    }
    else if (message.getQos() == 1)
    {
      // QoS 1 is delivered to the client before the PUBACK with the same packet id is sent.
      this.connection.onPublish(publish);
      PubAck pubAck = new PubAck();
      pubAck.setPacketId(publish.getPacketId());
      this.connection.getSender().send(pubAck);
    }
    else if (message.getQos() == 2)
    {
      // QoS 2: hold the message until the matching PUBREL arrives
      this.connection.getPendingStore().put("" + publish.getPacketId(), publish);
      PubRec pubRec = new PubRec();
      pubRec.setPacketId(publish.getPacketId());
      this.connection.getSender().send(pubRec);
    }
  }

  protected void handleSubAck(Message message)
  {
    SubAck subAck = (SubAck)message;
    // The key uses type 8, the SUBSCRIBE type in MQTT numbering, so the pending subscribe with
    // this id stops being resent.
    this.connection.getSender().cancelRetry((String)MessageNames.messageNames.get(Byte.valueOf((byte)8)) + subAck.getPacketId());
    this.connection.getSender().notifyComplete(subAck, null);
  }

  protected void handleUnsubAck(Message message)
  {
    UnsubAck unsubAck = (UnsubAck)message;
    // The key uses type 10, the UNSUBSCRIBE type in MQTT numbering.
    this.connection.getSender().cancelRetry((String)MessageNames.messageNames.get(Byte.valueOf((byte)10)) + unsubAck.getPacketId());
    this.connection.getSender().notifyComplete(unsubAck, null);
  }

  public void route(ByteBuffer buffer)
  {
    Message message = this.connection.getCodec().decode(buffer);
    // A null result from decode is skipped without logging.
    if (message != null)
    {
      logger.fine("Received a message of type " + message.getClass().getSimpleName());
      // dispatch by MQTT control packet type
      switch (message.getType())
      {
      case 2:
        handleConnAck(message);
        break;
      case 3:
        handlePublish(message);
        break;
      case 4:
        handlePubAck(message);
        break;
      case 5:
        handlePubRec(message);
        break;
      case 6:
        handlePubRel(message);
        break;
      case 7:
        handlePubComp(message);
        break;
      case 9:
        handleSubAck(message);
        break;
      case 11:
        handleUnsubAck(message);
        break;
      case 13:
        handlePingResp(message);
        break;
      default:
        // Any other type is only logged and then dropped.
        logger.warning("Handler not exist");
        break;
      }
    }
  }
}
