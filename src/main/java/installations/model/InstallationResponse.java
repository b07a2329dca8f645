/*
 * Holds one installation response in immutable fields and gives it value semantics. equals accepts
 * any InstallationResult and compares through its getters, hashCode mixes the same five fields,
 * and toString prints the response code by name through InstallationResponseCodes.
 */
package installations.model;

import enums.UnboxedEnums;

/** Model class to hold installations values. */
public final class InstallationResponse extends InstallationResult {

  public final String uri;
  public final String fid;
  public final String refreshToken;
  public final AuthToken authToken;
  /**
   * Zero counts as an unset code: equals and hashCode handle it in their own branch instead of
   * calling UnboxedEnums.
   */
  public final int responseCode;

  public InstallationResponse(
      String uri,
      String fid,
      String refreshToken,
      AuthToken authToken,
      int responseCode) {
    this.uri = uri;
    this.fid = fid;
    this.refreshToken = refreshToken;
    this.authToken = authToken;
    this.responseCode = responseCode;
  }

  @Override
  public final AuthToken getAuthToken() {
    return authToken;
  }

  @Override
  public final String getFid() {
    return fid;
  }

  @Override
  public final String getRefreshToken() {
    return refreshToken;
  }

  @Override
  public final int getResponseCode() {
    return responseCode;
  }

  @Override
  public final String getUri() {
    return uri;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any InstallationResult, not only this class, with null-safe field comparisons, so
    // two responses whose fields are all null and whose code is 0 are equal.
    if (o instanceof InstallationResult) {
      InstallationResult that = (InstallationResult) o;
      return ((this.uri == null) ? (that.getUri() == null) : this.uri.equals(that.getUri()))
          && ((this.fid == null) ? (that.getFid() == null) : this.fid.equals(that.getFid()))
          && ((this.refreshToken == null)
              ? (that.getRefreshToken() == null)
              : this.refreshToken.equals(that.getRefreshToken()))
          && ((this.authToken == null)
              ? (that.getAuthToken() == null)
              : this.authToken.equals(that.getAuthToken()))
          && ((this.responseCode == 0)
              ? (that.getResponseCode() == 0)
              : UnboxedEnums.areEqual(this.responseCode, that.getResponseCode()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // For each field in equals order, the hash is multiplied by 1000003 and then XORed with that
    // field's hash. A null field or a zero code adds 0, so equal objects hash alike and field
    // order changes the result.
    int h = 1;
    h *= 1000003;
    h ^= (uri == null) ? 0 : uri.hashCode();
    h *= 1000003;
    h ^= (fid == null) ? 0 : fid.hashCode();
    h *= 1000003;
    h ^= (refreshToken == null) ? 0 : refreshToken.hashCode();
    h *= 1000003;
    h ^= (authToken == null) ? 0 : authToken.hashCode();
    h *= 1000003;
    h ^= (responseCode == 0) ? 0 : UnboxedEnums.hashOf(responseCode);
    return h;
  }

  @Override
  public final String toString() {
    return "InstallationResponse{"
        + "uri="
        + uri
        + ", fid="
        + fid
        + ", refreshToken="
        + refreshToken
        + ", authToken="
        + authToken
        + ", responseCode="
        + InstallationResponseCodes.nameOf(responseCode)
        + "}";
  }
}
