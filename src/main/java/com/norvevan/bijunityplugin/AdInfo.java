/*
 * Holds an advertising id and a tracking flag; toString builds the JSON string sent to Unity, and
 * the setters let the same object be refilled after it is constructed.
 */
package com.norvevan.bijunityplugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The advertising id and whether ad tracking is enabled; its string form is the JSON that Unity
 * receives.
 */
public class AdInfo {

    private String id;
    private boolean enabled;

    public AdInfo(String id, boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** @return {"id":"...","enabled":true|false} */
    @Override
    public String toString() {
        try {
            // A null id becomes an empty string, so the JSON always has a string id; for example,
            // null and false give {"id":"","enabled":false}.
            return new JSONObject().put("id", id == null ? "" : id).put("enabled", enabled).toString();
        } catch (JSONException e) {
            // The checked exception is rethrown unchecked so toString keeps its signature.
            throw new IllegalStateException(e);
        }
    }
}
