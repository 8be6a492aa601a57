package app.platforminfo;

import com.google.firebase.components.f;
import com.google.firebase.components.i;

/**
 * Stateless shared instance; each call to a builds a new registrar from the container's
 * LibraryVersion set and the shared registry.
 */
final class LibraryVersionComponentFactory implements i {
  private static final LibraryVersionComponentFactory INSTANCE = new LibraryVersionComponentFactory();

  private LibraryVersionComponentFactory() {
  }

  public static i getInstance() {
    return INSTANCE;
  }

  @Override
  public Object a(f container) {
    return new GlobalLibraryVersionRegistrar(container.d(LibraryVersion.class), LibraryVersionRegistry.getInstance());
  }
}
