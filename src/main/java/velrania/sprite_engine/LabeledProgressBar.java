package velrania.sprite_engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * A progress bar with a title label and a value label drawn over it.
 */
public class LabeledProgressBar {

    private Table root;
    private Table row;
    private String title;
    private Label titleLabel;
    private Label valueLabel;
    private ProgressBar bar;
    private int maxValue;
    private float spacing;

    public LabeledProgressBar(String title, String barGraphic, int maxValue, float width, Skin skin) {

        this.title = title;
        this.maxValue = maxValue;
        // spacing and scale are both one percent of the screen width in pixels, e.g. 12.8 on a
        // 1280 px screen.
        spacing = Gdx.graphics.getWidth() / 100.0f;
        float scale = Gdx.graphics.getWidth() / 100.0f;
        this.root = new Table();


        this.row = new Table();
        titleLabel = new Label(title, skin, "menuSmallLabel");
        titleLabel.setAlignment(Align.center);
        valueLabel = new Label("", skin, "menuSmallLabel");
        row.add(titleLabel).space(spacing*1);
        row.add(valueLabel).space(spacing*1);

        // Create drawable for the bar according to device
        ProgressBarStyle barStyle = new ProgressBarStyle();
        // Drawable, background bar
        NinePatch patch = skin.getPatch("default-rect-pad");
        Drawable drawable = new NinePatchDrawable(patch);
        // The width argument sets the bar height in those units. Example: 2 on a 1280 px screen
        // gives 25.6 px for both the background and the fill.
        drawable.setMinHeight(width*scale);
        // Drawable bar
        NinePatch barPatch = skin.getPatch(barGraphic);
        Drawable barDrawable = new NinePatchDrawable(barPatch);
        barDrawable.setMinHeight(scale * width);
        barStyle.background = drawable;
        barStyle.knobBefore = barDrawable;

        // Container for bar
        Table container = new Table();
        // The range is 0..maxValue with step 1. Values set later are snapped to whole steps, e.g.
        // progress 0.5 of 3 shows 2.
        bar = new ProgressBar(0, maxValue, 1, false, barStyle);
        // Touch is disabled so dragging cannot change the value.
        bar.setTouchable(Touchable.disabled);
        float value = 0; 
        bar.setValue(value * 100.0f);
        container.add(bar).expand().fill();
        
        // Add label Stack to container
        Stack stack = new Stack();
        // Stack draws in add order, so the label row sits over the bar.
        stack.add(container);
        stack.add(row);
        

        root.add(stack).expand().fill();

    }

    /**
     *
     * @return The table with bar and label
     */
    public Table getTable() {
        return this.root;
    }

    /**
     * Set the amount for this bar. Bar expands from left to right
     *
     * @param avat 0.0f to 1.0f to fill the bar, clamped to that range
     */
    public void setProgress(float avat) {
        // Clamps to 0..1 before scaling by maxValue.
        avat = Math.min(1.0f, Math.max(0, avat));
        bar.setValue(avat * maxValue);


    }

    /**
     * Change the value in the label area of progress bar
     *
     * @param label The new value
     */
    public void setValueText(String label) {
        // null is ignored and the previous text stays.
        if (label != null) {
            valueLabel.setText(label);
        }
    }

    /**
     * Change the title of this bar
     *
     * @param label The new title
     */
    public void setTitle(String label) {
        if (label != null) {
            titleLabel.setText(label);
        }
    }

    /**
     * Sets padding on both ends of label, stretches results to fill container
     */
    public void setLabelPadding(float leftPad, float rightPad) {
        // Removes the old cells and adds the same labels again with the new padding.
        row.clear();
        row.add(titleLabel).space(spacing * 1).padLeft(leftPad).left().expandX();
        row.add(valueLabel).space(spacing * 1).padRight(rightPad).left().expandX();
    }
}
