/*
 * Turns a released touch on the loading dialog's cancel button into a cancel request on that
 * dialog.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class CancelClickListener extends InputListener
{
    final LoadingDialog loading;

    CancelClickListener(LoadingDialog loadingDialog)
    {
        loading = loadingDialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        // Returning true claims the touch, which is what makes scene2d send the matching touchUp
        // to this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button)
    {
        // The listener sits on the cancel button, so x and y are local to it; a touch dragged off
        // the button before release cancels nothing.
        Actor target = loading.cancelButton.hit(x, y, true);
        if (target != null)
        {
            this.loading.onCancelClicked();
        }

    }

}
