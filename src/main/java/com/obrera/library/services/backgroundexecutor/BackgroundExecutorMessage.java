/*
 * Base for messages that carry a long id, which is written first to a parcel; a null parcel gives
 * id 0.
 */
package com.obrera.library.services.backgroundexecutor;

import android.os.Parcel;

public abstract class BackgroundExecutorMessage {
	public final long id;

	public BackgroundExecutorMessage(Parcel source) {
		this(source == null ? 0 : source.readLong());
	}

	public void writeToParcel(Parcel out) {
		out.writeLong(id);
	}

	public BackgroundExecutorMessage(long id) {
		this.id = id;
	}
}
