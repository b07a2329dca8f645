/*
 * A fixed eight-slot char array paired with a length counter that callers maintain.
 */
package crossword.game;

public final class CharBuffer {
    
    public int length;
    public final char[] chars = new char[8];
}
