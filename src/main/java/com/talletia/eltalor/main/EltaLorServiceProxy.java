/*
 * Client side of the binder interface: each IEltaLorService call is packed into a Parcel and sent
 * to the remote binder as a one-way transaction. The caller therefore does not wait, and no reply
 * is read. Every method writes the interface token first, then its arguments in exactly the order
 * EltaLorServiceStub.onTransact reads them. The parcel is recycled in a finally block even when
 * transact throws. Instances come from EltaLorServiceStub.asInterface when the binder is not a
 * local object.
 */
package com.talletia.eltalor.main;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.talletia.eltalor.common.datatype.AppInfo;

import java.util.List;

class EltaLorServiceProxy implements IEltaLorService{
	/**
	 * Binder of the service; every transaction goes through it, and asBinder hands it back.
	 */
	private IBinder mRemote;
	EltaLorServiceProxy(IBinder remote){
		mRemote = remote;
	}
	
	@Override
	public IBinder asBinder(){
		return mRemote;
	}
	
	public String getDescriptor(){
		return "com.talletia.eltalor.main.IEltaLorService";
	}
	
	@Override
	public void startUpdate(int mode) throws RemoteException{
		Parcel _data = Parcel.obtain();
		try{
			// The stub checks this token with enforceInterface and rejects a parcel whose token
			// differs.
			_data.writeInterfaceToken("com.talletia.eltalor.main.IEltaLorService");
			_data.writeInt(mode);
			// With FLAG_ONEWAY and a null reply, transact returns at once and nothing the service
			// does is reported back.
			mRemote.transact(EltaLorServiceStub.TRANSACTION_startUpdate, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	
	@Override
	public void checkSelf(int mode) throws RemoteException{
		Parcel _data = Parcel.obtain();
		try{
			_data.writeInterfaceToken("com.talletia.eltalor.main.IEltaLorService");
			_data.writeInt(mode);
			mRemote.transact(EltaLorServiceStub.TRANSACTION_checkSelf, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	
	@Override
	public void startBackgroundCheck(int mode) throws RemoteException{
		Parcel _data = Parcel.obtain();
		try{
			_data.writeInterfaceToken("com.talletia.eltalor.main.IEltaLorService");
			_data.writeInt(mode);
			mRemote.transact(EltaLorServiceStub.TRANSACTION_startBackgroundCheck, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	
	@Override
	public void notifyNewVersion(String pkgname, String version,boolean showUI) throws RemoteException{
		Parcel _data = Parcel.obtain();
		try{
			_data.writeInterfaceToken("com.talletia.eltalor.main.IEltaLorService");
			_data.writeString(pkgname);
			_data.writeString(version);
			// A boolean travels as 1 or 0; the stub treats any non-zero value as true.
			_data.writeInt((showUI?1:0));
			mRemote.transact(EltaLorServiceStub.TRANSACTION_notifyNewVersion, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	
	@Override
	public void setAppInfoList(List infos) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.talletia.eltalor.main.IEltaLorService");
			// writeTypedList writes the element count followed by each AppInfo. A null list is
			// written as -1, which the stub's createTypedArrayList turns back into null.
			_data.writeTypedList(infos);
			mRemote.transact(EltaLorServiceStub.TRANSACTION_setAppInfoList, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	
	@Override
	public void updateAppInfoList(List infos) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.talletia.eltalor.main.IEltaLorService");
			_data.writeTypedList(infos);
			mRemote.transact(EltaLorServiceStub.TRANSACTION_updateAppInfoList, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	
	@Override
	public void saveAppInfo(AppInfo info) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.talletia.eltalor.main.IEltaLorService");
			// The leading 1 or 0 marker lets the stub tell a real AppInfo from null before reading
			// any fields.
			if (info != null) {
				_data.writeInt(1);
				info.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			mRemote.transact(EltaLorServiceStub.TRANSACTION_saveAppInfo, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	
	@Override
	public void deleteAppInfo(AppInfo info) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.talletia.eltalor.main.IEltaLorService");
			if (info != null) {
				_data.writeInt(1);
				info.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			mRemote.transact(EltaLorServiceStub.TRANSACTION_deleteAppInfo, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
}
