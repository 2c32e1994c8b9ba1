/*
 * Supplies ToItemUnknown objects. create always returns the one factory held by a lazily loaded
 * holder class. get builds a new converter on each call, since ToItemUnknown needs no
 * dependencies.
 */
package com.obrera.library.model.converter.json.from;

import dagger.internal.Factory;

public final class ToItemUnknown_Factory implements Factory<ToItemUnknown> {
	@Override
	public ToItemUnknown get() {
		return newInstance();
	}

	public static ToItemUnknown_Factory create() {
		return ToItemUnknown_Factory.InstanceHolder.INSTANCE;
	}

	public static ToItemUnknown newInstance() {
		return new ToItemUnknown();
	}

	private static final class InstanceHolder {
		private static final ToItemUnknown_Factory INSTANCE = new ToItemUnknown_Factory();
	}
}
