/*
 * Sets the ToMaterial converter and Formatter fields on an existing ToMaterials. injectMembers
 * resolves both providers on every call and passes the values to the static setters.
 * ToMaterials_Factory also calls those setters when it builds a new instance, so both paths write
 * the same two fields in the same order.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ToMaterials_MembersInjector implements MembersInjector<ToMaterials> {
	private final Provider<ToMaterial> converterProvider;

	private final Provider<Formatter> formatterProvider;

	public ToMaterials_MembersInjector(Provider<ToMaterial> converterProvider, Provider<Formatter> formatterProvider) {
		this.converterProvider = converterProvider;
		this.formatterProvider = formatterProvider;
	}

	public static MembersInjector<ToMaterials> create(Provider<ToMaterial> converterProvider, Provider<Formatter> formatterProvider) {
		return new ToMaterials_MembersInjector(converterProvider, formatterProvider);
	}

	/**
	 * Plain assignment; any value passed, including null, replaces the current converter.
	 */
	@InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToMaterials.converter")
	public static void injectConverter(ToMaterials instance, ToMaterial converter) {
		instance.converter = converter;
	}

	@InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToMaterials.formatter")
	public static void injectFormatter(ToMaterials instance, Formatter formatter) {
		instance.formatter = formatter;
	}

	/**
	 * Calling this again on the same object overwrites both fields with values resolved afresh.
	 */
	@Override
	public void injectMembers(ToMaterials instance) {
		injectConverter(instance, converterProvider.get());
		injectFormatter(instance, formatterProvider.get());
	}
}
