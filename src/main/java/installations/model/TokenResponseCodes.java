/*
 * Token response codes as ints, with NAMES indexed directly by code.
 */
package installations.model;

/** Response codes of a TokenResult, stored as ordinal + 1 (0 = none). */
public final class TokenResponseCodes {

  public static final int OK = 1;
  public static final int BAD_CONFIG = 2;
  public static final int AUTH_ERROR = 3;

  private static final String[] NAMES = {"null", "OK", "BAD_CONFIG", "AUTH_ERROR"};

  /** The code's name; 0 prints as "null", as an unset value does. */
  public static String nameOf(int code) {
    // Any code outside 0..3 throws ArrayIndexOutOfBoundsException.
    return NAMES[code];
  }
}
