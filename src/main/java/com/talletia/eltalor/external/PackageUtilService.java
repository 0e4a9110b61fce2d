/*
 * Intent service that installs or uninstalls a package on request and broadcasts the outcome back
 * to the requesting package. onHandleIntent runs each intent on the service's worker thread and
 * dispatches on the action. Each handler compares the password extra with a fixed constant, runs
 * PackageManagerShell, and sends a result broadcast restricted with setPackage to the package
 * named in the packageName extra. A request whose password does not match is dropped without any
 * reply.
 */
package com.talletia.eltalor.external;

import android.app.IntentService;
import android.content.Intent;

public class PackageUtilService extends IntentService {

	public PackageUtilService() {
		super("PackageUtilService");
	}
	
	
	public PackageUtilService(String name) {
		super(name);
	}

	private InstallResult uninstall(String packageName){
		DebugLog.print(this ,"uninstallPackage :" + packageName);
		// Starts as -2 with a fixed message so a thrown exception still produces a failure result;
		// only the message is replaced, by the exception text.
		InstallResult result = new InstallResult(-2, "UNKOWN_ERROR");
		try{
			PackageManagerShell shell = new PackageManagerShell();
			result = shell.uninstallPackage( packageName);
		}catch(Exception e){
			result.message = e.getMessage();
		}
		return result;
	}
	
	private InstallResult install(String apkPath) {
		// Same default as uninstall: an exception keeps code -2 and carries its message in the
		// broadcast.
		InstallResult result = new InstallResult(-2, "UNKOWN_ERROR");
		PackageManagerShell shell = new PackageManagerShell();
		try {
			result = shell.installPackage(apkPath);
		} catch (Exception e) {
			result.message = e.getMessage();
		}
		return result;
	}
	
	private void handleUninstall(Intent intent){
		// targetPckg names the package to remove, while packageName names the caller that receives
		// the result broadcast.
		String targetPackageName = intent.getStringExtra("targetPckg");
		String password = intent.getStringExtra("password");
		String packageName = intent.getStringExtra("packageName");
		if ("INSTALL_PASSWORD_PLACEHOLDER".equals(password)) {
			InstallResult result = uninstall(targetPackageName);
			sendUninstallResult(result, packageName);
		}
	}
	
	/**
	 * Install results put the code under the extra key install_result, whereas uninstall results
	 * use result; receivers must read the matching key.
	 */
	private void sendInstallResult(InstallResult result, String packageName) {
		Intent intent = new Intent("com.talletia.eltalor.install.package.result");
		intent.putExtra("install_result", result.resultCode);
		intent.putExtra("message", result.message);
		intent.setPackage(packageName);
		sendBroadcast(intent);
	};

	private void handleInstall(Intent intent) {
		String packageName = intent.getStringExtra("packageName");
		String password = intent.getStringExtra("password");
		String path = intent.getStringExtra("path");
		if ("INSTALL_PASSWORD_PLACEHOLDER".equals(password)) {
			InstallResult result = install(path);
			sendInstallResult(result, packageName);
		}
	}
	
	private void sendUninstallResult(InstallResult result, String packageName) {
		Intent intent = new Intent("com.talletia.eltalor.uninstall.package.result");
		DebugLog.print( this ,"message=" + result.message);
		intent.putExtra("result", result.resultCode);
		intent.putExtra("message", result.message);
		intent.setPackage(packageName);
		sendBroadcast(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent is ignored, as is any action other than the two handled ones.
		if(intent != null){
			String action = intent.getAction();
			if ("com.talletia.eltalor.install.package2".equals(action)) {
				handleInstall(intent);
			}else if ("com.talletia.eltalor.uninstall.package2".equals(action)) {
				handleUninstall(intent);
			}
		}
	}
}
