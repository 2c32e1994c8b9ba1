/*
 * Holds a data file description (version, hash and a list of URIs) and converts it to and from
 * JSON. The JSON constructor reads version and hash, and parseUris builds a cleaned URI array.
 * toJson writes the same three keys back, always as a "uris" array, so a description that was read
 * from a single "uri" key is saved in the array form.
 */
package com.obrera.library.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Datafile {
    public final String version;
    public final String hash;
    public final String[] uris;

    /**
     * A key that is missing or holds JSON null gives a null field rather than an exception.
     */
    public Datafile(final JSONObject object) throws JSONException {
        this(
            object.has("version") && !object.isNull("version") ? object.getString("version") : null,
            parseUris(object),
            object.has("hash") && !object.isNull("hash") ? object.getString("hash") : null
        );
    }

    /**
     * Prefers the "uris" array over a single "uri"; if "uris" exists but holds JSON null,
     * getJSONArray throws. Example: {"uris":["a","",null]} skips null, then drops "", giving
     * ["a"].
     */
    private static String[] parseUris(final JSONObject object) throws JSONException {
        final List<String> uris = new ArrayList<>();

        if (object.has("uris")) {
            final JSONArray json = object.getJSONArray("uris");

            for (int a = 0; a < json.length(); a++) {
                if (!json.isNull(a)) {
                    uris.add(json.getString(a));
                }
            }

        } else if (object.has("uri") && !object.isNull("uri")) {
            uris.add(object.getString("uri"));
        }

        // Empty strings are removed here in a second pass, so the result may be an empty array but
        // never contains null or "".
        for (Iterator<String> it = uris.iterator(); it.hasNext(); ) {
            final String value = it.next();

            if (value == null || value.isEmpty()) {
                it.remove();
            }
        }
        return uris.toArray(new String[0]);
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject object = new JSONObject();

        // A null version or hash leaves that key out, since org.json's put with a null value
        // removes the key.
        object.put("version", version);
        object.put("hash", hash);

        final JSONArray array = new JSONArray();

        for (String uri : uris) {
            array.put(uri);
        }
        object.put("uris", array);

        return object;
    }

    public Datafile(String version, String[] uris, String hash) {
        this.version = version;
        this.hash = hash;
        this.uris = uris;
    }
}
