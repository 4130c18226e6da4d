/*
 * Hides the on-screen keyboard when a text field reports a typed newline, which is how enter
 * arrives here; every other key is ignored.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldListener;

/** Closes keyboard on enter-key
 *
 */
class EnterKeyListener implements TextFieldListener {

    final OverlayTable overlayTable;

    EnterKeyListener(final OverlayTable overlayTable) {
        this.overlayTable = overlayTable;
    }

    @Override
    public void keyTyped(TextField textField, char key) {
        // Only '\n' matches, so a lone carriage return leaves the keyboard shown.
        if (key == '\n') {
            textField.getOnscreenKeyboard().show(false);
        }
    }
}
