package com.talletia.statistics.device;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.talletia.statistics.core.StatisticsConfig;
import com.talletia.statistics.core.config.Constants;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DeviceUtil {
	
	public static String elapsedSeconds(){
		return String.valueOf(new Date().getTime() / 1000L - StatisticsConfig.startTimeSeconds);
	}
	
	/**
	 * If the 'GET_ACCOUNTS' permission has been requested by your application
	 * and a cloud account is present, returns the username of that account.
	 * 
	 * @param ctx The application context.
	 * @return The username of the account, or an empty string.
	 */
	public static String getUsernameIfPermitted(Context ctx) {
		if (hasPermission(ctx, Manifest.permission.GET_ACCOUNTS)) {
			String returned = getUsername(ctx);
			if (returned != null) {
				return returned;
			}
		}
		return "";
	}
	
	private static Account findCloudAccount(AccountManager accountManager) {
		Account[] accounts = null;
		try {
			accounts = accountManager.getAccountsByType("org.zx.authenticator.ztecloud");
		} catch(VerifyError e) {
			return null;
		}
		if (accounts.length > 0) {
			return accounts[0];
		} else {
			return null;
		}
	}
	
	/**
	 * If a cloud account is present, returns its name when it is not an email address.
	 * 
	 * @param ctx The application context.
	 * @return The username of the account.
	 */
	public static String getUsername(Context ctx) {
		AccountManager accountManager = AccountManager.get(ctx);
		Account acct = findCloudAccount(accountManager);
		if (acct != null) {
			if (!acct.name.contains("@")) {
				// Does not contain @, not an email address. Probably a
				// username.
				return acct.name;
			}
		}
		return null;
	}
	
	/**
	 * If the 'GET_ACCOUNTS' permission has been requested by your application
	 * and a cloud account is present, returns the email address of that account.
	 * 
	 * @param ctx The application context.
	 * @return The email address of the account, or an empty string.
	 */
	public static String getEmailIfPermitted(Context ctx) {
		if (hasPermission(ctx, Manifest.permission.GET_ACCOUNTS)) {
			String returned = getEmail(ctx);
			if (returned != null) {
				return returned;
			}
		}
		return "";
	}
	
	/**
	 * If the 'READ_PHONE_STATE' permission has been requested by your application, returns the
	 * phone number of the SIM.
	 * 
	 * @param ctx The application context.
	 * @return The phone number, or an empty string.
	 */
	public static String getPhoneIfPermitted(Context ctx) {
		if (hasPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
			String returned = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			if (returned != null) {
				return returned;
			}
		}
		return "";
	}
	
	/**
	 * If a cloud account is present, returns its name when it is an email address.
	 * 
	 * @param ctx The application context.
	 * @return The email address of the account.
	 */
	public static String getEmail(Context ctx) {
		AccountManager accountManager = AccountManager.get(ctx);
		Account acct = findCloudAccount(accountManager);
		if (acct != null) {
			if (acct.name.contains("@")) {
				// Contains @, probably an email address
				return acct.name;
			}
		}
		return null;
	}
		
	public static boolean hasPermission(Context context, String permission) {
		return hasPermissionForPackage(context, 
				context.getApplicationContext().getPackageName(), permission);
	}
	
	private static List getInstalledPackagesWithPermissions(Context context){
		return context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
	}
	
	public static boolean hasPermissionForPackage(Context context, String pkgName, String permission) {
		List packageInfos = getInstalledPackagesWithPermissions(context);
		
		for (Iterator iterator = packageInfos.iterator(); iterator.hasNext();) {
			PackageInfo info = (PackageInfo) iterator.next();
			if (info.packageName.equals(pkgName)) {
				// Got the package
				if (info.requestedPermissions != null) {
					for (String p : info.requestedPermissions ) {
						if (p.equals(permission)) {
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Derives a hex id from a device id; falls back to a fixed id when parsing fails.
	 */
	public static String toHexId(String imeiNumber) {
		String hexId;
		long baseNumber = 0L;
		try {
			char imeiFirstNumber = imeiNumber.charAt(0);
			if (((imeiFirstNumber >= 'A') && (imeiFirstNumber <= 'F'))
					|| ((imeiFirstNumber >= 'a') && (imeiFirstNumber <= 'f'))) {
				String number = imeiNumber;
				if(imeiNumber.length() >= 15){
					number = imeiNumber.substring(0,14);
				}
				baseNumber = 2000000000000000000L;
				hexId = Long.toHexString(Long.parseLong(number, 16)
						+ baseNumber);
			} else {
				baseNumber = 1000000000000000000L;
				String number = imeiNumber;
				if(imeiNumber.length() >= 16){
					number = imeiNumber.substring(0,15);
				}
				hexId = Long.toHexString(Long.parseLong(number) + baseNumber);
			}
		} catch (Exception e) {
			hexId = Long.toHexString(Long.parseLong(Constants.fallbackImei)
					+ 1000000000000000000L);
		}

		return hexId;
	}
	
	public static int countChar(String str, String targetStr) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.subSequence(i, i + 1).equals(targetStr)) {
				count++;
			}
		}
		return count;
	}
}
