/*
 * Binder interface with two calls, isRunning and stop. Stub is extended by the side that does the
 * work and turns incoming transaction codes into calls on its own methods. Callers turn a binder
 * into an IVpnService with asInterface. In the same process they get the object itself; otherwise
 * they get a Proxy that writes each call into a Parcel and sends it with transact. Default is a
 * do-nothing version that reports "not running".
 */
package com.rentario.clixjob.webtoapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVpnService extends IInterface {
    String DESCRIPTOR = "com.rentario.clixjob.webtoapp.IVpnService";

    boolean isRunning() throws RemoteException;

    void stop() throws RemoteException;

    abstract class Stub extends Binder implements IVpnService {
        /**
         * These codes are the wire contract that onTransact and Proxy both use.
         */
        static final int TRANSACTION_isRunning = 1;
        static final int TRANSACTION_stop = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVpnService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder in the caller's own process returns the attached Stub, so calls skip Parcel
            // marshalling.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof IVpnService)) {
                return (IVpnService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call codes in the user range carry an interface token; system codes do not.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION asks for the descriptor.
            if (code != INTERFACE_TRANSACTION) {
                if (code == TRANSACTION_isRunning) {
                    boolean isRunning = isRunning();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 or 0, and Proxy.isRunning reads any non-zero
                    // value as true.
                    reply.writeInt(isRunning ? 1 : 0);
                    return true;
                } else if (code == TRANSACTION_stop) {
                    stop();
                    reply.writeNoException();
                    return true;
                } else {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            // Only INTERFACE_TRANSACTION reaches here, and it is answered with the descriptor.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IVpnService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public boolean isRunning() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that waits for the reply.
                    this.mRemote.transact(TRANSACTION_isRunning, data, reply, 0);
                    // Rethrows an exception that the other side wrote into the reply in place of
                    // writeNoException.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IVpnService.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IVpnService.DESCRIPTOR;
            }
        }
    }

    /**
     * Returns false and does nothing, and has no binder, since asBinder is null.
     */
    class Default implements IVpnService {
        @Override
        public boolean isRunning() throws RemoteException {
            return false;
        }

        @Override
        public void stop() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
