/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.quadania.mobileappsdk.aidl;
/**
 * Cross-process interface with a single call, onResult(level, key, value); Stub is the side that
 * receives and runs it, Proxy the side that sends it through a binder.
 */
public interface IWebAidlCallback extends android.os.IInterface
{
  /** Default implementation for IWebAidlCallback. */
  public static class Default implements com.quadania.mobileappsdk.aidl.IWebAidlCallback
  {
    /**
     * Does nothing; an instance can be registered with Stub.setDefaultImpl for Proxy to fall back
     * on.
     */
    @Override public void onResult(int level, java.lang.String key, java.lang.String value) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.quadania.mobileappsdk.aidl.IWebAidlCallback
  {
    /**
     * Interface token written first in each call and checked on receipt; sender and receiver must
     * use the same string.
     */
    private static final java.lang.String DESCRIPTOR = "com.quadania.mobileappsdk.aidl.IWebAidlCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under the descriptor lets asInterface in the same process find it
      // and skip parceling.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.quadania.mobileappsdk.aidl.IWebAidlCallback interface,
     * generating a proxy if needed.
     */
    public static com.quadania.mobileappsdk.aidl.IWebAidlCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A binder living in this process yields its own object, so calls go straight to it; a
      // binder from another process is wrapped in a Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.quadania.mobileappsdk.aidl.IWebAidlCallback))) {
        return ((com.quadania.mobileappsdk.aidl.IWebAidlCallback)iin);
      }
      return new com.quadania.mobileappsdk.aidl.IWebAidlCallback.Stub.Proxy(obj);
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
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onResult:
        {
          // enforceInterface rejects, with a SecurityException, a call whose token differs from
          // the descriptor.
          data.enforceInterface(descriptor);
          // Arguments are read in the order Proxy.onResult writes them, an int then two strings;
          // changing one side alone misreads the call.
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.onResult(_arg0, _arg1, _arg2);
          // Nothing goes into reply: the call is one-way, so the sender has no reply to read.
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.quadania.mobileappsdk.aidl.IWebAidlCallback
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
      @Override public void onResult(int level, java.lang.String key, java.lang.String value) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(level);
          _data.writeString(key);
          _data.writeString(value);
          // FLAG_ONEWAY returns without waiting for the receiver to run onResult, so no result or
          // exception comes back.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onResult, _data, null, android.os.IBinder.FLAG_ONEWAY);
          // When transact reports the call was not handled and a default is registered, the
          // default runs locally instead.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onResult(level, key, value);
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      public static com.quadania.mobileappsdk.aidl.IWebAidlCallback sDefaultImpl;
    }
    /**
     * The sole transaction code; both sides must agree on it.
     */
    static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static boolean setDefaultImpl(com.quadania.mobileappsdk.aidl.IWebAidlCallback impl) {
      // Only the first non-null implementation is kept; any later call returns false and changes
      // nothing.
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.quadania.mobileappsdk.aidl.IWebAidlCallback getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onResult(int level, java.lang.String key, java.lang.String value) throws android.os.RemoteException;
}
