package app.auth;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import a3.a_2;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override  // android.os.Parcelable$Creator
    public final Object createFromParcel(Parcel parcel) {
        // Fields are read until end; absent fields keep null, 0 or 0L.
        int end = a_2.o(parcel);
        String id = null;
        String idToken = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String serverAuthCode = null;
        String obfuscatedIdentifier = null;
        ArrayList grantedScopes = null;
        String givenName = null;
        String familyName = null;
        long expirationTimeSecs = 0L;
        int versionCode = 0;
        // Field ids may come in any order and repeat; a repeated id overwrites the earlier value.
        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits, so a header of 0x0008000A selects field 10.
            switch(((char)header)) {
                case 1: {
                    versionCode = a_2.k(parcel, header);
                    break;
                }
                case 2: {
                    id = a_2.d(parcel, header);
                    break;
                }
                case 3: {
                    idToken = a_2.d(parcel, header);
                    break;
                }
                case 4: {
                    email = a_2.d(parcel, header);
                    break;
                }
                case 5: {
                    displayName = a_2.d(parcel, header);
                    break;
                }
                case 6: {
                    photoUrl = a_2.c(parcel, header, Uri.CREATOR);
                    break;
                }
                case 7: {
                    serverAuthCode = a_2.d(parcel, header);
                    break;
                }
                case 8: {
                    expirationTimeSecs = a_2.l(parcel, header);
                    break;
                }
                case 9: {
                    obfuscatedIdentifier = a_2.d(parcel, header);
                    break;
                }
                case 10: {
                    Parcelable.Creator<Scope> creator = Scope.CREATOR;
                    int size = a_2.m(parcel, header);
                    int dataPosition = parcel.dataPosition();
                    // A zero-size scope field yields null, not an empty list.
                    if(size == 0) {
                        grantedScopes = null;
                        break;
                    }
                    // The position is reset to the field start plus size, so the next header is
                    // read at the field's end whatever the list read consumed.
                    grantedScopes = parcel.createTypedArrayList(creator);
                    parcel.setDataPosition(dataPosition + size);
                    break;
                }
                case 11: {
                    givenName = a_2.d(parcel, header);
                    break;
                }
                case 12: {
                    familyName = a_2.d(parcel, header);
                    break;
                }
                // Unknown field ids are skipped through a_2.n, so extra fields do not stop
                // parsing.
                default: {
                    a_2.n(parcel, header);
                }
            }
        }
        a_2.h(parcel, end);
        // Arguments follow field ids 1 to 12 in order; swapping two string arguments would still
        // compile.
        return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTimeSecs, obfuscatedIdentifier, grantedScopes, givenName, familyName);
    }

    @Override  // android.os.Parcelable$Creator
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
}
