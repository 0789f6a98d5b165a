/*
 * Defines a Binder IPC contract with one call that returns a list of MyNodeBean. Stub is the
 * service-side base: a subclass implements getMyNodeBeanList, and onTransact unpacks incoming
 * transactions and writes the result. asInterface hands callers either the local Stub itself or a
 * Proxy that packs the call into a Parcel and sends it through transact. Both sides must agree on
 * DESCRIPTOR, the transaction code and the order of the reply contents.
 */
package com.galneRex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAccountService extends IInterface{

    public List<MyNodeBean> getMyNodeBeanList() throws RemoteException;

    public static abstract class Stub extends Binder implements IAccountService {
        private static final String DESCRIPTOR = "com.galneRex.IAccountService";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION. The Proxy and onTransact must use the
         * same value, or the call falls through to Binder's default handling.
         */
        static final int TRANSACTION_getMyNodeBeanList = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAccountService interface,
         * generating a proxy if needed.
         */
        public static IAccountService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when obj is a Stub in this process, in which case calls go straight to
            // it without marshalling. Otherwise the binder is remote and gets wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAccountService))) {
                return ((IAccountService) iin);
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getMyNodeBeanList: {
                    // Checks the interface token that the Proxy writes first. A mismatched token
                    // throws instead of dispatching.
                    data.enforceInterface(DESCRIPTOR);
                    List<MyNodeBean> _result = this.getMyNodeBeanList();
                    // The no-exception header must come before the list because the Proxy calls
                    // readException before it reads the list.
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAccountService {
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
            public List<MyNodeBean> getMyNodeBeanList() throws RemoteException {
                //一个Parcel，可以看作是一个消息对象，你应该可以在里面写入你想传送的东西.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<MyNodeBean> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    //这一步是核心，调用Transact()，这个方法是一个系统的方法
                    mRemote.transact(Stub.TRANSACTION_getMyNodeBeanList, _data, _reply, 0);
                    // readException rethrows an exception that the service side reported. Only
                    // after that is the typed list read, with each element rebuilt by
                    // MyNodeBean.CREATOR.
                    _reply.readException();
                    _result = _reply.createTypedArrayList(MyNodeBean.CREATOR);
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // reading throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
