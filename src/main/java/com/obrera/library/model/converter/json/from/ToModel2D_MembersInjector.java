/*
 * Sets the Formatter, ToMaterials converter and BuiltInDataManager fields on a ToModel2D created
 * outside ToModel2D_Factory. injectMembers resolves each of the three providers once per call and
 * writes the formatter, then the converter, then the data manager. ToModel2D_Factory reuses the
 * static setters when it builds new instances, so both paths assign the same fields. Each setter
 * performs one direct assignment, so the target fields must be reachable from this package.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ToModel2D_MembersInjector implements MembersInjector<ToModel2D> {
	private final Provider<Formatter> formatterProvider;

	/**
	 * Each get on this provider may cause ToMaterials to be built along with its own converter and
	 * formatter, depending on how it is bound.
	 */
	private final Provider<ToMaterials> converterProvider;

	private final Provider<BuiltInDataManager> builtInDataManagerProvider;

	public ToModel2D_MembersInjector(Provider<Formatter> formatterProvider, Provider<ToMaterials> converterProvider, Provider<BuiltInDataManager> builtInDataManagerProvider) {
		this.formatterProvider = formatterProvider;
		this.converterProvider = converterProvider;
		this.builtInDataManagerProvider = builtInDataManagerProvider;
	}

	public static MembersInjector<ToModel2D> create(Provider<Formatter> formatterProvider, Provider<ToMaterials> converterProvider, Provider<BuiltInDataManager> builtInDataManagerProvider) {
		return new ToModel2D_MembersInjector(formatterProvider, converterProvider, builtInDataManagerProvider);
	}

	@InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToModel2D.builtInDataManager")
	public static void injectBuiltInDataManager(ToModel2D instance, BuiltInDataManager builtInDataManager) {
		// Stores the argument as is; a null manager is not rejected here.
		instance.builtInDataManager = builtInDataManager;
	}

	@InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToModel2D.converter")
	public static void injectConverter(ToModel2D instance, ToMaterials converter) {
		instance.converter = converter;
	}

	@InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToModel2D.formatter")
	public static void injectFormatter(ToModel2D instance, Formatter formatter) {
		instance.formatter = formatter;
	}

	@Override
	public void injectMembers(ToModel2D instance) {
		// Each call resolves fresh values from the providers, so injecting the same object twice
		// can leave it with different instances than before.
		injectFormatter(instance, formatterProvider.get());
		injectConverter(instance, converterProvider.get());
		injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
	}
}
