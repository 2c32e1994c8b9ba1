/*
 * Downloads the file described in a BackgroundExecutorFileMessage into a temp file beside the
 * target, checks its hash, then replaces the target with it. `consume` never throws. Each failure
 * comes back as a copy of the message carrying an error resource id and detail text. Open and read
 * failures use `error_network`; everything else uses `error_file_download_failed`. Streams,
 * connection and temp file are released in `finally`, and `startup` and `cleanup` do nothing.
 */
package com.obrera.library.services.filedownloader;

import android.content.Context;

import com.obrera.library.R;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutor;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessage;
import com.obrera.library.services.utility.CryptUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.services.utility.TempFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class BackgroundExecutorFile implements BackgroundExecutor<BackgroundExecutorFileMessage> {

    /**
     * Builds detail text of the form "(stage, code - reason, ExceptionName, text)", for example
     * "(read, 200 - OK, SocketException, …)". If asking the connection for its code fails, "no
     * response" is kept.
     */
    private BackgroundExecutorFileMessage createErrorNetwork(BackgroundExecutorFileMessage message, HttpURLConnection connection, Throwable throwable, String context) {
        String responseCode = "no response";
        try {
            responseCode = String.valueOf(connection.getResponseCode());
            responseCode += " - " + connection.getResponseMessage();
        } catch (Throwable ignored) {}
        return new BackgroundExecutorFileMessage(message, R.string.error_network, "(" + context + ", " + responseCode + ", " + throwable.getClass().getSimpleName() + ", " + throwable.getMessage() + ")");
    }

    @Override
    public void startup(Context context) {
    }

    @Override
    public boolean canConsume(BackgroundExecutorMessage message) {
        return message instanceof BackgroundExecutorFileMessage;
    }

    @Override
    public BackgroundExecutorFileMessage consume(Context context, BackgroundExecutorFileMessage message) {
        File tempFile = null;
        FileOutputStream fileOutputStream = null;
        InputStream closable = null;

        HttpURLConnection urlConnection = null;

        try {
            // The expected hash is needed for verification at the end, so its absence fails before
            // any directory, network or file work.
            if (message.fileHash == null) {
                throw new IOException("Empty file hash for file: " + message.file.getAbsolutePath());
            }

            final File directory = message.file.getParentFile();

            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("Cannot create directory: " + directory.getAbsolutePath());
            }

            boolean hasFreeSpace = true;
            // If the free-space check itself throws, the download proceeds as if space were
            // available.
            try {
                hasFreeSpace = SystemUtils.hasFreeSpaceToDownload(directory);
            } catch (Exception ignored) { }

            if (!hasFreeSpace) {
                throw new IOException("Not enough free space for file: " + message.file.getAbsolutePath());
            }

            urlConnection = SystemUtils.openConnectionData(message.uri);

            try {
                // The temp file is created in the target's own directory, so the final `renameTo`
                // stays on one filesystem.
                tempFile = TempFile.INSTANCE.create("temp", "file", directory);
            } catch (Throwable e) {
                throw new IOException("Cannot create temp file: " + e.getClass().getSimpleName() + " " + e.getMessage());
            }

            try {
                fileOutputStream = new FileOutputStream(tempFile);
            } catch (Throwable e) {
                throw new IOException("Cannot open temp file: " + e.getClass().getSimpleName() + " " + e.getMessage());
            }

            // Failures from here on, during opening and copying, are reported through
            // `createErrorNetwork`, not as generic download failures.
            try {
                closable = urlConnection.getInputStream();
            } catch (Throwable e) {
                return createErrorNetwork(message, urlConnection, e, "open");
            }

            try {
                IOUtils.copy(closable, fileOutputStream);
            } catch (Throwable e) {
                return createErrorNetwork(message, urlConnection, e, "read");
            }

            final String hash;

            try {
                hash = CryptUtils.hash(tempFile);
            } catch (Throwable e) {
                throw new IOException("File check failed: " + e.getMessage());
            }

            // Plain string equality, so the expected hash must be in exactly the format
            // `CryptUtils.hash` returns.
            if (!message.fileHash.equals(hash)) {
                throw new IOException("Downloaded file was corrupted: " + message.file.getAbsolutePath() + ", hash - " + hash + " (" + message.fileHash + ")");
            }

            // An existing target file is deleted first. If that delete fails, or the rename fails,
            // the download is reported as failed. A target that is not an existing file is simply
            // renamed onto.
            if (message.file.isFile() && !message.file.delete() || !tempFile.renameTo(message.file)) {
                throw new IOException("Cannot rename to file: " + message.file.getAbsolutePath());
            }

            // Success returns the same request message, whose error is still 0.
            return message;

        } catch (Throwable e) {
            // The exception text, such as the free-space or corrupted-hash messages above, becomes
            // the `errorMessage` detail.
            return new BackgroundExecutorFileMessage(message, R.string.error_file_download_failed, e.getMessage());
        } finally {
            IOUtils.closeQuietly(closable, fileOutputStream);

            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            // After a successful rename nothing remains at the temp path. After a failure this
            // removes the partial or rejected download.
            FileUtils.deleteQuietly(tempFile);
        }
    }

    @Override
    public void cleanup(BackgroundExecutorFileMessage message) {
    }
}
