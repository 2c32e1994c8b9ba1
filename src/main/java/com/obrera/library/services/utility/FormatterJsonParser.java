/*
 * Reads a JSON document from a stream with JsonReader and rebuilds it as org.json objects,
 * recursing through convertAutomatic for every value. convert returns the top-level object, or
 * null when the top-level value is an array or scalar. When JsonReader reports a top-level string,
 * the string's content is parsed once more as a document, so an object encoded inside a JSON
 * string is accepted.
 */
package com.obrera.library.services.utility;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.MalformedJsonException;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormatterJsonParser {
    private Object convertAutomatic(JsonReader parser) throws IOException, JSONException {
        try {
            // Numbers are read as text so convertToNumber can choose int, long or double, and JSON
            // null becomes JSONObject.NULL so it can be stored in org.json containers. Input that
            // ends early becomes a JSONException.
            final JsonToken event = parser.peek();
            if (event == JsonToken.BEGIN_OBJECT) return convertToJsonObject(parser);
            else if (event == JsonToken.BEGIN_ARRAY) return convertToJsonArray(parser);
            else if (event == JsonToken.BOOLEAN) return parser.nextBoolean();
            else if (event == JsonToken.STRING) return parser.nextString();
            else if (event == JsonToken.NUMBER) return convertToNumber(parser.nextString());
            else if (event == JsonToken.NULL) {
                parser.nextNull();
                return JSONObject.NULL;
            } else throw new JSONException("Invalid JsonToken");
        } catch (EOFException ex) {
            throw new JSONException(ex.getMessage());
        }
    }

    /**
     * canRetry allows a single fallback, and only for the IOException whose message says the
     * document began with a STRING. closeQuietly in finally closes the reader, which also closes
     * the given stream.
     */
    private JSONObject convertInternal(final InputStream is, final boolean canRetry) throws IOException, JSONException {
        InputStreamReader ir = null;
        try {
            ir = new InputStreamReader(is, Charset.defaultCharset());
            final JsonReader parser = new JsonReader(ir);
            try {
                final Object result = convertAutomatic(parser);
                if (result instanceof JSONObject) return (JSONObject) result;
            } catch (MalformedJsonException ex) {
                throw new JSONException(ex.getMessage());
            } catch (IOException ex) {
                // Other IOExceptions, and this one once the retry is used up, are thrown
                // unchanged; MalformedJsonException is caught first and turned into JSONException.
                if (!canRetry || ex.getMessage() == null || !ex.getMessage().contains("Expected JSON document to start with '[' or '{' but was STRING"))
                    throw ex;
                return convertInternalFromString(parser);
            }
        } finally {
            IOUtils.closeQuietly(ir);
        }

        return null;
    }

    private JSONObject convertInternalFromString(final JsonReader parser) throws IOException, JSONException {
        // The string value's bytes are parsed with retry disabled, so a string nested inside
        // another string is not unwrapped a second time.
        final ByteArrayInputStream is = new ByteArrayInputStream(parser.nextString().getBytes());
        try {
            return convertInternal(is, false);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    private JSONArray convertToJsonArray(JsonReader parser) throws IOException, JSONException {
        parser.beginArray();
        final JSONArray items = new JSONArray();
        while (parser.hasNext()) {
            items.put(convertAutomatic(parser));
        }
        parser.endArray();
        return items;
    }

    private JSONObject convertToJsonObject(final JsonReader parser) throws IOException, JSONException {
        final JSONObject item = new JSONObject();
        parser.beginObject();
        while (parser.hasNext()) item.put(parser.nextName(), convertAutomatic(parser));
        parser.endObject();
        return item;
    }

    /**
     * Without a dot, "0x" or "0X" means hex, a leading 0 with more digits means octal, and
     * anything else is decimal. A value that fits in an int is returned as Integer, otherwise as
     * Long: "0x1F" gives 31, "017" gives 15, and "3000000000" gives a Long. When that parse fails,
     * as with "1e5" or "09", Double.valueOf on the original text is used, giving 100000.0 and 9.0.
     */
    private Object convertToNumber(String parseString) throws NumberFormatException {
        final String originalString = parseString;
        if (parseString.indexOf('.') == -1) {
            final int radix;
            if (parseString.startsWith("0x") || parseString.startsWith("0X")) {
                parseString = parseString.substring(2);
                radix = 16;
            } else if (parseString.startsWith("0") && parseString.length() > 1) {
                parseString = parseString.substring(1);
                radix = 8;
            } else radix = 10;
            try {
                final long result = Long.parseLong(parseString, radix);
                if (result <= Integer.MAX_VALUE && result >= Integer.MIN_VALUE) return (int) result;
                else return result;
            } catch (NumberFormatException ignored) {
            }
        }
        return Double.valueOf(originalString);
    }


    public JSONObject convert(InputStream stream) throws IOException, JSONException {
        return convertInternal(stream, true);
    }
}
