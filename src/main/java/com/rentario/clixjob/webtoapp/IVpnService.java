package com.rentario.clixjob.webtoapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVpnService extends IInterface {
    /**
     * Must match on both sides. The proxy writes it as the interface token and onTransact checks
     * it.
     */
    String DESCRIPTOR = "com.rentario.clixjob.webtoapp.IVpnService";

    boolean isRunning() throws RemoteException;

    void stop() throws RemoteException;

    abstract class Stub extends Binder implements IVpnService {
        /**
         * These codes are the wire contract. onTransact and Proxy use the literals 1 and 2, so all
         * three must stay in step.
         */
        static final int TRANSACTION_isRunning = 1;
        static final int TRANSACTION_stop = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process this returns the local object directly, without parceling. A remote
         * binder gets wrapped in Proxy, and null gives null.
         */
        public static IVpnService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof IVpnService)) {
                return (IVpnService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            boolean isRunning;
            // Only call codes in the user range 1 to 0xFFFFFF carry an interface token; system
            // codes do not.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            // This value is IBinder.INTERFACE_TRANSACTION, which asks for the descriptor.
            if (i != 1598968902) {
                if (i == 1) {
                    isRunning = isRunning();
                    parcel2.writeNoException();
                    // The boolean travels as an int; Proxy reads any nonzero value as true.
                    parcel2.writeInt(isRunning ? 1 : 0);
                    return true;
                } else if (i == 2) {
                    stop();
                    parcel2.writeNoException();
                    return true;
                } else {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
            }
            parcel2.writeString(DESCRIPTOR);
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
                boolean running;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    // Rethrows an exception written by the remote side before the result is read.
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        running = true;
                    } else {
                        running = false;
                    }
                    return running;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IVpnService.DESCRIPTOR);
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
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
     * A no-op implementation that reports not running and has no binder.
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
