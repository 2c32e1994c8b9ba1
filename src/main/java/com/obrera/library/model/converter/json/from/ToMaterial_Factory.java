/*
 * Creates ToMaterial through its constructor, passing a Formatter taken from the held provider.
 * Each get resolves that provider again and returns a new ToMaterial. newInstance lets a caller
 * that already has a Formatter build one without a provider.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToMaterial_Factory implements Factory<ToMaterial> {
	private final Provider<Formatter> formatterProvider;

	public ToMaterial_Factory(Provider<Formatter> formatterProvider) {
		this.formatterProvider = formatterProvider;
	}

	public static ToMaterial_Factory create(Provider<Formatter> formatterProvider) {
		return new ToMaterial_Factory(formatterProvider);
	}

	public static ToMaterial newInstance(Formatter formatter) {
		return new ToMaterial(formatter);
	}

	@Override
	public ToMaterial get() {
		return newInstance(formatterProvider.get());
	}
}
