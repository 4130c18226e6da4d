package wolf359.main;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.concurrent.Callable;

import org.junit.Test;

import velrania.sprite_engine.ResourceManager;

public class Wolf359GameTest {

    /** J1: the splash gives way to the main menu, and the level assets finish loading. */
    @Test
    public void startShowsMainMenuAndLoadsLevelAssets() {
        final Wolf359Game game = GameHarness.start();
        GameHarness.find(TextButton.class, "Play Online");
        GameHarness.find(TextButton.class, "Settings");
        GameHarness.find(TextButton.class, "Credits");
        String[] regions = GameHarness.call(new Callable<String[]>() {
            public String[] call() {
                ResourceManager resources = game.getGraphicsEngine().getResources();
                // the menu's planet region, and an unknown name, which falls back to "null"
                return new String[] { resources.getStatus().name() + " " + resources.getProgress(),
                        resources.getPackedTexture("menuplanet").name, resources.getPackedTexture("no such region").name };
            }
        });
        assertEquals("Complete 1.0", regions[0]);
        assertEquals("menuplanet", regions[1]);
        assertEquals("null", regions[2]);
    }
}
