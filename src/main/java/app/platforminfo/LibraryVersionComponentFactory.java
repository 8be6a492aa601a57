package app.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Stateless shared instance; each call to create builds a new registrar from the container's
 * LibraryVersion set and the shared registry.
 */
final class LibraryVersionComponentFactory implements ComponentFactory {
  private static final LibraryVersionComponentFactory INSTANCE = new LibraryVersionComponentFactory();

  private LibraryVersionComponentFactory() {
  }

  public static ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(ComponentContainer container) {
    return new GlobalLibraryVersionRegistrar(container.setOf(LibraryVersion.class), LibraryVersionRegistry.getInstance());
  }
}
