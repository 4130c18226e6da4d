/*
 * Submits a RecoverAccountDialog when a press is released over its recover button, by calling the
 * dialog's submit method.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class RecoverListener extends InputListener {
    final RecoverAccountDialog dialog;

    RecoverListener(RecoverAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the press, so scene2d calls touchUp below for this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    	// A release that slid off the recover button returns null, so dragging away cancels the
    	// submit.
    	Actor hitActor = dialog.recoverButton.hit(x, y, true);
    	if(hitActor != null) {
    		dialog.submit();
    	}
       
    }
}
