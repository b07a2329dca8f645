/*
 * A screen that the state manager parks on a waiting view and notifies once ready.
 */
package crossword.game;

import base.ActivityHost;

public interface GameScreen {

    ActivityHost getActivity();

    void onStateReady();
}
