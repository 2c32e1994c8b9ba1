/*
 * Produces ToModel2D objects by calling the no-argument constructor and then writing three fields:
 * a Formatter, a ToMaterials converter and a BuiltInDataManager. The writes go through
 * ToModel2D_MembersInjector's static methods, so the factory and the injector share one definition
 * of each field assignment. Each get resolves all three providers once and returns a distinct
 * object.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToModel2D_Factory implements Factory<ToModel2D> {
	private final Provider<Formatter> formatterProvider;

	/**
	 * Supplies ToMaterials, which itself needs a ToMaterial and a Formatter, so building a
	 * ToModel2D also resolves that chain.
	 */
	private final Provider<ToMaterials> converterProvider;

	private final Provider<BuiltInDataManager> builtInDataManagerProvider;

	public ToModel2D_Factory(Provider<Formatter> formatterProvider, Provider<ToMaterials> converterProvider, Provider<BuiltInDataManager> builtInDataManagerProvider) {
		this.formatterProvider = formatterProvider;
		this.converterProvider = converterProvider;
		this.builtInDataManagerProvider = builtInDataManagerProvider;
	}

	public static ToModel2D_Factory create(Provider<Formatter> formatterProvider, Provider<ToMaterials> converterProvider, Provider<BuiltInDataManager> builtInDataManagerProvider) {
		return new ToModel2D_Factory(formatterProvider, converterProvider, builtInDataManagerProvider);
	}

	/**
	 * Returns an object whose three dependency fields are still unset.
	 */
	public static ToModel2D newInstance() {
		return new ToModel2D();
	}

	@Override
	public ToModel2D get() {
		ToModel2D instance = newInstance();
		// The formatter, converter and data manager are written in the same order injectMembers
		// uses.
		ToModel2D_MembersInjector.injectFormatter(instance, formatterProvider.get());
		ToModel2D_MembersInjector.injectConverter(instance, converterProvider.get());
		ToModel2D_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
		return instance;
	}
}
