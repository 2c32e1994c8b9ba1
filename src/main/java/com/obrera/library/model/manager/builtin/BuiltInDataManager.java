/*
 * Installs the catalog database before its first connection, swaps connections, and answers
 * catalog queries. initialize has to finish before queries can return data; until then, reads
 * through getConnection return empty results or null. After updateDatabaseFile, reconnect opens
 * the download once its hash matches. One lock guards the live connection, the handle map, the
 * texture-name cache and the cached built-in version. Most queries either delegate to the injected
 * helpers or borrow a ConnectionHandle in try-with-resources. The two getCatalogItemNsIds
 * overloads instead read a caller-given or short-lived connection.
 */
package com.obrera.library.model.manager.builtin;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.Datafile;
import com.obrera.library.model.Language;
import com.obrera.library.model.RoomTitle;
import com.obrera.library.model.Tag;
import com.obrera.library.model.Texture;
import com.obrera.library.model.User;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.model.item.builder.ItemBuilder;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.CryptUtils;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * The catalog database. The copy in the assets is installed into the files directory on the
 * first start (again when the app ships another one, told by its MD5 hash). A database that
 * HelperDataUpdate downloaded is used instead while its hash matches the current datafile.
 * Readers take a ConnectionHandle; a replaced connection is closed once its last handle is.
 */
@Singleton
public class BuiltInDataManager {
	/**
	 * BuiltIn is the installed asset copy; Active is whichever database the live connection has
	 * open, which may be the download.
	 */
	public enum DatabaseType {
		BuiltIn,
		Active
	}

	/**
	 * The asset and the download share this name, but one lives in the assets and the other in the
	 * files directory; the installed copy gets its own name so both can exist side by side.
	 */
	private static final String ASSET_DATABASE = "database.sqlite";
	private static final String FILE_BUILT_IN = "database.builtin.sqlite";
	private static final String FILE_DOWNLOADED = "database.sqlite";

	@Inject protected Formatter formatter;
	@Inject protected LanguageManager languageManager;
	@Inject protected SharedPreferences sharedPreferences;
	@Inject protected HelperItem helperItem;
	@Inject protected HelperCategory helperCategory;
	@Inject protected HelperCatalog helperCatalog;
	@Inject protected ApplicationConfiguration configuration;
	@Inject protected HelperCache helperCache;
	@Inject protected Application application;
	/**
	 * Lazy defers creating each of these until its first get().
	 */
	@Inject protected Lazy<ItemBuilder> itemBuilder;
	@Inject protected Lazy<FromItemProject> converterProject;
	@Inject protected Lazy<DataManager> dataManager;
	@Inject protected Lazy<DatafileManager> datafileManager;
	@Inject protected Lazy<HelperMaterials> helperMaterials;
	@Inject protected Lazy<ManagedFileManager> managedFileManager;
	@Inject protected Lazy<UserManager> userManager;
	@Inject protected Lazy<HelperDemoProjects> helperDemoProjects;

	private final Object lock = new Object();
	/**
	 * Maps each open handle to the connection it was given, so a connection that connect replaced
	 * stays open while a reader still uses it.
	 */
	private final Map<ConnectionHandle, SQLiteDatabase> handles = new HashMap<>();
	private SQLiteDatabase database = null;
	private boolean connectedToBuiltIn = false;
	/**
	 * The cached user_version of the installed file; install resets it after copying, so the next
	 * getDatabaseVersion reopens the new file.
	 */
	private String databaseBuiltInVersion = null;
	/**
	 * Names from the textures table, filled by getIsTextureEditable; connect clears it because
	 * another database may list other textures.
	 */
	private Set<String> textureNames = null;

	@Inject
	public BuiltInDataManager() {
	}

	// Database //

	private static SQLiteDatabase open(File file) {
		// Read-only, because the catalog is only queried here; openDatabase throws if the file is
		// missing or not a database.
		return SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * Copies the asset unless the installed copy has the same hash.
	 */
	private void install() throws Throwable {
		final File file = getDatabaseFile(true);
		final String hashAsset;
		// The asset is hashed from one stream and opened again below for copying, because the
		// first stream has been read to its end.
		try (InputStream stream = application.getAssets().open(ASSET_DATABASE)) {
			hashAsset = CryptUtils.hash(stream);
		}
		// If the installed copy hashes the same as the asset, as on each later start with an
		// unchanged app, the copy is skipped.
		if (file.isFile() && hashAsset.equals(CryptUtils.hash(file))) {
			return;
		}
		try (InputStream stream = application.getAssets().open(ASSET_DATABASE)) {
			FileUtils.copyInputStreamToFile(stream, file);
		}
		// Only the version cache is reset here; the connection itself is replaced by the connect
		// that initialize runs next.
		synchronized (lock) {
			databaseBuiltInVersion = null;
		}
	}

	private void connect() {
		// The download is used only if its hash matches the current datafile's hash; with no
		// download, or a stale one, the built-in copy is used.
		final boolean builtIn = !isValidDownloadedDatabaseFile(datafileManager.get().getCurrentDatafile());
		// The file is opened outside the lock, so readers are not blocked by file I/O.
		final SQLiteDatabase connection = open(getDatabaseFile(builtIn));

		synchronized (lock) {
			final SQLiteDatabase old = database;
			database = connection;
			connectedToBuiltIn = builtIn;
			// Caches taken from the old connection are dropped in the same locked step as the
			// swap, so a reader never pairs the new database with old cached data.
			textureNames = null;
			helperCache.clear();
			// The old connection closes here only if no handle holds it; otherwise remove closes
			// it when its last handle is released.
			if (old != null && !handles.containsValue(old)) {
				old.close();
			}
		}
	}

	/**
	 * Installs the built-in database and connects. Runs on the subscribing thread.
	 */
	public Observable<Void> initialize() {
		return RxUtils.fromRunnableVoid(() -> {
			try {
				install();
			} catch (Throwable e) {
				// Wraps install's checked Throwable so the runnable may throw it; connect is
				// skipped when the install fails.
				throw new RuntimeException(e);
			}
			connect();
		});
	}

	/**
	 * Lists the data files of the current datafile, then asks the server for a newer catalog.
	 */
	public void initializeWithServer() {
		final Datafile datafile = datafileManager.get().getCurrentDatafile();
		// Passes the file that connect actually chose; managed files are set up before update asks
		// for a newer catalog.
		managedFileManager.get().initialize(datafile, getDatabaseFile(connectedToBuiltIn));
		dataManager.get().update();
	}

	public Observable<Void> reconnect() {
		// Runs connect again, so the choice between download and built-in copy is made anew, for
		// instance after updateDatabaseFile.
		return RxUtils.fromRunnableVoid(this::connect);
	}

	public ConnectionHandle getConnection() {
		synchronized (lock) {
			// A handle is returned even with no database; callers in this class check
			// connection.get() for null. Only handles with a database are registered, so there is
			// something to release.
			final ConnectionHandle handle = new ConnectionHandle(database, this);
			if (database != null) {
				handles.put(handle, database);
			}
			return handle;
		}
	}

	void remove(ConnectionHandle handle) {
		synchronized (lock) {
			final SQLiteDatabase connection = handles.remove(handle);
			// Closes only a connection that was replaced and that no other handle still holds. For
			// example, two readers hold A and connect swaps to B: the first remove leaves A open,
			// the second closes it.
			if (connection != null && connection != database && !handles.containsValue(connection)) {
				connection.close();
			}
		}
	}

	public boolean isConnectedToBuiltIn() {
		return connectedToBuiltIn;
	}

	public File getDatabaseFile(boolean builtIn) {
		// true gives database.builtin.sqlite, false gives database.sqlite, both in the files
		// directory.
		return new File(application.getFilesDir(), builtIn ? FILE_BUILT_IN : FILE_DOWNLOADED);
	}

	/**
	 * The database's user_version; null when there is no such database (yet).
	 */
	public String getDatabaseVersion(DatabaseType type) {
		synchronized (lock) {
			if (type == DatabaseType.Active) {
				// The live connection's version is read on each call; the built-in version is
				// cached because reading it means opening a file.
				return database == null ? null : String.valueOf(database.getVersion());
			}
			// While the built-in file does not exist yet, the cache stays null and the next call
			// tries again.
			if (databaseBuiltInVersion == null && getDatabaseFile(true).isFile()) {
				final SQLiteDatabase connection = open(getDatabaseFile(true));
				databaseBuiltInVersion = String.valueOf(connection.getVersion());
				connection.close();
			}
			return databaseBuiltInVersion;
		}
	}

	/**
	 * Takes the downloaded file in place of the previous download; it is used from the next
	 * reconnect on.
	 */
	public void updateDatabaseFile(File file) throws IOException {
		final File target = getDatabaseFile(false);
		// Renaming is cheap but can fail, for example across file systems; the fallback copies and
		// then deletes the source.
		if (!file.renameTo(target)) {
			FileUtils.copyFile(file, target);
			FileUtils.deleteQuietly(file);
		}
	}

	public boolean isValidDownloadedDatabaseFile(Datafile datafile) {
		final File file = getDatabaseFile(false);
		try {
			// Hex hashes are compared ignoring case; a null datafile or hash, a missing file, or
			// any hashing failure all count as invalid.
			return datafile != null && datafile.hash != null && file.isFile() && datafile.hash.equalsIgnoreCase(CryptUtils.hash(file));
		} catch (Throwable e) {
			return false;
		}
	}

	public Cursor selectFiles(SQLiteDatabase database) {
		// Works on any database the caller passes in, not only the live connection; the caller
		// closes the cursor.
		return database.query("files", new String[]{"path", "hash", "size"}, null, null, null, null, null);
	}

	// Catalog //

	public HelperDemoProjects getHelperDemoProjects() {
		return helperDemoProjects.get();
	}

	public int getCatalogId() {
		return helperCatalog.getCatalogId();
	}

	public Language getLanguage(String languageId) {
		return helperCatalog.getLanguage(languageId);
	}

	public List<String> getCatalogItemIds(SQLiteDatabase database) {
		final List<String> ids = new ArrayList<>();
		// Only rows of the current catalog id are read.
		try (Cursor cursor = database.query("catalogs_items", new String[]{"id"}, "catalog_id = ?", new String[]{String.valueOf(getCatalogId())}, null, null, null)) {
			while (cursor.moveToNext()) {
				ids.add(cursor.getString(0));
			}
		}
		return ids;
	}

	/**
	 * Removes the ids that are no items of this catalog, in place.
	 */
	public List<String> getCatalogItemIds(List<String> itemIds) {
		return helperCatalog.getCatalogItemIds(itemIds);
	}

	/**
	 * The catalog's models (no rooms, grounds or primitives) that the user may use: all of them
	 * for a paid user, else the free ones and the user's free models.
	 */
	public List<String> getCatalogItemNsIds(SQLiteDatabase database, User user) {
		final UserManager userManager = this.userManager.get();
		final boolean paid = userManager.getIsPaidFromAnySource(user);
		final Set<String> freeModels = new HashSet<>(Arrays.asList(userManager.getUserFreeModels(user)));
		final List<String> ids = new ArrayList<>();
		try (Cursor cursor = database.query("catalogs_items", new String[]{"id", "free"}, "catalog_id = ?", new String[]{String.valueOf(getCatalogId())}, null, null, null)) {
			while (cursor.moveToNext()) {
				final String id = cursor.getString(0);
				// An id counts when it is a model id and the user is paid, or its free column is
				// 1, or it is among the user's free models; a free user with an empty list gets
				// only the free-flagged models.
				if (Item.isIdForItemNs(id) && (paid || cursor.getInt(1) == 1 || freeModels.contains(id))) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	/**
	 * Reads the database of the datafile: the built-in one for its version, else the download.
	 */
	public List<String> getCatalogItemNsIds(Datafile datafile, User user) {
		// If the datafile's version equals the installed copy's user_version, the installed file
		// is read; otherwise the download is read.
		final boolean builtIn = datafile.version != null && datafile.version.equals(getDatabaseVersion(DatabaseType.BuiltIn));
		final File file = getDatabaseFile(builtIn);
		// A missing file gives an empty list instead of an exception.
		if (!file.isFile()) {
			return Collections.emptyList();
		}
		// A short-lived connection of its own, outside the handle bookkeeping; finally closes it
		// even if the query throws.
		final SQLiteDatabase connection = open(file);
		try {
			return getCatalogItemNsIds(connection, user);
		} finally {
			connection.close();
		}
	}

	public CatalogItem getCatalogItem(String itemId) {
		return helperItem.getCatalogItem(itemId);
	}

	public List<CatalogItem> getCatalogItems(CatalogCategory category, ItemListQuery query) {
		final String[] ids = helperCatalog.getCategoryItemIds(category.getId());
		// A category without item ids gives an empty list.
		return getCatalogItems(ids == null ? new String[0] : ids, query);
	}

	/**
	 * In catalog order; for 3D without rooms and grounds, and with free items first when the query
	 * asks for it (the sort is stable).
	 */
	public List<CatalogItem> getCatalogItems(String[] ids, ItemListQuery query) {
		final List<CatalogItem> items = new ArrayList<>();
		for (CatalogItem item : helperItem.getCatalogItems(ids)) {
			// For 3D, model ids and ids starting with "pr/" are kept and all others dropped.
			if (!query.for3D || Item.isIdForItemNs(item.id) || item.id.startsWith("pr/")) {
				items.add(item);
			}
		}
		// Catalog order comes first; the stable sort below then only lifts free items, keeping
		// their order.
		helperCatalog.sortItems(items);
		if (query.freeOnTop) {
			final List<String> freeModels = Arrays.asList(query.freeModels);
			// The key is "not free", and false sorts before true. For example, [A paid, B free, C
			// paid, D free] becomes [B, D, A, C].
			Collections.sort(items, (a, b) -> Boolean.compare(!(a.free || freeModels.contains(a.id)), !(b.free || freeModels.contains(b.id))));
		}
		return items;
	}

	/**
	 * Ids of the catalog's items, only free ones if asked, only of one category if given.
	 */
	public String[] getItemIds(boolean onlyFree, CatalogCategory category) {
		final List<String> ids = new ArrayList<>();
		final String[] itemIds = category == null ? helperCatalog.getCatalogItemIds() : helperCatalog.getCategoryItemIds(category.getId());
		// A null id list from the helper is read as empty.
		for (String id : itemIds == null ? new String[0] : itemIds) {
			final CatalogItem item = helperCatalog.getCatalogItem(id);
			if (!onlyFree || item.free) {
				ids.add(id);
			}
		}
		return ids.toArray(new String[0]);
	}

	public Long getItemCategoryId(String itemId) {
		return helperCatalog.getCatalogItemCategoryId(itemId);
	}

	public List<CatalogCategory> getCatalogCategories(long[] ids) {
		return helperCategory.getCategories(ids);
	}

	public List<Long> getCatalogCategoriesIds(List<Long> ids) {
		return helperCategory.getCategoriesIds(ids);
	}

	public void getCategoriesItemsIds(List<String> categoryIds, List<String> itemIds) {
		helperCatalog.getCategoriesItemIds(categoryIds, itemIds);
	}

	public CatalogCategory getCategory(long id) {
		return helperCategory.getCategory(id);
	}

	public List<CatalogCategory> getCategoryChildren(CatalogCategory category) {
		return helperCategory.getChildren(category);
	}

	// Items //

	public String getItemClassName(CatalogItem item) {
		return helperItem.getClassName(item);
	}

	public Model2D getModel2D(CatalogItem item) {
		return helperItem.getModel2D(item);
	}

	public Item createItem(String itemId, ItemFloor parent, ProviderUid providerUid) {
		return helperItem.createItem(itemId, parent, providerUid);
	}

	/**
	 * Only catalog models have an info page.
	 */
	public boolean hasInfo(Item item) {
		// Only an ItemNs whose model id resolves to a catalog item qualifies; for any other item
		// the result is false.
		return item instanceof ItemNs && ((ItemNs) item).getModelId() != null && getCatalogItem(((ItemNs) item).getModelId()) != null;
	}

	// Rooms, tags and textures //

	public RoomTitle getRoomTitle(int type) {
		try (ConnectionHandle connection = getConnection()) {
			// Without a connection the result is the same null as for an unknown room type.
			if (connection.get() == null) return null;
			try (Cursor cursor = connection.get().query("room_types", null, "id = ?", new String[]{String.valueOf(type)}, null, null, null)) {
				// languageManager picks which title column of the row is read.
				return cursor.moveToNext() ? new RoomTitle(type, cursor.getString(languageManager.getColumnIndex("title", application, cursor))) : null;
			}
		}
	}

	/**
	 * Every tag of the catalog, in id order.
	 */
	public Tag[] getTags() {
		final List<Tag> tags = new ArrayList<>();
		try (ConnectionHandle connection = getConnection()) {
			if (connection.get() != null) {
				// Ordered by the id column.
				try (Cursor cursor = connection.get().query("tags", null, null, null, null, null, "id")) {
					while (cursor.moveToNext()) {
						tags.add(new Tag(cursor.getLong(cursor.getColumnIndex("id")), cursor.getString(languageManager.getColumnIndex("title", application, cursor))));
					}
				}
			}
		}
		return tags.toArray(new Tag[0]);
	}

	/**
	 * Unknown ids are left out.
	 */
	public Tag[] getTags(long[] ids) {
		final List<Tag> tags = new ArrayList<>();
		try (ConnectionHandle connection = getConnection()) {
			if (ids != null && connection.get() != null) {
				for (long id : ids) {
					// One query per id, so the result keeps the order of ids; ids with no row are
					// skipped.
					try (Cursor cursor = connection.get().query("tags", null, "id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
						if (cursor.moveToNext()) {
							tags.add(new Tag(id, cursor.getString(languageManager.getColumnIndex("title", application, cursor))));
						}
					}
				}
			}
		}
		return tags.toArray(new Tag[0]);
	}

	/**
	 * A texture of the catalog's textures table may be replaced by the user.
	 */
	public boolean getIsTextureEditable(Texture texture) {
		// A null texture is never editable.
		if (texture == null) return false;
		// The whole lazy fill runs under the lock; getConnection takes the same lock again, which
		// Java monitors allow.
		synchronized (lock) {
			if (textureNames == null) {
				final Set<String> names = new HashSet<>();
				try (ConnectionHandle connection = getConnection()) {
					// Without a connection the answer is false and nothing is cached, so a later
					// call tries again.
					if (connection.get() == null) return false;
					try (Cursor cursor = connection.get().query("textures", new String[]{"name"}, null, null, null, null, null)) {
						while (cursor.moveToNext()) {
							names.add(cursor.getString(0));
						}
					}
				}
				// Assigned only after the full read, so a failed query leaves the cache empty.
				textureNames = names;
			}
			return textureNames.contains(Texture.getRawName(texture));
		}
	}

	/**
	 * The catalog's textures as rows of (name, group_id, color, scale, legacy), of one group or
	 * all; for TextureManager.
	 */
	public List<Texture> getTextures(String groupId) {
		final List<Texture> textures = new ArrayList<>();
		try (ConnectionHandle connection = getConnection()) {
			if (connection.get() == null) return textures;
			// A null groupId leaves out the where clause, so every texture is returned.
			try (Cursor cursor = connection.get().query("textures", null, groupId == null ? null : "group_id = ?", groupId == null ? null : new String[]{groupId}, null, null, null)) {
				while (cursor.moveToNext()) {
					// A colour that cannot be parsed becomes -1, which as an ARGB int is opaque
					// white.
					final Integer color = formatter.color(cursor.getString(cursor.getColumnIndex("color")), 1.0);
					textures.add(new Texture(
						cursor.getString(cursor.getColumnIndex("name")),
						color == null ? -1 : color,
						cursor.getFloat(cursor.getColumnIndex("scale")),
						cursor.getString(cursor.getColumnIndex("group_id")),
						cursor.getInt(cursor.getColumnIndex("legacy")) == 1
					));
				}
			}
		}
		return textures;
	}

	/**
	 * The texture groups as (id, title) pairs in their order.
	 */
	public List<String[]> getTextureGroups() {
		final List<String[]> groups = new ArrayList<>();
		try (ConnectionHandle connection = getConnection()) {
			if (connection.get() == null) return groups;
			// Rows are ordered by the position column.
			try (Cursor cursor = connection.get().query("textures_groups", null, null, null, null, null, "position")) {
				while (cursor.moveToNext()) {
					groups.add(new String[]{cursor.getString(cursor.getColumnIndex("id")), cursor.getString(languageManager.getColumnIndex("title", application, cursor))});
				}
			}
		}
		return groups;
	}
}
