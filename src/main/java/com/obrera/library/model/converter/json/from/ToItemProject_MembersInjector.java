/*
 * Fills the injectable fields of an existing ToItemProject: a Formatter, a ToItemAutodetect
 * converter and a Provider of ProviderModel2D. injectMembers resolves the formatter and converter
 * providers at call time and writes the results. For the model, it stores the provider itself, so
 * ToItemProject can fetch a ProviderModel2D whenever it calls get. Each static inject method
 * writes exactly one field, so other code can set a single dependency without an instance of this
 * class.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ToItemProject_MembersInjector implements MembersInjector<ToItemProject> {
	/**
	 * Resolved on every injectMembers call, so injecting twice may store a different Formatter if
	 * its binding is unscoped.
	 */
	private final Provider<Formatter> formatterProvider;

	private final Provider<ToItemAutodetect> converterProvider;

	/**
	 * Unlike the other two, this provider is never resolved here; it is handed over as is.
	 */
	private final Provider<ProviderModel2D> providerModelProvider;

	public ToItemProject_MembersInjector(Provider<Formatter> formatterProvider, Provider<ToItemAutodetect> converterProvider, Provider<ProviderModel2D> providerModelProvider) {
		this.formatterProvider = formatterProvider;
		this.converterProvider = converterProvider;
		this.providerModelProvider = providerModelProvider;
	}

	public static MembersInjector<ToItemProject> create(Provider<Formatter> formatterProvider, Provider<ToItemAutodetect> converterProvider, Provider<ProviderModel2D> providerModelProvider) {
		return new ToItemProject_MembersInjector(formatterProvider, converterProvider, providerModelProvider);
	}

	@InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToItemProject.converter")
	public static void injectConverter(ToItemProject instance, ToItemAutodetect converter) {
		instance.converter = converter;
	}

	@InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToItemProject.formatter")
	public static void injectFormatter(ToItemProject instance, Formatter formatter) {
		instance.formatter = formatter;
	}

	@InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToItemProject.providerModel")
	public static void injectProviderModel(ToItemProject instance, Provider<ProviderModel2D> providerModel) {
		instance.providerModel = providerModel;
	}

	@Override
	public void injectMembers(ToItemProject instance) {
		injectFormatter(instance, formatterProvider.get());
		injectConverter(instance, converterProvider.get());
		// Passes the provider rather than a value because the target field is typed
		// Provider<ProviderModel2D>.
		injectProviderModel(instance, providerModelProvider);
	}
}
