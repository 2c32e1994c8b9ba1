/*
 * Opens an ActiveAndroid database on the Robolectric application before each test and disposes it
 * after. The test saves a ManagedFile and reads it back by datafile version and path. It then sets
 * download_status with a raw Update and deletes every row of that version, checking how
 * isDownloadRequired and isAvailable follow the status.
 */
package com.obrera.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ManagedFileTest {

	@Before
	public void openDatabase() {
		ActiveAndroid.initialize(RuntimeEnvironment.getApplication(), "test.db");
	}

	@After
	public void closeDatabase() {
		ActiveAndroid.dispose();
	}

	private static ManagedFile find(String path) {
		// Returns null when no row matches, which the final check relies on.
		return new Select().from(ManagedFile.class).where("datafile_version = ? AND path = ?", "3", path).executeSingle();
	}

	@Test
	public void savedFileLoadsBackAndBecomesAvailableOnceMarkedDownloaded() {
		final ManagedFile file = new ManagedFile();
		file.path = "models/chair_0.ext";
		file.storage = ManagedFile.STORAGE_CACHE;
		file.datafileVersion = 3;
		file.dateUpdated = new Date(1000);
		file.inCatalog = true;
		file.save();

		final ManagedFile loaded = find("models/chair_0.ext");
		assertEquals(file.getId(), loaded.getId());
		// Only the path holds "chair", so the catalog item id is derived from it.
		assertEquals("chair", loaded.getCatalogItemId());
		assertEquals(new Date(1000), loaded.dateUpdated);
		assertTrue(loaded.inCatalog);
		assertTrue(loaded.isDownloadRequired());

		// The Update changes the row only, so the file is loaded again instead of checking the
		// object in hand.
		new Update(ManagedFile.class).set("download_status = ?", ManagedFile.DOWNLOAD_STATUS_DOWNLOADED).where("id = ?", file.getId()).execute();
		final ManagedFile downloaded = find("models/chair_0.ext");
		assertTrue(downloaded.isAvailable());
		assertFalse(downloaded.isDownloadRequired());

		new Delete().from(ManagedFile.class).where("datafile_version = ?", "3").execute();
		assertNull(find("models/chair_0.ext"));
	}
}
