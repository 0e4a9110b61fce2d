/*
 * Update-service operations a client can request across processes; each is sent one-way through
 * the proxy, so none returns a result.
 */
package com.talletia.eltalor.main;

import android.os.IInterface;
import android.os.RemoteException;

import com.talletia.eltalor.common.datatype.AppInfo;

import java.util.List;

public interface IEltaLorService extends IInterface {
	public void startUpdate(int mode) throws RemoteException;
	public void checkSelf(int mode) throws RemoteException;
	public void startBackgroundCheck(int mode) throws RemoteException;
	/**
	 * showUI is carried as an int, 1 for true and 0 for false.
	 */
	public void notifyNewVersion(String pkgName, String verName,boolean showUI) throws RemoteException;
	public void setAppInfoList(List infos) throws RemoteException;
	public void updateAppInfoList(List infos) throws RemoteException;
	public void saveAppInfo(AppInfo info) throws RemoteException;
	public void deleteAppInfo(AppInfo info) throws RemoteException;
}
