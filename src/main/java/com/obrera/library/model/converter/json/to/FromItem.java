/*
 * Base class for converters that turn an Item subtype into a JSONObject. Subclasses implement
 * convert. createResult builds the starting object carrying the type tag and uid, and the
 * addIfNotEmpty overloads add further keys while skipping null values and empty arrays.
 */
package com.obrera.library.model.converter.json.to;

import androidx.annotation.NonNull;

import com.obrera.library.model.converter.json.ConverterItem;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemOpenClose;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FromItem<From extends Item> extends ConverterItem<From, JSONObject> {

    /**
     * A float that is NaN or infinite is replaced by the fallback, because org.json rejects such
     * doubles with a JSONException; for example, Float.NaN with fallback 0.0 yields 0.0, while
     * 1.5f yields 1.5.
     */
    static double toValidDouble(float value, final double fallback) {
        return (Float.isNaN(value) || Float.isInfinite(value)) ? fallback : value;
    }

    @Override
    public abstract JSONObject convert(From item) throws JSONException;

    protected JSONObject createResult(@NonNull Item item) throws JSONException {
        var result = new JSONObject();
        // Any ItemOpenClose is tagged "Ns". Other items drop the first four characters of their
        // simple class name, so a class named ItemRoom gives "Room"; a simple name shorter than
        // four characters would throw StringIndexOutOfBoundsException.
        var className = item instanceof ItemOpenClose ? "Ns" : item.getClass().getSimpleName().substring(4);
        result.put("className", className);
        var uid = item.getUid();
        if (uid != null) {
            // puid is written only for a non-null uid, so items without one carry just className.
            addIfNotEmpty(result, "puid", uid);
        }
        return result;
    }


    /**
     * Only null is filtered here; any other value, including an empty string, is stored as given.
     */
    protected <T> JSONObject addIfNotEmpty(JSONObject object, String name, T value) throws JSONException {
        if (value != null) {
            object.put(name, value);
        }
        return object;
    }

    /**
     * Java picks this overload for a JSONArray argument; arrays that are null or have zero
     * elements are left out.
     */
    protected JSONObject addIfNotEmpty(JSONObject object, String name, JSONArray array) throws JSONException {
        if (array != null && array.length() >= 1) {
            object.put(name, array);
        }
        return object;
    }
}
