/*
 * Enum values kept as ints compare and hash by the int itself.
 */
package enums;

/** Equality and hash of enum values stored as ints (ordinal + 1). */
public final class UnboxedEnums {

  public static boolean areEqual(int a, int b) {
    return a == b;
  }

  public static int hashOf(int value) {
    return value;
  }
}
