/*
 * Static, instance-less parser from one JSON object to an ImageEntry. Required keys are read with
 * the throwing getters, so a JSONException from any of them gives null rather than a half-filled
 * entry. lookup is optional.
 */
package app.filter;

import app.image.ImageEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one entry of raw filters_attrbutes, for example
 * {"id": 1, "value": 0, "name": "Bright", "lookup": "filter_lookup_bright"}. id is the value of
 * pref key_polish_filter, value picks the placeholder thumbnail, and lookup names the lookup-table
 * drawable; an entry without lookup is the original picture.
 */
public final class FilterParser {

    private FilterParser() {
    }

    /**
     * Returns null when id, value or name is missing.
     */
    public static ImageEntry parse(JSONObject json) {
        try {
            ImageEntry entry = new ImageEntry();
            entry.id = json.getInt("id");
            entry.value = json.getInt("value");
            entry.name = json.getString("name");
            // optString with a null fallback leaves an absent lookup as null, which
            // FilterConfig.isDefault reads as no filter.
            entry.transform.filterData = json.optString("lookup", null);
            return entry;
        } catch (JSONException e) {
            return null;
        }
    }
}
