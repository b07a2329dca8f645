package crossword.game;

import ui.ActivityHost;

/**
 * A screen that must wait for game state to load.
 */
public interface GameScreen {

    ActivityHost getActivity();

    /**
     * Called once, when state is ready.
     */
    void onStateReady();
}
