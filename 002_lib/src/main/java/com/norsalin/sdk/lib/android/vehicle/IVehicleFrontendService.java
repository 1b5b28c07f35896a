/*
 * Defines the binder contract a client uses to subscribe a listener to vehicle topics and to
 * remove those subscriptions, and implements both ends of it. The service subclasses Stub:
 * onTransact reads the listener binder and the topic data from each incoming parcel and calls the
 * matching abstract method. Clients pass the service binder to asInterface and get either the Stub
 * itself in the same process or a Proxy that packs the listener's binder and the topic arguments
 * into one-way transactions. No call returns a value or waits, so a registration may not yet be in
 * effect when the call returns.
 */
package com.norsalin.sdk.lib.android.vehicle;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface for register and unregister the vehicle receiver.
 */
public interface IVehicleFrontendService extends IInterface {
   /**
    * Register for a vehicle topic.
    *
    * @param client   Client IVehicleFrontendListener implementation.
    * @param topic    The topic to register for (from VehicleTopicConsts).
    */
   void registerForTopic(IVehicleFrontendListener client, int topic) throws RemoteException;

   /**
    * Register a vehicle receiver.
    *
    * @param client   Client IVehicleFrontendListener implementation.
    * @param topics   Array of topics to register for (from VehicleTopicConsts).
    */
   void registerForTopics(IVehicleFrontendListener client, int[] topics) throws RemoteException;

   /**
    * Unregister a vehicle receiver.
    *
    * @param client   Client IVehicleFrontendListener implementation.
    * @param topic    The topic to unregister from (from VehicleTopicConsts).
    */
   void unregisterFromTopic(IVehicleFrontendListener client, int topic) throws RemoteException;

   /**
    * Unregister a vehicle receiver.
    *
    * @param client   Client IVehicleFrontendListener implementation.
    */
   void unregisterFromAllTopics(IVehicleFrontendListener client) throws RemoteException;

   abstract class Stub extends Binder implements IVehicleFrontendService {
       private static final String DESCRIPTOR = "com.norsalin.sdk.lib.android.vehicle.IVehicleFrontendService";
       /**
        * Codes follow the method order from FIRST_CALL_TRANSACTION, and Proxy and onTransact must
        * use the same numbering, or a register request would be handled as an unregister.
        */
       static final int TRANSACTION_registerForTopic = IBinder.FIRST_CALL_TRANSACTION;
       static final int TRANSACTION_registerForTopics = IBinder.FIRST_CALL_TRANSACTION + 1;
       static final int TRANSACTION_unregisterFromTopic = IBinder.FIRST_CALL_TRANSACTION + 2;
       static final int TRANSACTION_unregisterFromAllTopics = IBinder.FIRST_CALL_TRANSACTION + 3;

       public Stub() {
           // attachInterface lets asInterface find this object through queryLocalInterface and
           // return it without a Proxy.
           attachInterface(this, DESCRIPTOR);
       }

       public static IVehicleFrontendService asInterface(IBinder obj) {
           if (obj == null) {
               return null;
           }
           IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
           if (iin != null && iin instanceof IVehicleFrontendService) {
               return (IVehicleFrontendService) iin;
           }
           // Each call builds a new Proxy, so two results for one binder are different objects;
           // compare them through asBinder.
           return new Proxy(obj);
       }

       @Override
       public IBinder asBinder() {
           return this;
       }

       @Override
       public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
           switch (code) {
               case TRANSACTION_registerForTopic: {
                   data.enforceInterface(DESCRIPTOR);
                   // The listener arrives as a binder and is turned back into an interface; a null
                   // binder becomes a null listener, which is passed on unchanged.
                   IVehicleFrontendListener _arg0 = IVehicleFrontendListener.Stub.asInterface(data.readStrongBinder());
                   int _arg1 = data.readInt();
                   registerForTopic(_arg0, _arg1);
                   return true;
               }
               case TRANSACTION_registerForTopics: {
                   data.enforceInterface(DESCRIPTOR);
                   IVehicleFrontendListener _arg0 = IVehicleFrontendListener.Stub.asInterface(data.readStrongBinder());
                   // createIntArray reads the length that writeIntArray wrote and then the
                   // elements; a null array from the proxy comes back as null and an empty one as
                   // a zero-length array.
                   int[] _arg1 = data.createIntArray();
                   registerForTopics(_arg0, _arg1);
                   return true;
               }
               case TRANSACTION_unregisterFromTopic: {
                   data.enforceInterface(DESCRIPTOR);
                   IVehicleFrontendListener _arg0 = IVehicleFrontendListener.Stub.asInterface(data.readStrongBinder());
                   int _arg1 = data.readInt();
                   unregisterFromTopic(_arg0, _arg1);
                   return true;
               }
               case TRANSACTION_unregisterFromAllTopics: {
                   data.enforceInterface(DESCRIPTOR);
                   IVehicleFrontendListener _arg0 = IVehicleFrontendListener.Stub.asInterface(data.readStrongBinder());
                   // This code carries only the listener, so no topic is read.
                   unregisterFromAllTopics(_arg0);
                   return true;
               }
               case INTERFACE_TRANSACTION:
                   reply.writeString(DESCRIPTOR);
                   return true;
               default:
                   // Binder handles its own system transaction codes and returns false for unknown
                   // ones.
                   return super.onTransact(code, data, reply, flags);
           }
       }

       private static class Proxy implements IVehicleFrontendService {
           private IBinder mRemote;

           Proxy(IBinder remote) {
               mRemote = remote;
           }

           @Override
           public IBinder asBinder() {
               // This returns the wrapped remote binder, which is the same object for every Proxy
               // built around it.
               return mRemote;
           }

           public String getInterfaceDescriptor() {
               return DESCRIPTOR;
           }

           @Override
           public void registerForTopic(IVehicleFrontendListener listener, int topic) throws RemoteException {
               Parcel _data = Parcel.obtain();
               try {
                   _data.writeInterfaceToken(DESCRIPTOR);
                   // The listener travels as its binder: a local Stub is written as itself, so the
                   // service holds a reference back into this process through which it later
                   // delivers messages; a null listener is sent as a null binder.
                   _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                   _data.writeInt(topic);
                   // With FLAG_ONEWAY and a null reply, transact does not wait, so failures inside
                   // the service's registerForTopic are not reported to this caller.
                   mRemote.transact(TRANSACTION_registerForTopic, _data, null, IBinder.FLAG_ONEWAY);
               } finally {
                   _data.recycle();
               }
           }

           @Override
           public void registerForTopics(IVehicleFrontendListener listener, int[] topics) throws RemoteException {
               Parcel _data = Parcel.obtain();
               try {
                   _data.writeInterfaceToken(DESCRIPTOR);
                   _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                   // Topics {3, 7}, for example, are written as the length 2 followed by 3 and 7.
                   _data.writeIntArray(topics);
                   mRemote.transact(TRANSACTION_registerForTopics, _data, null, IBinder.FLAG_ONEWAY);
               } finally {
                   _data.recycle();
               }
           }

           @Override
           public void unregisterFromTopic(IVehicleFrontendListener listener, int topic) throws RemoteException {
               Parcel _data = Parcel.obtain();
               try {
                   _data.writeInterfaceToken(DESCRIPTOR);
                   _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                   // The topic must come after the binder, because onTransact reads the fields in
                   // that order.
                   _data.writeInt(topic);
                   mRemote.transact(TRANSACTION_unregisterFromTopic, _data, null, IBinder.FLAG_ONEWAY);
               } finally {
                   _data.recycle();
               }
           }

           @Override
           public void unregisterFromAllTopics(IVehicleFrontendListener listener) throws RemoteException {
               Parcel _data = Parcel.obtain();
               try {
                   _data.writeInterfaceToken(DESCRIPTOR);
                   _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                   // Only the listener binder is sent; the service decides which subscriptions
                   // belong to it.
                   mRemote.transact(TRANSACTION_unregisterFromAllTopics, _data, null, IBinder.FLAG_ONEWAY);
               } finally {
                   // Recycling in finally returns the pooled parcel even when transact throws a
                   // RemoteException.
                   _data.recycle();
               }
           }
       }
   }
}
