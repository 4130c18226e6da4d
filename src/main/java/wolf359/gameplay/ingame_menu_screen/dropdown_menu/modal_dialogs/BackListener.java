/*
 * Closes a RecoverAccountDialog when a press is released over its back button. It hit-tests the
 * release point against that button before calling the dialog's hide, which also clears the
 * dialog's fields.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class BackListener extends InputListener {
    final RecoverAccountDialog dialog;

    BackListener(RecoverAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Claiming the press is what makes scene2d deliver the matching touchUp to this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    	Actor hitActor = dialog.backButton.hit(x, y, true);
    	if(hitActor != null) {
    		dialog.hide();
    	}
       
    }
}
