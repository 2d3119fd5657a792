/*
 * Resolves the app's resources by name at run time, mapping each Type to the resource type string
 * that Android's lookup expects.
 */
package com.norvevan.bijunityplugin;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public final class PluginDefaults {

    /** The resource types looked up by name. */
    public enum Type {
        DRAWABLE("drawable");

        /**
         * The type name passed to getIdentifier, such as drawable.
         */
        private final String resourceType;

        Type(String resourceType) {
            this.resourceType = resourceType;
        }
    }

    private PluginDefaults() {}

    /**
     * @return The id of the named resource of the type in the app's package, 0 when there is none.
     */
    public static int getResourceIdentifier(Context context, String name, Type type) {
        // The lookup is done by name in the app's own package, so a resource with no compiled id
        // in this code can still be found; for example, "icon" with DRAWABLE resolves as
        // R.drawable.icon would.
        return context.getResources().getIdentifier(name, type.resourceType, context.getPackageName());
    }
}
