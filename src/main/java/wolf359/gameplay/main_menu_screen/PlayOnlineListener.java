/*
 * Starts the game from the main menu through MainMenuTable.onPlayOnline when a touch on the play
 * button is released over it.
 */
package wolf359.gameplay.main_menu_screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * play button listener
 */
class PlayOnlineListener extends InputListener {

    final MainMenuTable mainMenu;

    PlayOnlineListener( MainMenuTable mainMenu) {
        super();
        this.mainMenu = mainMenu;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the touch, so touchUp is delivered to this listener.
        return true;

    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (mainMenu.playButton.hit(x, y, true) != null) {
            mainMenu.onPlayOnline();
        }
    }
}
