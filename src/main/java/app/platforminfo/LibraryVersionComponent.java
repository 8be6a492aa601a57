package app.platforminfo;

import com.google.firebase.components.e;

/**
 * Creates components that contribute a library version to the set collected by
 * {@link GlobalLibraryVersionRegistrar}.
 */
public class LibraryVersionComponent {

    /**
     * Wraps one fixed name/version pair; a null argument throws NullPointerException here.
     */
    public static e<?> createComponent(String library, String version) {
        return e.a(LibraryVersion.create(library, version), LibraryVersion.class);
    }
}
