/*
 * Shows a full-screen loading overlay with a title, a message line, a spinning icon and a cancel
 * button, and reports cancellation to a CancelCallback. showLoading puts the window on the UI
 * stage once and otherwise only updates text, and hide takes it off. A cancel click, through
 * CancelClickListener, or a call to cancel runs the callback and then hides. The visible flag
 * keeps repeated show and hide calls from adding or removing the window twice.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import velrania.sprite_engine.GraphicsEngine;

public class LoadingDialog
{
    private boolean visible = false;
    private CancelCallback callback;

    private Stage stage;
    private Skin skin;
    private float unitWidth;
    TextButton cancelButton;
    private Window window;
    private Table content;
    private Label titleLabel;
    private Label messageLabel;

    public LoadingDialog(CancelCallback callback, GraphicsEngine graphicsEngine)
    {
        this.callback = callback;
        stage = graphicsEngine.getUiManager().getStage();
        skin = graphicsEngine.getResources().getSkin();
        unitWidth = Gdx.graphics.getWidth() / 100.0f;

        cancelButton = new TextButton("Cancel", skin, "menuButtonSmallFont");
        cancelButton.addListener(new CancelClickListener(this));

        Drawable d = skin.getDrawable("corerodglow");
        Image icon = new Image(d);
        icon.setOrigin(32.0f, 80.0f);   // pivot point for the endless spin
        // Each rotateBy has no duration and forever restarts it, so the icon turns 10 degrees per
        // frame, tied to frame rate rather than time.
        icon.addAction(Actions.forever(Actions.rotateBy(10)));


        window = new Window("", skin, "blankWindow");
        // Filling the stage makes the window cover the screen, with the content table centred in
        // it.
        window.setFillParent(true);
        content = new Table();
        window.add(content);
        // Needs DialogBackgrounds.load to have run, or the background is null.
        content.setBackground(DialogBackgrounds.menuBackground);

        titleLabel = new Label("Loading", skin, "menuMedLabel");
        titleLabel.setAlignment(Align.center);

        messageLabel = new Label("", skin, "menuSmallLabel");
        messageLabel.setAlignment(Align.center);

        content.add(titleLabel);
        content.row();
        content.add(messageLabel);
        content.row();
        content.add(icon);
        content.row();
        content.add(cancelButton).space(1.0f * unitWidth);

        visible = false;
    }

    /**
     * The message goes into the title label, replacing the initial "Loading"; setMessage fills the
     * smaller line beneath it.
     */
    public void showLoading(String message)
    {
        // Both branches set the text; only the hidden case adds the window, so repeated calls
        // never stack windows.
        if (visible)
        {
            titleLabel.setText(message);
        }
        else
        {
            titleLabel.setText(message);
            stage.addActor(window);
            visible = true;
        }
    }

    public void hide()
    {
        if (visible)
        {
            window.remove();
            visible = false;
        }
    }

    public void cancel()
    {
        if (visible)
        {
            // The callback runs before hide, so during it isVisible still returns true; when
            // hidden, cancel does nothing.
            callback.onCancel();
            hide();
        }
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    final void onCancelClicked()
    {
        // No visibility check, but a click can only arrive while the window holding the button is
        // on the stage.
        callback.onCancel();
        hide();
    }

    public void setMessage(String message)
    {
        messageLabel.setText(message);
    }
}
