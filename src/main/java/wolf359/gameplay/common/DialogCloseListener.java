/*
 * Hides the owning dialog when a touch on its close button is released over that button.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class DialogCloseListener extends InputListener
{
    final DialogBase dialog;

    DialogCloseListener(DialogBase dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        // Claiming the touch down is what makes scene2d deliver the matching touchUp.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button)
    {
        // The listener is attached to the close button, so x and y are local to it and hit tests
        // the release point against the button.
        Actor target = dialog.closeButton.hit(x, y, true);
        if (target != null)
        {
            this.dialog.hide();
        }

    }

}
