/*
 * Moves the user from the RecoverAccountDialog to the password reset flow when a press is released
 * over its forgot button. The dialog's goToResetPassword does the hiding and the switch.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ForgotPasswordListener extends InputListener {
    final RecoverAccountDialog dialog;

    ForgotPasswordListener(RecoverAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Claiming the press is required for touchUp to be called here.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    	// A release that slid off the button returns null, so dragging away cancels the click.
    	Actor hitActor = dialog.forgotButton.hit(x, y, true);
    	if(hitActor != null) {
    		dialog.goToResetPassword();
    	}
       
    }
}
