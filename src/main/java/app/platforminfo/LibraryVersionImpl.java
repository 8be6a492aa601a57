/*
 * Immutable name/version pair with value equality, so equal pairs collapse to one entry in the
 * sets that collect them. Both fields are non-null once constructed.
 */
package app.platforminfo;

final class LibraryVersionImpl extends LibraryVersion {
  private final String libraryName;
  private final String version;

  LibraryVersionImpl(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public String getLibraryName() {
    return this.libraryName;
  }

  @Override
  public String getVersion() {
    return this.version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LibraryVersion subclass and compares through its getters, not only this class.
    if (!(o instanceof LibraryVersion)) {
      return false;
    }
    LibraryVersion other = (LibraryVersion) o;
    return this.libraryName.equals(other.getLibraryName()) && this.version.equals(other.getVersion());
  }

  @Override
  public int hashCode() {
    // Mixes the two string hashes with the multiplier 1000003, so equal name and version always
    // give equal hashes, as equals requires.
    return (((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode());
  }

  @Override
  public String toString() {
    return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
  }
}
