/*
 * Runs one MQTT session over a plain TCP socket. connect marks the client as connecting and hands
 * open to the single scheduler thread. That thread dials, starts a dedicated receiver thread,
 * writes CONNECT and arms a CONNACK timeout. The receiver gathers bytes and gives each complete
 * packet to MessageRouter, which calls back into onConnAck, onPingResp, onPublish and complete.
 * Outgoing packets pass through RetryScheduler, which may arm a resend and then calls write. Every
 * error ends in fail, which closes the socket and tells each waiting listener.
 */
package com.airpush.mqtt.client;

import com.airpush.mqtt.MqttException;
import com.airpush.mqtt.client.internal.IdGenerator;
import com.airpush.mqtt.client.internal.MessageRouter;
import com.airpush.mqtt.client.internal.PendingMessageStore;
import com.airpush.mqtt.client.internal.RetryScheduler;
import com.airpush.mqtt.client.listener.AbstractPublishListener;
import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.codec.ConnAckDecoder;
import com.airpush.mqtt.codec.ConnectEncoder;
import com.airpush.mqtt.codec.MqttCodec;
import com.airpush.mqtt.codec.PingReqEncoder;
import com.airpush.mqtt.codec.PingRespDecoder;
import com.airpush.mqtt.codec.PubAckDecoder;
import com.airpush.mqtt.codec.PubAckEncoder;
import com.airpush.mqtt.codec.PubCompDecoder;
import com.airpush.mqtt.codec.PubCompEncoder;
import com.airpush.mqtt.codec.PubRecDecoder;
import com.airpush.mqtt.codec.PublishDecoder;
import com.airpush.mqtt.codec.PublishEncoder;
import com.airpush.mqtt.codec.SubAckDecoder;
import com.airpush.mqtt.codec.SubscribeEncoder;
import com.airpush.mqtt.codec.UnsubAckDecoder;
import com.airpush.mqtt.codec.UnsubscribeEncoder;
import com.airpush.mqtt.message.ConnAck;
import com.airpush.mqtt.message.Connect;
import com.airpush.mqtt.message.Message;
import com.airpush.mqtt.message.PacketIdMessage;
import com.airpush.mqtt.message.PingReq;
import com.airpush.mqtt.message.PingResp;
import com.airpush.mqtt.message.Publish;
import com.airpush.mqtt.message.Subscribe;
import com.airpush.mqtt.message.Unsubscribe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * The push client: one socket to the push server, spoken through MqttCodec. Connects, subscribes
 * and pings on its own thread and reports each result to the caller's listener.
 */
public class PushClient
{
  private static Logger logger = Logger.getLogger("mqtt-client");
  /**
   * Serves both as the socket connect timeout (8000 ms) and as the wait for CONNACK.
   */
  protected static final int timeoutSeconds = 8;
  /**
   * Sent in CONNECT as the keep-alive interval; nothing in this class sends PINGREQ on its own, so
   * ping has to be called by the owner.
   */
  protected int keepAliveSeconds = 240;
  private final String host;
  private final int port;
  private final String clientId;
  private final MqttCodec codec = new MqttCodec();
  private final PendingMessageStore pendingStore = new PendingMessageStore();
  private final IdGenerator idGenerator = new IdGenerator();
  /**
   * There is a single thread, so connection setup, the CONNACK timeout and RetryScheduler's
   * resends all run one after another on it.
   */
  private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
  private final RetryScheduler sender = new RetryScheduler(this, scheduler);
  private final MessageRouter router = new MessageRouter(this);
  /**
   * Holds SUBSCRIBE and UNSUBSCRIBE listeners keyed by packet id until complete or fail removes
   * them. A reused id replaces the earlier listener.
   */
  private final Map<Integer, ActionListener> listeners = new ConcurrentHashMap<Integer, ActionListener>();
  private AbstractPublishListener callback;
  private ActionListener<ConnAck> connectListener;
  private ActionListener<PingResp> pingListener;
  /**
   * These flags are volatile because the receiver thread, the scheduler thread and callers read
   * them without holding the monitor.
   */
  private volatile boolean connected;
  private volatile boolean connecting;
  private Socket socket;
  private OutputStream out;

  public PushClient(String host, int port, String clientId)
  {
    this.host = host;
    this.port = port;
    this.clientId = clientId;
    // Codecs are keyed by MQTT packet type: encoders only for the types the client sends, decoders
    // only for those it receives. PUBLISH, PUBACK and PUBCOMP are in both sets.
    codec.registerEncoder((byte)1, new ConnectEncoder());
    codec.registerEncoder((byte)3, new PublishEncoder());
    codec.registerEncoder((byte)4, new PubAckEncoder());
    codec.registerEncoder((byte)7, new PubCompEncoder());
    codec.registerEncoder((byte)8, new SubscribeEncoder());
    codec.registerEncoder((byte)10, new UnsubscribeEncoder());
    codec.registerEncoder((byte)12, new PingReqEncoder());
    codec.registerDecoder((byte)2, new ConnAckDecoder());
    codec.registerDecoder((byte)3, new PublishDecoder());
    codec.registerDecoder((byte)4, new PubAckDecoder());
    codec.registerDecoder((byte)5, new PubRecDecoder());
    codec.registerDecoder((byte)7, new PubCompDecoder());
    codec.registerDecoder((byte)9, new SubAckDecoder());
    codec.registerDecoder((byte)11, new UnsubAckDecoder());
    codec.registerDecoder((byte)13, new PingRespDecoder());
  }

  public void setCallback(AbstractPublishListener callback)
  {
    this.callback = callback;
  }

  public void connectAsync(ActionListener<ConnAck> listener)
  {
    connect(listener);
  }

  /**
   * Opens the socket and sends CONNECT off the caller's thread; the listener hears of the CONNACK
   * or of the failure, at the latest after the timeout.
   */
  public synchronized void connect(final ActionListener<ConnAck> listener)
  {
    // A second connect while one is open or pending is refused at once, on the caller's thread.
    if (connected || connecting)
    {
      listener.onFailure(new MqttException(connected ? "Already connected" : "Connection in progress"));
      return;
    }
    connecting = true;
    connectListener = listener;
    // Running open on the scheduler lets connect return at once, and the blocking socket connect
    // does not hold this monitor.
    scheduler.execute(new Runnable() {
      public void run()
      {
        open();
      }
    });
  }

  private void open()
  {
    try
    {
      socket = new Socket();
      socket.connect(new InetSocketAddress(host, port), timeoutSeconds * 1000);
      out = socket.getOutputStream();
      // The receiver keeps its own reference to the socket, so it can later tell whether the
      // client has moved on to another socket.
      final Socket opened = socket;
      // Reading runs on its own thread because in.read blocks until data arrives or the socket
      // closes.
      new Thread(new Runnable() {
        public void run()
        {
          read(opened);
        }
      }, "AirPush.Client.Receiver").start();
      Connect connect = new Connect();
      connect.setClientId(clientId);
      connect.setKeepAlive(keepAliveSeconds);
      // With cleanSession false, the server is asked to keep subscriptions and queued messages
      // across reconnects under the same client id.
      connect.setCleanSession(false);
      write(connect);
      // After 8 seconds, a client still marked connecting is failed; onConnAck clears the flag
      // first when CONNACK arrives in time.
      scheduler.schedule(new Runnable() {
        public void run()
        {
          if (connecting)
            fail(new MqttException("Connection timeout (no CONNACK)"));
        }
      }, timeoutSeconds, TimeUnit.SECONDS);
    }
    catch (Exception e)
    {
      fail(e);
    }
  }

  private void read(Socket opened)
  {
    // The buffer stays in write mode between reads. Each chunk is appended, then the buffer is
    // flipped to decode the packets, then compacted so a partial packet's bytes move to the front
    // for the next read.
    ByteBuffer buffer = ByteBuffer.allocate(8192);
    byte[] chunk = new byte[4096];
    try
    {
      InputStream in = opened.getInputStream();
      int n;
      while ((n = in.read(chunk)) != -1)
      {
        // Growth example: capacity 8192 with 100 bytes free and a 4096-byte chunk gives a new
        // buffer of 2*8192+4096 = 20480, and the 8092 held bytes are copied into it.
        if (buffer.remaining() < n)
        {
          ByteBuffer bigger = ByteBuffer.allocate(2 * buffer.capacity() + n);
          ((Buffer)buffer).flip();
          bigger.put(buffer);
          buffer = bigger;
        }
        buffer.put(chunk, 0, n);
        ((Buffer)buffer).flip();
        // Decodes as many whole packets as the bytes hold, one route call per packet; a trailing
        // partial packet waits for more data.
        while (buffer.hasRemaining() && codec.isComplete(buffer))
          router.route(buffer);
        buffer.compact();
      }
      // End of stream or a read error fails the client only while this socket is still current.
      // After a disconnect or reconnect the old receiver exits quietly.
      if (opened == socket)
        fail(new MqttException("Connection closed by server"));
    }
    catch (Exception e)
    {
      if (opened == socket)
        fail(e);
    }
  }

  /**
   * The flags are captured before close resets them, so the right listeners are told.
   */
  private synchronized void fail(Throwable error)
  {
    logger.warning("connection lost: " + error);
    boolean wasConnecting = connecting;
    boolean wasConnected = connected;
    close();
    // connectListener hears only of a failure before CONNACK, and callback only of the loss of an
    // established session.
    if (wasConnecting && connectListener != null)
      connectListener.onFailure(error);
    if (pingListener != null)
      pingListener.onFailure(error);
    pingListener = null;
    // remove returns null if complete has already taken the listener, so each listener is told at
    // most once.
    for (Integer id : listeners.keySet())
    {
      ActionListener listener = listeners.remove(id);
      if (listener != null)
        listener.onFailure(error);
    }
    if (wasConnected && callback != null)
      callback.onFailure(error);
  }

  /**
   * socket is set to null before the old one is closed, so the receiver's identity check no longer
   * matches and it does not call fail again.
   */
  private void close()
  {
    connected = false;
    connecting = false;
    sender.cancelAll();
    pendingStore.clear();
    Socket old = socket;
    socket = null;
    try
    {
      if (old != null)
        old.close();
    }
    catch (IOException e)
    {
      logger.warning("close: " + e);
    }
  }

  /**
   * Closes without calling any listener; waiting subscribe, unsubscribe and ping listeners stay
   * registered.
   */
  public synchronized void disconnect()
  {
    close();
  }

  public boolean isConnected()
  {
    return connected;
  }

  public boolean isConnecting()
  {
    return connecting;
  }

  /**
   * Only one ping is tracked. A second call before PINGRESP replaces the first listener, which is
   * then never told.
   */
  public void ping(ActionListener<PingResp> listener)
  {
    if (!connected)
    {
      listener.onFailure(new MqttException("Not connected"));
      return;
    }
    pingListener = listener;
    send(new PingReq());
  }

  public void subscribe(String topic, byte qos, ActionListener<Message> listener)
  {
    Subscribe subscribe = new Subscribe();
    subscribe.addSubscription(topic, qos);
    sendWithId(subscribe, listener);
  }

  public void unsubscribe(String topic, ActionListener<Message> listener)
  {
    Unsubscribe unsubscribe = new Unsubscribe();
    unsubscribe.addTopic(topic);
    sendWithId(unsubscribe, listener);
  }

  /** Publishes at QoS 0; nothing answers it. */
  public void publish(String topic, byte[] payload)
  {
    // Unlike the listener-based calls, this throws MqttException when not connected.
    if (!connected)
      throw new MqttException("Not connected");
    Publish publish = new Publish();
    publish.setTopic(topic);
    publish.setPayload(payload);
    send(publish);
  }

  /**
   * The listener is stored before sending, so a quick SUBACK or UNSUBACK finds it by packet id.
   */
  private void sendWithId(PacketIdMessage message, ActionListener<Message> listener)
  {
    if (!connected)
    {
      listener.onFailure(new MqttException("Not connected"));
      return;
    }
    message.setPacketId(idGenerator.next());
    listeners.put(message.getPacketId(), listener);
    send(message);
  }

  /**
   * A send error reaches fail only if the socket current before sending is still current, so an
   * error racing a reconnect does not close the new session.
   */
  private void send(Message message)
  {
    Socket current = socket;
    try
    {
      sender.send(message);
    }
    catch (Exception e)
    {
      if (current != null && current == socket)
        fail(e);
    }
  }

  /** Writes one encoded message to the socket. */
  public void write(Message message)
  {
    ByteBuffer encoded = codec.encode(message);
    try
    {
      // Locking on codec orders writes from the several threads that call write, so two packets'
      // bytes never interleave on the stream.
      synchronized (this.codec)
      {
        // Writes the encoded bytes from the backing array, between position and limit.
        out.write(encoded.array(), encoded.position(), encoded.remaining());
        out.flush();
      }
    }
    catch (IOException e)
    {
      // IOException is rethrown unchecked; send catches it and calls fail.
      throw new MqttException(e);
    }
  }

  /** Hands the answer to the listener waiting on the packet id. */
  public void complete(int packetId, PacketIdMessage message, Throwable error)
  {
    // A missing listener means the id was already completed or failed, and the answer is dropped.
    ActionListener listener = listeners.remove(packetId);
    if (listener == null)
      return;
    if (error == null)
      listener.onSuccess(message);
    else
      listener.onFailure(error);
  }

  public RetryScheduler getSender()
  {
    return sender;
  }

  public PendingMessageStore getPendingStore()
  {
    return pendingStore;
  }

  public MqttCodec getCodec()
  {
    return codec;
  }

  public void onConnAck(ConnAck connAck)
  {
    // A non-zero return code is a refusal. connecting is still true at that point, so fail reports
    // it to connectListener.
    if (connAck.getReturnCode() != 0)
    {
      fail(new MqttException("Connection refused, code " + connAck.getReturnCode()));
      return;
    }
    // connecting is cleared before the listener is told, so the pending timeout task finds it
    // false and does nothing.
    connecting = false;
    connected = true;
    connectListener.onSuccess(connAck);
  }

  public void onPingResp(PingResp pingResp)
  {
    // The listener is read and cleared before use, so a PINGRESP reaches one listener at most.
    ActionListener<PingResp> listener = pingListener;
    pingListener = null;
    if (listener != null)
      listener.onSuccess(pingResp);
  }

  public void onPublish(Publish publish)
  {
    if (callback != null)
      callback.dispatch(publish);
  }
}
