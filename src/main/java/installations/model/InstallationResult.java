/*
 * Read-only accessors for an installation's token, fid, refresh token, response code and uri.
 */
package installations.model;

/** Values of an installation; InstallationResponse holds them. */
public abstract class InstallationResult {

  public abstract AuthToken getAuthToken();

  public abstract String getFid();

  public abstract String getRefreshToken();

  /** One of InstallationResponseCodes, 0 when unset. */
  public abstract int getResponseCode();

  public abstract String getUri();
}
