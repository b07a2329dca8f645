/*
 * Writes SafeParcel-framed GoogleSignInAccount data by hand and reads it back with
 * GoogleSignInAccountCreator. It checks that fields are matched by id whatever their order, that
 * unknown ids are skipped, and that a zero-size scope list is read as null without losing the
 * field after it.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInAccountCreatorTest {

    /**
     * Rewinds to the header, parses, and requires the reader to stop exactly at the end of the
     * data, so a skipped or overread field fails here.
     */
    private static GoogleSignInAccount read(Parcel p) {
        p.setDataPosition(0);
        GoogleSignInAccount account = (GoogleSignInAccount) new GoogleSignInAccountCreator().createFromParcel(p);
        assertEquals(p.dataSize(), p.dataPosition());
        p.recycle();
        return account;
    }

    @Test
    public void readsFieldsInAnyOrderAndSkipsUnknownOnes() {
        Parcel p = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(p);
        // Ids are written out of order and id 40 is not an account field, so the reader must skip
        // it by its size.
        SafeParcelWriter.writeString(p, 12, "Pop", false);
        SafeParcelWriter.writeLong(p, 8, 1234567890123L);
        SafeParcelWriter.writeString(p, 40, "unknown", false);
        SafeParcelWriter.writeTypedList(p, 10, Arrays.asList(new Scope("email"), new Scope("profile")), false);
        SafeParcelWriter.writeParcelable(p, 6, Uri.parse("https://example.org/a.png"), 0, false);
        SafeParcelWriter.writeInt(p, 1, 3);
        SafeParcelWriter.writeString(p, 4, "ana@example.org", false);
        SafeParcelWriter.writeString(p, 2, "id1", false);
        SafeParcelWriter.writeString(p, 11, "Ana", false);
        SafeParcelWriter.finishObjectHeader(p, start);

        GoogleSignInAccount a = read(p);

        assertEquals(3, a.versionCode);
        assertEquals("id1", a.id);
        assertEquals("ana@example.org", a.email);
        assertEquals(Uri.parse("https://example.org/a.png"), a.photoUrl);
        assertEquals(1234567890123L, a.expirationTimeSecs);
        assertEquals(Arrays.asList(new Scope("email"), new Scope("profile")), a.grantedScopes);
        assertEquals("Ana", a.givenName);
        assertEquals("Pop", a.familyName);
        // Fields whose ids were never written keep null.
        assertNull(a.idToken);
        assertNull(a.displayName);
    }

    @Test
    public void zeroSizeScopeListIsReadAsNoneAndTheNextFieldFollows() {
        Parcel p = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(p);
        // With null and writeNull true, the list field is written with an empty body, which the
        // reader turns into null.
        SafeParcelWriter.writeTypedList(p, 10, null, true);
        SafeParcelWriter.writeString(p, 3, "token", false);
        SafeParcelWriter.finishObjectHeader(p, start);

        GoogleSignInAccount a = read(p);

        assertNull(a.grantedScopes);
        // The string after the empty field is still found, so the empty body did not shift the
        // read position.
        assertEquals("token", a.idToken);
    }
}
