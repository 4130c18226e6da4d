/*
 * Listens on the dialog's affirm button. touchDown returns true so that this listener also
 * receives touchUp. onAffirm runs only when the release point still hits the button.
 */
package wolf359.gameplay.ingame_menu_screen.common;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class AffirmListener extends InputListener
{
	final DialogConfirmation dialog;

	AffirmListener(DialogConfirmation dialog) 
	{
		this.dialog = dialog;
	}

	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
	{
		return true;
	}

	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (dialog.affirmButton.hit(x, y, true) != null) {
			dialog.onAffirm();
		}
	}
};
