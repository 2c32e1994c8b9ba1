/*
 * Base for converters that turn a JSON object into an `Item`. Subclasses implement the
 * two-argument `convert`, and the one-argument form passes a null uid provider.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.converter.json.ConverterItem;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ProviderUid;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ToItem<To extends Item> extends ConverterItem<JSONObject, To> {

    /**
     * Without a provider the uid is the JSON "puid" string, or "p0" when json is null or lacks it;
     * with a provider the JSON is ignored.
     */
    protected String getUid(JSONObject json, ProviderUid providerUid) throws JSONException {
        if (providerUid == null) {
            return json != null && json.has("puid") ? json.getString("puid") : "p0";
        }
        return providerUid.createUid();
    }

    @Override
    public To convert(JSONObject json) throws JSONException {
        return convert(json, null);
    }

    public abstract To convert(JSONObject from, ProviderUid providerUid) throws JSONException;
}
