/*
 * Binder interface with no methods beyond asBinder. Stub is the local side, and asInterface
 * chooses between that local object and a Proxy around a remote binder.
 */
package com.galneRex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of MonitorService, in the hand-written AIDL shape of ITrackRefreshService. It
 * declares no calls yet.
 */
public interface IMonitorService extends IInterface {

    public static abstract class Stub extends Binder implements IMonitorService {
        private static final String DESCRIPTOR = "com.galneRex.IMonitorService";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMonitorService interface,
         * generating a proxy if needed.
         */
        public static IMonitorService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the Stub itself is returned and no proxy is made; otherwise
            // calls go through a Proxy that wraps the remote IBinder.
            if (((iin != null) && (iin instanceof IMonitorService))) {
                return ((IMonitorService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IMonitorService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
