/*
 * Shows a splash image on its own Stage and then switches to the menu, UI, camera and audio loop.
 * The constructor creates the resource and audio managers, sets a white clear color and builds the
 * splash. While the status is ShowingSplash, update loads common assets once and waits for the
 * splash timer. When the timer fires, it creates the menu renderer, UI manager and chase camera,
 * sets the status to Ready, disposes the splash and clears to transparent black. Before Ready,
 * update, render, updateMenu and resize skip those objects, and their getters return null.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import velrania.utility.IPlatform;
import miretia.utility.ThresholdAccumulator;

public class GraphicsEngine {
    public enum BlendType { NoBlend, BlackBackgroundAdditive, BlackBackgroundOpaque, AlphaBackground }

    public enum GraphicsEngineStatus { ShowingSplash, Ready };

    public IPlatform platform;
    private int width;

    private int height;

    private ResourceManager resources;
    private LayerRenderer menu;
    private UIManager uiManager;
    private ChaseCamera gameView;
    private AudioManager audio;
    private ScreenFilter screenFilter = new ScreenFilter();
    private Stage stage;

    /**
     * Only update changes this, from ShowingSplash to Ready, and nothing sets it back.
     */
    private GraphicsEngineStatus status = GraphicsEngineStatus.ShowingSplash;

    /**
     * Its threshold of 1.0 is compared against the summed deltaTime values, which sets how long
     * the splash stays up.
     */
    private ThresholdAccumulator splashTimer = new ThresholdAccumulator(1.0f);
    /**
     * Makes loadCommonAssets run on the first splash update only, not on every frame the splash is
     * shown.
     */
    private boolean resourcesLoaded = false;

    public GraphicsEngine(IPlatform platform, int width, int height) {
        this.platform = platform;
        this.width = width;
        this.height = height;

        this.resources = new ResourceManager(this);
        this.audio = new AudioManager(this);

        Gdx.gl.glClearColor(1, 1, 1, 1);

        createSplash();
    }

    /**
     * The menu, UI manager and camera are still null if this runs before the splash finished,
     * hence the null checks; resources is always created in the constructor.
     */
    public void dispose(){

        resources.dispose();
        if (menu != null)
            menu.dispose();
        if (uiManager != null)
            uiManager.dispose();
        if (audio != null)
            audio.dispose();

        if (gameView != null)
            gameView.dispose();
    }

    public GraphicsEngineStatus getStatus() {
        return status;
    }

    public void update(float deltaTime) {
        if (status == GraphicsEngineStatus.ShowingSplash) {
            if (!resourcesLoaded) {
                resources.loadCommonAssets();
                resourcesLoaded = true;
            }

            // The first frame on which the timer reaches its threshold builds the Ready-state
            // objects, so they exist before status can read Ready.
            if (splashTimer.accumulate(deltaTime)) {
                System.out.println("Menu resources loaded, switching");

                menu = new LayerRenderer(this);
                uiManager = new UIManager(this);
                gameView = new ChaseCamera(width, height);

                status = GraphicsEngineStatus.Ready;
                // With stage set to null, render stops drawing the splash from the next frame on.
                disposeSplash();

                Gdx.gl.glClearColor(0, 0, 0, 0);
            }
        } else if (status == GraphicsEngineStatus.Ready) {
            gameView.update(deltaTime);

            menu.update(deltaTime);
            uiManager.update2(deltaTime);
            audio.update(deltaTime);
            resources.updateLoading();
        }
    }

    /**
     * The splash stage draws only while it exists; the menu and then the UI (drawn last, so on
     * top) draw only once Ready.
     */
    public void render(float deltaTime) {
        // clear the color buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (stage != null)
            stage.draw();

        if (status == GraphicsEngineStatus.Ready) {
            menu.draw(deltaTime);
            uiManager.draw();
        }
    }

    public void updateMenu(float deltaTime) {
        if (status == GraphicsEngineStatus.Ready)
            menu.lateUpdate(deltaTime);
    }

    /**
     * Calls made before Ready are dropped; the camera is then built with the constructor's size,
     * which these arguments never update.
     */
    public void resize(int width, int height) {
        if (status == GraphicsEngineStatus.Ready) {
            uiManager.resize(width, height);
            gameView.resize(width, height);
        }
    }

    public ChaseCamera getGameView() {
        return gameView;
    }

    public ResourceManager getResources() {
        return resources;
    }

    public LayerRenderer getMenu() {
        return menu;
    }

    public UIManager getUiManager() {
        return uiManager;
    }

    public AudioManager getAudio() {
        return audio;
    }

    public ScreenFilter getScreenFilter() {
        return screenFilter;
    }

    /**
     * Half the screen's width in the units of the HUD layer, which spans -1 to 1 in height: the
     * aspect ratio, as the warp map's radar takes it.
     */
    public float getScreenWidth() {
        return getAspectRatio();
    }

    public float getAspectRatio() {
        // Width divided by height in pixels, for example 1920 by 1080 gives about 1.78.
        return (float) Gdx.graphics.getWidth() / (float) Gdx.graphics.getHeight();
    }

    IPlatform getPlatform() {
        return platform;
    }

    /**
     * The ExtendViewport is sized to the current back buffer, and the fill-parent table centers
     * the one image in it.
     */
    private void createSplash() {

        // stage that shows the splash screen
        stage = new Stage(
                new ExtendViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));

        final Table table = new Table();
        table.setFillParent(true);
        stage.addActor(table);

        FileHandle splash = Gdx.files.internal("data/textures/splash.png");
        // The true argument builds mipmaps, which the MipMapLinearLinear filter needs.
        Texture texture = new Texture(splash, true);
        texture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.MipMapLinearLinear);

        final Image splashImage = new Image(texture);

        // One unit is 1% of the screen width, so the image box is 80% of the width wide and half
        // that high; at 1280 pixels wide, the unit is 12.8 and the box is 1024 by 512.
        float unit = Gdx.graphics.getWidth() / 100f;
        table.add(splashImage).width(80 * unit).height(40 * unit);
    }

    private void disposeSplash() {
        stage.dispose();
        stage = null;
    }
}
