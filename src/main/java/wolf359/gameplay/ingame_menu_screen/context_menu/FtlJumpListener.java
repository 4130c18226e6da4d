/*
 * Drives the FTL jump button: touchDown returns true so the matching touchUp is delivered, and
 * only a release that still hits the button toggles the jump through the menu.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class FtlJumpListener extends InputListener {
	final ContextMenu menu;

	FtlJumpListener(ContextMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (menu.ftlJumpButton.hit(x, y,true) != null) {
			menu.toggleFtlJump();
		}
	}
}
