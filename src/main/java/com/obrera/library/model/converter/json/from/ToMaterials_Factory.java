/*
 * Builds ToMaterials with its no-argument constructor, then writes its ToMaterial converter and
 * Formatter fields through ToMaterials_MembersInjector's static setters. Each get returns a new
 * object and resolves both providers once.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToMaterials_Factory implements Factory<ToMaterials> {
	private final Provider<ToMaterial> converterProvider;

	private final Provider<Formatter> formatterProvider;

	public ToMaterials_Factory(Provider<ToMaterial> converterProvider, Provider<Formatter> formatterProvider) {
		this.converterProvider = converterProvider;
		this.formatterProvider = formatterProvider;
	}

	public static ToMaterials_Factory create(Provider<ToMaterial> converterProvider, Provider<Formatter> formatterProvider) {
		return new ToMaterials_Factory(converterProvider, formatterProvider);
	}

	/**
	 * The returned object still has its converter and formatter unset; it needs injection before
	 * use.
	 */
	public static ToMaterials newInstance() {
		return new ToMaterials();
	}

	@Override
	public ToMaterials get() {
		ToMaterials instance = newInstance();
		// The converter is written before the formatter, matching
		// ToMaterials_MembersInjector.injectMembers.
		ToMaterials_MembersInjector.injectConverter(instance, converterProvider.get());
		ToMaterials_MembersInjector.injectFormatter(instance, formatterProvider.get());
		return instance;
	}
}
