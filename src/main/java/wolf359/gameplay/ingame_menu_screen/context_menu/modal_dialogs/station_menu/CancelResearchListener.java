/*
 * Calls confirmCancel on the owning ResearchDialog when a tap is released over its cancelButton;
 * that call only opens a confirmation.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class CancelResearchListener
extends InputListener {
    final ResearchDialog owner;

    CancelResearchListener(ResearchDialog researchDialog) {
        this.owner = researchDialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Claiming the touch here makes scene2d send the later touchUp; returning false would make
        // the button ignore taps.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // ResearchDialog attaches this listener to cancelButton itself, so x and y arrive in that
        // button's local coordinates, as hit expects.
        Actor actor = this.owner.cancelButton.hit(x, y, true);
        if (actor != null) {
            this.owner.confirmCancel();
        }
    }
}
