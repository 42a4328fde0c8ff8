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

    abstract class Stub extends Binder implements ICoreServiceExt {
        // Read by the proxy when the remote side does not handle a transaction; always zero
        public static final int NO_DEFAULT_IMPL = 0;
        private static final int TRANSACTION_getTimeLeftMillis = 7;
        private static final int TRANSACTION_getConnectedMillis = 6;
        private static final int TRANSACTION_getServer = 5;
        private static final int TRANSACTION_registerCallback = 1;
        private static final int TRANSACTION_stopTrafficUpdates = 4;
        private static final int TRANSACTION_startTrafficUpdates = 3;
        private static final int TRANSACTION_extendTimeLimit = 8;
        private static final int TRANSACTION_unregisterCallback = 2;
        private static final String DESCRIPTOR = "com.calsalix.core.coreservice.ICoreServiceExt";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case INTERFACE_TRANSACTION:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    parcel.enforceInterface(DESCRIPTOR);
                    registerCallback(CoreServiceCallback.CoreServiceCallbackStub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback: {
                    parcel.enforceInterface(DESCRIPTOR);
                    CoreServiceCallback callback = CoreServiceCallback.CoreServiceCallbackStub.asInterface(parcel.readStrongBinder());
                    BaseService.Binder binder = (BaseService.Binder) this;
                    binder.stopTrafficUpdates(callback);
                    binder.callbacks.unregister(callback);
                    return true;
                }
                case TRANSACTION_startTrafficUpdates:
                    parcel.enforceInterface(DESCRIPTOR);
                    startTrafficUpdates(CoreServiceCallback.CoreServiceCallbackStub.asInterface(parcel.readStrongBinder()), parcel.readLong());
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_stopTrafficUpdates:
                    parcel.enforceInterface(DESCRIPTOR);
                    ((BaseService.Binder) this).stopTrafficUpdates(CoreServiceCallback.CoreServiceCallbackStub.asInterface(parcel.readStrongBinder()));
                    return true;
                case TRANSACTION_getServer:
                    parcel.enforceInterface(DESCRIPTOR);
                    VPNServer server = getServer();
                    parcel2.writeNoException();
                    parcel2.writeInt(1);
                    server.writeToParcel(parcel2, 1);
                    return true;
                case TRANSACTION_getConnectedMillis:
                    parcel.enforceInterface(DESCRIPTOR);
                    long connectedMillis = getConnectedMillis();
                    parcel2.writeNoException();
                    parcel2.writeLong(connectedMillis);
                    return true;
                case TRANSACTION_getTimeLeftMillis:
                    parcel.enforceInterface(DESCRIPTOR);
                    long timeLeftMillis = getTimeLeftMillis();
                    parcel2.writeNoException();
                    parcel2.writeLong(timeLeftMillis);
                    return true;
                case TRANSACTION_extendTimeLimit:
                    parcel.enforceInterface(DESCRIPTOR);
                    extendTimeLimit(parcel.readLong());
                    parcel2.writeNoException();
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        public static class Proxy implements ICoreServiceExt {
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeStrongBinder(coreServiceCallback != null ? coreServiceCallback.asBinder() : null);
                    if (!this.mRemote.transact(TRANSACTION_registerCallback, obtain, obtain2, 0)) {
                        int defaultImpl = Stub.NO_DEFAULT_IMPL;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void startTrafficUpdates(CoreServiceCallback coreServiceCallback, long intervalMillis) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeStrongBinder(coreServiceCallback != null ? coreServiceCallback.asBinder() : null);
                    obtain.writeLong(intervalMillis);
                    if (!this.mRemote.transact(Stub.TRANSACTION_startTrafficUpdates, obtain, obtain2, 0)) {
                        int defaultImpl = Stub.NO_DEFAULT_IMPL;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public VPNServer getServer() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getServer, obtain, obtain2, 0)) {
                        int defaultImpl = Stub.NO_DEFAULT_IMPL;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        return VPNServer.CREATOR.createFromParcel(obtain2);
                    }
                    return null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public long getConnectedMillis() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getConnectedMillis, obtain, obtain2, 0)) {
                        int defaultImpl = Stub.NO_DEFAULT_IMPL;
                    }
                    obtain2.readException();
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public long getTimeLeftMillis() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getTimeLeftMillis, obtain, obtain2, 0)) {
                        int defaultImpl = Stub.NO_DEFAULT_IMPL;
                    }
                    obtain2.readException();
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void extendTimeLimit(long minutes) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeLong(minutes);
                    if (!this.mRemote.transact(Stub.TRANSACTION_extendTimeLimit, obtain, obtain2, 0)) {
                        int defaultImpl = Stub.NO_DEFAULT_IMPL;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
