/*
 * Runs the heads-up layer over the game view: a scene2d Stage holding the overlay table and one
 * reusable modal dialog, plus text drawn through its own SpriteBatch, namely entity name tags,
 * toasts, a center line, a fading title with a sub line, and a wrapped bottom line. Each frame
 * update2 advances the stage, overlay stats, toasts and title fades, and draw renders the batch
 * text before the stage. Text positions are fractions of the window size read once in the
 * constructor; resize only updates the stage viewport. The stage holds input from the start, and
 * setInputProcessor and restoreInputProcessor hand it away and back.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import miretia.utility.ThresholdAccumulator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UIManager {

    /**
     * Phases stepped by updateLargeText: Start resets, Delay waits, FadingIn raises alpha to 1,
     * Set holds, FadingOut lowers alpha to 0, Done idles.
     */
    enum LargeCenterStatus {
        Start,
        Delay,
        FadingIn,
        Set,
        FadingOut,
        Done
    }

    /**
     * Outcome of pollChat; Nothing means the overlay refused to open or close the chat, so
     * chatShown is unchanged.
     */
    public enum PressChatResults {
        ChatShown,
        ChatHidden,
        Nothing
    }

    private boolean chatShown = false;
    private String chatText = "";
    private boolean dialogBlocking = false;

    /**
     * Set by showDialog and cleared by hideDialog and removeDialog, but not by clear(), so
     * restoreDialog can put back a dialog that clear() took off the stage.
     */
    private boolean dialogVisible = false;

    private boolean labelsVisible = true;
    private Vector3 scratchVector = new Vector3();
    /**
     * Shared by label and title measurements; each use sets its text first, so width and height
     * belong to the latest string.
     */
    private GlyphLayout layout = new GlyphLayout();

    private String centerText;
    private boolean hasCenterText;
    int centerTextX;
    int centerTextY;
    private boolean largeTextVisible;
    private LargeCenterStatus largeFadeStatus;
    private String largeText;
    private int largeX;
    private int largeY;
    private float largeAlpha;
    private ThresholdAccumulator largeDelayTimer;
    private float largeFadeInSpeed;
    private ThresholdAccumulator largeHoldTimer;
    private float largeFadeOutSpeed;

    private LargeCenterStatus subStatus;
    private String subText;
    private float subAlpha;
    private ThresholdAccumulator subDelayTimer;
    private float subFadeInSpeed;
    private ThresholdAccumulator subHoldTimer;
    private float subFadeOutSpeed;
    private int subX;
    /**
     * Gap from the title baseline down to the sub line, set in showLargeText as 1.9 times the
     * measured title height; a title 40 high gives 76.
     */
    private float lineHeight;

    boolean bottomTextVisible;
    private String bottomText;
    private int bottomX;
    private int bottomY;
    private float bottomWidth;

    GraphicsEngine engine;
    private Stage stage;
    private Skin skin;
    private SpriteBatch batch;
    private List worldLabels;
    private List toasts;
    private OverlayTable overlay;

    private Dialog dialog;
    TextButton okButton;
    private Label dialogLabel;

    private BitmapFont worldFont;
    private BitmapFont toastFont;
    private BitmapFont centerFont;
    private BitmapFont bigFont;

    /**
     * Reads Gdx.graphics width and height immediately, so it needs a running libGDX application;
     * it also makes the new stage the input processor.
     */
    UIManager(GraphicsEngine engine) {

        centerText = "";
        hasCenterText = false;

        centerTextX = (int) ((float) Gdx.graphics.getWidth() * 0.45f);
        centerTextY = (int) ((float) Gdx.graphics.getHeight() * 0.75f);

        // Big Text
        largeTextVisible = false;
        largeFadeStatus = LargeCenterStatus.Start;
        largeText = "";
        // The title starts 5% in from the left and 65% up, e.g. x 64, y 468 at 1280x720; subX
        // shares the same left edge.
        largeX = (int) ((float) Gdx.graphics.getWidth() * 0.05f);
        largeY = (int) ((float) Gdx.graphics.getHeight() * 0.65f);
        largeAlpha = 0f;
        largeDelayTimer = new ThresholdAccumulator(0f);
        // Fade speeds are alpha per unit of delta, so at speed 1 a full fade in or out takes one
        // unit of delta in total.
        largeFadeInSpeed = 1f;
        largeHoldTimer = new ThresholdAccumulator(5f);
        largeFadeOutSpeed = 1f;

        // Sub Text
        subStatus = LargeCenterStatus.Start;
        subText = "";
        subAlpha = 0f;
        // The sub line waits on its own delay threshold of 2 against the title's 0, and holds for
        // 3 against the title's 5.
        subDelayTimer = new ThresholdAccumulator(2f);
        subFadeInSpeed = 1f;
        subHoldTimer = new ThresholdAccumulator(3f);
        subFadeOutSpeed = 1f;
        subX = (int) ((float) Gdx.graphics.getWidth() * 0.05f);

        // Bottom Text
        bottomTextVisible = false;
        bottomText = "";
        bottomX = (int) ((float) Gdx.graphics.getWidth() * 0.25f);
        bottomY = (int) ((float) Gdx.graphics.getHeight() * 0.3f);
        bottomWidth = Gdx.graphics.getWidth() * 0.5f;

        this.engine = engine;

        stage = new Stage(new ExtendViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
        Gdx.input.setInputProcessor(stage);

        skin = engine.getResources().getSkin();
        // x and y are one percent of the window width and height and serve as layout units: 100 *
        // x spans the full width, 60 * x gives 768 of 1280.
        float x = Gdx.graphics.getWidth() / 100f;
        float y = Gdx.graphics.getHeight() / 100f;

        batch = new SpriteBatch();
        worldLabels = new ArrayList();
        toasts = new ArrayList();
        overlay = new OverlayTable(this, stage, skin);
        overlay.addToStage();


        NinePatch patch = skin.getPatch("menubackground2");
        NinePatchDrawable npd = new NinePatchDrawable(patch);


        dialog = new Dialog("", skin, "blankWindow");
        dialog.setModal(true);
        dialog.setMovable(false);
        Table dt = new Table();
        // The outer table covers the whole window and centres a 60% wide panel with the nine-patch
        // background, holding the wrapping label above the OK button.
        dialog.add(dt).width(100 * x).height(100 * y);

        Table tt = new Table();
        tt.setBackground(npd);
        dt.add(tt).expandX().fillX().width(60 * x).center();
        okButton = new TextButton("OK", skin, "menuButtonBigFont");
        okButton.addListener(new DismissListener(this));
        dialogLabel = new Label("", skin, "menuMedLabel");
        dialogLabel.setWrap(true);
        tt.add(dialogLabel).expand().fill().pad(3 * x);
        tt.row();
        tt.add(okButton).expandX().fillX().pad(1 * x);

        worldFont = engine.getResources().getIngameFont();
        toastFont = engine.getResources().getPopupFont();
        centerFont = engine.getResources().getCenterFont();
        centerFont.setColor(Color.WHITE);
        bigFont= engine.getResources().getCenterLargeFont();
        bigFont.setColor(Color.WHITE);
    }

    public void setLabelsVisible(boolean visible) {
        labelsVisible = visible;
    }

    /**
     * Releases the stage, the batch and worldFont; the toast, center and big fonts and the skin
     * are left alone here.
     */
    void dispose() {
        stage.dispose();
        batch.dispose();
        worldFont.dispose();
    }

    void resize(int width, int height) {
        // true recentres the camera, keeping stage coordinate 0,0 at the bottom-left after the
        // window changes.
        stage.getViewport().update(width, height,true);
    }


    /**
     * Drops labels, toasts and chat state and resets the overlay; a non-blocking dialog is taken
     * off the stage, a blocking one stays.
     */
    public void clear() {
        overlay.reset();
        worldLabels.clear();
        toasts.clear();
        chatShown = false;
        chatText = "";

        // we don't dispose the dialog, just remove it from the stage
        if (dialog != null) {
            if (!dialogBlocking) {
                dialog.remove();
            }
        }
    }

    /**
     * Call once per frame before draw; stage actions run first, then overlay stats, toasts and
     * title fades advance by the same delta.
     */
    void update2(float delta) {
        stage.act(delta);
        overlay.updateStats(delta);
        updateToasts(delta);
        updateLargeText(delta);
    }

    /**
     * The batch is ended before stage.draw so the two are never open together, and stage widgets
     * land on top of all batch text.
     */
    void draw() {
        batch.begin();
        drawWorldLabels();
        drawToasts();
        drawCenterText();
        drawLargeText();
        drawBottomText();
        batch.end();
        stage.draw();
    }

    public Stage getStage() {
        return stage;
    }

    public OverlayTable getOverlay() {
        return overlay;
    }

    public void setInputProcessor(InputProcessor processor) {
        Gdx.input.setInputProcessor(processor);
    }

    public void restoreInputProcessor() {
        Gdx.input.setInputProcessor(stage);
    }

    public void setOverlayEnabled(boolean enabled) {
        overlay.setOverlayVisible(enabled);
    }

    /**
     * Asks the overlay to open the chat when hidden or close it when shown, flipping chatShown
     * only if it agrees; a successful close copies savedChatText into chatText.
     */
    public PressChatResults pollChat() {
        PressChatResults res;
        if (!chatShown) {
            if (overlay.openChat()) {
                chatShown = true;
                res = PressChatResults.ChatShown;
            } else {
                res = PressChatResults.Nothing;
            }
        } else {
            if (overlay.closeChat()) {
                chatShown = false;
                chatText = overlay.savedChatText;
                res = PressChatResults.ChatHidden;
            } else {
                res = PressChatResults.Nothing;
            }
        }
        return res;
    }

    public void showDialog(Stage stage, String text, boolean blocking) {
        // Hiding first means a second call reuses the one shared dialog with new text; a null
        // stage falls back to this manager's own.
        if (dialogVisible) {
            dialog.hide();
        }
        dialogLabel.setText(text);
        if (stage == null) {
            dialog.show(this.stage);
        } else {
            dialog.show(stage);
        }

        dialogBlocking = blocking;
        dialogVisible = true;
    }

    public void hideDialog() {
        if (dialogVisible) {
            dialog.hide();
            dialogVisible = false;
        }
    }

    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialogVisible;
        } else {
            return false;
        }
    }

    /**
     * Unlike hideDialog this removes at once and clears dialogVisible, so a later restoreDialog
     * will not bring it back.
     */
    void removeDialog() {
        if (dialog != null) {
            dialog.remove();
            dialogVisible = false;
        }
    }

    public void restoreDialog() {
        // Re-shows only on this manager's own stage, e.g. after clear() removed a non-blocking
        // dialog.
        if (dialogVisible) {
            dialog.show(stage);
        }
    }

    /******************** World Labels ********************/

    void addWorldLabel(Entity entity) {
        // Duplicates are ignored, so the list acts as a set of entities to tag.
        if (!worldLabels.contains(entity)) {
            worldLabels.add(entity);
        }
    }

    void removeWorldLabel(Entity entity) {
        if (worldLabels.contains(entity)) {
            worldLabels.remove(entity);
        }
    }



    // called from draw()
    void drawWorldLabels() {
        if (labelsVisible) {
            float width = Gdx.graphics.getWidth();
            float height = Gdx.graphics.getHeight();

            // now do the name tags
            for (Object object : worldLabels) {
                Entity e = (Entity) object;
                // don't show labels on invisible entities
                if (!e.visible) {
                    continue;
                }
                // With a sprite, the tag point is the sprite render position shifted by the
                // entity's x and y, then projected to -1..1 screen coordinates.
                if (e.sprite != null) {
                    // sprite position plus label offset, projected to normalized screen coords
                    scratchVector.x = e.sprite.getRenderPosition().x;
                    scratchVector.y = e.sprite.getRenderPosition().y;
                    scratchVector.z = e.sprite.getRenderPosition().z;
                    scratchVector.x += e.position.x;
                    scratchVector.y += e.position.y;
                    Vector3 pos = engine.getGameView().projectToScreen(scratchVector);
                    // convert from -1..1 to 0..1 -> 0..width and 0..height -> 0..height
                    pos.x += 1;
                    // Maps -1..1 to pixels, e.g. x 0.5 at width 1280 gives (1.5 / 2) * 1280 = 960,
                    // and y -0.5 at height 720 gives 180.
                    pos.x /= 2.0f;
                    pos.x *= width;
                    pos.y += 1;
                    pos.y /= 2.0f;
                    pos.y *= height;

                    layout.setText(worldFont, e.textureName);
                    // Shifting half the width left and half the height up centres the tag, since
                    // BitmapFont.draw takes y as the top of the text.
                    pos.x -= layout.width / 2;
                    pos.y += layout.height / 2;
                    worldFont.setColor(Color.LIGHT_GRAY);
                    worldFont.draw(batch, layout, pos.x, pos.y);
                } else {
                    // Without a sprite, the entity offset is taken as already in -1..1 space; cpy
                    // keeps the scaling below off the entity's own vector.
                    Vector2 pos = e.offset.cpy();

                    // convert from -1..1 to 0..1 -> 0..width and 0..height -> 0..height
                    pos.x += 1;
                    pos.x /= 2.0f;
                    pos.x *= width;
                    pos.y += 1;
                    pos.y /= 2.0f;
                    pos.y *= height;

                    layout.setText(worldFont, e.textureName);
                    pos.x -= layout.width / 2;
                    pos.y += layout.height / 2;
                    worldFont.setColor(Color.LIGHT_GRAY);
                    worldFont.draw(batch, layout, pos.x, pos.y);
                }

            }
        }


    }

    /******************** Toasts ********************/

    public void addToast(String text, float life, boolean floatUp) {
        toasts.add(new FloatingText(text, life, toastFont, floatUp));
    }

    private void updateToasts(float delta) {
        // Stops at the first toast still alive, so for [A, B, C] where A's update returns false
        // and B's true, A is removed, B ages and C waits this frame.
        Iterator<FloatingText> it = toasts.iterator();

        while (it.hasNext()) {
            FloatingText ft = it.next();
            boolean alive = ft.update(delta);
            if (!alive) {
                it.remove();
            } else {
                break;
            }
        }
    }

    private void drawToasts() {
        if (toasts.size() > 0) {
            Iterator<FloatingText> it = toasts.iterator();

            while (it.hasNext()) {
                FloatingText ft = it.next();
                ft.draw(batch);
            }
        }
    }


    public void setCenterText(String text) {
        // text must not be null; an empty string turns the center line off.
        if (text.length() > 0) {
            hasCenterText = true;
            centerText = text;
        } else {
            centerText = "";
            hasCenterText = false;
        }
    }

    private void drawCenterText() {
        if (hasCenterText) {
            centerFont.draw(batch, centerText, centerTextX, centerTextY);
        }
    }

    /**
     * Restarts title and sub fades from Start at alpha 0; an empty title instead hides both at
     * once and marks them Done.
     */
    public void showLargeText(String text, String sub) {
        if (text.length() > 0) {
            largeTextVisible = true;
            largeText = text;
            subText = sub;
            largeAlpha = 0f;
            subAlpha = 0f;
            largeFadeStatus = LargeCenterStatus.Start;
            subStatus = LargeCenterStatus.Start;
            layout.setText(bigFont, text);
            lineHeight = layout.height + (layout.height * 0.9f);
        } else {
            largeText = "";
            subText = "";
            largeTextVisible = false;
            largeFadeStatus = LargeCenterStatus.Done;
            subStatus = LargeCenterStatus.Done;

        }
    }

    /**
     * Title and sub run separate state machines on the same delta, each moving at most one phase
     * per call; Start spends no delta.
     */
    private void updateLargeText(float delta) {
        if (largeTextVisible) {
            if (largeFadeStatus == LargeCenterStatus.Start) {
                largeAlpha = 0f;
                largeHoldTimer.reset();
                largeFadeStatus = LargeCenterStatus.Delay;
            } else if (largeFadeStatus == LargeCenterStatus.Delay) {
                if (largeDelayTimer.accumulate(delta)) {
                    largeFadeStatus = LargeCenterStatus.FadingIn;
                }
            } else if (largeFadeStatus == LargeCenterStatus.FadingIn) {
                largeAlpha += (largeFadeInSpeed * delta);
                // Alpha is clamped on overshoot, e.g. at speed 1 with delta 0.4 it goes 0.4, 0.8,
                // 1.2 and is set to 1.
                if (largeAlpha > 1f) {
                    largeAlpha = 1f;
                    largeFadeStatus = LargeCenterStatus.Set;
                }
            } else if (largeFadeStatus == LargeCenterStatus.Set) {
                if (largeHoldTimer.accumulate(delta)) {
                    largeFadeStatus = LargeCenterStatus.FadingOut;
                }
            } else if (largeFadeStatus == LargeCenterStatus.FadingOut) {
                largeAlpha -= (largeFadeOutSpeed * delta);
                if (largeAlpha < 0f) {
                    largeAlpha = 0f;
                    largeFadeStatus = LargeCenterStatus.Done;
                }
            }
            // Now the sub text
            if (subStatus == LargeCenterStatus.Start) {
                subAlpha = 0f;
                subHoldTimer.reset();
                subStatus = LargeCenterStatus.Delay;
            } else if (subStatus == LargeCenterStatus.Delay) {
                if (subDelayTimer.accumulate(delta)) {
                    subStatus = LargeCenterStatus.FadingIn;
                }
            } else if (subStatus == LargeCenterStatus.FadingIn) {
                subAlpha += (subFadeInSpeed * delta);
                if (subAlpha > 1f) {
                    subAlpha = 1f;
                    subStatus = LargeCenterStatus.Set;
                }
            } else if (subStatus == LargeCenterStatus.Set) {
                if (subHoldTimer.accumulate(delta)) {
                    subStatus = LargeCenterStatus.FadingOut;
                }
            } else if (subStatus == LargeCenterStatus.FadingOut) {
                subAlpha -= (subFadeOutSpeed * delta);
                if (subAlpha < 0f) {
                    subAlpha = 0f;
                    // Only the sub line finishing hides the display; a title that reached Done
                    // earlier is just drawn at alpha 0 until then.
                    subStatus = LargeCenterStatus.Done;
                    largeTextVisible = false;
                }
            }
        }
    }

    private void drawLargeText() {
        // Both lines use bigFont in white with their own alpha; the sub line sits lineHeight below
        // the title.
        if (largeTextVisible) {
            bigFont.setColor(1f,1f,1f,largeAlpha);
            bigFont.draw(batch, largeText, largeX, largeY);

            bigFont.setColor(1f,1f,1f,subAlpha);
            bigFont.draw(batch, subText, subX, largeY - lineHeight);
        }
    }

    public void setBottomText(String text) {
        if (text.length() > 0) {
            bottomTextVisible = true;
            bottomText = text;
        } else {
            bottomTextVisible = false;
            bottomText = "";
        }
    }

    private void drawBottomText() {
        if (bottomTextVisible) {
            bigFont.setColor(1f,1f,1f,1f);
            bigFont.draw(batch, bottomText, bottomX, bottomY,bottomWidth,16,true);
        }
    }

}
