/*
 * Defines a cross-process contract with four calls: hand a BackgroundExecutorMessageContainer to
 * load, register a callback, send a message to cleanup, and fetch the next message id. It also
 * holds the Binder code that carries these calls between processes. A caller wraps a service's
 * IBinder with Stub.asInterface, which returns the local object in the same process and a Proxy
 * otherwise. The Proxy writes each call into a Parcel with the interface token and a transaction
 * code. The receiving Stub's onTransact checks the token, reads the arguments back and calls the
 * abstract method the service implements. Both ends must agree on codes and argument order, and a
 * fallback set once through setDefaultImpl takes calls that the remote end does not handle.
 */
package com.obrera.library;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessageContainer;

public interface IBackgroundExecutorCommunication extends IInterface {

	abstract class Stub extends Binder implements IBackgroundExecutorCommunication {

		private static final String DESCRIPTOR = "com.obrera.library.IBackgroundExecutorCommunication";

		/**
		 * Codes follow declaration order starting at FIRST_CALL_TRANSACTION, so load gets that
		 * value and getNextMessageId gets three more; reordering or inserting one changes what
		 * both ends expect.
		 */
		static final int TRANSACTION_load = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_cleanup = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getNextMessageId = IBinder.FIRST_CALL_TRANSACTION + 3;

		/**
		 * Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find
		 * it, so same-process callers call it directly without marshalling.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the binder's own local implementation when it is one of
		 * these, and otherwise a new Proxy that forwards each call through transact.
		 */
		public static IBackgroundExecutorCommunication asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && iInterface instanceof IBackgroundExecutorCommunication) {
				return (IBackgroundExecutorCommunication) iInterface;
			}
			return new IBackgroundExecutorCommunication.Stub.Proxy(binder);
		}

		public static IBackgroundExecutorCommunication getDefaultImpl() {
			return IBackgroundExecutorCommunication.Stub.Proxy.sDefaultImpl;
		}

		/**
		 * Only the first non-null implementation is kept: once one is set, later calls and null
		 * arguments return false and leave the fallback unchanged.
		 */
		public static boolean setDefaultImpl(IBackgroundExecutorCommunication iBackgroundExecutorCommunication) {
			if (Proxy.sDefaultImpl == null && iBackgroundExecutorCommunication != null) {
				Proxy.sDefaultImpl = iBackgroundExecutorCommunication;
				return true;
			}
			return false;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Each branch reads arguments in the order the matching Proxy method wrote them and
			// writes the no-exception marker before any return value, which Proxy reads back with
			// readException and then the result.
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_load:
					data.enforceInterface(DESCRIPTOR);
					BackgroundExecutorMessageContainer message0;
					// A leading int marks a nullable message: 0 means null, and any other value
					// means the container's fields follow and are read through its CREATOR.
					if (data.readInt() != 0) {
						message0 = BackgroundExecutorMessageContainer.CREATOR.createFromParcel(data);
					} else {
						message0 = null;
					}
					load(message0);
					reply.writeNoException();
					return true;
				case TRANSACTION_callback:
					data.enforceInterface(DESCRIPTOR);
					// The callback arrives as a binder and is turned back into a callable
					// interface: a Proxy when it lives in another process, or null when none was
					// sent.
					IBackgroundExecutorCommunicationCallback callback = IBackgroundExecutorCommunicationCallback.Stub.asInterface(data.readStrongBinder());
					callback(callback);
					reply.writeNoException();
					return true;
				case TRANSACTION_cleanup:
					data.enforceInterface(DESCRIPTOR);
					BackgroundExecutorMessageContainer message1;
					if (data.readInt() != 0) {
						message1 = BackgroundExecutorMessageContainer.CREATOR.createFromParcel(data);
					} else {
						message1 = null;
					}
					cleanup(message1);
					reply.writeNoException();
					return true;
				case TRANSACTION_getNextMessageId:
					data.enforceInterface(DESCRIPTOR);
					long messageId = this.getNextMessageId();
					reply.writeNoException();
					// The id goes after the no-exception marker, matching the readException then
					// readLong order in Proxy.getNextMessageId.
					reply.writeLong(messageId);
					return true;
			}
			// Codes not listed above, including the ping and dump codes, fall through to Binder's
			// default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IBackgroundExecutorCommunication {

			/**
			 * Shared by every proxy of this interface and written only through
			 * Stub.setDefaultImpl.
			 */
			public static IBackgroundExecutorCommunication sDefaultImpl;
			private IBinder mRemote;

			Proxy(IBinder binder) {
				this.mRemote = binder;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void load(BackgroundExecutorMessageContainer message) throws RemoteException {
				// Both parcels come from the pool and go back in the finally block, whether the
				// call succeeds, falls back or throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (message != null) {
						data.writeInt(1);
						message.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// When transact reports the code as not handled and a fallback is registered,
					// the call goes to the fallback and the reply is never read; without a
					// fallback the reply is still checked for an exception.
					if (!mRemote.transact(TRANSACTION_load, data, reply, 0) && IBackgroundExecutorCommunication.Stub.getDefaultImpl() != null) {
						IBackgroundExecutorCommunication.Stub.getDefaultImpl().load(message);
						return;
					}
					// Rethrows an exception that the receiving side wrote into the reply; on
					// success it only consumes the no-exception marker.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void callback(IBackgroundExecutorCommunicationCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, which the receiver's asInterface
					// turns back into null.
					data.writeStrongBinder((callback != null ? callback.asBinder() : null));
					if (!mRemote.transact(TRANSACTION_callback, data, reply, 0) && IBackgroundExecutorCommunication.Stub.getDefaultImpl() != null) {
						IBackgroundExecutorCommunication.Stub.getDefaultImpl().callback(callback);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void cleanup(BackgroundExecutorMessageContainer message) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (message != null) {
						data.writeInt(1);
						message.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (!mRemote.transact(TRANSACTION_cleanup, data, reply, 0) && IBackgroundExecutorCommunication.Stub.getDefaultImpl() != null) {
						IBackgroundExecutorCommunication.Stub.getDefaultImpl().cleanup(message);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long getNextMessageId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (!mRemote.transact(TRANSACTION_getNextMessageId, data, reply, 0) && IBackgroundExecutorCommunication.Stub.getDefaultImpl() != null) {
						// With a fallback registered, its id is returned directly and nothing is
						// read from the reply.
						return IBackgroundExecutorCommunication.Stub.getDefaultImpl().getNextMessageId();
					}
					reply.readException();
					return reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	void load(BackgroundExecutorMessageContainer message) throws RemoteException;
	void callback(IBackgroundExecutorCommunicationCallback callback) throws RemoteException;
	void cleanup(BackgroundExecutorMessageContainer message) throws RemoteException;
	long getNextMessageId() throws RemoteException;

	/**
	 * Every call is a no-op, getNextMessageId returns 0 and asBinder returns null, so no call on
	 * it reaches another process.
	 */
	class Default implements IBackgroundExecutorCommunication {
		@Override
		public void load(BackgroundExecutorMessageContainer message) throws RemoteException {}

		@Override
		public void callback(IBackgroundExecutorCommunicationCallback callback) throws RemoteException {}

		@Override
		public void cleanup(BackgroundExecutorMessageContainer message) throws RemoteException {}

		@Override
		public long getNextMessageId() throws RemoteException {
			return 0;
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
