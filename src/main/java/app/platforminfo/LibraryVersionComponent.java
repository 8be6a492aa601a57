package app.platforminfo;

import com.google.firebase.components.Component;

/**
 * Creates components that contribute a library version to the set collected by
 * {@link GlobalLibraryVersionRegistrar}.
 */
public class LibraryVersionComponent {

    /**
     * Wraps one fixed name/version pair; a null argument throws NullPointerException here.
     */
    public static Component<?> createComponent(String library, String version) {
        return Component.intoSet(LibraryVersion.create(library, version), LibraryVersion.class);
    }
}
