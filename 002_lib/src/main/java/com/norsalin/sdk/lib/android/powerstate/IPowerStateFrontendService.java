/*
 * Client-to-service Binder interface for registering an IPowerStateFrontendListener for
 * power-state events, RTC wakeup PendingIntents and suspend vetoes, and for removing those
 * registrations. Stub, extended by the service, unpacks each transaction and calls the matching
 * abstract method; Proxy, on the client side, packs the arguments and sends them. The listener
 * travels as a strong binder, so the service gets an object it can call back through
 * IPowerStateFrontendListener. PowerStateClient obtains its instance through asInterface when the
 * service connects and sends unregisterAll before unbinding. Every call is one-way, so a register
 * or unregister returns before the service has acted on it.
 */
package com.norsalin.sdk.lib.android.powerstate;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPowerStateFrontendService extends IInterface
{
	public void registerPowerStateEventListener(IPowerStateFrontendListener listener) throws RemoteException;
	
	public void unregisterPowerStateEventListener(IPowerStateFrontendListener listener) throws RemoteException;
	
	public void registerRTCWakeupAction(IPowerStateFrontendListener listener, PendingIntent action) throws RemoteException;
	
	public void unregisterRTCWakeupAction(IPowerStateFrontendListener listener, PendingIntent action) throws RemoteException;
	
	public void registerSuspendVeto(IPowerStateFrontendListener listener) throws RemoteException;
		
	public void unregisterSuspendVeto(IPowerStateFrontendListener listener) throws RemoteException;
	
	public void unregisterAll(IPowerStateFrontendListener listener) throws RemoteException;
	
	public static abstract class Stub extends Binder implements IPowerStateFrontendService
	{
		/**
		 * Written as the interface token by every Proxy method and checked by enforceInterface
		 * before any argument is read; a mismatch makes enforceInterface throw instead of
		 * dispatching.
		 */
		private static final String DESCRIPTOR = "com.norsalin.sdk.lib.android.powerstate.IPowerStateFrontendService";
        
        /**
         * Codes are positional from FIRST_CALL_TRANSACTION (1): registerPowerStateEventListener is
         * 1 and unregisterAll is 1 + 6 = 7. Stub and Proxy use the same constants, so the two stay
         * matched only while both sides share this numbering.
         */
        static final int TRANSACTION_registerPowerStateEventListener = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterPowerStateEventListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerRTCWakeupAction = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterRTCWakeupAction = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerSuspendVeto = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterSuspendVeto = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unregisterAll = IBinder.FIRST_CALL_TRANSACTION + 6;
		
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * A null binder gives null; an in-process binder yields the service object itself, so
         * calls skip parceling; a remote binder is wrapped in a new Proxy.
         */
        public static IPowerStateFrontendService asInterface(IBinder binder)
        {
            if ((binder == null))
            {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IPowerStateFrontendService))
            {
                return ((IPowerStateFrontendService) iin);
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
            // The framework's descriptor query, answered with DESCRIPTOR in the reply parcel.
            case INTERFACE_TRANSACTION: 
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_registerPowerStateEventListener:
            {
            	data.enforceInterface(DESCRIPTOR);
            	// A null binder becomes a null listener and is passed on as is. A binder from
            	// another process is wrapped in a new Proxy on every call and Proxy does not
            	// override equals, so an implementation matching an unregister to an earlier
            	// register has to compare asBinder() results rather than the listener objects.
            	IPowerStateFrontendListener listener = IPowerStateFrontendListener.Stub.asInterface(data.readStrongBinder());
            	this.registerPowerStateEventListener(listener);
                return true;
            }
            case TRANSACTION_unregisterPowerStateEventListener:
            {
	            data.enforceInterface(DESCRIPTOR);
	        	IPowerStateFrontendListener listener = IPowerStateFrontendListener.Stub.asInterface(data.readStrongBinder());
	        	this.unregisterPowerStateEventListener(listener);
                return true;
            }
            case TRANSACTION_registerRTCWakeupAction:
            {
                data.enforceInterface(DESCRIPTOR);
            	IPowerStateFrontendListener listener = IPowerStateFrontendListener.Stub.asInterface(data.readStrongBinder());
            	PendingIntent action;
            	// Same presence flag as for listener events: 0 means the client passed a null
            	// PendingIntent; otherwise the PendingIntent's own encoding follows and
            	// PendingIntent.CREATOR reads it.
            	if ((0 != data.readInt())) 
            	{
            		action = PendingIntent.CREATOR.createFromParcel(data);
                }
            	else 
            	{
            		action = null;
                }
            	// The action may be null here when the flag was 0, so implementations must handle
            	// a null PendingIntent.
            	this.registerRTCWakeupAction(listener, action);
                return true;
            }
            case TRANSACTION_unregisterRTCWakeupAction:
            {
            	data.enforceInterface(DESCRIPTOR);
            	IPowerStateFrontendListener listener = IPowerStateFrontendListener.Stub.asInterface(data.readStrongBinder());
            	PendingIntent action;
            	if ((0 != data.readInt())) 
            	{
            		action = PendingIntent.CREATOR.createFromParcel(data);
                }
            	else 
            	{
            		action = null;
                }
            	this.unregisterRTCWakeupAction(listener, action);
                return true;
            }
            case TRANSACTION_registerSuspendVeto:
            {
            	data.enforceInterface(DESCRIPTOR);
            	// The veto calls carry only the listener and decode it exactly as the
            	// event-listener registration does.
            	IPowerStateFrontendListener listener = IPowerStateFrontendListener.Stub.asInterface(data.readStrongBinder());
            	this.registerSuspendVeto(listener);
            	return true;
            }
            case TRANSACTION_unregisterSuspendVeto:
            {
            	data.enforceInterface(DESCRIPTOR);
            	IPowerStateFrontendListener listener = IPowerStateFrontendListener.Stub.asInterface(data.readStrongBinder());
            	this.unregisterSuspendVeto(listener);
            	return true;
            }
            case TRANSACTION_unregisterAll:
            {
            	data.enforceInterface(DESCRIPTOR);
            	IPowerStateFrontendListener listener = IPowerStateFrontendListener.Stub.asInterface(data.readStrongBinder());
            	this.unregisterAll(listener);
            	return true;
            }
            } 
            // Codes not listed go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
        private static class Proxy implements IPowerStateFrontendService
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
			public void registerPowerStateEventListener(IPowerStateFrontendListener listener) throws RemoteException
			{
                // The Parcel is taken from the pool and recycled in finally, even when transact
                // throws.
                Parcel send = Parcel.obtain();
                
                try 
                {
                    send.writeInterfaceToken(DESCRIPTOR);
                    // For a client-side Stub, asBinder() returns the object itself, which the
                    // Parcel flattens into a reference the service can call back on; a null
                    // listener is sent as a null binder.
                    send.writeStrongBinder((listener != null) ? (listener.asBinder()) : null);
                    // With FLAG_ONEWAY no reply is read, and an exception thrown by the service's
                    // implementation is not reported back to this caller.
                    mRemote.transact(TRANSACTION_registerPowerStateEventListener, send, null, FLAG_ONEWAY);
                }
                finally
                {
                	send.recycle();
                }
			}
			
			@Override
			public void unregisterPowerStateEventListener(IPowerStateFrontendListener listener) throws RemoteException
			{
                Parcel send = Parcel.obtain();
                
                try 
                {
                    send.writeInterfaceToken(DESCRIPTOR);
                    send.writeStrongBinder((listener != null) ? (listener.asBinder()) : null);
                    mRemote.transact(TRANSACTION_unregisterPowerStateEventListener, send, null, FLAG_ONEWAY);
                }
                finally
                {
                	send.recycle();
                }
			}

			@Override
			public void registerRTCWakeupAction(IPowerStateFrontendListener listener, PendingIntent action) throws RemoteException
			{
                Parcel send = Parcel.obtain();
                try 
                {
	                send.writeInterfaceToken(DESCRIPTOR);
	                send.writeStrongBinder((listener != null) ? (listener.asBinder()) : null);
	                // Writes 1 and then the PendingIntent, or 0 for null, matching the order
	                // onTransact reads them in.
	                if (action != null)
	                {
	                	send.writeInt(1);
	                    action.writeToParcel(send, 0);
	                }
	                else
	                {
	                    send.writeInt(0);
	                }
	                mRemote.transact(TRANSACTION_registerRTCWakeupAction, send, null, FLAG_ONEWAY);
                }
                finally
                {
                	send.recycle();
                }
			}
			
			@Override
			public void unregisterRTCWakeupAction(IPowerStateFrontendListener listener, PendingIntent action) throws RemoteException
			{
                Parcel send = Parcel.obtain();
                try 
                {
	                send.writeInterfaceToken(DESCRIPTOR);
	                send.writeStrongBinder((listener != null) ? (listener.asBinder()) : null);
	                if (action != null)
	                {
	                	send.writeInt(1);
	                    action.writeToParcel(send, 0);
	                }
	                else
	                {
	                    send.writeInt(0);
	                }
	                mRemote.transact(TRANSACTION_unregisterRTCWakeupAction, send, null, FLAG_ONEWAY);
                }
                finally
                {
                	send.recycle();
                }
			}
			
			@Override
			public void registerSuspendVeto(IPowerStateFrontendListener listener) throws RemoteException
			{
                Parcel send = Parcel.obtain();
                try 
                {
                    send.writeInterfaceToken(DESCRIPTOR);
                    send.writeStrongBinder((listener != null) ? (listener.asBinder()) : null);
                    mRemote.transact(TRANSACTION_registerSuspendVeto, send, null, FLAG_ONEWAY);
                }
                finally
                {
                	send.recycle();
                }
			}
			
			@Override
			public void unregisterSuspendVeto(IPowerStateFrontendListener listener) throws RemoteException
			{
                Parcel send = Parcel.obtain();
                try 
                {
                    send.writeInterfaceToken(DESCRIPTOR);
                    send.writeStrongBinder((listener != null) ? (listener.asBinder()) : null);
                    mRemote.transact(TRANSACTION_unregisterSuspendVeto, send, null, FLAG_ONEWAY);
                }
                finally
                {
                	send.recycle();
                }
			}
			
			@Override
			public void unregisterAll(IPowerStateFrontendListener listener) throws RemoteException
			{
                Parcel send = Parcel.obtain();
                try 
                {
                    send.writeInterfaceToken(DESCRIPTOR);
                    send.writeStrongBinder((listener != null) ? (listener.asBinder()) : null);
                    // PowerStateClient.disconnect sends this right before unbinding; being
                    // one-way, transact returns once the call is handed to the binder driver, so
                    // the unbind does not wait for the service to drop the listener.
                    mRemote.transact(TRANSACTION_unregisterAll, send, null, FLAG_ONEWAY);
                }
                finally
                {
                	send.recycle();
                }
			} 
		}
	}	
}
