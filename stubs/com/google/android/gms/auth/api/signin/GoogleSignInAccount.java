// Stands in for Google Sign-In's account (play-services-auth), whose constructor is package-private:
// the 12-argument constructor keeps the values it is given.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import java.util.List;

public class GoogleSignInAccount {

    /**
     * Public fields take the place of the getters, such as getEmail, that Google Sign-In's account
     * offers.
     */
    public final int versionCode;
    public final String id, idToken, email, displayName, serverAuthCode, obfuscatedIdentifier,
            givenName, familyName;
    public final Uri photoUrl;
    public final long expirationTimeSecs;
    public final List<Scope> grantedScopes;

    public GoogleSignInAccount(int versionCode, String id, String idToken, String email,
            String displayName, Uri photoUrl, String serverAuthCode, long expirationTimeSecs,
            String obfuscatedIdentifier, List<Scope> grantedScopes, String givenName,
            String familyName) {
        this.versionCode = versionCode;
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.serverAuthCode = serverAuthCode;
        this.expirationTimeSecs = expirationTimeSecs;
        this.obfuscatedIdentifier = obfuscatedIdentifier;
        this.grantedScopes = grantedScopes;
        this.givenName = givenName;
        this.familyName = familyName;
    }
}
