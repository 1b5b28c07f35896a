/*
 * Defines the binder contract through which a service pushes vehicle messages and errors to a
 * client, and implements both ends of it. A client subclasses Stub, whose onTransact unpacks each
 * incoming parcel and calls its own handleVehicleMessage or onError. A sender gets an
 * IVehicleFrontendListener from asInterface: in the same process this is the Stub itself, and
 * otherwise it is a Proxy that writes the interface token, a null marker and the parcelable into a
 * one-way transaction. Both ends must agree on the descriptor, the transaction codes and the field
 * order.
 */
package com.norsalin.sdk.lib.android.vehicle;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface for receiving vehicle messages.
 */
public interface IVehicleFrontendListener extends IInterface {

    /**
     * Method for receiving vehicle messages.
     * >>> has to be oneway (messages pushed), no return value
     *
     * @param msg The incoming message.
     */
    void handleVehicleMessage(ParcelableVehicleMessage msg) throws RemoteException;

    /**
     * Called by the frontend service, when an error occurred.
     *
     * @param error The type of error.
     */
    void onError(ParcelableVehicleError error) throws RemoteException;

    abstract class Stub extends Binder implements IVehicleFrontendListener {
        private static final String DESCRIPTOR = "com.norsalin.sdk.lib.android.vehicle.IVehicleFrontendListener";
        /**
         * Transaction codes are positions counted from FIRST_CALL_TRANSACTION, so a peer that
         * numbered the methods differently would deliver messages to onError or the reverse.
         */
        static final int TRANSACTION_handleVehicleMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly, so callers in the same process skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IVehicleFrontendListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IVehicleFrontendListener) {
                return (IVehicleFrontendListener) iin;
            }
            // A remote binder is wrapped in a new Proxy on every call.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_handleVehicleMessage: {
                    // enforceInterface checks the token the Proxy wrote with writeInterfaceToken
                    // and throws if the caller used another descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableVehicleMessage _arg0;
                    // The leading int is the proxy's null marker: 0 means null, and any other
                    // value means the message fields follow.
                    if (0 != data.readInt()) {
                        _arg0 = ParcelableVehicleMessage.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    handleVehicleMessage(_arg0);
                    // Returning true marks the code as handled; nothing goes into reply because
                    // the proxy sends these calls one-way without a reply parcel.
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableVehicleError _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = ParcelableVehicleError.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onError(_arg0);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Binder handles its own system codes and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVehicleFrontendListener {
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
            public void handleVehicleMessage(ParcelableVehicleMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With FLAG_ONEWAY, transact returns without waiting for the receiver, so an
                    // exception thrown by the remote handleVehicleMessage never reaches this
                    // caller.
                    mRemote.transact(TRANSACTION_handleVehicleMessage, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel goes back to the pool in finally, so this also happens when
                    // transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onError(ParcelableVehicleError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (error != null) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
