/*
 * Defines a one-method callback that lets the holder of a received callback binder pass a
 * BackgroundExecutorMessageContainer to loaded on the registered object, together with the Binder
 * marshalling for that call. The registering side implements Stub and passes it as a binder to
 * IBackgroundExecutorCommunication.callback. The receiving side wraps that binder with asInterface
 * and calls loaded, which a Proxy sends as a single transaction with a null flag and the message.
 */
package com.obrera.library;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessageContainer;

public interface IBackgroundExecutorCommunicationCallback extends IInterface {

	abstract class Stub extends Binder implements IBackgroundExecutorCommunicationCallback {

		private static final String DESCRIPTOR = "com.obrera.library.IBackgroundExecutorCommunicationCallback";

		/**
		 * This is the only call code, equal to FIRST_CALL_TRANSACTION on both ends; any other code
		 * goes to Binder's default handling in onTransact.
		 */
		static final int TRANSACTION_loaded = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Resolves a binder the same way as the executor interface: null for null, the local
		 * object in the same process, otherwise a Proxy around the binder.
		 */
		public static IBackgroundExecutorCommunicationCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && iInterface instanceof IBackgroundExecutorCommunicationCallback) {
				return (IBackgroundExecutorCommunicationCallback) iInterface;
			}
			return new IBackgroundExecutorCommunicationCallback.Stub.Proxy(binder);
		}

		public static IBackgroundExecutorCommunicationCallback getDefaultImpl() {
			return IBackgroundExecutorCommunicationCallback.Stub.Proxy.sDefaultImpl;
		}

		/**
		 * The first non-null registration wins; every later call, and any call with null, returns
		 * false and leaves the fallback as it was.
		 */
		public static boolean setDefaultImpl(IBackgroundExecutorCommunicationCallback iBackgroundExecutorCommunication) {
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
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_loaded:
					data.enforceInterface(DESCRIPTOR);
					BackgroundExecutorMessageContainer message;
					// A 0 flag marks a null message; otherwise the container follows and is
					// rebuilt through its CREATOR, mirroring the flag that Proxy.loaded writes.
					if (data.readInt() != 0) {
						message = BackgroundExecutorMessageContainer.CREATOR.createFromParcel(data);
					} else {
						message = null;
					}
					loaded(message);
					reply.writeNoException();
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IBackgroundExecutorCommunicationCallback {

			public static IBackgroundExecutorCommunicationCallback sDefaultImpl;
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
			public void loaded(BackgroundExecutorMessageContainer message) throws RemoteException {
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
					// If the remote end does not handle the code and a fallback is registered, the
					// fallback receives the same message and the reply is not read for an
					// exception.
					if (!mRemote.transact(TRANSACTION_loaded, data, reply, 0) && IBackgroundExecutorCommunicationCallback.Stub.getDefaultImpl() != null) {
						IBackgroundExecutorCommunicationCallback.Stub.getDefaultImpl().loaded(message);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
	void loaded(BackgroundExecutorMessageContainer message) throws RemoteException;

	/**
	 * A no-op callback with no binder; loaded ignores its message.
	 */
	class Default implements IBackgroundExecutorCommunicationCallback {
		@Override
		public void loaded(BackgroundExecutorMessageContainer message) throws RemoteException {}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
