/*
 * Calls the owning DialogGuide's previousPage when a press ends over its nextButton; a release
 * elsewhere does nothing.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class GuideListListener extends InputListener {
	final DialogGuide guide;

	GuideListListener(DialogGuide guide) {
		this.guide = guide;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// True claims the press; without it scene2d would not send touchUp here.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		Actor actor = guide.nextButton.hit(x, y, true);
		if (actor != null)
			guide.previousPage();
	}
}
