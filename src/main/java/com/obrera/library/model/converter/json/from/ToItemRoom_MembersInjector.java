/*
 * Sets the injectable fields on a ToItemRoom created outside ToItemRoom_Factory. It holds five
 * providers. Two feed converter fields declared by ToItemGround, and three feed ToItemRoom's own
 * BuiltInDataManager and material converters. injectMembers resolves each provider once per call
 * and writes the ground fields before the room fields, the same order the factory's get uses.
 * ToItemRoom_Factory calls the static single-field setters directly instead of creating this
 * class.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ToItemRoom_MembersInjector implements MembersInjector<ToItemRoom> {
	/**
	 * This ground provider and the next feed fields on ToItemGround; the room providers of the
	 * same types feed distinct fields declared on ToItemRoom.
	 */
	private final Provider<ToMaterial> groundConverterMaterialProvider;

	private final Provider<ToMaterials> groundConverterMaterialsProvider;

	private final Provider<BuiltInDataManager> builtInDataManagerProvider;

	private final Provider<ToMaterial> roomConverterMaterialProvider;

	private final Provider<ToMaterials> roomConverterMaterialsProvider;

	public ToItemRoom_MembersInjector(Provider<ToMaterial> groundConverterMaterialProvider,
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

	public static MembersInjector<ToItemRoom> create(Provider<ToMaterial> groundConverterMaterialProvider,
											   Provider<ToMaterials> groundConverterMaterialsProvider,
											   Provider<BuiltInDataManager> builtInDataManagerProvider,
											   Provider<ToMaterial> roomConverterMaterialProvider,
											   Provider<ToMaterials> roomConverterMaterialsProvider) {
		return new ToItemRoom_MembersInjector(groundConverterMaterialProvider, groundConverterMaterialsProvider,
				builtInDataManagerProvider, roomConverterMaterialProvider, roomConverterMaterialsProvider);
	}

	/**
	 * Assigns directly from another class, so the field must not be private; a null argument is
	 * stored unchanged.
	 */
	@InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToItemRoom.builtInDataManager")
	public static void injectBuiltInDataManager(ToItemRoom instance, BuiltInDataManager builtInDataManager) {
		instance.builtInDataManager = builtInDataManager;
	}

	/**
	 * Writes ToItemRoom's own converterMaterial; ToItemGround_MembersInjector writes the ground
	 * value of the same type into a different field declared by ToItemGround.
	 */
	@InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToItemRoom.converterMaterial")
	public static void injectConverterMaterial(ToItemRoom instance, ToMaterial converterMaterial) {
		instance.converterMaterial = converterMaterial;
	}

	@InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToItemRoom.converterMaterials")
	public static void injectConverterMaterials(ToItemRoom instance, ToMaterials converterMaterials) {
		instance.converterMaterials = converterMaterials;
	}

	@Override
	public void injectMembers(ToItemRoom instance) {
		// Supertype fields go first; calling injectMembers again on the same room replaces all
		// five fields with freshly resolved values.
		ToItemGround_MembersInjector.injectConverterMaterial(instance, groundConverterMaterialProvider.get());
		ToItemGround_MembersInjector.injectConverterMaterials(instance, groundConverterMaterialsProvider.get());
		injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
		injectConverterMaterial(instance, roomConverterMaterialProvider.get());
		injectConverterMaterials(instance, roomConverterMaterialsProvider.get());
	}
}
