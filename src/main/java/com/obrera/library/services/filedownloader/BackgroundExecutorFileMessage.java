/*
 * Describes one download: the source uri, the target file and the expected hash, plus an error
 * resource id and detail text. These are 0 and null in a request and set when
 * BackgroundExecutorFile reports a failure. The Parcel constructor reads fields after the base
 * data in exactly the order `writeToParcel` writes them, so both must change together.
 */
package com.obrera.library.services.filedownloader;

import android.os.Parcel;

import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessage;

import java.io.File;

public class BackgroundExecutorFileMessage extends BackgroundExecutorMessage {
    public final String uri;
    public final File file;
    public final String fileHash;
    /**
     * 0 means no error; otherwise a string resource id such as `error_network` or
     * `error_file_download_failed`.
     */
    public final int error;
    public final String errorMessage;

    public BackgroundExecutorFileMessage(Parcel in) {
        super(in);
        this.uri = in.readString();
        this.file = new File(in.readString());
        this.fileHash = in.readString();
        this.error = in.readInt();
        this.errorMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest) {
        super.writeToParcel(dest);
        dest.writeString(this.uri);
        // Only the absolute path is written, and the Parcel constructor rebuilds the File from
        // that path.
        dest.writeString(this.file.getAbsolutePath());
        dest.writeString(this.fileHash);
        dest.writeInt(this.error);
        dest.writeString(this.errorMessage);
    }

    public BackgroundExecutorFileMessage(long id, String uri, File file, String fileHash) {
        super(id);
        this.uri = uri;
        this.file = file;
        this.fileHash = fileHash;
        this.error = 0;
        this.errorMessage = null;
    }

    /**
     * Copies id, uri, file and hash from the request, so a failure reply refers to the same
     * download and differs only in error and detail text.
     */
    public BackgroundExecutorFileMessage(BackgroundExecutorFileMessage message, int error, String errorMessage) {
        super(message.id);
        this.uri = message.uri;
        this.file = message.file;
        this.fileHash = message.fileHash;
        this.error = error;
        this.errorMessage = errorMessage;
    }
}
