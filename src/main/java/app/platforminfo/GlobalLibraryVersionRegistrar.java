/*
 * Builds a user agent string of name/version pairs joined by single spaces. The part built from
 * the injected LibraryVersion set is fixed once at construction, while entries in the shared
 * registry are rebuilt into the string on every call. Pair order follows each set's iterator.
 */
package app.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Publishes the collected library versions, plus those held by the {@link LibraryVersionRegistry},
 * as the user agent string.
 */
public class GlobalLibraryVersionRegistrar implements UserAgentPublisher {
  private final String userAgent;
  private final LibraryVersionRegistry registry;

  GlobalLibraryVersionRegistrar(Set<LibraryVersion> libraryVersions, LibraryVersionRegistry registry) {
    this.userAgent = buildUserAgent(libraryVersions);
    this.registry = registry;
  }

  public static Component<UserAgentPublisher> component() {
    Component.Builder builder = Component.builder(UserAgentPublisher.class);
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(LibraryVersionComponentFactory.getInstance());
    return builder.build();
  }

  @Override
  public String getUserAgent() {
    if (this.registry.getLibraries().isEmpty()) {
      return this.userAgent;
    }
    // With injected "a/1" and registry holding "b/2", the result is "a/1 b/2"; an empty registry
    // returns the injected part alone, with no trailing space.
    return this.userAgent + ' ' + buildUserAgent(this.registry.getLibraries());
  }

  private static String buildUserAgent(Set<LibraryVersion> libraryVersions) {
    StringBuilder userAgent = new StringBuilder();
    Iterator<LibraryVersion> itr = libraryVersions.iterator();
    while (itr.hasNext()) {
      LibraryVersion libraryVersion = itr.next();
      userAgent.append(libraryVersion.getLibraryName()).append('/').append(libraryVersion.getVersion());
      // A space goes only between entries, never after the last, so an empty set gives an empty
      // string.
      if (itr.hasNext()) {
        userAgent.append(' ');
      }
    }
    return userAgent.toString();
  }
}
