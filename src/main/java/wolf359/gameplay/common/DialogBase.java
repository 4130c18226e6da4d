/*
 * Builds a modal, fixed scene2d dialog with one framed table split into header, content and footer
 * rows, which subclasses reach through the protected tables. The header holds an optional title
 * and a close button whose listener calls hide. show and hide put the dialog on the stage or take
 * it off and record visibility. Sizes use units of one percent of the screen width and height,
 * read once at construction. onResize and onOpen do nothing here, and isBlocking returns false.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;

public class DialogBase
{
    public enum BackgroundType {CUT_CORNERS, FLASH};

    /**
     * Set only by show and hide; addToStage and removeFromStage leave it alone, so isShown reports
     * those two calls, not the stage state.
     */
    private boolean visible = false;

    public InGameMenuManager menuManager;
    protected Stage stage;
    protected Skin skin;
    protected float unitWidth;
    protected float unitHeight;

    protected Dialog dialog;
    private Table frame;
    protected Table contentTable;
    protected Table footerTable;
    protected Table headerTable;
    private Label titleLabel;
    TextButton closeButton;

    public DialogBase(InGameMenuManager menuManager, Stage stage, Skin skin, BackgroundType backgroundType, String title)
    {
        this.menuManager = menuManager;
        this.stage = stage;
        this.skin = skin;

        // One unit is a hundredth of the screen: a 1920-pixel-wide screen gives unitWidth 19.2, so
        // the 1-unit pads below are 19.2 pixels.
        unitWidth = Gdx.graphics.getWidth() / 100.0f;
        unitHeight = Gdx.graphics.getHeight() / 100.0f;

        dialog = new Dialog("", skin, "blankWindow");
        dialog.setModal(true);
        dialog.setMovable(false);

        frame = new Table();

        contentTable = new Table();
        footerTable = new Table();

        // Both backgrounds come from DialogBackgrounds, so its load must already have run.
        Drawable background = DialogBackgrounds.menuBackground;
        switch(backgroundType){
            case CUT_CORNERS:
                background = DialogBackgrounds.menuBackground;
                break;
            case FLASH:
                background = DialogBackgrounds.flashBackground;
                break;
        }
        frame.setBackground(background);
        // The frame fills the dialog but never grows past 90 percent of screen height.
        dialog.add(frame).expand().fill().maxHeight(90.0f * unitHeight);

        headerTable = new Table();
        // With a null or empty title no label is made and titleLabel stays null; refreshHeader
        // checks for that, while setTitle needs a dialog built with a title.
        if (title != null && title.length() > 0)
        {
            titleLabel = new Label(title, skin, "menuMedLabel");
            headerTable.add(titleLabel).expandX().fillX().padRight(5.0f * unitWidth);
        }

        closeButton = new TextButton(" X ", skin, "menuButtonFlatBigFont");
        closeButton.addListener(new DialogCloseListener(this));
        headerTable.add(closeButton).right().top();

        frame.add(headerTable).expandX().fillX().pad(unitWidth * 1.0f);
        frame.row();
        frame.add(contentTable).expand().fill().pad(unitWidth * 1.0f);
        frame.row();
        frame.add(footerTable).expandX().fillX().pad(unitWidth * 1.0f);
    }

    public void setTitle(String title)
    {
        titleLabel.setText(title);
    }

    public void refreshHeader()
    {
        if (titleLabel != null)
        {
            // Clearing the header also drops the close button, so afterwards only the title
            // remains in it.
            headerTable.clear();
            headerTable.add(titleLabel).expandX().fillX();
        }
    }

    public void onResize(float height)
    {

    }

    public void onOpen()
    {

    }

    public void show()
    {
        addToStage();
        visible = true;
    }

    public void hide()
    {
        removeFromStage();
        visible = false;
    }

    public void addToStage()
    {
        dialog.show(stage);
    }

    public void removeFromStage()
    {
        dialog.remove();
    }

    public boolean isShown()
    {
        return visible;
    }

    public boolean isBlocking()
    {
        return false;
    }
}
