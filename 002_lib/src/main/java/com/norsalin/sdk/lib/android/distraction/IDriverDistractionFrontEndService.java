/*
 * Defines the Binder contract a client uses to register and unregister its listener with the
 * distraction service. The Proxy sends the listener as a strong Binder reference. The Stub on the
 * service side turns that Binder back into a listener through
 * IDriverDistractionFrontEndListener.Stub.asInterface, which yields a Proxy that can later call
 * the client. Both calls are oneway, so returning from them does not confirm that the service
 * acted.
 */
package com.norsalin.sdk.lib.android.distraction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface for driver distraction front end services.
 * 
 */
public interface IDriverDistractionFrontEndService extends IInterface {
	/**
	 * Adds a listener.
	 * 
	 * @param listener
	 *            listener to add
	 * @throws RemoteException
	 *             issues with the remote service
	 */
	void registerDriverDistractionListener(
			IDriverDistractionFrontEndListener listener) throws RemoteException;

	/**
	 * Removes a listener.
	 * 
	 * @param listener
	 *            listener to remove
	 * @throws RemoteException
	 *             issues with the remote service
	 */
	void unregisterDriverDistractionListener(
			IDriverDistractionFrontEndListener listener)
			throws RemoteException;

	abstract class Stub extends Binder implements
			IDriverDistractionFrontEndService {
		/**
		 * unique identifier, because the interface is called via an Android
		 * service.
		 */
		private static final String DESCRIPTOR = "com.norsalin.sdk.lib.android.distraction.IDriverDistractionFrontEndService";
		/**
		 * These codes must match between this Stub and its Proxy; they are numbered independently
		 * of the listener interface's codes.
		 */
		static final int TRANSACTION_registerDriverDistractionListener = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_unregisterDriverDistractionListener = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDriverDistractionFrontEndService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Returns the local Stub when the service lives in the same process, avoiding a Binder
			// round trip; otherwise wraps the Binder in a Proxy.
			IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
			if ((localInterface != null)
					&& (localInterface instanceof IDriverDistractionFrontEndService)) {
				return (IDriverDistractionFrontEndService) localInterface;
			}
			return new Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case TRANSACTION_registerDriverDistractionListener: {
				data.enforceInterface(DESCRIPTOR);
				// The listener arrives as a Binder reference rather than as a parcelable, so the
				// service can call back into the client's process through it.
				IDriverDistractionFrontEndListener listener = IDriverDistractionFrontEndListener.Stub
						.asInterface(data.readStrongBinder());
				registerDriverDistractionListener(listener);
				return true;
			}
			case TRANSACTION_unregisterDriverDistractionListener: {
				data.enforceInterface(DESCRIPTOR);
				IDriverDistractionFrontEndListener listener = IDriverDistractionFrontEndListener.Stub
						.asInterface(data.readStrongBinder());
				unregisterDriverDistractionListener(listener);
				return true;
			}
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			// Codes not handled above, including unknown ones, fall through to Binder's default
			// handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDriverDistractionFrontEndService {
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
			public void registerDriverDistractionListener(
					IDriverDistractionFrontEndListener listener)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null listener is sent as a null Binder, which asInterface on the receiving
					// side turns back into null.
					_data.writeStrongBinder((listener == null) ? null : listener
							.asBinder());
					// The call is oneway with no reply parcel, so a RemoteException here reflects
					// a transport failure, not an error raised by the service's registration code.
					mRemote.transact(
							TRANSACTION_registerDriverDistractionListener,
							_data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void unregisterDriverDistractionListener(
					IDriverDistractionFrontEndListener listener)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((listener == null) ? null : listener
							.asBinder());
					mRemote.transact(
							TRANSACTION_unregisterDriverDistractionListener,
							_data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}

			}

		}
	}

}
