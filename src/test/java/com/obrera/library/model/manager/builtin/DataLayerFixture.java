/*
 * Builds the project data layer for JVM tests by hand, in place of dependency injection. The
 * constructor first sets up the app database. It then fills the built-in data manager and its
 * catalog and item helpers, and starts the manager's initialization. Next it chains the material,
 * item and project converters of both JSON packages. Last it hands all of these to new folder and
 * project managers. Tests read the public fields, above all `projectManager` and `folderManager`.
 * The order matters: each helper and converter must exist before it is captured by the one built
 * from it.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.api.ObreRa;
import com.obrera.library.app.AppConfiguration;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.converter.json.from.ProviderModel2D;
import com.obrera.library.model.converter.json.from.ToCatalogItemMetadata;
import com.obrera.library.model.converter.json.from.ToItemAutodetect;
import com.obrera.library.model.converter.json.from.ToItemGround_Factory;
import com.obrera.library.model.converter.json.from.ToItemNs_Factory;
import com.obrera.library.model.converter.json.from.ToItemPr;
import com.obrera.library.model.converter.json.from.ToItemProject;
import com.obrera.library.model.converter.json.from.ToItemProject_Factory;
import com.obrera.library.model.converter.json.from.ToItemRoom_Factory;
import com.obrera.library.model.converter.json.from.ToItemUnknown;
import com.obrera.library.model.converter.json.from.ToMaterial;
import com.obrera.library.model.converter.json.from.ToMaterials;
import com.obrera.library.model.converter.json.from.ToMaterials_Factory;
import com.obrera.library.model.converter.json.from.ToModel2D;
import com.obrera.library.model.converter.json.from.ToModel2D_Factory;
import com.obrera.library.model.converter.json.to.FromItemAutodetect;
import com.obrera.library.model.converter.json.to.FromItemGround_Factory;
import com.obrera.library.model.converter.json.to.FromItemNs_Factory;
import com.obrera.library.model.converter.json.to.FromItemPr;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.converter.json.to.FromItemProject_Factory;
import com.obrera.library.model.converter.json.to.FromItemRoom_Factory;
import com.obrera.library.model.converter.json.to.FromItemUnknown;
import com.obrera.library.model.converter.json.to.FromMaterial_Factory;
import com.obrera.library.model.converter.json.to.FromMaterials;
import com.obrera.library.model.converter.json.to.FromMaterials_Factory;
import com.obrera.library.model.manager.DatabaseManager;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.utility.Formatter;

import org.robolectric.RuntimeEnvironment;

/**
 * The data layer as the app's Dagger graph wires it: the app database, the shipped catalog, the
 * project converters and the project and folder managers. Images, logs, exports and the gallery
 * are not reached by the tests and left out.
 */
public final class DataLayerFixture {
	public final Application application = (Application) RuntimeEnvironment.getApplication();
	public final Formatter formatter = new Formatter();
	public final BuiltInDataManager builtInDataManager = new BuiltInDataManager();
	public final ToItemProject toItemProject;
	public final FromItemProject fromItemProject;
	public final FolderManager folderManager;
	public final ProjectManager projectManager;

	/**
	 * `synchronizationManager` may be null. It is only captured in suppliers for the folder and
	 * project managers, so a null only matters if those managers ask for it.
	 */
	public DataLayerFixture(SynchronizationManager synchronizationManager, ObreRa api) {
		// The database is set up first because the managers wired below, and the `initialize()`
		// call, work against it.
		new DatabaseManager().setup(application);
		final ApplicationConfiguration configuration = new AppConfiguration(application);
		// Local alias of the field that the suppliers below capture, so each of them hands out
		// this one shared manager.
		final BuiltInDataManager manager = builtInDataManager;
		final LanguageManager languageManager = new LanguageManager(() -> manager);
		final HelperCatalog catalog = new HelperCatalog(() -> manager, configuration);
		catalog.languageManager = () -> languageManager;
		catalog.application = () -> application;
		catalog.helperCache = new HelperCache();
		final ToMaterial toMaterial = new ToMaterial(formatter);
		final ToMaterials toMaterials = ToMaterials_Factory.create(() -> toMaterial, () -> formatter).get();
		final ToModel2D toModel2D = ToModel2D_Factory.create(() -> formatter, () -> toMaterials, () -> manager).get();
		final HelperItem item = new HelperItem();
		item.builtInDataManager = () -> manager;
		item.converterModel2D = () -> toModel2D;
		item.helperCatalog = catalog;
		item.converterCatalogItemMetadata = new ToCatalogItemMetadata(formatter);
		manager.formatter = formatter;
		manager.languageManager = languageManager;
		manager.helperCatalog = catalog;
		manager.helperItem = item;
		manager.helperCache = catalog.helperCache;
		manager.application = application;
		// The data manager gets null for two of its dependencies, and the preferences file is a
		// dedicated "test" one in private mode (0).
		final DatafileManager datafileManager = new DatafileManager(manager, new DataManager(application, manager, null, null), application.getSharedPreferences("test", 0));
		manager.datafileManager = () -> datafileManager;
		// Each call to this supplier builds a new demo-projects helper.
		manager.helperDemoProjects = () -> new HelperDemoProjects(application, configuration, manager, languageManager);
		// Built only for whatever its constructor does; the instance is not kept, and the parts
		// not needed by the tests are passed as null.
		new TextureManager(manager, null, null, null, application, configuration, null);
		// Subscribing starts the initialization; its emissions are ignored.
		manager.initialize().subscribe();

		final FromMaterials fromMaterials = FromMaterials_Factory.create(FromMaterial_Factory.create(() -> formatter)).get();
		final FromItemAutodetect fromItem = new FromItemAutodetect(new FromItemPr(fromMaterials), FromItemNs_Factory.create(() -> fromMaterials, () -> manager).get(),
				FromItemGround_Factory.create(() -> fromMaterials).get(), FromItemRoom_Factory.create(() -> fromMaterials, () -> fromMaterials).get(), new FromItemUnknown());
		fromItemProject = FromItemProject_Factory.create(() -> formatter, () -> fromItem).get();
		final ToItemAutodetect toItem = new ToItemAutodetect(new ToItemPr(toMaterials), ToItemGround_Factory.create(() -> toMaterial, () -> toMaterials).get(),
				ToItemRoom_Factory.create(() -> toMaterial, () -> toMaterials, () -> manager, () -> toMaterial, () -> toMaterials).get(),
				ToItemNs_Factory.create(() -> toMaterials, () -> manager, () -> configuration).get(), new ToItemUnknown());
		// The 2D model provider is created anew on each call of the supplier.
		toItemProject = ToItemProject_Factory.create(() -> formatter, () -> toItem, () -> new ProviderModel2D(manager)).get();

		// Folder manager over the same application and formatter. Its synchronization manager is
		// whatever the test passed in.
		folderManager = new FolderManager(() -> application, formatter, () -> synchronizationManager);
		// The project manager gets nulls for the collaborators these tests do not reach. It also
		// gets the API the test supplies and a `DatabaseManager` constructor reference as its
		// database factory.
		projectManager = new ProjectManager(() -> synchronizationManager, formatter, () -> fromItemProject, () -> toItemProject, () -> folderManager,
				null, manager, null, null, null, () -> api, () -> application, DatabaseManager::new);
	}
}
