/*
 * Value tests for InstallationResponse and TokenResult. Equality and hashCode take in every field,
 * including the nested TokenResult and the int response code, and toString prints known codes by
 * name.
 */
package installations.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class InstallationModelTest {

    @Test
    public void installationResponsesWithEqualValuesAreEqualAndHashAlike() {
        TokenResult token = new TokenResult("t", 5L, TokenResponseCodes.OK);
        InstallationResponse a = new InstallationResponse("u", "f", "r", token, InstallationResponseCodes.OK);
        InstallationResponse b = new InstallationResponse("u", "f", "r",
                new TokenResult("t", 5L, TokenResponseCodes.OK), InstallationResponseCodes.OK);

        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new InstallationResponse("u", "f", "r", token, InstallationResponseCodes.BAD_CONFIG));
        // A raw 0 as the response code is not equal to OK.
        assertNotEquals(a, new InstallationResponse("u", "f", "r", token, 0));
        assertEquals("InstallationResponse{uri=u, fid=f, refreshToken=r, authToken="
                + "TokenResult{token=t, tokenExpirationTimestamp=5, responseCode=OK}, responseCode=OK}", a.toString());
    }

    @Test
    public void tokenResultsWithEqualValuesAreEqualAndHashAlike() {
        // 0x100000002L differs from 2L only above bit 31, so the check below shows that equals
        // compares the whole long.
        TokenResult a = new TokenResult(null, 0x100000002L, TokenResponseCodes.AUTH_ERROR);

        assertEquals(a, new TokenResult(null, 0x100000002L, TokenResponseCodes.AUTH_ERROR));
        assertEquals(a.hashCode(), new TokenResult(null, 0x100000002L, TokenResponseCodes.AUTH_ERROR).hashCode());
        assertNotEquals(a, new TokenResult(null, 2L, TokenResponseCodes.AUTH_ERROR));
        assertNotEquals(a, new TokenResult("x", 0x100000002L, TokenResponseCodes.AUTH_ERROR));
        // The timestamp prints in decimal: 2^32 + 2 = 4294967298.
        assertEquals("TokenResult{token=null, tokenExpirationTimestamp=4294967298, responseCode=AUTH_ERROR}",
                a.toString());
        // A code of 0 matches no named code and prints as null, just as a null token does.
        assertEquals("TokenResult{token=null, tokenExpirationTimestamp=0, responseCode=null}",
                new TokenResult(null, 0L, 0).toString());
    }
}
