/*
 * Opens a feedback web page whose URL carries the device details, DES-encrypted and
 * Base64-encoded, in a clientinfo parameter. openFeedback first binds an account service if one
 * can be resolved and, while that binding is not yet connected, retries itself after 500 ms
 * through FeedbackTask. AccountServiceConnection fills accountService and accountConnected and
 * calls fetchAccountInfo, which stores the account in DeviceInfo's static fields. After the page
 * is opened, or every browser fails, the service is unbound so the next call starts afresh.
 */
package com.talletia.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.widget.Toast;

import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.service.IMyService;

public class FeedbackClient
{
	private final String baseUrl = "http://service.example/feedback/";
	private Context context = null;
	/**
	 * Package-visible because AccountServiceConnection writes these two fields from its callbacks.
	 */
	IMyService accountService = null;
	private ServiceConnection serviceConnection = null;
	boolean accountConnected = false;

	/**
	 * True only after bindService has returned true; reset by unbindAccountService.
	 */
	private boolean serviceBound = false;

	private String feedbackUrl = null;

	private int attempts = 0;

	public FeedbackClient()
	{
	}

	public FeedbackClient(Context context)
	{
		this(context, null);
	}

	/**
	 * Create a FeedbackClient
	 * 
	 * @param context
	 *            is the context
	 * @param feedbackUrl
	 *            is a special url, if null then use the default url
	 */
	public FeedbackClient(Context context, String feedbackUrl)
	{
		this.context = context;
		// A null URL selects baseUrl; any other value is used unchanged.
		if (feedbackUrl == null)
		{
			this.feedbackUrl = this.baseUrl;
		}
		else
		{
			this.feedbackUrl = feedbackUrl;
		}
	}

	/**
	 * 打开UME浏览器跳转到反馈页面。
	 * 
	 * @param uri
	 *            要打开的页面
	 */
	private void openInUmeBrowser(Uri uri)
	{
		Intent intent = new Intent(); // 定义Intent
		intent.setPackage("com.ume.browser");
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		// startActivity throws when no activity matches, which openFeedback catches to try the
		// next browser.
		context.startActivity(intent);
	}

	/**
	 * 打开Android手机的浏览器跳转到反馈页面。
	 * 
	 * @param uri
	 *            要打开的页面
	 */
	private void openInAndroidBrowser(Uri uri)
	{
		Intent intent = new Intent(); // 定义Intent
		intent.setPackage("com.android.browser");
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		context.startActivity(intent);
	}

	private void createConnection()
	{
		serviceConnection = new AccountServiceConnection(this);
	}

	/**
	 * 用任意浏览器跳转到反馈页面。
	 * 
	 * @param uri
	 *            要打开的页面
	 */
	private void openInAnyBrowser(Uri uri)
	{
		Intent intent = new Intent(); // 定义Intent
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		context.startActivity(intent);
	}

	private void bindAccountService()
	{
		// A new connection object is made on every bind, since unbindAccountService discards the
		// old one.
		createConnection(); // create serviceConnection
		// a service intent must name its component; with no account app, go on without the account
		Intent intent = new Intent("org.zx.AuthComp.IMyService");
		// A null result means no installed service handles the action, so serviceBound stays false
		// and openFeedback opens the page at once.
		ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
		if (service != null)
		{
			intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
			serviceBound = context.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
		FeedbackLog.logInfo("bindAccountService success? " + serviceBound);
	}

	private void unbindAccountService()
	{
		FeedbackLog.logInfo("unBindAccountService");
		try
		{
			// unbindService throws IllegalArgumentException for a connection that was never bound,
			// as happens when no service was found; the exception is logged and the reset still
			// runs.
			context.unbindService(serviceConnection);
		}
		catch (Exception e)
		{
			FeedbackLog.logInfo("unBindAccountService exception:" + e);
		}
		// Resetting all four fields makes the next openFeedback bind again instead of reusing this
		// session.
		serviceConnection = null;
		accountService = null;
		accountConnected = false;
		serviceBound = false;
	}

	private void showFeedbackFailed()
	{
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String str;
		// Only a Chinese default locale gets the Chinese message; every other language gets the
		// English one.
		if ("zh".equals(language))
		{
			str = "对不起，意见反馈失败，请安装或启用浏览器后重试。";
		}
		else
		{
			str = "Sorry,feedback failed,please installed or enabled browser app and try again!";
		}
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * Reads the serial JSON from the account service and stores the mobile number as the account,
	 * falling back to email; with only an email key, account becomes that email and uid null. A
	 * null serial sets the account to an empty string and leaves uid unchanged.
	 */
	void fetchAccountInfo()
	{
		try
		{
			String str = accountService.getSerial();
			if (null != str)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(str);
					String mobile = null, email = null, uid = null;
					if (jsonObject.has("mobile"))
					{
						mobile = jsonObject.getString("mobile");
					}
					if (jsonObject.has("email"))
					{
						email = jsonObject.getString("email");
					}
					if (jsonObject.has("uid"))
					{
						uid = jsonObject.getString("uid");
					}
					DeviceInfo.setAccount(mobile == null ? email : mobile);
					DeviceInfo.setUid(uid);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				DeviceInfo.setAccount("");
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	private void scheduleFeedback()
	{
		// fetchAccountInfo may take some time,if account service is connected
		// later and then this method must be schedule.
		Timer timer = new Timer();
		// Each call makes its own timer, which FeedbackTask cancels when it runs.
		timer.schedule(new FeedbackTask(this, timer), 500);
	}

	/**
	 * Open feedback web page
	 */
	public void openFeedback()
	{

		// Binding is tried only when no binding is active, so repeated calls while waiting do not
		// bind twice.
		if (!serviceBound)
		{
			bindAccountService();
		}

		/*
		 * it is better not to wait account service if this device don't have an
		 * service.
		 */
		if (serviceBound && !accountConnected)
		{
			FeedbackLog.logInfo("feedback() account service isn't connected! 2");
			// wait for the account service so that the account details can be
			// sent along.
			scheduleFeedback();
		}
		else
		{

			String fullUrl = feedbackUrl + "?clientinfo=" + buildClientInfo();

			FeedbackLog.logInfo("fullUrl:" + fullUrl);

			Uri fullUri = Uri.parse(fullUrl);

			// Browsers are tried in order, the UME browser, then the stock browser, then any
			// activity that handles VIEW, and the toast appears only if all three throw.
			try
			{
				openInUmeBrowser(fullUri);
			}
			catch (Exception e)
			{
				FeedbackLog.logError("start ume browser to view the web page failed.", e);
				try
				{
					openInAndroidBrowser(fullUri);
				}
				catch (Exception e2)
				{
					FeedbackLog.logError("start android browser to view the web page failed.",
							e2);
					try
					{
						openInAnyBrowser(fullUri);
					}
					catch (Exception e3)
					{
						FeedbackLog.logError("start any browser to view the web page failed.",
								e3);
						showFeedbackFailed();
					}
				}
			}
			// Runs whichever browser succeeded or failed, ending the account session for this
			// request.
			unbindAccountService();
		}
	}

	/**
	 * Adds sdkVer to the device JSON and encrypts the result; any exception along the way makes
	 * the return value null.
	 */
	public String buildClientInfo()
	{

		String clientinfo = null;
		try
		{

			String plainInfo = null;

			String deviceJson = new DeviceInfo(context).toJson();

			plainInfo = new JSONObject(deviceJson).put("sdkVer",
					"2.0.6").toString();

			FeedbackLog.logInfo("before encrypt, length = " + plainInfo.length());

			clientinfo = DesEncryptor.encrypt(plainInfo,
					"YOUR_DES_KEY");

		}
		catch (Exception e)
		{
			FeedbackLog.logInfo("clientinfo==null exception:" + e);
		}
		return clientinfo;
	}
}
