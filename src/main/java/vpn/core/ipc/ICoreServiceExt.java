/*
 * Binder IPC contract between the core VPN service and its clients. The Stub runs in the service
 * and turns incoming transactions into calls on its implementation, while the Proxy runs in the
 * client and packs each call into a transaction. Both sides must agree on the descriptor and the
 * numeric transaction codes, and must write and read arguments in the same order. Callbacks travel
 * as binders so the service can call back into the client. Unregistering and stopping traffic
 * updates have transaction codes but are sent straight to BaseService.Binder instead of through
 * this interface.
 */
package vpn.core.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.calsalix.core.beans.VPNServer;

import app.coreservice.bg.BaseService;

public interface ICoreServiceExt extends IInterface {
    void registerCallback(CoreServiceCallback coreServiceCallback) throws RemoteException;

    long getConnectedMillis() throws RemoteException;

    void extendTimeLimit(long minutes) throws RemoteException;

    VPNServer getServer() throws RemoteException;

    long getTimeLeftMillis() throws RemoteException;

    void startTrafficUpdates(CoreServiceCallback coreServiceCallback, long intervalMillis) throws RemoteException;

    /**
     * Server-side base; concrete service binders extend it and supply the interface methods.
     */
    abstract class Stub extends Binder implements ICoreServiceExt {
        /**
         * Transaction codes shared by Stub and Proxy; changing one without the other routes calls
         * to the wrong method.
         */
        private static final int TRANSACTION_getTimeLeftMillis = 7;
        private static final int TRANSACTION_getConnectedMillis = 6;
        private static final int TRANSACTION_getServer = 5;
        private static final int TRANSACTION_registerCallback = 1;
        private static final int TRANSACTION_stopTrafficUpdates = 4;
        private static final int TRANSACTION_startTrafficUpdates = 3;
        private static final int TRANSACTION_extendTimeLimit = 8;
        private static final int TRANSACTION_unregisterCallback = 2;
        /**
         * Interface token written first in every request and checked by enforceInterface; the same
         * string is returned for INTERFACE_TRANSACTION queries.
         */
        private static final String DESCRIPTOR = "com.calsalix.core.coreservice.ICoreServiceExt";

        public Stub() {
            // Registers this object as the local implementation, so a same-process lookup by
            // descriptor gets it directly instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets the framework ask which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(CoreServiceCallback.CoreServiceCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    CoreServiceCallback callback = CoreServiceCallback.CoreServiceCallbackStub.asInterface(data.readStrongBinder());
                    // These two codes are not methods of this interface, so the Stub must actually
                    // be a BaseService.Binder; any other subclass fails here with a
                    // ClassCastException.
                    BaseService.Binder binder = (BaseService.Binder) this;
                    binder.stopTrafficUpdates(callback);
                    binder.callbacks.unregister(callback);
                    return true;
                }
                case TRANSACTION_startTrafficUpdates:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback binder comes first and the interval second, matching the
                    // Proxy's write order.
                    startTrafficUpdates(CoreServiceCallback.CoreServiceCallbackStub.asInterface(data.readStrongBinder()), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopTrafficUpdates:
                    data.enforceInterface(DESCRIPTOR);
                    ((BaseService.Binder) this).stopTrafficUpdates(CoreServiceCallback.CoreServiceCallbackStub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_getServer:
                    data.enforceInterface(DESCRIPTOR);
                    VPNServer server = getServer();
                    reply.writeNoException();
                    // Non-null marker that Proxy.getServer reads before unparcelling; flag 1 on
                    // writeToParcel is PARCELABLE_WRITE_RETURN_VALUE, marking the object as a
                    // return value.
                    reply.writeInt(1);
                    server.writeToParcel(reply, 1);
                    return true;
                case TRANSACTION_getConnectedMillis:
                    data.enforceInterface(DESCRIPTOR);
                    long connectedMillis = getConnectedMillis();
                    reply.writeNoException();
                    reply.writeLong(connectedMillis);
                    return true;
                case TRANSACTION_getTimeLeftMillis:
                    data.enforceInterface(DESCRIPTOR);
                    long timeLeftMillis = getTimeLeftMillis();
                    reply.writeNoException();
                    reply.writeLong(timeLeftMillis);
                    return true;
                case TRANSACTION_extendTimeLimit:
                    data.enforceInterface(DESCRIPTOR);
                    extendTimeLimit(data.readLong());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ICoreServiceExt {
            /**
             * Remote service binder; every call is a synchronous transact on it.
             */
            public IBinder mRemote;

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void registerCallback(CoreServiceCallback coreServiceCallback) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, so they are returned even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(coreServiceCallback != null ? coreServiceCallback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startTrafficUpdates(CoreServiceCallback coreServiceCallback, long intervalMillis) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(coreServiceCallback != null ? coreServiceCallback.asBinder() : null);
                    data.writeLong(intervalMillis);
                    // Flags 0 make this a blocking two-way call, so the caller's thread waits for
                    // the service.
                    this.mRemote.transact(Stub.TRANSACTION_startTrafficUpdates, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public VPNServer getServer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getServer, data, reply, 0);
                    reply.readException();
                    // Zero means the service sent no object, giving null; non-zero means a
                    // VPNServer follows.
                    if (reply.readInt() != 0) {
                        return VPNServer.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getConnectedMillis() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getConnectedMillis, data, reply, 0);
                    reply.readException();
                    // The long is read after the exception header, mirroring the Stub's write
                    // order.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getTimeLeftMillis() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getTimeLeftMillis, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void extendTimeLimit(long minutes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent unchanged; the Stub passes it straight to extendTimeLimit.
                    data.writeLong(minutes);
                    this.mRemote.transact(Stub.TRANSACTION_extendTimeLimit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
