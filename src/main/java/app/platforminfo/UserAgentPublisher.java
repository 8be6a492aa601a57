package app.platforminfo;

/**
 * Provides the user agent string.
 */
public interface UserAgentPublisher {
  /**
   * Returns the User Agent string, in the format: firebase-library-name/version
   * firebase-another-library/version
   */
  public String getUserAgent();
}
