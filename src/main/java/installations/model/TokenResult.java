/*
 * Holds a token string, its expiration timestamp and a response code in immutable fields, with
 * equals, hashCode and toString defined over all three. equals accepts any AuthToken through its
 * getters, and toString names the code through TokenResponseCodes.
 */
package installations.model;

import enums.UnboxedEnums;

/** Model class to hold token values. */
public final class TokenResult extends AuthToken {

  public final String token;
  public final long expirationTimestamp;
  public final int responseCode;

  public TokenResult(
      String token,
      long expirationTimestamp,
      int responseCode) {
    this.token = token;
    this.expirationTimestamp = expirationTimestamp;
    this.responseCode = responseCode;
  }

  @Override
  public final int getResponseCode() {
    return responseCode;
  }

  @Override
  public final String getToken() {
    return token;
  }

  @Override
  public final long getExpirationTimestamp() {
    return expirationTimestamp;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AuthToken) {
      AuthToken that = (AuthToken) o;
      return ((this.token == null) ? (that.getToken() == null) : this.token.equals(that.getToken()))
          && (this.expirationTimestamp == that.getExpirationTimestamp())
          && ((this.responseCode == 0)
              ? (that.getResponseCode() == 0)
              : UnboxedEnums.areEqual(this.responseCode, that.getResponseCode()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (token == null) ? 0 : token.hashCode();
    h *= 1000003;
    // Folds the long's high 32 bits into its low ones, as Long.hashCode does: a timestamp of 1L <<
    // 32 adds 1 here, where a plain cast would give 0.
    h ^= (int) ((expirationTimestamp >>> 32) ^ expirationTimestamp);
    h *= 1000003;
    h ^= (responseCode == 0) ? 0 : UnboxedEnums.hashOf(responseCode);
    return h;
  }

  @Override
  public final String toString() {
    return "TokenResult{"
        + "token="
        + token
        + ", tokenExpirationTimestamp="
        + expirationTimestamp
        + ", responseCode="
        + TokenResponseCodes.nameOf(responseCode)
        + "}";
  }
}
