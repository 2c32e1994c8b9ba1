/*
 * Fetches a DownloadUri over the connection from SystemUtils.openConnectionApi and parses the body
 * as one JSON object, decoded with the platform default charset. The stream is closed and the
 * connection disconnected even when reading or parsing throws.
 */
package com.obrera.library.services.download

import com.obrera.library.services.utility.SystemUtils
import org.apache.commons.io.IOUtils
import org.json.JSONObject
import java.nio.charset.Charset

class DownloadUriLoaderJson :
        DownloadUriLoader<JSONObject> {

    @Throws(Throwable::class)
    override fun load(uri: DownloadUri): JSONObject {
        val connection = SystemUtils.openConnectionApi(uri.uri)
        try {
            connection.inputStream.use { stream ->
                return JSONObject(IOUtils.toString(stream, Charset.defaultCharset()))
            }
        } finally {
            connection.disconnect()
        }
    }
}
