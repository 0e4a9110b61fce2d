/*
 * Runs the long-lived push service that owns a single MQTT client, tracks its connection status
 * with a timestamp, and turns start intents into registry or self-test calls. onCreate builds the
 * client, a four-thread executor, a connectivity receiver and the subscription registry, in that
 * order. onStartCommand then routes each intent's extras through classifyAction to the matching
 * handler. Connecting goes through connectIfNeeded, which checks configuration and network before
 * calling connectBroker, and then replays registrations in onConnect. Failures surface as
 * ServiceException codes, and only code 5 stops the service. Received messages are rebroadcast to
 * apps by topic prefix under a send permission.
 */
package com.talletia.zpush;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.airpush.mqtt.MqttException;
import com.airpush.mqtt.logging.LogConfig;
import com.airpush.util.PushPreferences;
import com.talletia.log.LogUtil;
import com.talletia.statistics.core.StatisticsSdk;
import com.talletia.zpush.log.ServiceLogHandler;

import eltalor.StatisticsLauncher;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息推送|注册 逻辑总控服务
 */
public class ZpushService extends Service {

  /**
   * Written by setStatus from whatever thread calls it; volatile so that readers such as
   * checkConnectionState see the latest value. It always changes together with statusTime.
   */
  private volatile ConnectionStatus status = ConnectionStatus.INITIAL;
  /**
   * Passed to the client only when createMqttClient builds it, so changing it later has no effect
   * on an existing client.
   */
  private short keepAliveSeconds = 60;
  /**
   * Null until the first setStatus call, so getStatusTimeString must not run before then; onCreate
   * ends with setStatus to make sure of that.
   */
  private Timestamp statusTime;
  /**
   * Cached by the first resolveClientId call, so later calls return the same id whatever key they
   * ask for.
   */
  private String clientId = null;

  /**
   * Null before onCreate, after a failed creation and after disconnectFromBroker;
   * checkConnectionState treats null as fatal.
   */
  MqttClient mqttClient = null;
  private MqttCallback mqttCallback;
  private String brokerAddress;
  private File prefsDir;

  private ConnectivityListener connectivityReceiver = null;

  private final SelfTester selfTester = new SelfTester(this);
  private SubscriptionRegistry registry;

  /**
   * Created in onCreate, so submitConnectTask must not be called before onCreate has run.
   */
  ExecutorService executor;

  /**
   * 获取MQTT客户端标识（截断为最多22个字符）
   *
   * @param whichKey 0:设备号，缺省时使用android_id；1:android_id
   * @return 客户端标识
   */
  private String resolveClientId(int whichKey) {
    if (clientId != null) {
      return clientId;
    }

    switch (whichKey) {
      case 0:
        TelephonyManager m = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Key 0 prefers the telephony device id and falls back to ANDROID_ID when the device
        // reports none or an empty one.
        clientId = m.getDeviceId();
        if (clientId == null || clientId.isEmpty()) {
          clientId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        break;
      case 1:
        clientId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        break;
      default:
        break;
    }

    LogUtil.info("mqttClientId[" + whichKey + "]=" + clientId);
    // Ids longer than 22 characters keep only their first 22; for example, a 36-character id is
    // cut to its leading 22, and that truncated value is what gets cached.
    if (clientId.length() > 22) {
      clientId = clientId.substring(0, 22);
    }
    return clientId;
  }

  /**
   * 分发反向调用
   */
  private void dispatchAction(final Bundle payload) {
    // Code 2, the test-case methods, falls through to default and is ignored.
    switch (classifyAction(payload)) {
      case 0:
        handleInternalAction(payload);
        break;
      case 1:
        handleSelfTestAction(payload);
        break;
      default:
        break;
    }
  }

  /**
   * 0:注册服务需要的反向调用<p/>
   * 1:自检服务需要的反向调用<p/>
   * 2:测试用例<p/>
   */
  private int classifyAction(Bundle bundle) {
    String methodName = bundle.getString("methodname");
    // "self_" is checked first, so a name containing both markers, such as "self_testcase_x", is
    // classified as 1.
    if (methodName.contains("self_")) {
      return 1;
    }
    if (methodName.contains("testcase_")) {
      return 2;
    }
    // Every other name, including unknown ones, goes to handleInternalAction, which ignores any
    // name other than the four it handles.
    return 0;
  }

  /**
   * 处理注册服务需要的反向调用
   */
  private void handleInternalAction(final Bundle bundle) {
    String method = bundle.getString("methodname");
    LogUtil.info("handle received internal action: " + method);

    // Each branch forwards appname plus either regid or the topics array to the registry. The
    // registry is created in onCreate, so these calls rely on onCreate having finished.
    if (method.equals("register")) {
      String id = bundle.getString("regid");
      String app = bundle.getString("appname");
      registry.register(app, id);
    } else if (method.equals("unregister")) {
      String id = bundle.getString("regid");
      String app = bundle.getString("appname");
      registry.unregister(app, id);
    } else if (method.equals("subscribe")) {
      String[] topics = bundle.getStringArray("topics");
      String app = bundle.getString("appname");
      registry.subscribe(app, topics);
    } else if (method.equals("unsubscribe")) {
      String[] topics = bundle.getStringArray("topics");
      String app = bundle.getString("appname");
      registry.unsubscribe(app, topics);
    }
  }

  /**
   * 处理自检服务需要的反向调用
   */
  private void handleSelfTestAction(final Bundle bundle) {
    String method = bundle.getString("methodname");
    LogUtil.info("handle received self test action: " + method);
    if (method.equals("self_publish")) {
      String[] topics = bundle.getStringArray("topics");
      if (topics == null) {
        LogUtil.debug("PUBLISH topics== null");
      } else {
        LogUtil.debug("PUBLISH topics[0]=" + topics[0]);
      }
      String app = bundle.getString("appname");
      String msg = bundle.getString("publishmsg");
      // Topics and the message are forwarded even when topics is null; only the log line differs.
      selfTester.publish(app, topics, msg);
    } else if (method.equals("self_connect")) {
      selfTester.connect();
    }
  }

  private void registerConnectivityReceiver() {
    connectivityReceiver = new ConnectivityListener(this);
    registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  private void initStatistics() {
    StatisticsLauncher.initStatistics(this);
  }

  private void initMqttClient() {
    try {
      // A ServiceException from creation is handled here instead of being thrown on, so onCreate
      // carries on even when no client exists.
      createMqttClient();
    } catch (ServiceException ex) {
      LogUtil.debug("fail due to initiate error:" + ex.getMessage());
      handleServiceException(ex);
    }
  }

  private void registerLogHandler() {
    // Called before initMqttClient in onCreate, so the MQTT library's logging goes through
    // ServiceLogHandler from the moment the client is created.
    LogConfig.setLoggerClass(ServiceLogHandler.class.getName());
  }

  /**
   * Synchronized on the service, the same lock used by connectIfNeeded and checkConnectionState,
   * so creating the client cannot interleave with those checks.
   */
  private synchronized void createMqttClient() throws ServiceException {
    // Does nothing when a client already exists, so repeated calls keep the first client and its
    // parameters.
    if (mqttClient == null) {
      try {
        mqttCallback = new MqttCallback(this);
        brokerAddress = PushPreferences.INSTANCE.getBrokerAddress(this);
        this.prefsDir = getFilesDir();
        // Client data lives under the app's private files directory, and the id comes from
        // resolveClientId(0), which tries the device id first.
        mqttClient = new MqttClientImpl(prefsDir, brokerAddress, resolveClientId(0), keepAliveSeconds);
        mqttClient.setCallback(mqttCallback);
      } catch (MqttException ex) {
        mqttClient = null;
        setStatus(ConnectionStatus.NOTCONNECTED_UNKNOWNREASON);
        LogUtil.debug("Invalid connection parameters @ [" + ex.getDetail() + "]" + ":" + ex.getMessage());
        // Code 10 is only logged by handleServiceException, so the service keeps running with no
        // client.
        throw new ServiceException(10);
      } catch (IOException ioEx) {
        LogUtil.debug("Invalid prefs path @ [" + PushPreferences.dataDir + File.separator + "zpush.xml" + "]" + ":" + ioEx.getMessage());
        // Code 5 makes handleServiceException stop the service.
        throw new ServiceException(5);
      }
    }
  }

  /**
   * Connect to the broker implementation.
   */
  final boolean connectBroker() {
    boolean connected = false;

    try {
      // Returns true only when connect returns without throwing. Either way setStatus records the
      // outcome before logging, so the logged time belongs to this attempt.
      mqttClient.connect();
      setStatus(ConnectionStatus.CONNECTED);
      LogUtil.info("Connected @ " + getStatusTimeString());
      connected = true;
    } catch (MqttException ex) {
      setStatus(ConnectionStatus.NOTCONNECTED_UNKNOWNREASON);
      LogUtil.debug("Unable to connect mqtt server" + "@ " + getStatusTimeString());
      connected = false;
    }
    return connected;
  }

  /**
   * Terminates a connection to the broker.
   */
  private void disconnectFromBroker() {
    LogUtil.info("disconnectFromBroker");
    try {
      if (isBrokerConnected()) {
        // Disconnects only when connected. The finally block clears the reference even when
        // disconnect throws, so a later createMqttClient builds a fresh client.
        mqttClient.disconnect();
      }
    } catch (MqttException ex) {
      LogUtil.error(this, "disconnect failed - mqtt exception", ex);
    } finally {
      mqttClient = null;
    }

    NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
    // Cancels every notification this app has posted, not just the push ones.
    notificationManager.cancelAll();
  }

  /**
   * Unregister the receiver of connectivity changes
   */
  private void unregisterConnectivityReceiver() {
    if (connectivityReceiver != null) {
      unregisterReceiver(connectivityReceiver);
      connectivityReceiver = null;
    }
  }

  /**
   * @return whether the MQTT client exists and is connected
   */
  private boolean isBrokerConnected() {
    return mqttClient != null && mqttClient.isConnected();
  }

  /**
   * Stops the service if there is no MQTT client, and throws if the user has
   * disconnected or background data is disabled.
   */
  final synchronized void checkConnectionState() throws ServiceException {
    // The order of checks sets the result. A missing client stops the service with code 5 before
    // any other check runs. A user disconnect gives code 1 before background data is checked for
    // code 2, and only the data check changes the status.
    if (this.mqttClient == null) {
      LogUtil.debug("Not connected - mqttClient is null @ " + getStatusTimeString());
      stopSelf();
      throw new ServiceException(5);
    }

    if (status == ConnectionStatus.NOTCONNECTED_USERDISCONNECT) {
      LogUtil.debug("Not connected - user disconnect @ " + getStatusTimeString());
      throw new ServiceException(1);
    }

    if (!isBackgroundDataEnabled()) {
      setStatus(ConnectionStatus.NOTCONNECTED_DATADISABLED);
      LogUtil.debug("Not connected - background data disabled @ " + getStatusTimeString());
      throw new ServiceException(2);
    }
  }

  /**
   * Returns the Mqtt client
   */
  public MqttClient getMqttClient() {
    return mqttClient;
  }

  /**
   * Handles service exception
   */
  public void handleServiceException(ServiceException ex) {
    // Only code 5 has an action, stopSelf; every other code is logged and dropped.
    int code = ex.getCode();
    String msg = ex.getMessage();

    LogUtil.debug(code + " : " + msg);

    switch (code) {
      case 5:
        stopSelf();
        break;
      default:
        break;
    }
  }

  /**
   * Set status
   */
  public void setStatus(ConnectionStatus status) {
    LogUtil.info("changeStatus -> " + status.toString());
    this.status = status;
    // Each status change gets a wall-clock stamp so that logs can say when it happened.
    this.statusTime = new Timestamp(new Date().getTime());
  }

  /**
   * Broadcast the received message.
   */
  public void broadcastReceivedMessage(String topic, byte[] message) {
    // 平台命令 以topic前缀为准
    int slashPos = topic.indexOf("/");
    String subTopic;
    String category;
    // Splits the topic at its first slash. For example, "news/sports/daily" gives category "news"
    // and sub-topic "sports/daily". A topic with no slash, such as "alerts", becomes the whole
    // category and uses a fixed sub-topic.
    if (slashPos == -1) {
      subTopic = "ZTE-IP-Push-Broadcast";
      category = topic;
    } else {
      subTopic = topic.substring((slashPos + 1));
      category = topic.split("/")[0];
    }

    final Intent broadcastIntent = new Intent();
    broadcastIntent.setAction("com.talletia.zpush.services.intent.PUBLISH");
    broadcastIntent.putExtra("com.talletia.zpush.services.intent.PUBLISH_TOPIC", subTopic);
    broadcastIntent.putExtra("com.talletia.zpush.services.intent.PUBLISH_MSG", message);
    // The category is added to the intent, so only receivers whose filter lists that category will
    // match it.
    broadcastIntent.addCategory(category);
    LogUtil.info("broadcastReceivedMessage>>action :com.talletia.zpush.services.intent.PUBLISH,topic:" + topic + ",message:" + new String(message)
      + ",permission:com.talletia.zpush.permission.SEND" + ",category:" + category);
    // Only receivers holding the SEND permission get the broadcast. The payload goes out as raw
    // bytes, while the log line above decodes it with the platform default charset.
    sendBroadcast(broadcastIntent, "com.talletia.zpush.permission.SEND");
  }

  public void handleConnectionLost() {
    // When offline, this only records the waiting state. When online, it reconnects straight
    // through connectBroker, which does not call onConnect, so registrations are not replayed on
    // this path.
    if (!isOnline()) {
      setStatus(ConnectionStatus.NOTCONNECTED_WAITINGFORINTERNET);
      LogUtil.debug("Connection lost - no network connection@" + getStatusTimeString());
    } else {
      setStatus(ConnectionStatus.NOTCONNECTED_UNKNOWNREASON);
      LogUtil.debug("Connection lost - reconnecting...@" + getStatusTimeString());
      connectBroker();
    }
  }

  /**
   * Below API level 10 returns the background data setting, otherwise
   * whether the device is online.
   */
  public boolean isBackgroundDataEnabled() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    // Below API 10 the user's background-data switch decides; from API 10 on, the result is just
    // network connectivity.
    if (Build.VERSION.SDK_INT < 10) {
      return cm.getBackgroundDataSetting();
    }
    return isOnline();
  }

  public boolean isOnline() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    // Needs an active network that is both available and connected; having no active network
    // counts as offline.
    return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
  }

  /**
   * @return The time as string when the status was changed last time
   */
  public String getStatusTimeString() {
    return statusTime.toString();
  }

  /**
   * @return The status of whether we are connected to iMqtt server
   */
  public boolean isConnectedToMqttServer() {
    boolean isOnline = isOnline();
    boolean isConnected = isBrokerConnected();
    // Requires both a network and a connected client; when either is missing, both flags are
    // logged.
    if (!isOnline || !isConnected) {
      LogUtil.info("ifConnectedToMqttServer: isOnline()=" + isOnline + ", isConnected()=" + isConnected);
      return false;
    } else {
      return true;
    }
  }

  /**
   * Connects to the mqtt broker if needed. Returns gracefully if connected.
   */
  public synchronized void connectIfNeeded() throws ServiceException {
    // checks the config
    if (!PushPreferences.INSTANCE.isConfigured()) {
      // Code 12 is thrown when PushPreferences reports no configuration, and nothing else is
      // attempted.
      throw new ServiceException(12);
    }

    if (isConnectedToMqttServer()) {
      return;
    }

    // The status goes to CONNECTING first. It then ends as WAITINGFORINTERNET with code 2, as
    // CONNECTED followed by onConnect, or as NOTCONNECTED_UNKNOWNREASON from connectBroker with
    // code 1 thrown here.
    setStatus(ConnectionStatus.CONNECTING);
    if (!ZpushService.this.isOnline()) {
      setStatus(ConnectionStatus.NOTCONNECTED_WAITINGFORINTERNET);
      LogUtil.debug("Waiting for network connection @ " + getStatusTimeString());
      throw new ServiceException(2);
    }

    if (connectBroker()) {
      onConnect();
    } else {
      throw new ServiceException(1);
    }
  }

  /**
   * Things to do on successful MQTT broker connection
   */
  protected void onConnect() {
    LogUtil.debug("onConnect ,whether need to register[" + SubscriptionRegistry.needsRegistration + "]");
    // needsRegistration is a static flag on SubscriptionRegistry; when it is set, a successful
    // connect replays every stored registration.
    if (SubscriptionRegistry.needsRegistration) {
      registry.registerAll();
    }
  }

  public void submitConnectTask() {
    ConnectTask connectTask = new ConnectTask(this);
    // Runs ConnectTask on the four-thread pool, so the connect work happens off the calling
    // thread.
    executor.submit(connectTask);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Binding is not supported; apps reach the service only through start intents.
    return null;
  }

  @Override
  public void onCreate() {
    LogUtil.info("onCreate");
    super.onCreate();

    // Order matters here: the log handler must be in place before the client is created. A
    // creation failure does not end onCreate, though code 5 has already called stopSelf. The final
    // setStatus guarantees that statusTime is set.
    registerLogHandler();

    /* Initialize statistics */
    initStatistics();
    StatisticsSdk.init(this);

    initMqttClient();

    executor = Executors.newFixedThreadPool(4);

    registerConnectivityReceiver();

    registry = new SubscriptionRegistry(this);

    setStatus(ConnectionStatus.INITIAL);
  }

  @Override
  public void onDestroy() {
    unregisterConnectivityReceiver();
    disconnectFromBroker();

    // Set after disconnecting, so that checkConnectionState would then reject with code 1.
    setStatus(ConnectionStatus.NOTCONNECTED_USERDISCONNECT);

    // This second call does nothing, because the first call already cleared connectivityReceiver.
    unregisterConnectivityReceiver();

    LogUtil.debug("Disconnected @ " + getStatusTimeString());

    super.onDestroy();
  }

  @Override
  public void onStart(Intent intent, int startid) {
    // onStartCommand is overridden without calling super, so the platform's default route into
    // onStart is not taken; this method only logs.
    LogUtil.info("onStart: intent=" + intent + ", startId=" + startid);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    LogUtil.info("onStartCommand: intent=" + intent + ", flags=" + flags + ", startId=" + startId);
    Bundle payload = null;
    if (intent != null) {
      payload = intent.getExtras();
    }
    // A restart under START_STICKY can deliver a null intent; that case, and intents without
    // extras or methodname, are logged and ignored.
    if (payload == null || payload.getString("methodname") == null) {
      LogUtil.info("Nothing to handle");
    } else {
      dispatchAction(payload);
    }
    // START_STICKY asks the system to recreate the service after it has been killed.
    return Service.START_STICKY;
  }
}
