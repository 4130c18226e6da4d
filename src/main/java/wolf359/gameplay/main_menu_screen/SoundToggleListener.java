/*
 * Calls SettingsDialog.toggleSound when a touch that began on the sound button is released over
 * it.
 */
package wolf359.gameplay.main_menu_screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class SoundToggleListener extends InputListener {

    final SettingsDialog settingsDialog;

    SoundToggleListener(SettingsDialog settingsDialog) {
        super();
        this.settingsDialog = settingsDialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the touch, so scene2d reports its release to touchUp.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (settingsDialog.soundButton.hit(x, y, true)!=null ) {
            settingsDialog.toggleSound();
        }
    }
}
