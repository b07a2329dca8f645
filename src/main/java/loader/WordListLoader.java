/*
 * Loads the level assets once into OffsetTables and builds a Crossword for one entry on request.
 * ensureLoaded fills levelData and generatorData; read collects the kept lines and where each "L"
 * header starts, and crossword slices one entry's word lines from that index. ensureLoaded must
 * run before crossword, which reads the tables directly.
 */
package loader;

import android.content.res.AssetManager;

import model.Crossword;
import model.OffsetTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Reads the level assets, plain text: an "L rows columns" line starts a level, one line a word
 * follows ("row col A|D ANSWER clue"); blank lines and lines starting with '#' are skipped.
 */
public final class WordListLoader {
    public final AssetManager assets;
    public final String levelsAsset;
    public final String generatorAsset;
    /** The levels, and those of the random crossword. */
    public OffsetTable levelData = null;
    public OffsetTable generatorData = null;

    public WordListLoader(final AssetManager assets, final String levelsAsset,
            final String generatorAsset, final TreeSet names) {
        this.assets = assets;
        this.levelsAsset = levelsAsset;
        this.generatorAsset = generatorAsset;
    }

    /** Reads the assets on first use. */
    public synchronized void ensureLoaded() {
        // The method is synchronized, so concurrent first calls read the assets only once.
        if (levelData != null) {
            return;
        }
        try {
            levelData = read(levelsAsset);
            // When both names are the same, the random crossword reuses the same table instead of
            // reading the asset again.
            generatorData = generatorAsset.equals(levelsAsset) ? levelData : read(generatorAsset);
        } catch (final IOException e) {
            // A missing or unreadable asset surfaces as an unchecked exception for the caller.
            throw new IllegalStateException("Level data unreadable: " + e.getMessage(), e);
        }
    }

    public OffsetTable read(final String name) throws IOException {
        final ArrayList<String> lines = new ArrayList<>();
        final ArrayList<Integer> starts = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(assets.open(name), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("L ")) {
                    // Records the index of each header within the kept lines. Lines before the
                    // first header are kept but belong to no entry.
                    starts.add(lines.size());
                }
                lines.add(line);
            }
        }
        final OffsetTable table = new OffsetTable();
        table.lines = lines.toArray(new String[0]);
        table.offsets = new int[starts.size() + 1];
        for (int i = 0; i < starts.size(); ++i) {
            table.offsets[i] = starts.get(i);
        }
        // A final sentinel lets entry i span offsets[i] up to offsets[i + 1]. Example: "L 5 6", 3
        // words, "L 4 4", 2 words gives [0, 4, 7].
        table.offsets[starts.size()] = lines.size();
        return table;
    }

    /** Builds entry index of the table; its keys are the same on every call. */
    public Crossword crossword(final OffsetTable table, final int index) {
        // index must be below the entry count. Tokens 1 and 2 of the header give the rows and
        // columns.
        final int start = table.offsets[index];
        final String[] size = table.lines[start].split("\\s+");
        // The header line is left out. Example: entry 1 of [0, 4, 7] starts at 4 and copies 7 − 4
        // − 1 = 2 word lines.
        final String[] wordLines = new String[table.offsets[index + 1] - start - 1];
        System.arraycopy(table.lines, start + 1, wordLines, 0, wordLines.length);
        return new Crossword(Integer.parseInt(size[1]), Integer.parseInt(size[2]), wordLines, index);
    }
}
