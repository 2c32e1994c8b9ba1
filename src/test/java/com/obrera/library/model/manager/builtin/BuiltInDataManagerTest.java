/*
 * Builds a BuiltInDataManager by hand in setUp, filling its helpers, converters and
 * DatafileManager, and calls initialize so each test starts with the catalog installed. Tests
 * check installing the database from the assets, listing categories and their items, and search
 * with its recent queries. Others cover creating an item from its catalog URI and refusing a
 * download whose hash does not match. The last test instead starts the full App against a local
 * server offering a newer catalog and materials index, and waits for both to be taken.
 */
package com.obrera.library.model.manager.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.obrera.library.AppHost;
import com.obrera.library.app.App;
import com.obrera.library.app.AppConfiguration;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.Datafile;
import com.obrera.library.model.converter.json.from.ToCatalogItemMetadata;
import com.obrera.library.model.converter.json.from.ToMaterial;
import com.obrera.library.model.converter.json.from.ToMaterials;
import com.obrera.library.model.converter.json.from.ToMaterials_MembersInjector;
import com.obrera.library.model.converter.json.from.ToModel2D;
import com.obrera.library.model.converter.json.from.ToModel2D_MembersInjector;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.model.item.builder.ItemBuilder;
import com.obrera.library.model.item.builder.ItemBuilder_MembersInjector;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.model.manager.SearchManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.search.SearchResults;
import com.obrera.library.services.utility.CryptUtils;
import com.obrera.library.services.utility.Formatter;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

/**
 * The built-in catalog as the app's Dagger graph wires it, with the services it does not reach
 * here left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuiltInDataManagerTest {
	private Application application;
	private SharedPreferences preferences;
	private BuiltInDataManager manager;
	private DatafileManager datafileManager;
	private HelperSearch helperSearch;

	@Before
	public void setUp() {
		// The cast holds because @Config makes Application the running application.
		application = (Application) org.robolectric.RuntimeEnvironment.getApplication();
		preferences = application.getSharedPreferences("test", 0);
		final ApplicationConfiguration configuration = new AppConfiguration(application);
		final Formatter formatter = new Formatter();
		manager = new BuiltInDataManager();
		// The lambdas read the manager field when called, so helpers built here see the manager
		// after all its fields are set below.
		final LanguageManager languageManager = new LanguageManager(() -> manager);
		final HelperCache cache = new HelperCache();
		final HelperCatalog catalog = new HelperCatalog(() -> manager, configuration);
		catalog.languageManager = () -> languageManager;
		catalog.application = () -> application;
		catalog.helperCache = cache;
		final HelperCategory category = new HelperCategory();
		category.builtInDataManager = () -> manager;
		category.helperCatalog = catalog;
		category.application = application;
		category.languageManager = languageManager;
		final ToMaterials materials = new ToMaterials();
		// ToModel2D needs ToMaterials and ToMaterials needs ToMaterial, so they are built in that
		// order and filled through their injector classes.
		ToMaterials_MembersInjector.injectConverter(materials, new ToMaterial(formatter));
		final ToModel2D model2D = new ToModel2D();
		ToModel2D_MembersInjector.injectConverter(model2D, materials);
		final HelperItem item = new HelperItem();
		item.builtInDataManager = () -> manager;
		item.converterModel2D = () -> model2D;
		item.helperCatalog = catalog;
		item.converterCatalogItemMetadata = new ToCatalogItemMetadata(formatter);
		final DataManager dataManager = new DataManager(application, manager, null, null);
		// Kept in a field because the hash test sets datafiles on it; it shares the test
		// preferences.
		datafileManager = new DatafileManager(manager, dataManager, preferences);

		manager.formatter = formatter;
		manager.languageManager = languageManager;
		manager.helperCatalog = catalog;
		manager.helperCategory = category;
		manager.helperItem = item;
		manager.helperCache = cache;
		manager.application = application;
		manager.datafileManager = () -> datafileManager;
		new TextureManager(manager, null, null, null, application, configuration, null);

		helperSearch = new HelperSearch();
		helperSearch.builtInDataManager = manager;
		helperSearch.languageManager = languageManager;
		helperSearch.application = application;

		// Each test reads the installed catalog straight after this call without waiting, so the
		// work started by subscribe is expected to be done when it returns.
		manager.initialize().subscribe();
	}

	@Test
	public void firstStartInstallsTheCatalogFromTheAssets() throws Throwable {
		// true names the installed database; the hash test uses false for the download location.
		final File file = manager.getDatabaseFile(true);
		assertTrue(file.isFile());
		// Equal hashes show the installed file is a byte-for-byte copy of the asset database.
		assertEquals(CryptUtils.hash(application.getAssets().open("database.sqlite")), CryptUtils.hash(file));
		assertTrue(manager.isConnectedToBuiltIn());
		assertEquals("1", manager.getDatabaseVersion(BuiltInDataManager.DatabaseType.Active));
		assertEquals("1", datafileManager.getBuiltInDatafile().version);
	}

	@Test
	public void categoriesListWithTheirItems() {
		final CatalogCategoryManager categories = new CatalogCategoryManager(manager, null);
		final List<CatalogCategory> roots = categories.getChildren(null);
		// Roots come back in the order Construction, Furniture, and Furniture lists both
		// subcategories and items.
		assertEquals(Arrays.asList("Construction", "Furniture"), Arrays.asList(roots.get(0).getTitle(), roots.get(1).getTitle()));
		assertEquals(CatalogCategoryManager.CategoryLayout.CategoriesAndItems, categories.getLayout(roots.get(1)));

		final CatalogCategory livingRoom = categories.getChildren(roots.get(1)).get(0);
		// getPath names the parent chain, so the first child of Furniture reports "Furniture".
		assertEquals("Furniture", livingRoom.getPath());
		assertEquals(CatalogCategoryManager.CategoryLayout.Items, categories.getLayout(livingRoom));
		final List<CatalogItem> items = manager.getCatalogItems(livingRoom, new ItemListQuery(false, true, new String[0]));
		// Items keep this order, which is not alphabetical.
		assertEquals(Arrays.asList("armchair_1", "lamp_1", "sofa_1", "coffee_table_1"), Arrays.asList(items.get(0).id, items.get(1).id, items.get(2).id, items.get(3).id));
		assertEquals("Sofa", items.get(2).metadata.title);
		assertEquals("499 EUR", items.get(2).metadata.materialSets.getDefault().info);
	}

	@Test
	public void searchFindsAnItemByPartOfItsNameAndKeepsTheQuery() throws Throwable {
		// Both words are only partial, and kitchen_table_1 is the single match.
		final SearchResults results = helperSearch.search("kitch tab");
		assertEquals(Arrays.asList("kitchen_table_1"), Arrays.asList(results.getItems()));

		final SearchManager searchManager = new SearchManager(preferences, helperSearch);
		final AtomicReference<SearchResults> found = new AtomicReference<>();
		searchManager.search("Sofa").subscribe(found::set);
		// Polls up to 300 times with 10 ms sleeps, about three seconds, idling the main looper
		// each round so a result posted to it reaches the subscriber.
		for (int i = 0; i < 300 && found.get() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("sofa_1", found.get().getItems()[0]);
		// The query was typed "Sofa" but is kept lower-cased.
		assertEquals("sofa", searchManager.getRecentQueries()[0]);
	}

	@Test
	public void anItemIsCreatedFromItsCatalogUriWithItsMaterials() {
		final ItemBuilder builder = new ItemBuilder();
		ItemBuilder_MembersInjector.injectBuiltInDataManager(builder, manager);
		// The ProviderUid is given a fixed uid "p1", so the new item does not depend on a uid
		// generator.
		final ItemNs sofa = (ItemNs) builder.createItemFromUri(ItemBuilder.createItemUri(manager.getCatalogItem("sofa_1")), null, new ProviderUid(null) {
			@Override public String createUid() { return "p1"; }
		});
		assertEquals("sofa_1", sofa.getModelId());
		final ItemMaterial fabric = sofa.getMaterials()[0];
		assertEquals("fabric", fabric.name);
		assertEquals("fabric_1", fabric.texture.name);
		assertEquals("SOFA-100-GREY", sofa.getMaterialSet().sku);
		// The item carries its catalog model with 2 parts as well as the materials checked above.
		assertEquals(2, sofa.getModel().parts.length);
	}

	@Test
	public void aDownloadedCatalogWhoseHashDoesNotMatchIsRefused() throws Throwable {
		final File download = manager.getDatabaseFile(false);
		// The download starts as an exact copy of the installed database, so only the datafile
		// hash decides.
		FileUtils.copyFile(manager.getDatabaseFile(true), download);

		// This hash is not the download's, so the manager keeps the built-in catalog.
		datafileManager.setCurrentDatafile(new Datafile("2", new String[0], "0123456789abcdef0123456789abcdef"));
		assertTrue(manager.isConnectedToBuiltIn());

		// With the download's own hash the check passes, and the manager stops reporting the
		// built-in catalog.
		datafileManager.setCurrentDatafile(new Datafile("3", new String[0], CryptUtils.hash(download)));
		assertFalse(manager.isConnectedToBuiltIn());
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Class<?> type, Object object, String name) throws Exception {
		final Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	/**
	 * The server offers catalog 2, with one more sofa, and materials 5, with another colour for
	 * the sofa's fabric. The app takes the catalog as it starts and the materials index at the next
	 * start, as HelperDataUpdate fetches the index before it hears of a newer one.
	 */
	@Test
	@Config(application = App.class)
	@SuppressWarnings("unchecked")
	public void aNewerCatalogAndMaterialsFromTheServerAreTakenAtStart() throws Throwable {
		// Files placed under this directory are what the server offers: catalog 2 here and
		// materials 5 below.
		final File data = Files.createTempDirectory("server").toFile(), database = new File(data, "updates/2/database.sqlite");
		AppHost.startServer(data);
		try {
			// The update starts from the catalog in the app's assets.
			FileUtils.copyFile(new File("src/main/assets/database.sqlite"), database);
			try (SQLiteDatabase catalog = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
				// Copies the sofa_1 row as sofa_2 with its English metadata title changed; the
				// quotes in the pattern limit the replace to the exact JSON string "Sofa".
				catalog.execSQL("INSERT INTO items SELECT ?, class, model, data, replace(metadata_en, ?, ?) FROM items WHERE id = ?", new Object[]{"sofa_2", "\"Sofa\"", "\"Ottoman\"", "sofa_1"});
				// The copy is also added to sofa_1's catalog and category, or the category listing
				// checked below would not show it.
				catalog.execSQL("INSERT INTO catalogs_items SELECT catalog_id, ?, free, category_id FROM catalogs_items WHERE id = ?", new Object[]{"sofa_2", "sofa_1"});
				// Sets the SQLite user_version of the file to 2.
				catalog.setVersion(2);
			}
			// Writes materials 5 as the asset index with one colour replaced by #123456, the
			// colour checked for fabric_1 after the relaunch.
			FileUtils.writeStringToFile(new File(data, "updates/materials/5/materials.json"),
					FileUtils.readFileToString(new File("src/main/assets/materials/materials.json"), StandardCharsets.UTF_8).replace("#6E6E82", "#123456"), StandardCharsets.UTF_8);

			AppHost.startMain();
			final Object graph = Application.getComponent();
			// Reads the graph's provider fields by name, so the checks use the app's own
			// instances.
			final BuiltInDataManager app = ((Provider<BuiltInDataManager>) field(graph.getClass(), graph, "builtInDataManagerProvider")).get();
			final HelperDataUpdate update = ((Provider<HelperDataUpdate>) field(graph.getClass(), graph, "helperDataUpdateProvider")).get();
			// Waits for catalog 2 to be active and for HelperDataUpdate to have no update running.
			AppHost.waitFor(() -> "2".equals(app.getDatabaseVersion(BuiltInDataManager.DatabaseType.Active)) && !(Boolean) field(HelperDataUpdate.class, update, "inProgress"));
			final CatalogCategoryManager categories = new CatalogCategoryManager(app, null);
			final CatalogCategory livingRoom = categories.getChildren(categories.getChildren(null).get(1)).get(0);
			assertTrue(app.getCatalogItems(livingRoom, new ItemListQuery(false, true, new String[0])).stream().anyMatch(item -> "Ottoman".equals(item.metadata.title)));

			// The BuiltInDataManager obtained before the relaunch is still used to reach
			// HelperMaterials.
			AppHost.newProcess();
			AppHost.launch();
			final HelperMaterials materials = app.helperMaterials.get();
			AppHost.waitFor(() -> materials.get("fabric_1").color == Color.parseColor("#123456"));
			// Texture URIs for fabric_1 now point into the materials 5 folder.
			assertTrue(materials.getUris("fabric_1/fabric_1.256.webp")[0].getUri().contains("/materials/5/fabric_1/"));
		} finally {
			// Stopped in finally so a failed wait or assertion leaves no server running for later
			// tests.
			AppHost.server.stop();
		}
	}
}
