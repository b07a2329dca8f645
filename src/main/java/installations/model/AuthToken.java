/*
 * Read-only accessors for an auth token's response code, token string and expiry.
 */
package installations.model;

/** Values of an auth token; TokenResult holds them. */
public abstract class AuthToken {

  /** One of TokenResponseCodes, 0 when unset. */
  public abstract int getResponseCode();

  public abstract String getToken();

  public abstract long getExpirationTimestamp();
}
