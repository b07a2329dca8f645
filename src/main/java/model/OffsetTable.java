package model;

/**
 * A table of levels read from an asset: entry i spans lines offsets[i] to offsets[i + 1] - 1,
 * its "L rows columns" line followed by one line a word.
 */
public final class OffsetTable {
    public int[] offsets;
    public String[] lines;
}
