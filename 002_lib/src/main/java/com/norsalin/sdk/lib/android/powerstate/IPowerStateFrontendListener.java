/*
 * Service-to-client power-state notifications over Binder, written in the AIDL style. Stub,
 * extended on the receiving side, unpacks each incoming transaction and calls the matching
 * abstract method. Proxy, returned by asInterface for a binder from another process, packs the
 * arguments into a Parcel and sends it. Both sides must agree on DESCRIPTOR, the transaction codes
 * and the payload layout: the interface token, then for an object argument an int flag of 1 or 0
 * followed by the object's own fields. Every call is one-way, so the sender never waits for the
 * receiver.
 */
package com.norsalin.sdk.lib.android.powerstate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPowerStateFrontendListener extends IInterface
{
	public void onPowerStateChanged(ParcelablePowerStateEvent event) throws RemoteException;
	public void onSuspend() throws RemoteException;
	public void onWakeup() throws RemoteException;
	public void onError(ParcelablePowerStateError error) throws RemoteException;
	
	public static abstract class Stub extends Binder implements IPowerStateFrontendListener
	{
		/**
		 * Written as the interface token by Proxy and checked by enforceInterface in onTransact;
		 * it is also the key attachInterface and queryLocalInterface use, so both processes need
		 * the same string.
		 */
		private static final String DESCRIPTOR = "com.norsalin.sdk.lib.android.powerstate.IPowerStateFrontendListener";
		
		/**
		 * Codes count up from FIRST_CALL_TRANSACTION, which is 1, so onError is 1 + 3 = 4; Proxy
		 * and Stub share these constants, and renumbering changes what a peer built against the
		 * old numbers dispatches to.
		 */
		static final int TRANSACTION_onPowerStateChanged = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onSuspend = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_onWakeup = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * A null binder gives null; a binder living in this process yields the Stub itself, so
		 * calls run directly without parceling; anything else is wrapped in a new Proxy.
		 */
		public static IPowerStateFrontendListener asInterface(IBinder binder)
		{
            if ((binder == null))
			{
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IPowerStateFrontendListener))
			{
                return ((IPowerStateFrontendListener) iin);
            }
            return new Proxy(binder);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
            switch (code) 
            {
	            case INTERFACE_TRANSACTION: 
	            {
	                reply.writeString(DESCRIPTOR);
	                return true;
	            }
	            case TRANSACTION_onPowerStateChanged:
	            {	
	            	data.enforceInterface(DESCRIPTOR);
	            	ParcelablePowerStateEvent event;
	            	// A flag of 0 means the sender passed null, and null is handed to
	            	// onPowerStateChanged; otherwise the event's fields follow and CREATOR reads
	            	// them.
	            	if ((0 != data.readInt())) 
	            	{
	                    event = ParcelablePowerStateEvent.CREATOR.createFromParcel(data);
	                }
	            	else 
	            	{
	                	event = null;
	                }
        			this.onPowerStateChanged(event);
        			return true;
	            }
	            case TRANSACTION_onSuspend:
	            {
	            	data.enforceInterface(DESCRIPTOR);
	            	this.onSuspend();
	                return true;
	            }
	            case TRANSACTION_onWakeup:
	            {
	            	data.enforceInterface(DESCRIPTOR);
	            	this.onWakeup();
	                return true;
	            }
	            case TRANSACTION_onError:
	            {
	            	data.enforceInterface(DESCRIPTOR);
	            	ParcelablePowerStateError error;
	            	
	            	if ((0 != data.readInt())) 
	            	{
	                    error = ParcelablePowerStateError.CREATOR.createFromParcel(data);
	                }
	            	else 
	            	{
	                	error = null;
	                }
	            	this.onError(error);
	            	return true;
	            }
            }
            return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IPowerStateFrontendListener
		{
			private IBinder mRemote;
			
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

			@Override
			public void onPowerStateChanged(ParcelablePowerStateEvent event) throws RemoteException
			{
				// The pooled Parcel is recycled in finally, so it goes back to the pool even when
				// transact throws.
				Parcel send = Parcel.obtain();
				
				try
				{
					send.writeInterfaceToken(DESCRIPTOR);
					if (event != null)
					{
						send.writeInt(1);
						event.writeToParcel(send, 0);
					}
					else
					{
						send.writeInt(0);
					}
					// FLAG_ONEWAY returns without waiting for the receiver, so no reply parcel is
					// passed and an exception thrown in the receiver's onPowerStateChanged does
					// not reach this caller.
					mRemote.transact(TRANSACTION_onPowerStateChanged, send, null, FLAG_ONEWAY);
				}
				finally
				{
					send.recycle();
				}
			}

			@Override
			public void onSuspend() throws RemoteException
			{
				Parcel send = Parcel.obtain();
				try
				{
					send.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onSuspend, send, null, FLAG_ONEWAY);
				}
				finally
				{
					send.recycle();
				}
			}
			
			@Override
			public void onWakeup() throws RemoteException
			{
				Parcel send = Parcel.obtain();
				try
				{
					send.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onWakeup, send, null, FLAG_ONEWAY);
				}
				finally
				{
					send.recycle();
				}
			}

			@Override
			public void onError(ParcelablePowerStateError error) throws RemoteException
			{
				Parcel send = Parcel.obtain();
				try 
				{
	                send.writeInterfaceToken(DESCRIPTOR);
	                if (error != null)
	                {
	                	send.writeInt(1);
	                    error.writeToParcel(send, 0);
	                }
	                else
	                {
	                    send.writeInt(0);
	                }
	                mRemote.transact(TRANSACTION_onError, send, null, FLAG_ONEWAY);
	            }
				finally
				{
					send.recycle();
	            }
				
			}
		}
	}
}
