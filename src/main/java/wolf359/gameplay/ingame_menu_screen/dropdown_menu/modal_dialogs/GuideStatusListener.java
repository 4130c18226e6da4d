/*
 * Calls the owning DialogGuide's nextPage when a press ends over its prevButton; a release
 * elsewhere does nothing.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class GuideStatusListener extends InputListener {
	final DialogGuide guide;

	GuideStatusListener(DialogGuide guide) {
		this.guide = guide;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Returning true claims the press so scene2d sends the later touchUp here.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		Actor actor = guide.prevButton.hit(x, y, true);
		if (actor != null)
			guide.nextPage();
	}
}
