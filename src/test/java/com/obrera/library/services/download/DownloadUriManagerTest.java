/*
 * Checks how the shared download manager handles failing mirrors. An unreachable mirror fails and
 * is disabled. A later load with only disabled mirrors fails as having no valid mirror. An empty
 * mirror array fails with its own error.
 */
package com.obrera.library.services.download;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class DownloadUriManagerTest {

	@After
	public void tearDown() {
		// The manager is a single shared instance, so mirrors disabled here would stay disabled
		// for later tests.
		DownloadUriManager.INSTANCE.enableAllMirrors();
	}

	@Test
	public void unreachableMirrorIsDisabledUntilNoneIsLeft() {
		// Hosts under the `.invalid` domain never resolve, so the load always fails.
		final DownloadUri[] mirrors = {new DownloadUri("http://mirror.invalid", "materials.json")};

		// An unknown host counts as blocked: the mirror is disabled and the error wrapped.
		assertThrows(DownloadUriError.class, () -> DownloadUriManager.INSTANCE.load(RuntimeEnvironment.getApplication(), mirrors, new DownloadUriLoaderJson()));
		// Depends on the call above: the only mirror is now disabled.
		assertThrows(DownloadUriErrorNoValidMirrors.class, () -> DownloadUriManager.INSTANCE.load(RuntimeEnvironment.getApplication(), mirrors, new DownloadUriLoaderJson()));
		// No mirrors at all gives a different error from having only disabled mirrors.
		assertThrows(DownloadUriErrorEmpty.class, () -> DownloadUriManager.INSTANCE.load(RuntimeEnvironment.getApplication(), new DownloadUri[0], new DownloadUriLoaderJson()));
	}
}
