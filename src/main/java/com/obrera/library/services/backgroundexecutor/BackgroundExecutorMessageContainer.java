package com.obrera.library.services.backgroundexecutor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a message through the AIDL interfaces. The parcel holds the message's class name before
 * its fields, so the receiving side rebuilds it with the class's Parcel constructor.
 */
public class BackgroundExecutorMessageContainer implements Parcelable {
	public static final Creator<BackgroundExecutorMessageContainer> CREATOR = new Creator<BackgroundExecutorMessageContainer>() {
		@Override
		public BackgroundExecutorMessageContainer createFromParcel(Parcel source) {
			try {
				final Class<?> clazz = Class.forName(source.readString(), true, BackgroundExecutorMessageContainer.class.getClassLoader());
				return new BackgroundExecutorMessageContainer((BackgroundExecutorMessage) clazz.getConstructor(Parcel.class).newInstance(source));
			} catch (Exception e) {
				throw new RuntimeException("Cannot read message", e);
			}
		}

		@Override
		public BackgroundExecutorMessageContainer[] newArray(int size) {
			return new BackgroundExecutorMessageContainer[size];
		}
	};

	public final BackgroundExecutorMessage message;
	/**
	 * Set on the sender's side once the service answers this message.
	 */
	public BackgroundExecutorMessageContainer response;

	public BackgroundExecutorMessageContainer(BackgroundExecutorMessage message) {
		this.message = message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message.getClass().getName());
		message.writeToParcel(dest);
	}
}
