/*
 * Defines a Binder IPC contract for device tracking with two calls: fetching a list of
 * DeviceListModel, and triggering diyReflushDeviceInfo, which takes no arguments and returns
 * nothing. Stub is the service-side base, and its onTransact dispatches on the transaction code to
 * the subclass's implementations. Proxy packs each call into Parcels for a remote binder.
 * asInterface picks between the two, so callers in the same process skip marshalling. Each call
 * follows the same sequence: the caller writes the interface token, and the service checks it,
 * runs the method and writes a no-exception header before any payload.
 */
package com.galneRex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ITrackRefreshService extends IInterface {
    public List<DeviceListModel> getDeviceListModel() throws RemoteException;
    public void diyReflushDeviceInfo() throws RemoteException;

    public static abstract class Stub extends Binder implements ITrackRefreshService {
        private static final String DESCRIPTOR = "com.galneRex.ITrackRefreshService";
        static final int TRANSACTION_getDeviceListModel = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * The two codes are offsets 0 and 1 above FIRST_CALL_TRANSACTION. Changing a value on only
         * one side sends calls to the wrong case, so a new call needs its own offset, used
         * identically in Proxy and onTransact.
         */
        static final int TRANSACTION_diyReflushDeviceInfo = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ITrackRefreshService interface,
         * generating a proxy if needed.
         */
        public static ITrackRefreshService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the Stub itself when the binder lives in this process. A remote binder gets
            // a new Proxy on every call to asInterface.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITrackRefreshService))) {
                return ((ITrackRefreshService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, and it skips the
                // token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getDeviceListModel: {
                    data.enforceInterface(DESCRIPTOR);
                    List<DeviceListModel> _result = this.getDeviceListModel();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                // Runs the refresh and replies with only the no-exception header, because the
                // Proxy reads nothing else.
                case TRANSACTION_diyReflushDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    diyReflushDeviceInfo();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITrackRefreshService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public List<DeviceListModel> getDeviceListModel() throws RemoteException {
                //一个Parcel，可以看作是一个消息对象，你应该可以在里面写入你想传送的东西.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<DeviceListModel> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    //这一步是核心，调用Transact()，这个方法是一个系统的方法
                    mRemote.transact(Stub.TRANSACTION_getDeviceListModel, _data, _reply, 0);
                    // Rethrows a service-side exception before the list is read. Each element is
                    // then rebuilt by DeviceListModel.CREATOR in the order its writeToParcel used.
                    _reply.readException();
                    _result = _reply.createTypedArrayList(DeviceListModel.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void diyReflushDeviceInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    //这一步是核心，调用Transact()，这个方法是一个系统的方法
                    mRemote.transact(TRANSACTION_diyReflushDeviceInfo, _data, _reply, 0);
                    // A flags value of 0 makes transact block until the service replies, so
                    // readException still reports failures of the refresh even though no result
                    // comes back.
                    _reply.readException();
                } finally {
                    // The parcels are recycled in finally so that a thrown RemoteException does
                    // not leave them unreturned.
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }
        }
    }
}
