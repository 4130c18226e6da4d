/*
 * Base for a scene2d Table that enters and leaves a Stage either at once through show and hide, or
 * gradually through a fade or slide tween that update must advance each frame. status moves
 * through NotVisible, Showing, Visible and Hiding; a finished tween ends at Visible or NotVisible,
 * and reaching NotVisible takes the table off the stage. Subclasses supply layoutContent and
 * updateContent.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import miretia.utility.ThresholdAccumulator;

public abstract class UITable {

    public enum TableStatus {
        NotVisible,
        Showing,
        Visible,
        Hiding
    }

    enum TweenType {
        None,
        Slide,
        Fade
    }

    protected TableStatus status;

    private TweenType tweenType;

    private Vector2 position;
    private Vector2 velocity;
    private Vector2 acceleration;
    /**
     * Scales acceleration into velocity each step: velocity += acceleration * 500 * delta, so
     * acceleration (1,0) and delta 0.1 add 50 to x velocity.
     */
    private float slideSpeed;

    Color color;
    float fadeDuration;
    float alpha;
    /**
     * Delay before a fade starts; fadeIn and fadeOut set its threshold and reset it.
     */
    ThresholdAccumulator fadeTimer;
    boolean fading;


    protected Stage stage;
    protected Skin skin;
    protected Table table;

    public abstract void layoutContent();
    public abstract void updateContent();

    public UITable(Stage stage, Skin skin) {
        status = TableStatus.NotVisible;
        tweenType = TweenType.None;
        position = new Vector2();
        velocity = new Vector2();
        acceleration = new Vector2();
        slideSpeed = 500;

        color = new Color();
        fadeDuration = 1f;
        alpha = 0f;
        fadeTimer = new ThresholdAccumulator(0f);
        fading = false;

        this.stage = stage;
        this.skin = skin;
        table = new Table();
    }

    public TableStatus getStatus() {
        return status;
    }


    /**
     * Steps a tween only when tweenType is Slide or Fade; show and hide set it back to None.
     */
    public void update(float delta) {
        if (tweenType == TweenType.Slide) {
            updateSlide(delta);
        } else if (tweenType == TweenType.Fade) {
            updateFade(delta);
        }
    }

    private void updateSlide(float delta) {
        if (status == TableStatus.Hiding) {
            velocity.x += (acceleration.x * slideSpeed * delta);
            velocity.y += (acceleration.y * slideSpeed * delta);
            position.x += (velocity.x * delta);
            position.y += (velocity.y * delta);

            table.setX(position.x);
            table.setY(position.y);

            // if we moved off the screen in the right direction, then finish table
            if (Math.abs(position.x) > Gdx.graphics.getWidth()) {
                // Once more than a window width or height from 0,0 in either direction, hide()
                // removes the table and resets its position.
                hide();
            } else if (Math.abs(position.y) > Gdx.graphics.getHeight()) {
                hide();
            }
        } else if (status == TableStatus.Showing) {
            velocity.x += (acceleration.x * slideSpeed * delta);
            velocity.y += (acceleration.y * slideSpeed * delta);
            position.x += (velocity.x * delta);
            position.y += (velocity.y * delta);

            table.setX(position.x);
            table.setY(position.y);

            // when we get back to 0,0, snap into place
            if (acceleration.x < 0 && position.x < 0) {
               // The first step carrying the position past 0 in the direction of acceleration
               // calls show(), snapping to 0,0 and marking it Visible.
               show();
            } else if (acceleration.x > 0 && position.x > 0) {
               show();
            } else if (acceleration.y < 0 && position.y < 0) {
                show();
            } else if (acceleration.y > 0 && position.y > 0) {
                show();
            }

        }
    }

    private void updateFade(float delta) {
        if (status == TableStatus.Showing) {
            // fading latches once the delay passes, so later steps keep fading without the timer
            // firing again.
            if (fadeTimer.accumulate(delta)) {
                fading = true;
            }
            if (fading) {
                // Alpha moves by delta / fadeDuration, e.g. duration 2 and delta 0.5 give 0.25,
                // reaching exactly 1 after four steps and clamping on the fifth.
                alpha += (delta / fadeDuration);
                if (alpha > 1f) {
                    alpha = 1f;
                    fading = false;
                    status = TableStatus.Visible;
                }
                table.setColor(color.r, color.g, color.b, alpha);
            }
        } else if (status == TableStatus.Hiding) {
            if (fadeTimer.accumulate(delta)) {
                fading = true;
            }
            if (fading) {
                alpha -= (delta / fadeDuration);
                if (alpha < 0f) {
                    alpha = 0f;
                    // Fully faded out: the table leaves the stage and status becomes NotVisible,
                    // as with hide().
                    status = TableStatus.NotVisible;
                    fading = false;
                    table.remove();
                }
                table.setColor(color.r, color.g, color.b, alpha);
            }
        }
    }

    public void show() {
        // Does nothing when already Visible; otherwise cancels any tween, resets position to 0,0
        // and adds the table.
        if (status != TableStatus.Visible) {
            tweenType = TweenType.None;
            table.setX(0f);
            table.setY(0f);
            stage.addActor(table);
            status = TableStatus.Visible;
        }
    }


    public void hide() {
        if (status != TableStatus.NotVisible) {
            tweenType = TweenType.None;
            table.remove();
            table.setX(0f);
            table.setY(0f);
            status = TableStatus.NotVisible;
        }
    }

    public void fadeIn(float delay, float duration) {
        if (status != TableStatus.Visible) {
            tweenType = TweenType.Fade;
            fadeTimer.setThreshold(delay);
            fadeTimer.reset();
            fading = false;
            // Starts at alpha 0 with the table already on the stage, so it stays invisible until
            // the delay passes.
            color = table.getColor();
            alpha = 0f;
            fadeDuration = duration;
            table.setColor(color.r, color.g, color.b, alpha);
            table.setX(0f);
            table.setY(0f);
            stage.addActor(table);
            status = TableStatus.Showing;
        }
    }

    public void fadeOut(float delay, float duration) {
        if (status != TableStatus.NotVisible) {
            tweenType = TweenType.Fade;
            fadeTimer.setThreshold(delay);
            fadeTimer.reset();
            fading = false;
            color = table.getColor();
            // Starts from the table's current alpha, so fading out midway through a fade in
            // continues from that level; the table stays on the stage until alpha reaches 0.
            alpha = color.a;
            fadeDuration = duration;
            table.setColor(color.r, color.g, color.b, alpha);
            table.setX(0f);
            table.setY(0f);
            status = TableStatus.Hiding;
        }
    }


}
