/*
 * Defines the oneway Binder contract the service uses to push distraction events and errors to a
 * client. A Stub decodes incoming transactions and a Proxy encodes outgoing ones. The Proxy writes
 * the interface token, a presence int and the parcelable. The Stub checks the token, reads the
 * flag and rebuilds the object through its CREATOR before calling the abstract method. Stub and
 * Proxy must agree on DESCRIPTOR, the transaction codes and the field order.
 */
package com.norsalin.sdk.lib.android.distraction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface for driver distraction front end listeners.
 * 
 */
public interface IDriverDistractionFrontEndListener extends IInterface {
	/**
	 * A new driver distraction event occurred.
	 * 
	 * @param driverDistractionEvent
	 *            new driver distraction event
	 * @throws RemoteException
	 *             issues with the remote service
	 */
	void onDriverDistractionChanged(
			ParcelableDriverDistractionEvent driverDistractionEvent)
			throws RemoteException;

	/**
	 * an error occurred.
	 * 
	 * @param error
	 *            new error information
	 * @throws RemoteException
	 *             issues with the remote service
	 */
	void onError(ParcelableDriverDistractionError error)
			throws RemoteException;

	abstract class Stub extends Binder implements
			IDriverDistractionFrontEndListener {
		/**
		 * unique identifier, because the interface is called via an Android
		 * service.
		 */
		private static final String DESCRIPTOR = "com.norsalin.sdk.lib.android.distraction.IDriverDistractionFrontEndListener";
		/**
		 * Codes start at FIRST_CALL_TRANSACTION and must stay identical on both ends; a mismatch
		 * between the ends would invoke the wrong method.
		 */
		static final int TRANSACTION_onDriverDistractionChanged = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDriverDistractionFrontEndListener asInterface(
				IBinder obj) {
			if (obj == null) {
				return null;
			}
			// In the same process the Binder is the Stub itself, so it is returned directly and
			// calls skip marshalling; otherwise a Proxy wraps the remote Binder.
			IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
			if ((localInterface != null)
					&& (localInterface instanceof IDriverDistractionFrontEndListener)) {
				return (IDriverDistractionFrontEndListener) localInterface;
			}
			return new Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flags);
			case TRANSACTION_onDriverDistractionChanged: {
				// enforceInterface throws SecurityException when the parcel's token does not match
				// DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				ParcelableDriverDistractionEvent driverDistractionEvent;
				// A leading 0 means the sender passed null; 1 means the event follows in the
				// parcel.
				if (0 != data.readInt()) {
					driverDistractionEvent = ParcelableDriverDistractionEvent.CREATOR
							.createFromParcel(data);
				} else {
					driverDistractionEvent = null;
				}
				this.onDriverDistractionChanged(driverDistractionEvent);
				return true;
			}
			case TRANSACTION_onError: {
				data.enforceInterface(DESCRIPTOR);
				ParcelableDriverDistractionError error;
				if (0 != data.readInt()) {
					error = ParcelableDriverDistractionError.CREATOR
							.createFromParcel(data);
				} else {
					error = null;
				}
				this.onError(error);
				return true;
			}
			case INTERFACE_TRANSACTION: {
				// Answers descriptor queries so Binder can identify which interface this object
				// implements.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
		}

		private static class Proxy implements
				IDriverDistractionFrontEndListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void onDriverDistractionChanged(
					ParcelableDriverDistractionEvent driverDistractionEvent)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (driverDistractionEvent != null) {
						_data.writeInt(1);
						driverDistractionEvent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// FLAG_ONEWAY with a null reply returns without waiting for the client to
					// handle the event, so the sender is not blocked.
					mRemote.transact(TRANSACTION_onDriverDistractionChanged,
							_data, null, IBinder.FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the pooled Parcel even when transact throws.
					_data.recycle();
				}
			}

			public void onError(ParcelableDriverDistractionError error)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (error != null) {
						_data.writeInt(1);
						error.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_onError, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		}
	}

}
