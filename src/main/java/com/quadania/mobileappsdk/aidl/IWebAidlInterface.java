/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.quadania.mobileappsdk.aidl;
/**
 * Cross-process interface with one call, handleWebAction(level, key, value, callback), which hands
 * the receiver an IWebAidlCallback it can call back through.
 */
public interface IWebAidlInterface extends android.os.IInterface
{
  /** Default implementation for IWebAidlInterface. */
  public static class Default implements com.quadania.mobileappsdk.aidl.IWebAidlInterface
  {
    /**
     * Does nothing and ignores the callback; it can be registered with Stub.setDefaultImpl for
     * Proxy to fall back on.
     */
    @Override public void handleWebAction(int level, java.lang.String key, java.lang.String value, com.quadania.mobileappsdk.aidl.IWebAidlCallback callback) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.quadania.mobileappsdk.aidl.IWebAidlInterface
  {
    /**
     * Token that opens each call's data and is checked with enforceInterface; both ends must
     * match.
     */
    private static final java.lang.String DESCRIPTOR = "com.quadania.mobileappsdk.aidl.IWebAidlInterface";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Lets asInterface in the same process find this object under the descriptor.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.quadania.mobileappsdk.aidl.IWebAidlInterface interface,
     * generating a proxy if needed.
     */
    public static com.quadania.mobileappsdk.aidl.IWebAidlInterface asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // Same process: the object itself, with no parceling; otherwise a Proxy over the remote
      // binder.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.quadania.mobileappsdk.aidl.IWebAidlInterface))) {
        return ((com.quadania.mobileappsdk.aidl.IWebAidlInterface)iin);
      }
      return new com.quadania.mobileappsdk.aidl.IWebAidlInterface.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers a query for the interface name with the descriptor.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_handleWebAction:
        {
          data.enforceInterface(descriptor);
          // Arguments come in the order Proxy.handleWebAction writes them: int, string, string,
          // binder.
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          com.quadania.mobileappsdk.aidl.IWebAidlCallback _arg3;
          // The binder is turned back into a callback; a null binder gives a null callback, and
          // one from this process gives the local object.
          _arg3 = com.quadania.mobileappsdk.aidl.IWebAidlCallback.Stub.asInterface(data.readStrongBinder());
          this.handleWebAction(_arg0, _arg1, _arg2, _arg3);
          // writeNoException marks a normal end, which the sender's readException accepts; an
          // exception written into the reply instead is rethrown there.
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.quadania.mobileappsdk.aidl.IWebAidlInterface
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void handleWebAction(int level, java.lang.String key, java.lang.String value, com.quadania.mobileappsdk.aidl.IWebAidlCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(level);
          _data.writeString(key);
          _data.writeString(value);
          // A null callback goes as a null binder, which the receiver turns back into null.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          // Flags 0 make this a two-way call: the sender waits until the receiver's
          // handleWebAction returns.
          boolean _status = mRemote.transact(Stub.TRANSACTION_handleWebAction, _data, _reply, 0);
          // If transact reports the call was not handled and a default is registered, that default
          // runs here with the same arguments, and readException is skipped.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().handleWebAction(level, key, value, callback);
            return;
          }
          _reply.readException();
        }
        finally {
          // Both parcels come from a pool and go back to it in finally, also when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.quadania.mobileappsdk.aidl.IWebAidlInterface sDefaultImpl;
    }
    /**
     * The sole transaction code; both ends must agree on it.
     */
    static final int TRANSACTION_handleWebAction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static boolean setDefaultImpl(com.quadania.mobileappsdk.aidl.IWebAidlInterface impl) {
      // Only the first non-null implementation is kept; later calls return false.
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.quadania.mobileappsdk.aidl.IWebAidlInterface getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void handleWebAction(int level, java.lang.String key, java.lang.String value, com.quadania.mobileappsdk.aidl.IWebAidlCallback callback) throws android.os.RemoteException;
}
