/*
 * Written in the form the AIDL compiler gives for:
 *   package com.obrevo.worker;
 *   interface IProcessService { String getServiceName(); }
 */
package com.obrevo.worker;

/**
 * Binder interface the two keep-alive services (LCLocalService, LCRemoteService) expose to each
 * other, so each can tell when the other's process dies.
 */
public interface IProcessService extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.obrevo.worker.IProcessService {
        /**
         * Interface token, written by the proxy before each call and checked by onTransact through
         * enforceInterface, so both sides must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.obrevo.worker.IProcessService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // can return it directly when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.obrevo.worker.IProcessService interface,
         * generating a proxy if needed.
         */
        public static com.obrevo.worker.IProcessService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process answers with the Stub itself. A binder from another
            // process returns null here, and the caller gets a Proxy that marshals each call over
            // transact.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.obrevo.worker.IProcessService))) {
                return ((com.obrevo.worker.IProcessService) iin);
            }
            return new com.obrevo.worker.IProcessService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // The binder framework sends this descriptor query, and it is answered without
                // checking the interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getServiceName: {
                    // Rejects the parcel if its token differs from DESCRIPTOR, before the
                    // implementation runs.
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getServiceName();
                    // The reply carries an exception header first and then the string, and
                    // Proxy.getServiceName reads them in that order.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder, which handles the framework's standard codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.obrevo.worker.IProcessService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public java.lang.String getServiceName() throws android.os.RemoteException {
                // Both parcels come from the shared pool and are returned in the finally block,
                // whether or not transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a two-way call: the thread blocks until the other process
                    // replies, and a dead peer surfaces as a RemoteException.
                    mRemote.transact(Stub.TRANSACTION_getServiceName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Stub and Proxy must use the same code, and each method gets FIRST_CALL_TRANSACTION plus
         * its index.
         */
        static final int TRANSACTION_getServiceName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public java.lang.String getServiceName() throws android.os.RemoteException;
}
