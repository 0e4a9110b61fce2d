/*
 * Declares the getSerial remote call and both ends of its Binder transport. Stub answers
 * transactions in the serving process, and Proxy sends them from a client. asInterface returns the
 * local object when the binder lives in the same process and wraps it in a Proxy otherwise. Both
 * ends share the descriptor string and the transaction code. The proxy writes the interface token
 * and the stub enforces it; the stub then writes the exception header before the string, and the
 * proxy reads them back in that order.
 */
package app.auth.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the account app's service (AIDL form), with the one method the feedback page calls.
 */
public interface IMyService extends IInterface {

    String getSerial() throws RemoteException;

    abstract class Stub extends Binder implements IMyService {
        private static final String DESCRIPTOR = "app.auth.service.IMyService";
        /**
         * FIRST_CALL_TRANSACTION is the first code free for user-defined calls, and Proxy and
         * onTransact must agree on it.
         */
        static final int TRANSACTION_getSerial = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object, so callers in the same process skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMyService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMyService) {
                return (IMyService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getSerial) {
                // A parcel whose interface token does not match is rejected with SecurityException
                // before getSerial runs.
                data.enforceInterface(DESCRIPTOR);
                String serial = getSerial();
                reply.writeNoException();
                reply.writeString(serial);
                return true;
            }
            // Unknown codes fall through to Binder's default handling, which also answers system
            // transactions such as interface queries.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMyService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getSerial() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getSerial, data, reply, 0);
                    // An exception written by the remote side is rethrown here instead of a string
                    // being returned.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from a pool and go back in finally, so a failed transact
                    // still releases them.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
