/*
 * Dialog for an already solved level. Replaying resets the level's progress to 0 and asks
 * StartPage to open it again.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solmevel.crossword_ro_integrame.StartPage;

import gamestate.cache.GameStateStore;

/**
 * Says that a level is solved; playing it again clears its progress and opens it.
 */
public final class CrosswordSolved extends DialogFragment {
    public int levelIndex;
    public GameStateStore stateStore;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // levelIndex is restored from the saved state when the dialog is re-created, while
        // stateStore falls back to the shared store.
        super.onCreate(savedInstanceState);
        // The fields are set by StartPage; after a re-creation they come back from the state.
        if (savedInstanceState != null)
            levelIndex = savedInstanceState.getInt("levelIndex");
        if (stateStore == null)
            stateStore = GameStateStore.getInstance(requireContext());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("levelIndex", levelIndex);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("Integrama nr. " + (levelIndex + 1))
                .setMessage("Ați rezolvat deja această integramă. Vreți să o jucați din nou?")
                .setPositiveButton("Joc din nou", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The in-memory value is written first, so openLevel already reads 0,
                        // which CrosswordGame turns into the opened state. The async write then
                        // persists it.
                        stateStore.memoryCache.setInt(levelIndex, 0);
                        stateStore.saveIntAsync(levelIndex, 0);
                        ((StartPage) requireActivity()).openLevel(levelIndex);
                    }
                })
                .setNegativeButton("Închide", null)
                .create();
    }
}
