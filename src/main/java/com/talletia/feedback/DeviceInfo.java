/*
 * Gathers telephony details, app metadata and version, build properties and the account values set
 * through static setters, and serialises them as one JSON object for the feedback request.
 */
package com.talletia.feedback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端手机信息，用于取机身的串号，网络制式等信息
 */
public class DeviceInfo
{

	/**
	 * Each of these stays at its initial value when the constructor's matching read fails.
	 */
	private String deviceId = null; // 设备ID
	private String subscriberId = null; // SIM卡IMSI号
	private String operatorName = null; // 运营商
	private String networkType = null; // 网络制式
	private String appUid = null;
	private int appVersionCode = 0;
	private String appVersionName = null;
	private String reserved = null;

	/**
	 * Static, so values set through FeedbackClient.fetchAccountInfo apply to every instance
	 * created afterwards.
	 */
	private static String account = null;
	private static String uid = null;

	public DeviceInfo(Context context)
	{
		// The four telephony reads share one try, so an exception on an early read, such as
		// getDeviceId, leaves every later field null.
		try
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			subscriberId = tm.getSubscriberId();
			operatorName = tm.getNetworkOperatorName();
			networkType = getNetworkTypeName(tm.getNetworkType());
		}
		catch (Exception e)
		{
			FeedbackLog.logInfo("read phone state failed! exception:" + e);
		}

		try
		{
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			// If the manifest has no meta-data, metaData is null and the exception skips the
			// version reads too, leaving appVersionCode at 0 and appVersionName null.
			appUid = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
					.getString("appuid");
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			appVersionName = pi.versionName;
			appVersionCode = pi.versionCode;
		}
		catch (Exception e)
		{
			FeedbackLog.logInfo("read appuid failed! exception:" + e);
		}
	}

	/**
	 * Maps a TelephonyManager network type constant to a display name, returning "unknown" for any
	 * code not listed.
	 */
	private String getNetworkTypeName(int networkType)
	{
		String typeName = "unknown";
		switch (networkType)
		{
		case TelephonyManager.NETWORK_TYPE_CDMA:
			typeName = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			typeName = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			typeName = "EVDO revision 0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			typeName = "EVDO revision A";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			typeName = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			typeName = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			typeName = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			typeName = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			typeName = "iDen";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			typeName = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			typeName = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			typeName = "eHRPD";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			typeName = "EVDO revision B";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			typeName = "1xRTT";
			break;
		default:
			break;
		}
		return typeName;
	}

	public static void setAccount(String account)
	{
		DeviceInfo.account = account;
	}

	public static void setUid(String uid)
	{
		DeviceInfo.uid = uid;
	}

	/**
	 * get phone model
	 * 
	 * @return value of ro.product.model
	 */
	public String getModel()
	{
		return Build.MODEL;
	}

	/**
	 * get phone brand
	 * 
	 * @return value of ro.product.brand
	 */
	public String getBrand()
	{
		return Build.BRAND;
	}

	/**
	 * get os version
	 * 
	 * @return value of ro.build.version.release
	 */
	public String getOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * get phone software version
	 * 
	 * @return value of apps.setting.product.release or ro.build.display.id
	 */
	public String getMobileSwVersion()
	{
		String swVer = "unknown";
		String displayId = "unknown";
		try
		{
			// SystemProperties is reached by reflection; any failure below leaves both values at
			// "unknown".
			@SuppressWarnings("rawtypes")
			Class clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", new Class[]
			{ String.class, String.class });
			// The second argument is the default that get returns when the property is unset.
			swVer = (String) get.invoke(clazz, new Object[]
			{ "apps.setting.product.release", "unknown" });

			displayId = (String) get.invoke(clazz, new Object[]
			{ "ro.build.display.id", "unknown" });
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}

		// The release property is preferred; when it is unset, get returns "unknown" and the
		// display id is used instead.
		return swVer.equals("unknown") ? displayId : swVer;
	}

	/**
	 * Builds the JSON on each call, so the build properties are read afresh; returns null only if
	 * a put throws.
	 */
	public String toJson()
	{
		String rst = null;
		JSONObject jsonObject = new JSONObject();
		try
		{
			// org.json drops a key whose value is null, so fields that failed to load are absent
			// rather than null.
			jsonObject.put("deviceId", deviceId);
			jsonObject.put("appUid", appUid);
			jsonObject.put("appVerCode", appVersionCode);
			jsonObject.put("appVerName", appVersionName);
			jsonObject.put("sId", subscriberId);
			jsonObject.put("operator", operatorName);
			jsonObject.put("netType", networkType);
			jsonObject.put("model", getModel());
			jsonObject.put("brand", getBrand());
			jsonObject.put("osVer", getOsVersion());
			jsonObject.put("mobileSWVer", getMobileSwVersion());
			// Uses whatever the static setters last stored, which may come from an earlier account
			// service connection.
			jsonObject.put("account", account);
			jsonObject.put("uid", uid);
			rst = jsonObject.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return rst;
	}
}
