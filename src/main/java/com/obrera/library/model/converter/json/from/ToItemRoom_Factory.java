/*
 * Builds ToItemRoom objects by calling its no-argument constructor and then writing each
 * dependency into a field. ToItemRoom_Factory holds two pairs of material converters. The ground
 * pair goes through ToItemGround_MembersInjector, which writes fields declared by ToItemGround, so
 * a ToItemRoom must be usable as a ToItemGround. The room pair and the BuiltInDataManager go
 * through ToItemRoom_MembersInjector. get performs the ground writes first and the room writes
 * after them.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToItemRoom_Factory implements Factory<ToItemRoom> {
	/**
	 * This ground provider and the next are separate from the room providers of the same types
	 * below, so the two levels may be bound to different converter instances.
	 */
	private final Provider<ToMaterial> groundConverterMaterialProvider;

	private final Provider<ToMaterials> groundConverterMaterialsProvider;

	private final Provider<BuiltInDataManager> builtInDataManagerProvider;

	private final Provider<ToMaterial> roomConverterMaterialProvider;

	private final Provider<ToMaterials> roomConverterMaterialsProvider;

	public ToItemRoom_Factory(Provider<ToMaterial> groundConverterMaterialProvider,
						   Provider<ToMaterials> groundConverterMaterialsProvider,
						   Provider<BuiltInDataManager> builtInDataManagerProvider,
						   Provider<ToMaterial> roomConverterMaterialProvider,
						   Provider<ToMaterials> roomConverterMaterialsProvider) {
		this.groundConverterMaterialProvider = groundConverterMaterialProvider;
		this.groundConverterMaterialsProvider = groundConverterMaterialsProvider;
		this.builtInDataManagerProvider = builtInDataManagerProvider;
		this.roomConverterMaterialProvider = roomConverterMaterialProvider;
		this.roomConverterMaterialsProvider = roomConverterMaterialsProvider;
	}

	public static ToItemRoom_Factory create(Provider<ToMaterial> groundConverterMaterialProvider,
										 Provider<ToMaterials> groundConverterMaterialsProvider,
										 Provider<BuiltInDataManager> builtInDataManagerProvider,
										 Provider<ToMaterial> roomConverterMaterialProvider,
										 Provider<ToMaterials> roomConverterMaterialsProvider) {
		return new ToItemRoom_Factory(groundConverterMaterialProvider, groundConverterMaterialsProvider,
				builtInDataManagerProvider, roomConverterMaterialProvider, roomConverterMaterialsProvider);
	}

	/**
	 * Returns an object with every injectable field still unset; code that calls this directly
	 * must inject the fields itself, as get does.
	 */
	public static ToItemRoom newInstance() {
		return new ToItemRoom();
	}

	@Override
	public ToItemRoom get() {
		ToItemRoom instance = newInstance();
		// Ground-level fields are written before room-level ones; each provider's get is called
		// once for every room built.
		ToItemGround_MembersInjector.injectConverterMaterial(instance, groundConverterMaterialProvider.get());
		ToItemGround_MembersInjector.injectConverterMaterials(instance, groundConverterMaterialsProvider.get());
		ToItemRoom_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
		ToItemRoom_MembersInjector.injectConverterMaterial(instance, roomConverterMaterialProvider.get());
		ToItemRoom_MembersInjector.injectConverterMaterials(instance, roomConverterMaterialsProvider.get());
		return instance;
	}
}
