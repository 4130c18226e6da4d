/*
 * Opens the settings dialog through MainMenuTable.onSettings when a touch on the settings button
 * is released over that button.
 */
package wolf359.gameplay.main_menu_screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class SettingsListener extends InputListener {

    final MainMenuTable mainMenu;

    SettingsListener(MainMenuTable mainMenu) {
        super();
        this.mainMenu = mainMenu;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Claiming the touch is what lets touchUp arrive.
        return true;

    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (mainMenu.settingsButton.hit(x, y, true) != null) {
            mainMenu.onSettings();
        }
    }
}
