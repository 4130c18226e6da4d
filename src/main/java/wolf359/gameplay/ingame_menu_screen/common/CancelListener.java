/*
 * Listens on the dialog's cancel button. touchDown claims the touch by returning true so that
 * touchUp arrives here. The dialog hides only when the release lands on the button.
 */
package wolf359.gameplay.ingame_menu_screen.common;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class CancelListener extends InputListener
{
	final DialogConfirmation dialog; 
	CancelListener(DialogConfirmation dialog) {
		this.dialog = dialog;
	}
	
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
	{
		return true;
	}
   public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
    {
    	if (dialog.cancelButton.hit(x, y, true) != null)
    	{
			dialog.hide();
    	}
    }
};
