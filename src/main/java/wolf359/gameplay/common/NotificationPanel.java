/*
 * Shows short timed banners with an icon and wrapped text near the bottom of the screen, queueing
 * messages that arrive while the panel is busy. push shows the first message at once; update,
 * called with frame time, releases one queued message each time the throttle fires while fewer
 * than three banners are live. Each banner fades in, waits, fades out and then runs a
 * BannerRemover, which detaches it and decrements activeCount, the counter spawn and update share.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.LinkedList;

import velrania.sprite_engine.GraphicsEngine;
import miretia.utility.ThresholdAccumulator;

public class NotificationPanel
{
    /**
     * True from the first push until update finds a free slot and an empty queue; while true, push
     * only queues.
     */
    private boolean busy = false;
    private ThresholdAccumulator throttle = new ThresholdAccumulator(1.0f);
    int activeCount = 0;


    private Stage stage;
    private Skin skin;
    private float unitHeight;
    private float unitWidth;
    private final Table container;
    private Drawable background;
    /**
     * Raw list of PendingMessage entries, cast back on removal.
     */
    private LinkedList queue;

    public NotificationPanel(GraphicsEngine graphicsEngine)
    {
        this.stage = graphicsEngine.getUiManager().getStage();
        this.skin = graphicsEngine.getResources().getSkin();
        this.unitHeight = Gdx.graphics.getHeight() / 100.0f;
        this.unitWidth = Gdx.graphics.getWidth() / 100.0f;

        container = new Table();
        container.setFillParent(true);
        stage.addActor(container);

        NinePatch n = skin.getPatch("flatbuttondark");
        this.background = new NinePatchDrawable(n);

        queue = new LinkedList();
    }

    public void clear()
    {
        queue.clear();
        throttle.reset();
        busy = false;
        // The container leaves the stage and nothing here adds it back, so banners spawned after
        // clear go into a table that is no longer on the stage.
        container.remove();
    }

    public void push(String message, float timeSeconds, String iconRegion)
    {
        if (!busy)
        {
            spawn(message, timeSeconds, iconRegion);
            busy = true;
        }
        else
        {
            queue.add(new PendingMessage(this, message, timeSeconds, iconRegion));
        }
    }

    public void update(float delta)
    {
        // queued messages are released at most once per throttle period and while fewer than 3 are on screen
        if(busy)
        {
            // A push at time 0 shows banner A, and two more pushes queue B and C; B spawns when
            // the throttle next fires, C on a later firing, and the first firing that finds the
            // queue empty clears busy.
            if (throttle.accumulate(delta))
            {
                // With three banners live the firing is skipped and the next message waits for a
                // later one.
                if(activeCount < 3)
                {
                    if (queue.size() > 0)
                    {
                        PendingMessage m = (PendingMessage)queue.removeFirst();
                        spawn(m.text, m.duration, m.icon);
                    } else

                    {
                        busy = false;
                    }
                }
            }
        }
    }

    private void spawn(String message, float timeSeconds, String iconRegion)
    {
        Table banner = new Table();
        banner.setBackground(this.background);
        banner.setTouchable(Touchable.disabled);

        // iconRegion must name a TextureRegion in the skin; Skin.get throws when no such resource
        // exists.
        final TextureRegion t = (TextureRegion)skin.get(iconRegion, TextureRegion.class);
        Image icon = new Image(t);

        Label label = new Label(message, skin, "menuSmallLabel");
        label.setWrap(true);

        float iconSize = unitHeight * 5.0f;
        banner.add(icon).size(iconSize, iconSize).left().space(1.0f * unitWidth);
        banner.add(label).expandX().fillX();
        // Starts fully transparent so the fadeIn action fades it up from zero.
        banner.setColor(1.0f, 1.0f, 1.0f, 0.0f);

        // No row is started, so live banners sit side by side in one row, each half the screen
        // wide, raised 14.5 percent of screen height from the bottom.
        container.bottom().padBottom(14.5f * unitHeight);
        container.add(banner).width(50.0f * unitWidth);

        // Counted before the actions run so update sees the slot taken at once; a 3-second
        // timeSeconds keeps it for about 0.1 + 3 + 1 = 4.1 seconds.
        activeCount++;
        banner.addAction(Actions.sequence(Actions.fadeIn(0.1f), Actions.delay(timeSeconds), Actions.fadeOut(1.0f), Actions.run (new BannerRemover(this, banner))));
    }
}
