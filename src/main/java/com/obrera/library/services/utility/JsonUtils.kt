package com.obrera.library.services.utility

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("unused")
object JsonUtils {

    /**
     * Get field from JSON
     * Can be set either boolean or int
     * @returns Boolean value
     */
    @JvmStatic
    fun getBoolean(from: JSONObject, field: String) = if (from.has(field)) {
        // Non-boolean values are read as an int, where only 1 counts as true; other types still
        // throw JSONException.
        try {
            from.getBoolean(field)
        } catch (e: JSONException) {
            from.getInt(field) == 1
        }
    } else {
        false
    }

    /**
     * Get field value from JSON
     * @returns Double
     */
    @JvmStatic
    fun getDouble(from: JSONObject, field: String, defaultValue: Double) = getDouble(from, field, defaultValue as Double?) ?: defaultValue

    /**
     * Get field value from JSON
     * @returns Float
     */
    @JvmStatic
    fun getFloat(from: JSONObject, field: String, defaultValue: Float): Float = getFloat(from, field, defaultValue as Float?) ?: defaultValue

    /**
     * Get field value from JSON
     * @returns Int
     */
    @JvmStatic
    fun getInt(from: JSONObject, field: String, defaultValue: Int) = try {
        // Null, the string "null", an empty string or an array fall back to defaultValue; any
        // other unconvertible value rethrows.
        if(from.has(field)) from.getInt(field) else defaultValue
    } catch (e: JSONException) {
        if(from.has(field)) {
            when {
                from.isNull(field) -> defaultValue
                from.getString(field) == "null" -> defaultValue
                from.getString(field).isEmpty() -> defaultValue
                /* JSON Array */
                from.get(field) is JSONArray -> defaultValue
                else -> throw e
            }
        } else {
            throw e
        }
    }


    /**
     * Create new list of objects received from mapper.
     * @returns List of custom objects
     */
    @JvmStatic
    fun <T> toList(from: JSONArray, map: (from: Any) -> T): List<T> {
        // Elements are passed to map in array order as raw values, so JSONObject.NULL reaches it
        // unchanged.
        val size = from.length()

        return ArrayList<T>(size).also { new ->
            for (i in 0 until size) {
                new.add(
                        map(from.get(i))
                )
            }
        }
    }

    /**
     * Creates a new map of JSONObject values
     * @returns Map of field names to values
     */
    fun toMap(from: JSONObject): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        // names() is null for an empty object, which gives an empty map; nested objects and arrays
        // are stored unconverted.
        from.names()?.let { names ->
            for (i in 0 until names.length()) {
                val name = names.getString(i)
                map[name] = from[name]
            }
        }
        return map
    }

    /**
     * Get field value from JSON
     * @returns Double
     */
    @JvmStatic
    fun getDouble(from: JSONObject, field: String, defaultValue: Double?) = try {
        // Same fallbacks as getInt, plus nested objects; the result is null only when defaultValue
        // is null.
        if (from.has(field)) {
            from.getDouble(field)
        } else {
            defaultValue
        }
    } catch (e: JSONException) {
        if (from.has(field)) {
            when {
                from.isNull(field) -> defaultValue
                from.getString(field) == "null" -> defaultValue
                from.getString(field).isEmpty() -> defaultValue
                from.get(field) is JSONArray -> defaultValue
                from.get(field) is JSONObject -> defaultValue
                else -> throw e
            }
        } else {
            throw e
        }
    }

    /**
     * Get field value from JSON
     * @returns Float
     */
    @JvmStatic
    fun getFloat(from: JSONObject, field: String, defaultValue: Float?) =
            getDouble(from, field, defaultValue?.toDouble())?.toFloat()?.let {
                // Doubles outside Float range become infinite after toFloat, e.g. 1e39, and are
                // replaced by defaultValue.
                if(!it.isInfinite()) it else null
            } ?: defaultValue

}
