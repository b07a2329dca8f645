/*
 * Response codes as ints, with names indexed by code.
 */
package installations.model;

/** Response codes of an InstallationResponse, stored as ordinal + 1 (0 = none). */
public final class InstallationResponseCodes {

  public static final int OK = 1;
  public static final int BAD_CONFIG = 2;

  private static final String[] NAMES = {"null", "OK", "BAD_CONFIG"};

  /** The code's name; 0 prints as "null", as an unset value does. */
  public static String nameOf(int code) {
    // Any code outside 0..2 throws ArrayIndexOutOfBoundsException.
    return NAMES[code];
  }
}
