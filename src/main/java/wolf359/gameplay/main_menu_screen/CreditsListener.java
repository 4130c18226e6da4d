/*
 * Opens the credits view through MainMenuTable.onCredits when a touch on the credits button is
 * released over that button.
 */
package wolf359.gameplay.main_menu_screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class CreditsListener extends InputListener {

    final MainMenuTable mainMenu;

    CreditsListener(MainMenuTable mainMenu) {
        super();
        this.mainMenu = mainMenu;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Claiming the touch lets touchUp arrive, and the hit test there cancels a release made
        // off the button.
        return true;

    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (mainMenu.creditsButton.hit(x, y, true) != null) {
            mainMenu.onCredits();
        }
    }
}
