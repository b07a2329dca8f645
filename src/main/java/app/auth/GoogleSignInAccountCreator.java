/*
 * Rebuilds a Google sign-in account from a SafeParcel-encoded Parcel. It walks the fields between
 * the object header and the recorded end position and stores each known field id in a local
 * variable, then passes all of them to the account constructor. Fields may come in any order or be
 * missing; a missing field stays null, or 0 for the version and expiry. newArray supplies the
 * typed array that the Parcelable framework asks for.
 */
package app.auth;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override  // android.os.Parcelable$Creator
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader reads this object's header and returns the absolute parcel position
        // where its data ends, so the loop stops there and not at the end of the whole parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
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
        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Casting the header to char keeps its low 16 bits, which hold the field id; the full
            // header still goes to each reader so it can find the field's length.
            switch(((char)header)) {
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    id = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 3: {
                    idToken = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 4: {
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 5: {
                    displayName = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 6: {
                    photoUrl = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                }
                case 7: {
                    serverAuthCode = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 8: {
                    expirationTimeSecs = SafeParcelReader.readLong(parcel, header);
                    break;
                }
                case 9: {
                    obfuscatedIdentifier = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 10: {
                    Parcelable.Creator<Scope> creator = Scope.CREATOR;
                    // The scope list is read by hand: size is the field's byte length, and a
                    // length of 0 encodes a null list, not an empty one.
                    int size = SafeParcelReader.readSize(parcel, header);
                    int dataPosition = parcel.dataPosition();
                    if(size == 0) {
                        grantedScopes = null;
                        break;
                    }
                    grantedScopes = parcel.createTypedArrayList(creator);
                    // Jumping to the start position plus size lands exactly at the field's end,
                    // whatever createTypedArrayList consumed, so the next header read stays
                    // aligned.
                    parcel.setDataPosition(dataPosition + size);
                    break;
                }
                case 11: {
                    givenName = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 12: {
                    familyName = SafeParcelReader.createString(parcel, header);
                    break;
                }
                // Unknown field ids are skipped through skipUnknownField, so extra fields do not stop
                // parsing.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // Checks that reading stopped exactly at the recorded end, so a field length that overran
        // the object is reported and not silently accepted.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTimeSecs, obfuscatedIdentifier, grantedScopes, givenName, familyName);
    }

    @Override  // android.os.Parcelable$Creator
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
}
