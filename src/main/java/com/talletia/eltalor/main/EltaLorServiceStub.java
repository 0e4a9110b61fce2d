/*
 * Base class for the service's binder. The constructor registers this object as the local
 * IEltaLorService for the descriptor. As a result, asInterface returns it directly within the same
 * process, and callers holding a binder proxy get an EltaLorServiceProxy. onTransact checks the
 * interface token, reads the arguments in the proxy's order and calls the matching abstract
 * method, which the concrete service implements. No case writes a reply except the descriptor
 * query.
 */
package com.talletia.eltalor.main;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talletia.eltalor.common.datatype.AppInfo;

import java.util.List;

/**
 * Server side: decodes each transaction and calls the matching method on the subclass. Codes,
 * argument order and encodings must match EltaLorServiceProxy exactly.
 */
public abstract class EltaLorServiceStub extends Binder implements IEltaLorService{
	/**
	 * Must equal the token string EltaLorServiceProxy writes, or enforceInterface rejects every
	 * call.
	 */
	private static final String DESCRIPTOR = "com.talletia.eltalor.main.IEltaLorService";
	/**
	 * Codes are fixed offsets from FIRST_CALL_TRANSACTION, and startBackgroundCheck is 1 while
	 * checkSelf is 2. Renumbering breaks every client that uses the old values.
	 */
	static final int TRANSACTION_startUpdate = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_startBackgroundCheck = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_checkSelf = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_notifyNewVersion = (IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACTION_setAppInfoList = (IBinder.FIRST_CALL_TRANSACTION + 4);
	static final int TRANSACTION_updateAppInfoList = (IBinder.FIRST_CALL_TRANSACTION + 5);
	static final int TRANSACTION_saveAppInfo = (IBinder.FIRST_CALL_TRANSACTION + 6);
	static final int TRANSACTION_deleteAppInfo = (IBinder.FIRST_CALL_TRANSACTION + 7);
	
	public EltaLorServiceStub() {
		// After this, queryLocalInterface(DESCRIPTOR) on this binder returns this object.
		this.attachInterface(this, DESCRIPTOR);
	}
	
	/**
	 * Cast an IBinder object into an IEltaLorService interface, generating
	 * a proxy if needed.
	 */
	public static IEltaLorService asInterface(IBinder obj){
		// A null binder yields null, not a proxy.
		if ((obj==null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		// A local match means caller and service share a process, so calls skip parceling
		// entirely.
		if (((iin!=null)&&(iin instanceof IEltaLorService))) {
			return ((IEltaLorService)iin);
		}
		return new EltaLorServiceProxy(obj);
	}
	
	@Override
	public IBinder asBinder(){
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		
		// Returning true tells the binder layer the code was handled.
		boolean retVal = true;
		
		switch (code) {
		// The standard descriptor query is answered without a token check, since it carries no
		// interface token.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			break;
		}
		case TRANSACTION_startUpdate: {
			// enforceInterface throws SecurityException when the token does not match DESCRIPTOR,
			// so the method is never called.
			data.enforceInterface(DESCRIPTOR);
			int _arg0;
			_arg0 = data.readInt();
			startUpdate(_arg0);
			break;
		}
		case TRANSACTION_startBackgroundCheck: {
			data.enforceInterface(DESCRIPTOR);
			int _arg0;
			_arg0 = data.readInt();
			startBackgroundCheck(_arg0);
			break;
		}
		case TRANSACTION_checkSelf: {
			data.enforceInterface(DESCRIPTOR);
			int _arg0;
			_arg0 = data.readInt();
			checkSelf(_arg0);
			break;
		}
		case TRANSACTION_notifyNewVersion: {
			data.enforceInterface(DESCRIPTOR);
			String _arg0;
			_arg0 = data.readString();
			String _arg1;
			_arg1 = data.readString();
			boolean _arg2;
			// Any non-zero int becomes true, matching the proxy's 1/0 encoding.
			_arg2 = (0!=data.readInt());
			notifyNewVersion(_arg0, _arg1, _arg2);
			break;
		}
		case TRANSACTION_setAppInfoList: {
			data.enforceInterface(DESCRIPTOR);
			List _arg0;
			// Returns null when the proxy wrote a null list (count -1).
			_arg0 = data.createTypedArrayList(AppInfo.CREATOR);
			setAppInfoList(_arg0);
			break;
		}
		case TRANSACTION_updateAppInfoList: {
			data.enforceInterface(DESCRIPTOR);
			List _arg0;
			_arg0 = data.createTypedArrayList(AppInfo.CREATOR);
			updateAppInfoList(_arg0);
			break;
		}
		case TRANSACTION_saveAppInfo: {
			data.enforceInterface(DESCRIPTOR);
			AppInfo _arg0;
			// A 0 marker means the proxy sent null, and no AppInfo fields follow.
			if (0 != data.readInt()) {
				_arg0 = AppInfo.CREATOR.createFromParcel(data);
			} else {
				_arg0 = null;
			}
			saveAppInfo(_arg0);
			break;
		}
		case TRANSACTION_deleteAppInfo: {
			data.enforceInterface(DESCRIPTOR);
			AppInfo _arg0;
			if (0 != data.readInt()) {
				_arg0 = AppInfo.CREATOR.createFromParcel(data);
			} else {
				_arg0 = null;
			}
			deleteAppInfo(_arg0);
			break;
		}
		default:
			// Codes this interface does not define go to Binder's default handling.
			retVal = super.onTransact(code, data, reply, flags);
			break;
		}
		return retVal;
	}
}
