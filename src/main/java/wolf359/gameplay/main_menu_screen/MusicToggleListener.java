/*
 * Calls SettingsDialog.toggleMusic when a touch on the music button is released over that button.
 */
package wolf359.gameplay.main_menu_screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * class MusicToggleListener implements event listener for music button
 *
 */
class MusicToggleListener extends InputListener {

    final SettingsDialog settingsDialog;

    MusicToggleListener(SettingsDialog settingsDialog) {
        super();
        this.settingsDialog = settingsDialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Claiming the press makes scene2d send this listener the matching touchUp.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The coordinates are local to the button, so dragging off it before the release cancels
        // the toggle.
        if (settingsDialog.musicButton.hit(x, y, true) != null) {
            settingsDialog.toggleMusic();
        }
    }
}
