/*
 * Builds the end-of-puzzle screen. Creating the view bumps a completed-games counter and decides
 * whether this ending asks for a rating. It then configures the custom layout with that mode and
 * picks a headline from the score. replay and score are read in onCreateView, so they only take
 * effect if assigned before the view is created. onViewCreated then applies the app typefaces to
 * the inflated widgets, and onResume calls AppLinks.handleResume only when soundEnabled is true.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.solmevel.crossword_ro_integrame.Layouts.GameEndLayout;
import com.solmevel.crossword_ro_integrame.R;

import common.Constants;
import crossword.game.AppLinks;
import crossword.game.AppTypefaces;
import gamestate.cache.GameStateStore;
import prefs.PreferencesHolder;

public class GameEndFragment extends Fragment {
    public int resultLevel;
    public boolean replay;
    public boolean soundEnabled;
    /**
     * Compared against thresholds just under 0.85 and 0.5 to choose the headline; the default 0
     * gives the plain solved message.
     */
    public float score;

    public GameEndFragment() {
        super();
        this.resultLevel = 1;
        this.replay = false;
        this.soundEnabled = false;
        this.score = 0f;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = this.getContext();
        // Without a context the fragment is not attached, so no typefaces are loaded and the
        // widgets keep their default fonts.
        if(context == null) {
            return;
        }
        AppTypefaces typefaces = AppTypefaces.getInstance(context);
        Typeface regularTypeface = typefaces.regularTypeface;
        TextView levelMsg = view.findViewById(R.id.game_end_level_message);
        Typeface mediumTypeface = typefaces.mediumTypeface;
        if(levelMsg != null) {
            levelMsg.setTypeface(mediumTypeface);
        }
        TextView longText = view.findViewById(R.id.game_end_long_text);
        if(longText != null) {
            longText.setTypeface(regularTypeface);
        }
        TextView btnRestart = view.findViewById(R.id.game_end_button);
        if(btnRestart != null) {
            btnRestart.setTypeface(mediumTypeface);
        }
        TextView btnRegen = view.findViewById(R.id.game_end_regen_btn);
        if(btnRegen != null) {
            btnRegen.setTypeface(mediumTypeface);
        }
        TextView btnContact = view.findViewById(R.id.game_end_contact_us);
        if(btnContact != null) {
            btnContact.setTypeface(regularTypeface);
            // Underline the contact link
            btnContact.setPaintFlags(btnContact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GameEndLayout endPageLayout = (GameEndLayout)inflater.inflate(R.layout.end_page_layout, container, false);
        Context context = this.getContext();
        PreferencesHolder prefsHolder = PreferencesHolder.getInstance(context);
        GameStateStore store = GameStateStore.getInstance(context);
        // Counts this completion: with no stored value it reads 0 and writes "1", and the counter
        // is always written back as its decimal string.
        int completedGames = store.getInt("cCG", 0) + 1;
        store.putString("cCG", Integer.toString(completedGames));
        int level;
        if(!this.replay) {
            GameStateStore prefsStore = prefsHolder.store;
            String rated = prefsStore.getString("cRD");
            // A rating request (level 2) needs a fresh game, a rated flag other than "Y", and a
            // completed count above the stored cNR threshold, which falls back to
            // Constants.rateInterval(0); with cNR at 8, the ninth completion qualifies.
            if((rated == null ? true : !rated.equals("Y")) && completedGames > prefsStore.getInt("cNR", Constants.rateInterval(0))) {
                level = 2;
            }
            else {
                prefsStore.getInt("cNP", 7);
                level = 1;
            }
        }
        else {
            // Replays never prompt, yet their completions were already counted above and so still
            // move toward the next threshold.
            level = 1;
        }
        this.resultLevel = level;
        // The layout gets the chosen mode, and shows the regenerate button only on replays.
        endPageLayout.layoutMode = level;
        endPageLayout.hasRegenButton = this.replay;
        switch(level) {
            case 2: {
                GameStateStore stateStore = prefsHolder.store;
                // After a request, the request count grows and the next threshold is set to
                // rateInterval(requestCount) past the current game count; with 9 games and a first
                // request, cNR becomes rateInterval(1) + 9.
                int requestCount = stateStore.getInt("cRC", 0) + 1;
                int gamesCount = stateStore.getInt("cCG", 0);
                stateStore.putString("cRC", Integer.toString(requestCount));
                stateStore.putString("cNR", Integer.toString(Constants.rateInterval(requestCount) + gamesCount));
                break;
            }
            case 3: {
                GameStateStore stateStore = prefsHolder.store;
                stateStore.putString("cNP", Integer.toString(stateStore.getInt("cCG", 0) + 10));
            }
        }
        TextView levelMsg = endPageLayout.findViewById(R.id.game_end_level_message);
        if(levelMsg != null) {
            String message = "Puzzle rezolvat!";
            // A score of 0.9 gives "Excelent!", 0.6 gives "Bun!", and 0.3 keeps the default solved
            // message.
            if(this.score > 0.84999f) {
                message = "Excelent!";
            }
            else if(this.score > 0.4999f) {
                message = "Bun!";
            }

            levelMsg.setText(message);
        }
        return endPageLayout;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if(this.soundEnabled) {
            AppLinks.handleResume(this.getContext());
        }
    }
}
