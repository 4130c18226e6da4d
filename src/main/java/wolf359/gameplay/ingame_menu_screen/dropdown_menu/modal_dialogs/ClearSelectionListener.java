/*
 * Submits the owning CreateSquadDialog's squad when a press ends over its createButton; a press
 * released anywhere else does nothing.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ClearSelectionListener extends InputListener {
    final CreateSquadDialog owner;

    ClearSelectionListener(CreateSquadDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the press, which scene2d requires before it delivers the matching
        // touchUp.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        Actor actor = owner.createButton.hit(x, y, true);
        if (actor != null)
            owner.submitSquad();
    }
}
