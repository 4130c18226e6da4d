/*
 * Builds and drives an in-game HUD on the graphics engine's scene2d Stage, made of three parts: a
 * top status message with an optional fading overlay, health sliders for flagship and frigate
 * drones, and a sprite-based radar. The constructor creates every widget and radar sprite, with
 * the radar hidden. updateAll then runs the overlay, slider and radar steps in that order each
 * frame, and destroy removes the tables and destroys the sprites. The steps share state. The
 * slider refresh records the player's position and zone and uses them to filter which sliders are
 * shown. The radar pass moves radarOrigin to the player flagship and places other entities
 * relative to it. Each part gates its periodic work on its own ThresholdAccumulator, and the radar
 * draws nothing until setMapVisible(true) is called.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.LabeledProgressBar;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol;
import miretia.utility.ThresholdAccumulator;

/**
 * All tables and radar sprites are created in the constructor and released by destroy. Between
 * those two calls, updateAll and the visibility setters operate on them.
 */
public class GameHudSubSystem
{
	//******************************* Tutorial ***********************************************
		
	private GameHudSubSystem.TutorialStatus tutorialStatus = GameHudSubSystem.TutorialStatus.Start;

    //******************************* HUD **********************************************************************

    private ThresholdAccumulator blipTimer = new ThresholdAccumulator(5f);
    /**
     * Decides, through its accumulate return value, which updateOverlay ticks reconsider the
     * status message. It is built with a threshold of 1 in the same units as dt.
     */
    private ThresholdAccumulator hintTimer = new ThresholdAccumulator(1f);
    /**
     * Latches true on the first frame blipTimer.accumulate reports true while the overlay is
     * shown. From then on the accumulator is no longer consulted and the fade runs on every frame.
     */
    private boolean fadeStarted = false;
    private boolean flagshipAnnounced = false;
    /**
     * The overlay is removed and the fade is run only while this is true. Both hideOverlay and
     * updateOverlay clear it after calling overlayTable.remove.
     */
    private boolean overlayShown = false;
    /**
     * Current alpha of the overlay image. It only decreases, and only after fadeStarted, and it is
     * clamped at 0.
     */
    private float overlayAlpha = 0.8f;
    /**
     * Set when the patrol stage changes, so the patrol message is written once per stage instead
     * of on every hint tick. It starts true so that the first patrol tick writes text.
     */
    private boolean textPending = true;
    /**
     * Starts at -1, so the first Patrol reading triggers a text update unless its primary value is
     * also -1.
     */
    private int lastPatrolStage = -1;

    /**
     * The pattern "#" prints no fraction digits. For example, 29.6 shows as "30" under
     * DecimalFormat's default HALF_EVEN rounding.
     */
    private DecimalFormat countdownFormat = new DecimalFormat("#");
    /**
     * Gates the slider rebuild in updateSliders. The per-frame refresh of existing widgets and the
     * standby countdown run regardless of it.
     */
    private ThresholdAccumulator refreshTimer = new ThresholdAccumulator(0.5f);
    /**
     * Last known player position, kept between refreshes. If neither the pilot flagship nor the
     * flagship drone is available on a refresh, the previous value stays.
     */
    private Vector2 playerPosition = new Vector2();
    private Vector2 offsetToPlayer = new Vector2();
    /**
     * Zone that slider targets must match to be listed. It starts as Star until a refresh finds
     * the player.
     */
    private Wolf359Protocol.Zone playerZone = Wolf359Protocol.Zone.Star;

    /**
     * Pool sizes for the radar sprites. Per frame, each category shows at most this many blips,
     * and further entities of that kind are skipped.
     */
    private int maxShipBlips = 12, maxAsteroidBlips = 24, maxStarBlips = 8;
    /**
     * Radar geometry in the sprite engine's units. A blip lands at radarOffset plus its normalized
     * position times blipScale.
     */
    private float radarWidth = 1.5f, radarHeight = 1.5f, radarOffsetX = 0f, radarOffsetY = 0.10f, blipSize = 0.08f;

    /**
     * Changed by setMapVisible. updateRadar does nothing while it is false.
     */
    private boolean radarEnabled= false;
    private boolean centerOnPlayer = false;//true = absolute world positions, false = positions relative to the radar origin
    /**
     * Scratch vector reused for every entity in updateRadar. Its value carries no meaning from one
     * iteration to the next.
     */
    Vector2 blipPosition = new Vector2();
    /**
     * Set to the flagship's body position when the ship pass reaches it. Entities processed
     * earlier in the same pass use the value from the previous frame.
     */
    Vector2 radarOrigin = new Vector2();
    private boolean initialized = false;
    Vector2 bossRelative = new Vector2();

    //******************************* Generic ******************************************************************
    private GameScreen screen;
    /**
     * The UI stage from the graphics engine's UI manager. Every table built here is added to it as
     * a direct child.
     */
    Stage stage;
    /**
     * Supplies the "menuMedLabel" style and is passed to LabeledProgressBar.
     */
    Skin skin;
    /**
     * One percent of the screen width and height in pixels, computed once in the constructor and
     * used for all padding and slider sizes. For example, on a 1920x1080 screen unitWidth is 19.2,
     * so a boss slider of unitWidth*35 is 672 pixels wide.
     */
    float unitWidth, unitHeight;

    private Table messageTable;
    private Label messageLabel;
    private Image fadeImage;

    private Table overlayTable;
    /**
     * hudTable is the full-screen root. enemyTable, friendlyTable and bossTable are the leaf
     * containers that updateSliders empties and refills on each refresh.
     */
    private Table hudTable, enemyTable, friendlyTable, bossTable;

    /**
     * The player flagship's widget, kept apart from the sliders list. When it is null, the standby
     * countdown bar takes its place in bossTable.
     */
    private BossSliderWidget bossSlider;
    /**
     * A raw list that receives only BossSliderWidget instances for non-flagship targets. Every
     * read casts its elements to that type.
     */
    private List sliders;
    /**
     * Shown in bossTable whenever no flagship widget exists. It displays the remaining
     * bossCountdown.
     */
    private LabeledProgressBar standbySlider;

    private Sprite radarBorder;
    private Sprite radarInner;
    /**
     * World distance that maps to the radar edge. The constructor sets it to 300.
     */
    private float radarRange;
    private Sprite playerBlip;
    private Sprite[] enemyBlips, friendlyBlips, asteroidBlips, starBlips;
    private float blipScaleX, blipScaleY;

    /**
     * bossCountdown starts at 30 and is reset to 30 on each refresh that has a flagship widget.
     * While there is none, it counts down by dt and stops at 0.
     */
    private float bossDisplayTime = 30f, bossCountdown = bossDisplayTime;

    /**
     * Stage, skin and unit sizes must be assigned before buildOverlay and buildHud run, because
     * both read them. The radar is built with range 300, and its sprites stay hidden until
     * setMapVisible(true).
     */
    public GameHudSubSystem (GameScreen screen, float speed) {
        this.screen = screen;
        this.stage = screen.game.getGraphicsEngine().getUiManager().getStage();
        this.skin = screen.game.getGraphicsEngine().getResources().getSkin();
        // Dividing by 100f forces float division, so fractional pixel units are kept.
        this.unitWidth = Gdx.graphics.getWidth() / 100f;
        this.unitHeight = Gdx.graphics.getHeight() / 100f;

        initBounds();

        buildOverlay();

        // The overlay tables are added first and messageTable is pushed to the back. hudTable is
        // then added and also pushed to the back, so it ends up drawn beneath the message table,
        // the overlay and any actors already on the stage.
        buildHud();

        initRadar(300f, true);
    }

    /**
     * Tears down everything the constructor built. It dereferences messageTable, hudTable and
     * every radar pool without null checks, so it depends on construction having completed.
     */
    public void destroy() {

        resetState();

        //******************************* Overlay **********************************************************************
        hideOverlay();
        //******************************* HUD **************************************************************************
        hideHud();
        //******************************* Radar ************************************************************************
        destroyRadar();
    }

    /**
     * The same dt is passed to each part. Each part keeps its own timers, so their periodic work
     * ticks independently.
     */
    public void updateAll(float dt, Vector2 target) {

        advanceTime(dt);

        updateOverlay(dt);
        updateSliders(dt);
        updateRadar(dt);
    }

    //******************************* Generic *********************************************************************

    private void initBounds() {

    }

    private void resetState() {

    }

    private void advanceTime(float dt) {

    }

    //******************************* Overlay **********************************************************************

    private void buildOverlay() {
        // A full-screen table that gets no children here. Only the overlayShown flag decides
        // whether it is later removed.
        overlayTable = new Table();
        overlayTable.setFillParent(true);
        stage.addActor(overlayTable);
        messageTable = new Table();
        messageTable.setFillParent(true);
        // top() anchors the table's single cell to the upper edge, so the message sits at the top
        // of the screen.
        messageTable.top();
        // The skin must define a LabelStyle named "menuMedLabel", because libGDX's Skin throws
        // when a requested style is missing.
        messageLabel = new Label("", skin, "menuMedLabel");
        messageLabel.setAlignment(Align.top | Align.center);
        messageTable.add(messageLabel).top();
        stage.addActor(messageTable);
        messageTable.toBack();
    }

    /**
     * messageTable is always on the stage after buildOverlay, so it is removed unconditionally.
     * overlayTable is removed only while it is still flagged as shown.
     */
    private void hideOverlay() {
        messageTable.remove();
        if (overlayShown) {
            overlayTable.remove();
            overlayShown = false;
        }
    }

    private void updateOverlay(float dt) {

        // With no gameInfo, the message text is left untouched. The fade block below runs either
        // way.
        if (screen.gameInfo != null) {
            PilotShip flagship = screen.getFlagship();
            if (!flagshipAnnounced && flagship != null && flagship.isControllable() && screen.gameInfo.getInformationType() != Wolf359Protocol.GameInformationType.Conflict
                    && screen.gameInfo.getInformationType() == Wolf359Protocol.GameInformationType.Patrol) {
            }

            //refresh the status message
            if (hintTimer.accumulate(dt)) {
                // Conflict text is rebuilt on every hint tick, with no check for a change. For
                // example, primary 75 and secondary 40 give "Defender Shields: 75% - Aggressor
                // Shields: 40%".
                if (screen.gameInfo.getInformationType() == Wolf359Protocol.GameInformationType.Conflict) {
                    String msg = "Defender Shields: " + screen.gameInfo.getPrimaryValue() + "%";
                    msg += " - Aggressor Shields: " + screen.gameInfo.getSecondaryValue() + "%";
                    messageLabel.setText(msg);
                } else if (screen.gameInfo.getInformationType() == Wolf359Protocol.GameInformationType.Patrol) {
                    // Patrol text is written only when the stage number changes, so the label is
                    // not reset on every tick.
                    if (screen.gameInfo.getPrimaryValue() != lastPatrolStage) {
                        lastPatrolStage = screen.gameInfo.getPrimaryValue();
                        textPending = true;
                    }
                    if (textPending) {
                        // Stage 2 shows the cleared message, and any other stage shows the
                        // warning. For example, a change from 0 to 1 writes the warning again, and
                        // a change from 1 to 2 writes "System Cleared!".
                        if (lastPatrolStage == 2)
                            messageLabel.setText("System Cleared!");
                        else
                            messageLabel.setText("Incoming enemy warp signatures!");
                        textPending = false;
                    }
                }
            }
        }

        //************************** Fade out the overlay image after a delay ***********************************
        if (overlayShown) {
            // The && short-circuits, so blipTimer stops accumulating once the fade has started.
            if (!fadeStarted && blipTimer.accumulate(dt)) {
                fadeStarted = true;
            }
            if (fadeStarted) {

                // Alpha falls by 0.5 per second of dt, so starting from 0.8 it reaches 0 after 1.6
                // seconds.
                overlayAlpha -= dt / 2f;
                // The clamp keeps a large dt from passing a negative alpha to setColor.
                if (overlayAlpha < 0f) overlayAlpha = 0f;
                fadeImage.setColor(1f, 1f, 1f, overlayAlpha);
            }
            // This is checked on every frame the overlay is shown, so the table is removed on the
            // same frame alpha reaches 0.
            if (overlayAlpha <= 0f) {
                overlayTable.remove();
                overlayShown = false;
            }
        }

    }
    //******************************* Ship Health Sliders ***********************************************************

    private BossSliderWidget findSlider(HudBossTarget boss, List effects) {
        // Linear search comparing owner by reference. A null result tells updateSliders that no
        // widget tracks this target yet.
        Iterator iter = effects.iterator();
        BossSliderWidget slider;
        while (iter.hasNext()) {
            slider = (BossSliderWidget) iter.next();
            if (slider.owner == boss) {
                return slider;
            }
        }
        return null;
    }

    /**
     * Lays out two side-by-side columns under hudTable. The left column holds enemyTable, and the
     * right column stacks upperRight, which holds bossTable, above lowerRight, which holds
     * friendlyTable. No slider is placed here, because updateSliders fills the leaf tables.
     */
    private void buildHud() {
        hudTable = new Table();
        hudTable.setFillParent(true);
        // The list is created here, so buildHud must run before the first updateSliders call.
        sliders = new ArrayList();

        Table left = new Table();
        Table right = new Table();
        Table upperRight = new Table();
        Table lowerRight = new Table();

        // Both columns expand equally and start 4% of the screen height below the top. For
        // example, a 1080-pixel screen gives 43.2 pixels.
        hudTable.add(left).expand().fill().padTop(unitHeight * 4);
        hudTable.add(right).expand().fill().padTop(unitHeight * 4);

        left.top();
        left.left();
        right.top();
        right.right();
        upperRight.top();
        upperRight.right();
        lowerRight.top();
        lowerRight.right();
        stage.addActor(hudTable);
        hudTable.toBack();

        enemyTable = new Table();
        friendlyTable = new Table();
        bossTable = new Table();

        left.add(enemyTable).expandX().pad(1f * unitHeight).left();
        right.add(upperRight).expandX().pad(1f * unitHeight).right().top();
        right.row();
        // lowerRight expands on both axes while upperRight expands only horizontally. This keeps
        // the boss row compact at the top and lets the friendly list take the remaining height.
        right.add(lowerRight).expand().pad(1f * unitHeight).right().top();
        upperRight.add(bossTable).expandX().pad(1f * unitHeight).right().top();
        lowerRight.add(friendlyTable).expandX().pad(1f * unitHeight).right().top();

        // Created but not added to any table here. updateSliders places it in bossTable on each
        // refresh that has no flagship widget.
        standbySlider = new LabeledProgressBar("Standby. Flagship inbound!", "sliderlightblue", 1000, 4f, skin);
        // Shows the initial countdown as "30" before the first refresh.
        standbySlider.setValueText(countdownFormat.format(bossCountdown));
        standbySlider.setLabelPadding(unitWidth * 5, unitWidth * 5);
        standbySlider.setProgress(1f);

        
    }


    /**
     * Works in two phases. On refresh ticks it prunes unlinked targets, creates widgets for new
     * flagship and frigate drones, resolves the player's position and zone, and rebuilds all three
     * tables. On every frame it refreshes the visible widgets or advances the standby countdown.
     */
    private void updateSliders(float dt) {
        //************************ Boss Logic ******************************************
        if (refreshTimer.accumulate(dt)) {

            //clean unlinked
            if (bossSlider != null) {
                // bossSlider is not stored in sliders, so it is pruned separately.
                if (!bossSlider.owner.isLinked()) bossSlider = null;
            }
            // Iterator.remove drops widgets during iteration without a
            // ConcurrentModificationException.
            Iterator iter = sliders.iterator();
            while (iter.hasNext()) {
                HudBossTarget owner = ((BossSliderWidget) iter.next()).owner;
                if (!owner.isLinked()) {
                    iter.remove();
                }
            }//wend

            //add boss or new ship
            Iterator iter2 = screen.aiDrones.iterator();
            droneLoop: while (iter2.hasNext()) {
                AIDrone drone = ((AIDrone) iter2.next());

                // Only PlayerFlagShip and Frigate drones get sliders; every other drone type is
                // skipped.
                if (drone.getDroneType() != AIDrone.DroneType.PlayerFlagShip && drone.getDroneType() != AIDrone.DroneType.Frigate) continue droneLoop;
                // The cast requires every flagship or frigate drone to also implement
                // HudBossTarget, or a ClassCastException is thrown.
                HudBossTarget ship = (HudBossTarget) drone;
                // findSlider searches only sliders, so a flagship is never found there. The
                // bossSlider == null test below is what stops a second flagship widget from being
                // created.
                BossSliderWidget effect = findSlider(ship,sliders);

                if (effect == null && ship.isLinked()) {

                    // Only the first linked flagship seen while bossSlider is empty gets a widget.
                    // The else-if's !isFlagship test makes later flagships fall through without
                    // one.
                    if (bossSlider == null && ship.isFlagship()) {

                        bossSlider = new BossSliderWidget(this, ship, GameHudSubSystem.BossSliderType.MyFlagship);
                    } else if (!ship.isFlagship()) {
                        // A ship that is not friendly gets an Enemy slider; otherwise it gets
                        // a Friendly one.
                        GameHudSubSystem.BossSliderType sliderType = GameHudSubSystem.BossSliderType.Friendly;
                        if (!ship.isFriendly()) sliderType = GameHudSubSystem.BossSliderType.Enemy;
                        sliders.add(new BossSliderWidget(this, ship, sliderType));
                    }
                }
            }//wend

            // The tables are cleared and rebuilt on every refresh, so a widget appears only if it
            // passes this refresh's checks.
            bossTable.clear();
            enemyTable.clear();
            friendlyTable.clear();

            //************************ Find the player position **********************************
            PilotShip pilotShip = screen.getFlagship();
            // Prefers the controllable pilot flagship's body position and falls back to the
            // flagship drone if it is alive. If neither is available, the previous position and
            // zone are kept.
            if (pilotShip !=null && pilotShip.isControllable()) {
                playerPosition.x = pilotShip.getBodyPosition().x;
                playerPosition.y = pilotShip.getBodyPosition().y;
                playerZone = pilotShip.getZone();
            } else {
                AIDrone drone = screen.getFlagshipDrone();
                if (drone != null && drone.isAlive()) {
                    playerPosition.x = drone.getPosition().x;
                    playerPosition.y = drone.getPosition().y;
                    playerZone = drone.getZone();
                }
            }

            //add Boss slider
            if (bossSlider != null) {
                bossSlider.update();
                bossTable.add(bossSlider.slider.getTable()).expandX().width(unitWidth*35).height(unitHeight*5).padLeft(unitHeight * 1f).right();
                // Holding the countdown at 30 while a flagship widget exists means the standby
                // timer restarts from 30 whenever that widget disappears.
                bossCountdown = bossDisplayTime;
            } else {
                bossTable.add(standbySlider.getTable()).expandX().width(unitWidth*35).height(unitHeight*5).padLeft(unitHeight * 1f).right();
            }


            // Caps the layout at 3 friendly and 4 enemy widgets per refresh, taken in list order.
            int enemySlidersCreated = 0;
            int friendlySlidersCreated = 0;

            Iterator iterator = sliders.iterator();
            while (iterator.hasNext()) {
                BossSliderWidget effect = (BossSliderWidget) iterator.next();
                // update() runs on every widget, including those that fail the zone or distance
                // check and are not shown this refresh.
                effect.update();
                // The AIDrone cast holds because widgets are only created for owners taken from
                // screen.aiDrones.
                if (((AIDrone) effect.owner).getZone() == playerZone) {
                    offsetToPlayer.x = ((AIDrone) effect.owner).getPosition().x - playerPosition.x;
                    offsetToPlayer.y = ((AIDrone) effect.owner).getPosition().y - playerPosition.y;

                    // The test is strict. For example, an offset of (60, 80) has length exactly
                    // 100 and is not shown, while (60, 79) is.
                    if (offsetToPlayer.len() < 100f) {
                        if (effect.type == GameHudSubSystem.BossSliderType.Friendly && friendlySlidersCreated < 3) {
                            friendlyTable.row();
                            friendlyTable.add(effect.slider.getTable()).expandX().width(unitWidth*25).height(unitHeight*5).padLeft(unitHeight * 1f).right();
                            friendlySlidersCreated++;
                        } else if (effect.type == GameHudSubSystem.BossSliderType.Enemy && enemySlidersCreated < 4) {
                            enemyTable.row();
                            enemyTable.add(effect.slider.getTable()).expandX().width(unitWidth*25).height(unitHeight*5).padLeft(unitHeight * 1f).left();
                            enemySlidersCreated++;
                        }
                    }
                }
            }//wend
        }

        if (bossSlider != null) {
            bossSlider.refresh();
        } else {
            // Runs every frame, not only on refresh ticks. After 30 seconds of dt with no flagship
            // widget, the text reads "0" and stays there.
            bossCountdown -= dt;
            if (bossCountdown < 0f) bossCountdown = 0f;
            standbySlider.setValueText(countdownFormat.format(bossCountdown));
        }

        // Unchecked cast of the raw list. refresh() runs on every widget every frame, while
        // update() runs only on refresh ticks.
        for (BossSliderWidget slider : (List<BossSliderWidget>) sliders) {
            slider.refresh();
        }
    }

    private void hideHud() {
        // The table is hidden as well as removed from the stage.
        hudTable.setVisible(false);
        hudTable.remove();
    }

    //******************************* Radar **************************************************************************

    private void initRadar(float radarRange, boolean visible) {
        this.radarRange = radarRange;
        Sprite sprite;

        radarBorder = new Sprite(screen.game.getGraphicsEngine(), "radarborder", false, GraphicsEngine.BlendType.AlphaBackground, 23);
        radarBorder.setSize(radarWidth, radarHeight);
        radarBorder.jumpTo(radarOffsetX, radarOffsetY,0);
        // The border is drawn at full scale, and the inner sprite below uses scale 0.5 at the same
        // size and position.
        radarBorder.setScale(1f);

        radarInner = new Sprite(screen.game.getGraphicsEngine(), "radarinner", false, GraphicsEngine.BlendType.AlphaBackground, 23);
        radarInner.setSize(radarWidth, radarHeight);
        radarInner.jumpTo(radarOffsetX, radarOffsetY,0);
        radarInner.setScale(0.5f);

        // Both stay hidden until setMapVisible(true).
        radarBorder.setVisible(false);
        radarInner.setVisible(false);

        // The horizontal scale divides by twice the engine's screen width, while the vertical
        // scale does not. For example, with radarWidth 1.5 and a screen width of 2, blipScaleX is
        // 1.5/4*0.9 = 0.3375 and blipScaleY is 1.5/2*0.9 = 0.675.
        float WORLD_WIDTH = screen.game.getGraphicsEngine().getScreenWidth();
        blipScaleX = radarWidth / (WORLD_WIDTH * 2) * 0.9f;
        blipScaleY = radarHeight / 2 * 0.9f;

        playerBlip = new Sprite(screen.game.getGraphicsEngine(), "blipPlayer", false, GraphicsEngine.BlendType.AlphaBackground, 23);
        playerBlip.setSize(blipSize, blipSize);
        playerBlip.jumpTo(0, radarOffsetY,0);
        playerBlip.setVisible(false);

        // Each pool is allocated once here. updateRadar reuses the slots by index and hides the
        // unused tail every frame.
        enemyBlips = new Sprite[maxShipBlips];
        for (int i = 0; i < maxShipBlips; i++) {
            sprite = new Sprite(screen.game.getGraphicsEngine(), "blipE", false, GraphicsEngine.BlendType.AlphaBackground, 23);
            sprite.setSize(blipSize, blipSize);
            sprite.jumpTo(0, radarOffsetY,0);
            sprite.setVisible(false);
            enemyBlips[i] = sprite;
        }

        friendlyBlips = new Sprite[maxShipBlips];
        for (int i = 0; i < maxShipBlips; i++) {
            sprite = new Sprite(screen.game.getGraphicsEngine(), "blipF", false, GraphicsEngine.BlendType.AlphaBackground, 23);
            sprite.setSize(blipSize, blipSize);
            sprite.jumpTo(0, radarOffsetY,0);
            sprite.setVisible(false);
            friendlyBlips[i] = sprite;
        }

        asteroidBlips = new Sprite[maxAsteroidBlips];
        for (int i = 0; i < maxAsteroidBlips; i++) {
            sprite = new Sprite(screen.game.getGraphicsEngine(), "blipRectangle", false, GraphicsEngine.BlendType.AlphaBackground, 23);
            sprite.setSize(blipSize, blipSize);
            sprite.jumpTo(0, radarOffsetY,0);
            // The yellow tint is applied once. updateRadar never retints asteroid blips, though it
            // does resize them.
            sprite.setTint(Color.YELLOW);
            sprite.setVisible(false);
            asteroidBlips[i] = sprite;
        }

        starBlips = new Sprite[maxStarBlips];
        for (int i = 0; i < maxStarBlips; i++) {
            sprite = new Sprite(screen.game.getGraphicsEngine(), "blipStar", false, GraphicsEngine.BlendType.AlphaBackground, 23);
            sprite.setSize(blipSize, blipSize);
            sprite.jumpTo(0, radarOffsetY,0);
            sprite.setVisible(false);
            starBlips[i] = sprite;
        }
    }

    /**
     * Each loop runs up to the same max count used to size its array in initRadar.
     */
    private void destroyRadar() {
        radarBorder.destroy();
        radarInner.destroy();
        playerBlip.destroy();
        int i;
        for (i = 0; i < maxShipBlips; i++) {
            enemyBlips[i].destroy();
        }
        for (i = 0; i < maxShipBlips; i++) {
            friendlyBlips[i].destroy();
        }
        for (i = 0; i < maxAsteroidBlips; i++) {
            asteroidBlips[i].destroy();
        }
        for (i = 0; i < maxStarBlips; i++) {
            starBlips[i].destroy();
        }
    }

    /**
     * Each category fills its pool from index 0 in iteration order and then hides the unused tail.
     * A given slot can therefore represent a different entity from one frame to the next.
     */
    private void updateRadar(float dt) {

        //Show/update the radar
        if (radarEnabled) {
            AIDrone drone;
            PilotShip ship;
            ZoneMarker starship;
            Sprite next = null;
            WallEntity wall;
            int i;
            // nextFriendly and nextEnemy are shared by the ship and drone passes. Pilot ships take
            // pool slots first, and drones get whatever remains of the 12.
            int nextEnemy = 0, nextFriendly = 0, nextAsteroid = 0, nextStar = 0;

            //******************************* Pilot Ships ***********************************************

            Iterator iterator1 = screen.ships.iterator();

            shipLoop:
            while (iterator1.hasNext()) {
                ship = (PilotShip) iterator1.next();
                next = null;

                // Only controllable ships in the screen's current zone are considered.
                if (ship.isControllable() && ship.getZone() == screen.getZone()) {

                    //get player position offset
                    if (centerOnPlayer) {
                        blipPosition.x = ship.getBodyPosition().x;
                        blipPosition.y = ship.getBodyPosition().y;
                    } else {
                        blipPosition.x = ship.getBodyPosition().x - radarOrigin.x;
                        blipPosition.y = ship.getBodyPosition().y - radarOrigin.y;
                    }

                    //skip ships out of range, except the player
                    if (ship != screen.getFlagship() && blipPosition.len() > radarRange * 1.1f) continue shipLoop;

                    //set blip
                    if (ship == screen.getFlagship()) {
                        // The flagship's blipPosition was computed against the previous
                        // radarOrigin. The origin is moved to the flagship only after that, so
                        // entities handled later in this frame measure from its current position.
                        next = playerBlip;
                        next.setScale(1f);
                        next.setRotation(ship.getHeading());

                        //flagship is the origin
                        radarOrigin.x = ship.getBodyPosition().x;
                        radarOrigin.y = ship.getBodyPosition().y;
                    } else if (ship.getTeam() == screen.getSystemId()) {
                        // Once all 12 friendly slots are used, further friendly ships are skipped
                        // instead of drawn.
                        if (nextFriendly >= maxShipBlips) continue shipLoop;
                        next = friendlyBlips[nextFriendly];
                        next.setScale(1f);
                        nextFriendly++;
                    } else if (ship.getTeam() != screen.getSystemId()) {
                        if (nextEnemy >= maxShipBlips) continue shipLoop;
                        next = enemyBlips[nextEnemy];
                        next.setScale(1f);
                        nextEnemy++;
                    }

                    if (next != null) {
                        next.setTint(ship.getColor());

                        //clamp to radar range
                        blipPosition.x = Math.max(blipPosition.x, -radarRange);
                        // Clamping each axis to plus or minus radarRange and then dividing maps a
                        // position into the square from -1 to 1. For example, with range 300,
                        // (450, 150) clamps to (300, 150) and becomes (1, 0.5).
                        blipPosition.x = Math.min(blipPosition.x, radarRange);
                        blipPosition.x /= radarRange;

                        blipPosition.y = Math.max(blipPosition.y, -radarRange);
                        blipPosition.y = Math.min(blipPosition.y, radarRange);
                        blipPosition.y /= radarRange;

                        //rescale onto the radar edge if needed
                        if (blipPosition.len() > 1f) {
                            // A corner of that square has length up to the square root of 2, so
                            // the point is normalized onto the unit circle. For example, (1, 0.5)
                            // has length 1.118 and becomes (0.894, 0.447).
                            blipPosition.nor();
                            blipPosition.scl(1f);
                            blipPosition.x = radarOffsetX + blipPosition.x * blipScaleX;
                            blipPosition.y = radarOffsetY + blipPosition.y * blipScaleY;
                        } else { //apply scale and offset
                            blipPosition.x = radarOffsetX + blipPosition.x * blipScaleX;
                            blipPosition.y = radarOffsetY + blipPosition.y * blipScaleY;
                        }

                        //place next blip
                        next.jumpTo(blipPosition.x, blipPosition.y,0);
                        // Visibility is set again every frame, because setRadarVisible and the
                        // tail cleanup can hide a slot.
                        next.setVisible(true);

                    }//end blip drawn
                }//end ship is in zone
            }//wend


            /* DRONES */
            Iterator iterator2 = screen.aiDrones.iterator();
            droneLoop:
            while (iterator2.hasNext()) {
                drone = (AIDrone) iterator2.next();
                next = null;

                // Only live drones of the three combat types in the current zone get blips.
                if (drone.isAlive() && (drone.getDroneType() == AIDrone.DroneType.BasicAssault || drone.getDroneType() == AIDrone.DroneType.Frigate || drone.getDroneType() == AIDrone.DroneType.PlayerFlagShip) && drone.getZone() == screen.getZone()) {

                    if (centerOnPlayer) {
                        blipPosition.x = drone.getPosition().x;
                        blipPosition.y = drone.getPosition().y;
                    } else {
                        blipPosition.x = drone.getPosition().x - radarOrigin.x;
                        blipPosition.y = drone.getPosition().y - radarOrigin.y;
                    }

                    // Entities up to 10% beyond radarRange are kept and pinned to the edge. For
                    // example, with range 300, a drone at distance 320 is drawn at the rim, while
                    // one at 331 is skipped.
                    if (blipPosition.len() > radarRange * 1.1f) continue droneLoop;

                    //set blip

                    if (drone.getTeam() == screen.getSystemId()) {
                        if (nextFriendly >= maxShipBlips) continue droneLoop;
                        next = friendlyBlips[nextFriendly];
                        if (drone.getDroneType() == AIDrone.DroneType.Frigate)
                            next.setScale(1f);
                        else
                            next.setScale(1f);
                        nextFriendly++;


                    } else if (drone.getTeam() != screen.getSystemId()) {
                        if (nextEnemy >= maxShipBlips) continue droneLoop;
                        next = enemyBlips[nextEnemy];
                        if (drone.getDroneType() == AIDrone.DroneType.Frigate)
                            next.setScale(1f);
                        else
                            next.setScale(1f);
                        nextEnemy++;
                    }

                    if (next != null) {
                        // Each blip takes the drone's own color, so reused slots are retinted
                        // every frame.
                        next.setTint(drone.getColor());

                        //clamp to radar range
                        blipPosition.x = Math.max(blipPosition.x, -radarRange);
                        blipPosition.x = Math.min(blipPosition.x, radarRange);
                        blipPosition.x /= radarRange;

                        blipPosition.y = Math.max(blipPosition.y, -radarRange);
                        blipPosition.y = Math.min(blipPosition.y, radarRange);
                        blipPosition.y /= radarRange;

                        //rescale onto the radar edge if needed
                        if (blipPosition.len() > 1f) {
                            blipPosition.nor();
                            blipPosition.scl(1f);
                            blipPosition.x = radarOffsetX + blipPosition.x * blipScaleX;
                            blipPosition.y = radarOffsetY + blipPosition.y * blipScaleY;
                        } else { //apply scale and offset
                            blipPosition.x = radarOffsetX + blipPosition.x * blipScaleX;
                            blipPosition.y = radarOffsetY + blipPosition.y * blipScaleY;
                        }

                        //place next blip
                        next.jumpTo(blipPosition.x, blipPosition.y,0);
                        next.setVisible(true);
                    }//end blip drawn
                }//end ship is in zone
            }//wend


            /* WALLS */
            Iterator iterator = screen.walls.iterator();

            wallLoop:
            while (iterator.hasNext()) {
                wall = (WallEntity) iterator.next();

                if (centerOnPlayer) {
                    blipPosition.x = wall.getPosition().x;
                    blipPosition.y = wall.getPosition().y;
                } else {
                    blipPosition.x = wall.getPosition().x - radarOrigin.x;
                    blipPosition.y = wall.getPosition().y - radarOrigin.y;
                }

                if (blipPosition.len() > radarRange * 1.1f) continue wallLoop;

                // The pool cap is checked before the zone test. Once 24 walls are placed, every
                // later wall is skipped.
                if (nextAsteroid >= maxAsteroidBlips) continue wallLoop;

                if (wall.getZone() == screen.getZone()) {
                    Sprite sprite = asteroidBlips[nextAsteroid];
                    sprite.setScale(1f);
                    // Blip size is proportional to the wall's scaled size: 0.003 per unit normally
                    // and 0.01 for SmallAsteroid. For example, a 100-wide wall gets 0.3, while a
                    // 100-wide small asteroid gets 1.0.
                    float sizeX = wall.getScaledWidth() * 0.003f ;
                    float sizeY = 0.003f * wall.getScaledHeight() ;
                    if (wall.getWallType() == Wolf359Protocol.Wolf359WallType.SmallAsteroid) {
                        sizeX = 0.01f * wall.getScaledWidth() ;
                        sizeY = wall.getScaledHeight() * 0.01f;
                    }
                    // This overrides the blipSize set in initRadar, and the new size stays until
                    // the slot is resized again.
                    sprite.setSize(sizeX, sizeY);
                    sprite.setRotation(wall.getRadian());
                    nextAsteroid++;

                    //clamp to radar range
                    blipPosition.x = Math.max(blipPosition.x, -radarRange);
                    blipPosition.x = Math.min(blipPosition.x, radarRange);
                    blipPosition.x /= radarRange;

                    blipPosition.y = Math.max(blipPosition.y, -radarRange);
                    blipPosition.y = Math.min(blipPosition.y, radarRange);
                    blipPosition.y /= radarRange;

                    //rescale onto the radar edge if needed
                    if (blipPosition.len() > 1f) {
                        blipPosition.nor();
                        blipPosition.scl(1f);
                        blipPosition.x = radarOffsetX + blipPosition.x * blipScaleX;
                        blipPosition.y = radarOffsetY + blipPosition.y * blipScaleY;
                    } else { //apply scale and offset
                        blipPosition.x = radarOffsetX + blipPosition.x * blipScaleX;
                        blipPosition.y = radarOffsetY + blipPosition.y * blipScaleY;
                    }

                    //place next blip
                    sprite.jumpTo(blipPosition.x, blipPosition.y,0);
                    sprite.setVisible(true);


                }//end blip drawn
            }//wend

            /* STARS */
            iterator = screen.interstellarZones.iterator();

            starLoop:
            while (iterator.hasNext()) {
                starship = (ZoneMarker) iterator.next();

                if (centerOnPlayer) {
                    blipPosition.x = starship.getPosition().x;
                    blipPosition.y = starship.getPosition().y;
                } else {

                    blipPosition.x = starship.getPosition().x - radarOrigin.x;
                    blipPosition.y = starship.getPosition().y - radarOrigin.y;
                }



                // Star markers get no distance check. Any marker whose default zone is the current
                // one, up to 8, is drawn, and distant ones are pinned to the radar edge.
                if (nextStar >= maxStarBlips) continue starLoop;

                if (starship.getDefaultZone() == screen.getZone()) {
                    Sprite sprite = starBlips[nextStar];
                    sprite.setScale(1f);

                    sprite.setTint(starship.getColor());
                    nextStar++;

                    //clamp to radar range
                    blipPosition.x = Math.max(blipPosition.x, -radarRange);
                    blipPosition.x = Math.min(blipPosition.x, radarRange);
                    blipPosition.x /= radarRange;

                    blipPosition.y = Math.max(blipPosition.y, -radarRange);
                    blipPosition.y = Math.min(blipPosition.y, radarRange);
                    blipPosition.y /= radarRange;

                    //rescale onto the radar edge if needed
                    if (blipPosition.len() > 1f) {
                        blipPosition.nor();
                        blipPosition.scl(1f);
                        blipPosition.x = radarOffsetX + blipPosition.x * blipScaleX;
                        blipPosition.y = radarOffsetY + blipPosition.y * blipScaleY;
                    } else { //apply scale and offset
                        blipPosition.x = radarOffsetX + blipPosition.x * blipScaleX;
                        blipPosition.y = radarOffsetY + blipPosition.y * blipScaleY;
                    }

                    //place next blip
                    sprite.jumpTo(blipPosition.x, blipPosition.y,0);
                    sprite.setVisible(true);


                }//end blip drawn
            }//wend


            //clean up
            for (i = nextEnemy; i < maxShipBlips; i++) {
                // Hiding the slots past each counter removes blips left over from a frame that had
                // more entities. playerBlip is outside the pools and is not touched here.
                enemyBlips[i].setVisible(false);
            }
            for (i = nextFriendly; i < maxShipBlips; i++) {
                friendlyBlips[i].setVisible(false);
            }
            for (i = nextAsteroid; i < maxAsteroidBlips; i++) {
                asteroidBlips[i].setVisible(false);
            }
            for (i = nextStar; i < maxStarBlips; i++) {
                starBlips[i].setVisible(false);
            }


        }//endif radar is enabled
    }

    /**
     * if radar is active return true, otherwise return false*/
    public boolean isMapVisible() {
        return radarEnabled;
    }

    /**
     * Enabling shows only the border and inner sprites, and blips appear on the next updateRadar.
     * Disabling hides every blip as well, so none remain on screen. The UI manager's labels are
     * hidden while the map is up and restored afterward. Each sprite reference is null-checked
     * before use.
     */
    public void setMapVisible(boolean enabled) {
        this.radarEnabled = enabled;

        if (enabled) {
            screen.game.getGraphicsEngine().getUiManager().setLabelsVisible(false);
            if (this.radarBorder != null) radarBorder.setVisible(true);
            if (this.radarInner != null) radarInner.setVisible(true);
        }
        else {
            screen.game.getGraphicsEngine().getUiManager().setLabelsVisible(true);
            if (this.radarBorder != null) radarBorder.setVisible(false);
            if (this.radarInner != null) radarInner.setVisible(false);
            if (this.playerBlip != null) playerBlip.setVisible(false);
            if (this.enemyBlips != null) {
                for (Sprite sprite : enemyBlips) {
                    if (sprite != null) sprite.setVisible(false);
                }
            }
            if (this.friendlyBlips != null) {
                for (Sprite sprite : friendlyBlips) {
                    if (sprite != null) sprite.setVisible(false);
                }
            }
            if (this.asteroidBlips != null) {
                for (Sprite sprite : asteroidBlips) {
                    if (sprite != null) sprite.setVisible(false);
                }
            }
            if (this.starBlips != null) {
                for (Sprite sprite : starBlips) {
                    if (sprite != null) sprite.setVisible(false);
                }
            }
        }
    }

    /** if radar is currently active, set whether it is drawn or not
     * do nothing if radar is inactive*/
    public void setRadarVisible(boolean visible) {
        // The blips are hidden whatever visible is. When visible is true, they reappear on the
        // next updateRadar, because that method sets each placed blip visible again.
        if (radarEnabled) {
            if (this.radarBorder != null) radarBorder.setVisible(visible);
            if (this.radarInner != null) radarInner.setVisible(visible);
            if (this.playerBlip != null) playerBlip.setVisible(false);
            if (this.enemyBlips != null)  {
                for (Sprite sprite : enemyBlips) {
                    if (sprite != null) sprite.setVisible(false);
                }
            }
            if (this.friendlyBlips != null) {
                for (Sprite sprite : friendlyBlips) {
                    if (sprite != null) sprite.setVisible(false);
                }
            }
            if (this.asteroidBlips != null) {
                for (Sprite sprite : asteroidBlips) {
                    if (sprite != null) sprite.setVisible(false);
                }
            }
            if (this.starBlips != null) {
                for (Sprite sprite : starBlips) {
                    if (sprite != null) sprite.setVisible(false);
                }
            }
        }
    }
    /**Set the tint of the radar border*/
    public void setRadarColor(Color color) {
        // Only the border is tinted; the inner sprite and the blips keep their own tints.
        if (this.radarBorder != null) radarBorder.setTint(color);
    }

    /**
     * updateSliders routes Enemy and Friendly widgets to their tables by this value. A MyFlagship
     * widget is held only in bossSlider.
     */
    enum BossSliderType {
        /**Located in the enemy table, top left*/
        Enemy,
        /**Located in the friendly table, lower right*/
        Friendly,
        /** Positioned in the boss table, upper right*/
        MyFlagship
    }

    /**
     * In this class, only Start is referenced, as the initial value of tutorialStatus.
     */
    enum TutorialStatus {
        Start,
        Show,
        Running,
        Done
    }
}
