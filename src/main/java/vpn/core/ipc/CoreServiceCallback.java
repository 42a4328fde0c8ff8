/*
 * Defines a Binder callback with two one-way calls, a status report and a traffic update, each
 * keyed by a profile id. The receiving side extends the nested stub, which registers itself under
 * the interface descriptor. Its onTransact checks that descriptor, reads the arguments from the
 * parcel and calls the matching method. The sending side gets a CoreServiceCallback through
 * asInterface. That returns the object itself when it is in the same process, or otherwise a proxy
 * that writes the arguments in the same order and sends them with the matching transaction code.
 */
package vpn.core.ipc;

import com.calsalix.core.beans.TrafficStats;

/**
 * A callback through which the core service notifies the core status as well as the traffic.
 */
public interface CoreServiceCallback extends android.os.IInterface {

    abstract class CoreServiceCallbackStub extends android.os.Binder implements CoreServiceCallback {

        public CoreServiceCallbackStub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object when the caller is in the same process.
            this.attachInterface(this, "com.calsalix.core.coreservice.ICoreServiceCallback");
        }

        public static CoreServiceCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(
                    "com.calsalix.core.coreservice.ICoreServiceCallback");
            if (((iin != null) && (iin instanceof CoreServiceCallback))) {
                return ((CoreServiceCallback) iin);
            }
            // No matching local object was found, so calls are wrapped in a proxy that marshals
            // them into parcels.
            return new CoreServiceCallbackProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is Binder's descriptor query. Answering with the
                // descriptor tells a caller which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.calsalix.core.coreservice.ICoreServiceCallback");
                    return true;
                }
                case 1: {
                    // enforceInterface throws a SecurityException when the token written by the
                    // sender differs, so a parcel meant for another interface is rejected before
                    // any arguments are read.
                    data.enforceInterface("com.calsalix.core.coreservice.ICoreServiceCallback");
                    long _arg0;
                    // Reads run in the proxy's write order: profile id as a long, then state, error
                    // code and progress as ints.
                    _arg0 = data.readLong();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    this.onStatus(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.calsalix.core.coreservice.ICoreServiceCallback");
                    long _arg0;
                    _arg0 = data.readLong();
                    TrafficStats _arg1;
                    // A leading int says whether stats follow. A value of 0 gives null, and any
                    // other value means a TrafficStats is read from the rest of the parcel,
                    // matching the proxy's onTrafficUpdate.
                    if ((0 != data.readInt())) {
                        _arg1 = new TrafficStats(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onTrafficUpdate(_arg0, _arg1);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class CoreServiceCallbackProxy implements CoreServiceCallback {

            /**
             * The remote binder that every proxied call is sent through.
             */
            public android.os.IBinder remote;

            public CoreServiceCallbackProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStatus(long profileId, int state, int errorCode, int progress)
                    throws android.os.RemoteException {
                // Written order: token, profileId, state, errorCode, progress; onTransact case 1
                // reads the same order.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.calsalix.core.coreservice.ICoreServiceCallback");
                    _data.writeLong(profileId);
                    _data.writeInt(state);
                    _data.writeInt(errorCode);
                    _data.writeInt(progress);
                    // FLAG_ONEWAY returns without waiting for the receiver, so no reply parcel is
                    // needed and null is passed.
                    remote.transact(1, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onTrafficUpdate(long profileId, TrafficStats stats)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.calsalix.core.coreservice.ICoreServiceCallback");
                    _data.writeLong(profileId);
                    if ((stats != null)) {
                        _data.writeInt(1);
                        stats.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(2, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Notify you the core status.
     */
    void onStatus(long profileId, int state, int errorCode, int progress) throws android.os.RemoteException;

    /**
     * Notify you the traffic stats.
     */
    void onTrafficUpdate(long profileId, TrafficStats stats)
            throws android.os.RemoteException;
}
