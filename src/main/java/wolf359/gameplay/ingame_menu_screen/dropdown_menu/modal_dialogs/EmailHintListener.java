/*
 * Opens an email text prompt for the RecoverAccountDialog's email field when a press is released
 * over that field. The field itself is passed to TextPromptListener as the target, with an empty
 * default.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import wolf359.gameplay.ingame_menu_screen.common.TextPromptListener;

class EmailHintListener extends InputListener {
    final RecoverAccountDialog dialog;

    EmailHintListener(RecoverAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the press, so scene2d delivers the matching touchUp to this
        // listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    	// Coordinates are local to the email field, which owns this listener. A release outside it
    	// hits nothing, and no prompt opens.
    	Actor hitActor = dialog.emailField.hit(x, y, true);
    	if(hitActor != null) {
    		 TextPromptListener.openTextInput(dialog.emailField, "Enter your email address.", "");
    	}
       
    }
}
