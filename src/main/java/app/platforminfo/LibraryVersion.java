/*
 * Abstract name/version pair; create returns the null-rejecting LibraryVersionImpl.
 */
package app.platforminfo;

abstract class LibraryVersion {
  static LibraryVersion create(String libraryName, String version) {
    return new LibraryVersionImpl(libraryName, version);
  }

  public abstract String getLibraryName();

  public abstract String getVersion();
}
