package com.obrera.library.activity.helper;

import android.os.Environment;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

/**
 * Writes exported files, such as a project's document, to the device's Downloads folder.
 */
public class HelperExportToFile {

	@Inject
	public HelperExportToFile() {
	}

	/**
	 * Writes the data under the file name, replacing a file of that name; returns the file's path.
	 */
	public String save(String fileName, byte[] data) throws IOException {
		final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
		FileUtils.writeByteArrayToFile(file, data);
		return file.getAbsolutePath();
	}
}
