/*
 * Holds one lazily created, process-wide set of library versions that the registrar reads to
 * extend the user agent.
 */
package app.platforminfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Holds the registered set of library versions. */
public class LibraryVersionRegistry {

  private static volatile LibraryVersionRegistry instance;
  private final Set<LibraryVersion> libraries = new HashSet();

  LibraryVersionRegistry() {}

  /**
   * Double-checked locking: the volatile read lets callers skip the lock once set, and the second
   * check inside the lock stops two threads from both creating an instance.
   */
  public static LibraryVersionRegistry getInstance() {
    LibraryVersionRegistry cur = instance;
    if (cur == null) {
      synchronized (LibraryVersionRegistry.class) {
        cur = instance;
        if (cur == null) {
          cur = new LibraryVersionRegistry();
          instance = cur;
        }
      }
    }
    return cur;
  }

  Set<LibraryVersion> getLibraries() {
    Set unmodifiableSet;
    synchronized (this.libraries) {
      unmodifiableSet = Collections.unmodifiableSet(this.libraries);
    }
    return unmodifiableSet;
  }
}
