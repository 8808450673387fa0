package com.ads.intercut;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Single in-memory store of parsed ads plus a loaded flag, shared by the fetch, parse, preload and
 * rotation code. It also nests binder plumbing for a remote interface with two string-returning
 * calls: Stub dispatches incoming transactions to an implementation, and Proxy marshals calls to a
 * remote binder.
 */
public final class AdRegistry {
  private static AdRegistry instance = null;

	/**
	 * getAds returns this same list, so callers see later reset and addAd changes.
	 */
	private ArrayList<AdItem> ads = new ArrayList<AdItem>();
  private Boolean loaded = false;

  
  
  private AdRegistry() {
	  loaded = false;
  }

  public static synchronized AdRegistry getInstance() {
    if (instance == null) {
    	instance = new AdRegistry();
    }
    return instance;
  }

  /**
   * Empties the list and clears loaded; both parsers call it before adding a new batch.
   */
  protected final void reset() {
    ads.clear();
    loaded = false;
  }

  protected final void addAd(AdItem o) {
	 ads.add(o);
  }

  protected final void setLoaded(Boolean v) {
    loaded = v;
  }

  public final Boolean getLoaded() {
    return loaded;
  }

  public final List<AdItem> getAds() {
    return  ads;
  }

  public static abstract class Stub extends Binder implements RemoteSso {

	    /**
	     * Returns null for a null binder, the local object when the binder lives in this process
	     * and implements RemoteSso, and otherwise a Proxy that forwards calls through transact.
	     */
	    public static RemoteSso asInterface(IBinder obj) {
	        if (obj == null) {
	            return null;
	        }
	        IInterface iin = obj.queryLocalInterface("com.sina.sso.RemoteSSO");
	        if (iin == null || !(iin instanceof RemoteSso)) {
	            return new Stub.Proxy(obj);
	        }
	        return (RemoteSso) iin;
	    }

	    @Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	        // Codes 1 and 2 match the transact codes the Proxy uses for getSsoInfo and
	        // getSsoToken; enforceInterface checks the token the Proxy writes first, and unknown
	        // codes fall through to Binder.
	        switch (code) {
	            case INTERFACE_TRANSACTION /*1598968902*/:
	                reply.writeString("com.sina.sso.RemoteSSO");
	                return true;
	            case 1:
	                data.enforceInterface("com.sina.sso.RemoteSSO");
	                String _result = getSsoInfo();
	                reply.writeNoException();
	                reply.writeString(_result);
	                return true;
	            case 2:
	                data.enforceInterface("com.sina.sso.RemoteSSO");
	                String _result2 = getSsoToken();
	                reply.writeNoException();
	                reply.writeString(_result2);
	                return true;
	            default:
	                return super.onTransact(code, data, reply, flags);
	        }
	    }

	    
	    private static class Proxy implements RemoteSso {
	        private IBinder mRemote;

	        Proxy(IBinder remote) {
	            this.mRemote = remote;
	        }

	        public IBinder asBinder() {
	            return this.mRemote;
	        }

	        public String getSsoInfo() throws RemoteException {
	            // The parcels come from a pool and are recycled in finally, even when transact or
	            // readException throws.
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            try {
	                _data.writeInterfaceToken("com.sina.sso.RemoteSSO");
	                this.mRemote.transact(1, _data, _reply, 0);
	                // Rethrows an exception that the remote side wrote, before the string is read.
	                _reply.readException();
	                String _result = _reply.readString();
	                return _result;
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	        }

	        public String getSsoToken() throws RemoteException {
	            Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            try {
	                _data.writeInterfaceToken("com.sina.sso.RemoteSSO");
	                this.mRemote.transact(2, _data, _reply, 0);
	                _reply.readException();
	                String _result = _reply.readString();
	                return _result;
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	        }
	    }
	}
  
  public interface RemoteSso extends IInterface {
	    String getSsoInfo() throws RemoteException;

	    String getSsoToken() throws RemoteException;
	}
}
