/*
 * Runs the background push service: on creation it loads stored settings, builds a PushClient for
 * the broker address held in preferences, connects when a network is up, and starts the network
 * monitor and ping scheduler. Subscribe and unsubscribe requests are compared against each app's
 * stored topic list, which PushPreferences keeps as a comma-joined string keyed by app name. Only
 * topics that would change that list are sent to the broker, each as its own JSON payload. Results
 * come back through listener objects and reach apps as permission-guarded broadcasts. The static
 * pushClient and the getters let those helper classes use the same client and scheduler.
 */
package com.airpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.airpush.mqtt.client.PushClient;
import com.airpush.util.ArrayUtils;
import com.airpush.util.CollectionUtils;
import com.airpush.util.DeviceIdUtils;
import com.airpush.util.NetworkUtils;
import com.airpush.util.PushPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class AirPushService extends Service
{
	static String TAG = AirPushService.class.getSimpleName();

	private String brokerUrl;
	/**
	 * Static, so the one client is shared with the listeners and request handler that reach it
	 * through getClient; initClient replaces it each time it runs.
	 */
	static PushClient pushClient = null;
	/**
	 * Default only; initClient overwrites it with the port parsed from the broker URL.
	 */
	private int port = 1883;
	public static final String model = DeviceIdUtils.getModel();
	private boolean noNeedAwake = false;
	/**
	 * Cached once computed, and getClientId returns the cached value on later calls.
	 */
	private String clientId;
	private NetworkMonitor networkMonitor;
	/**
	 * Built during field initialisation, before onCreate runs, and returned to every caller of
	 * onBind.
	 */
	private AirPushServiceStub binder = new ServiceRequestHandler(this);	
	final CallbackList callbacks = new CallbackList(this);
	private PingScheduler pingScheduler;
	/**
	 * Set only at the end of onCreate, so it stays null until setup has finished.
	 */
	AirPushService instance;

	/**
	 * Maps an action name to its RequestType by exact, case-sensitive match. Any other name gives
	 * UNKNOWN, and a null name throws NullPointerException.
	 */
	RequestType parseAction(String actionName)
	{
		RequestType ret = RequestType.UNKNOWN;
		if (actionName.equals("connect"))
		{
			ret = RequestType.CONNECT;
		}
		else if (actionName.equals("subscribe"))
		{
			ret = RequestType.SUBSCRIBE;
		}
		else if (actionName.equals("unsubscribe"))
		{
			ret = RequestType.UNSUBSCRIBE;
		}
		else if (actionName.equals("setIconId"))
		{
			ret = RequestType.SETICONID;
		}
		else if (actionName.equals("subscribeTest"))
		{
			ret = RequestType.SUBSCRIBETEST;
		}
		else if (actionName.equals("unsubscribeTest"))
		{
			ret = RequestType.UNSUBSCRIBETEST;
		}
		Log.d(TAG, "ret=" + ret);
		return ret;
	}

	private String getClientId(DeviceIdType type)
	{
		// Once an id is cached, the type argument is ignored, so only the first call chooses the
		// derivation method.
		if (null != clientId)
		{
			return clientId;
		}
		switch (type)
		{
		case SHA1:
			clientId = DeviceIdUtils.getDigest(this);
			break;
		case IMEI:
			clientId = DeviceIdUtils.getImeiOrAndroidId(this);
			break;
		case ANDROID_ID:
			clientId = DeviceIdUtils.getAndroidId(this);
		default:
			break;
		}
		Log.d(TAG, "clientID[" + type + "]=" + clientId);

		// Ids longer than 22 characters keep only their first 22; for example, a 40-character
		// digest is cut to its leading 22.
		if (clientId.length() > 22)
		{
			clientId = clientId.substring(0, 22);
			Log.e(TAG, "truncate clientID to [" + clientId + "]");
		}

		return clientId;
	}

	/**
	 * Reports a subscribe or unsubscribe outcome to one app. The app name is added as the intent
	 * category, so only receivers whose filter lists that category match, and only holders of the
	 * push permission receive it. In this class's own calls, requestType is 0 for subscribe and 1
	 * for unsubscribe.
	 */
	final void broadcastSubscribeState(String appName, int requestType, int statusCode, String msg)
	{
		Intent intent = new Intent();
		intent.setAction("com.talletia.zpush.services.intent.SUBSCRIBE_STATE");

		intent.putExtra("com.talletia.zpush.services.intent.SUBSCRIBE_CODE", statusCode);
		intent.putExtra("com.talletia.zpush.services.intent.SUBSCRIBE_TYPE", requestType);
		intent.putExtra("com.talletia.zpush.services.intent.SUBSCRIBE_MSG", msg);
		intent.addCategory(appName);
		String message = new StringBuilder("broadcastSubscribeState>>action :").append("com.talletia.zpush.services.intent.SUBSCRIBE_STATE").append(",statusCode:").append(statusCode).append(",subsMsg:").append(new String(msg)).append(",permission:").append("com.airpush.permission.push").append(",category:").append(appName).toString();
		Log.d(TAG, message);
		sendBroadcast(intent, "com.airpush.permission.push");
	}

	/**
	 * Appends one topic to the app's stored list without checking for duplicates. For example,
	 * stored "a,b" plus "c" is saved as "a,b,c", and an empty store gives just "c".
	 */
	void addTopic(String appName, String value)
	{
		String appString = PushPreferences.INSTANCE.getString(appName);
		ArrayList list = new ArrayList();
		if (appString.isEmpty())
		{
			list.add(value);
		}
		else
		{
			String[] appStrings = appString.split(",");
			list.addAll(Arrays.asList(appStrings));
			list.add(value);
		}
		String[] array = (String[]) list.toArray(new String[list.size()]);
		String describe = ArrayUtils.describe(array);
		PushPreferences.INSTANCE.setString(appName, describe);
	}

	/**
	 * Same flow as unsubscribe, except that each payload's AppKey is the caller's value rather
	 * than the topic.
	 */
	void unsubscribeTest(String appName, String value, String[] appValuesArray)
	{
		Log.e(TAG, "tryToUnSubscribeTest...");
		ArrayList needToUnSubscribeList = new ArrayList();
		// Filter out the unsubscribe topics by checking whether they are in the
		// filter list
		collectTopicsToUnsubscribe(appName, appValuesArray, needToUnSubscribeList);
		// None of the requested topics is stored for this app, so nothing is sent and the app gets
		// status 4 with request type 1.
		if (needToUnSubscribeList.isEmpty())
		{
			Log.w(TAG, "Nothing to be unsubscribed.");
			broadcastSubscribeState(appName, 1, 4, "UnSubscribe { topics:" + ArrayUtils.describe(appValuesArray) + " failed: not existed topic");
		}
		else
		{
			String[] array = (String[]) needToUnSubscribeList.toArray(new String[needToUnSubscribeList.size()]);
			// Validation runs before the loop, so one empty or null topic aborts the whole batch
			// with IllegalArgumentException before any request is sent.
			checkTopics(array);
			for (String topic : array)
			{
				HashMap map = new HashMap();
				map.put("AppName", appName);
				map.put("AppValue", topic);
				map.put("TopicType", 1);
				map.put("AppKey", value);
				JSONObject jsonObject = new JSONObject(map);
				Log.e(TAG, jsonObject.toString());
				// One broker request per topic; the listener is given that topic and the app name
				// for this request's outcome.
				pushClient.unsubscribe(jsonObject.toString(), new UnsubscribeListener(this, topic, appName));
			}
		}
	}

	/**
	 * Sends an unsubscribe for each requested topic that is already stored for the app, with the
	 * topic itself as AppKey. Topics that are not stored are dropped silently unless none remain.
	 */
	void unsubscribe(String appName, String[] appValuesArray)
	{
		Log.e(TAG, "tryToUnSubscribe...");
		ArrayList willunsubList = new ArrayList();
		// Filter out the unsubscribe topics by checking whether they are in the
		// filter list
		collectTopicsToUnsubscribe(appName, appValuesArray, willunsubList);
		if (willunsubList.isEmpty())
		{
			Log.w(TAG, "Nothing to be unsubscribed.");
			broadcastSubscribeState(appName, 1, 4, "UnSubscribe { topics:" + ArrayUtils.describe(appValuesArray) + " failed: not existed topic");
		}
		else
		{
			String[] array = (String[]) willunsubList.toArray(new String[willunsubList.size()]);
			checkTopics(array);
			for (String topic : array)
			{
				HashMap map = new HashMap();
				map.put("AppName", appName);
				map.put("AppValue", topic);
				map.put("TopicType", 1);
				map.put("AppKey", topic);
				JSONObject jsonObject = new JSONObject(map);
				Log.e(TAG, jsonObject.toString());
				pushClient.unsubscribe(jsonObject.toString(), new UnsubscribeListener(this, topic, appName));
			}
		}
	}

	/**
	 * Fills willsendList with requested topics not yet stored for the app, in request order; for
	 * example, stored "a,b" and request [b,c] yield [c]. Repeats within the request survive,
	 * because difference removes only stored values.
	 */
	private void collectNewTopics(String appName, String[] appValuesArray, ArrayList willsendList)
	{
		//原先已订阅的topics,有可能为空字符串
		String appValues = PushPreferences.INSTANCE.getString(appName);
		if (appValues.isEmpty())
		{
			willsendList.addAll(Arrays.asList(appValuesArray));
		}
		else
		{
			String[] existedArray = appValues.split(",");
			ArrayList existedList = new ArrayList(Arrays.asList(existedArray));
			ArrayList appValuesList = new ArrayList(Arrays.asList(appValuesArray));

			Log.d(TAG, "existed:" + ArrayUtils.describe(existedList));
			Log.d(TAG, "will:" + ArrayUtils.describe(appValuesList));

			willsendList.addAll(CollectionUtils.difference(appValuesList, existedList));
		}
		Log.d(TAG, "willSend:" + ArrayUtils.describe(willsendList));
	}

	/**
	 * Rejects the whole array if any entry is null or empty, and the message names the first bad
	 * index.
	 */
	private void checkTopics(String[] willsendArray)
	{
		for (int i = 0; i < willsendArray.length; i++)
		{
			String topic = willsendArray[i];
			if (topic == null || topic.length() == 0)
			{
				throw new IllegalArgumentException("fail due to topic[" + i + "] (un)subscribed Illegal");
			}
		}
	}

	/**
	 * Drops only the first occurrence of value, so stored "a,b,a" minus "a" becomes "b,a". A value
	 * that is not stored leaves the list unchanged.
	 */
	void removeTopic(String appName, String value)
	{
		String existApp = PushPreferences.INSTANCE.getString(appName);
		String[] existedArray = existApp.split(",");
		ArrayList existedList = new ArrayList(Arrays.asList(existedArray));
		existedList.remove(value);
		String describe = ArrayUtils.describe((String[]) existedList.toArray(new String[existedList.size()]));
		PushPreferences.INSTANCE.setString(appName, describe);
	}

	/**
	 * Like subscribe, but each payload's AppKey is the caller-supplied value instead of the topic.
	 */
	void subscribeTest(String appName, String value, String[] appValuesArray)
	{
		Log.e(TAG, "tryToSubscribeTest...");
		ArrayList willsendList = new ArrayList();
		collectNewTopics(appName, appValuesArray, willsendList);
		// Every requested topic is already stored, so the app is told of duplicates with status 3
		// and request type 0, and the broker is not contacted.
		if (willsendList.isEmpty())
		{
			Log.w(TAG, "Nothing to be subscribed.");
			broadcastSubscribeState(appName, 0, 3, "Subscribe { topics:" + ArrayUtils.describe(appValuesArray) + " failed:duplicate topics");
		}
		else
		{
			String[] willSendArray = (String[]) willsendList.toArray(new String[willsendList.size()]);
			checkTopics(willSendArray);
			for (String topic : willSendArray)
			{
				HashMap map = new HashMap();
				map.put("AppKey", value);
				map.put("AppName", appName);
				map.put("AppValue", topic);
				map.put("TopicType", 1);
				JSONObject jsonObject = new JSONObject(map);
				Log.e(TAG, jsonObject.toString());
				pushClient.subscribe(jsonObject.toString(), (byte) 0, new SubscribeListener(this, topic, appName));
			}
		}
	}

	/**
	 * Subscribes the app to the requested topics it does not yet hold: one broker request per
	 * topic, with 0 as the second argument and AppKey equal to the topic.
	 */
	void subscribe(String appName, String[] appValuesArray)
	{
		Log.e(TAG, "tryToSubscribe...");
		ArrayList willsendList = new ArrayList();
		collectNewTopics(appName, appValuesArray, willsendList);//获取订阅列表中新增加的values
		if (willsendList.isEmpty())
		{
			Log.w(TAG, "Nothing to be subscribed.");
			broadcastSubscribeState(appName, 0, 3, "Subscribe { topics:" + ArrayUtils.describe(appValuesArray) + " failed:duplicate topics");
		}
		else
		{
			String[] willSendArray = (String[]) willsendList.toArray(new String[willsendList.size()]);
			checkTopics(willSendArray);
			for (String topic : willSendArray)
			{
				HashMap map = new HashMap();
				map.put("AppName", appName);
				map.put("AppValue", topic);
				map.put("TopicType", 1);
				map.put("AppKey", topic);
				JSONObject jsonObject = new JSONObject(map);
				Log.e(TAG, jsonObject.toString());
				pushClient.subscribe(jsonObject.toString(), (byte) 0, new SubscribeListener(this, topic, appName));
			}
		}
	}

	/**
	 * Fills out with requested topics that are already stored for the app, in request order; for
	 * example, stored "a,b" and request [b,c] yield [b]. An empty store leaves out empty.
	 */
	private void collectTopicsToUnsubscribe(String appName, String[] topicValues, ArrayList out)
	{
		//原先已订阅的topics,有可能为空字符串
		String appValues = PushPreferences.INSTANCE.getString(appName);
		if (!appValues.isEmpty())
		{
			String[] existedArray = appValues.split(",");
			
			ArrayList existedList = new ArrayList(Arrays.asList(existedArray));
			ArrayList appValuesList = new ArrayList(Arrays.asList(topicValues));
			
			Log.d(TAG, "existed:" + ArrayUtils.describe(existedList));
			Log.d(TAG, "will:" + ArrayUtils.describe(appValuesList));
			
			out.addAll(CollectionUtils.intersection(appValuesList,existedList));
		}
		Log.d(TAG, "willSend:" + ArrayUtils.describe(out));
	}

	/**
	 * Must run before initClient, which reads the brokerUrl set here. A failed preference init
	 * stops service creation with a RuntimeException.
	 */
	private void initPrefs(AirPushService context)
	{
		if (!PushPreferences.INSTANCE.init(context))
		{
			String msg = "Invalid prefs path @ [" + PushPreferences.dataDir + File.separator + "zpush.xml]";
			Log.e(TAG, msg);
			throw new RuntimeException(msg);
		}
		Log.d(TAG, "connection timeout=8 secs");
		brokerUrl = PushPreferences.INSTANCE.getBrokerUrl();
		noNeedAwake = PushPreferences.INSTANCE.isNoNeedAwake();
	}

	private void initClient()
	{
		String url = null;
		if (brokerUrl.contains("tcp://"))
		{
			url = brokerUrl.substring(6);
		}
		Log.v(TAG, "url:" + url);
		String addr = url.substring(0, url.indexOf(":"));
		port = Integer.valueOf(url.substring(url.indexOf(":") + 1));

		// Fixes the client id to the SHA1-based device digest before the client is built with it.
		clientId = getClientId(DeviceIdType.SHA1);
		Log.v(TAG, "addr:" + addr + " port:" + port + " clientID:" + clientId);
		pushClient = new PushClient(addr, port, clientId);
	}

	/**
	 * Asks apps that hold the push permission to send their subscriptions; the intent carries no
	 * extras and no category.
	 */
	final void broadcastAppToSubscribe()
	{
		String action = "com.talletia.zpush.services.intent.SUBSCRIBE";
		Log.e(TAG, "broadcastAppToSubscribe>> :" + action);
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent, "com.airpush.permission.push");
	}

	/**
	 * Does nothing when no network is available. The message callback is set before the
	 * asynchronous connect, so messages arriving right after connecting already have a handler.
	 */
	private void connectPushBroker()
	{
		if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
		{
			pushClient.setCallback(new IncomingMessageListener(this));
			Log.e(TAG, "connectPushBroker() connectAsync...");
			pushClient.connectAsync(new ReconnectListener(this));
		}
	}

	private void startWork()
	{
		networkMonitor.start();
		pingScheduler.start();
	}

	private void stopWork()
	{
		networkMonitor.stop();
		pingScheduler.stop();
	}

	public PingScheduler getPingScheduler()
	{
		return pingScheduler;
	}

	public boolean isNoNeedAwake()
	{
		return noNeedAwake;
	}

	public PushClient getClient()
	{
		return pushClient;
	}

	/**
	 * Reports the device model once, only while no model is saved yet. It subscribes a payload
	 * with the IMEI or Android ID as AppKey and the model as AppValue, and
	 * PhoneModelReportListener handles the result. pushClient must already exist.
	 */
	public void registerApp()
	{
		String androidId = DeviceIdUtils.getImeiOrAndroidId(this);
		String savedModel = PushPreferences.INSTANCE.getModel();
		if (savedModel.isEmpty())
		{
			HashMap map = new HashMap();
			map.put("AppKey", androidId);
			map.put("AppName", "com.talletia.airpush");
			map.put("AppValue", model);
			map.put("TopicType", 1);
			JSONObject jsonObject = new JSONObject(map);
			Log.i(TAG, jsonObject.toString());
			pushClient.subscribe(jsonObject.toString(), (byte) 0, new PhoneModelReportListener(this));
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Log.e(TAG, "onBind()...return binder");
		return binder;
	}

	@Override
	public void onCreate()
	{
		Log.e(TAG, "onCreate()");
		super.onCreate();

		// The scheduler and monitor are created first so that startWork can start them. initPrefs,
		// initClient and connectPushBroker must keep this order, because each uses what the
		// previous one set.
		pingScheduler = new PingScheduler(this);
		networkMonitor = new NetworkMonitor(this);

		initPrefs(this);
		initClient();
		connectPushBroker();
		startWork();

		instance = this;
	}

	@Override
	public void onDestroy()
	{
		Log.e(TAG, "onDestroy()");
		// Disconnects, stops background work and releases registered callbacks, then ends the
		// service's own process.
		pushClient.disconnect();
		stopWork();
		callbacks.kill();
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.e(TAG, "onUnbind()");
		return super.onUnbind(intent);
	}

}
