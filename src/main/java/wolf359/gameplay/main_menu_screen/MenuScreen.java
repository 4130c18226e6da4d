/*
 * Runs the main menu screen: a background of pilot portrait, planet and drifting star field, the
 * menu table, back navigation, and the hand-off into gameplay. The constructor only makes the
 * input handler, and init must then load resources and build the scene before update runs. Each
 * frame, update reads escape or touch for going back, animates the background, advances the table
 * and reports resource loading progress. status drives the flow: startGame switches to
 * In_Game_Client and fades the menu out, and update starts gameplay once loading is complete and
 * the fade has ended. showMenu, setStatus and leaveGame bring the menu back.
 */
package wolf359.gameplay.main_menu_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.text.DecimalFormat;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.ResourceManager;
import velrania.sprite_engine.Sprite;
import velrania.sprite_engine.UITable;
import velrania.transition.Transition;

import wolf359.gameplay.common.GameplayInput;
import wolf359.gameplay.common.StarField;
import wolf359.gameplay.game_screen.TouchControl;
import wolf359.gameplay.ingame_menu_screen.common.PilotPortrait;
import wolf359.main.Wolf359Game;

public class MenuScreen implements Transition {

    /**
     * In_Game_Client is set only by startGame and is the only status in which update starts
     * gameplay.
     */
    public enum MenuStatus {

        /**
         * The initial status; back input while in it never changes screens.
         */
        Main_Menu,
        Credits,
        In_Game_Client;
    }

    MainMenuTable mainTable;
    Skin skin;
    Stage stage;
    PilotPortrait pilotPortrait;
    Sprite planet;
    StarField starField;
    private UITable currentTable;
    private UITable previousTable;
    private MenuStatus status = MenuStatus.Main_Menu;
    /**
     * True until loading is first seen complete; update then clears the status text once and stops
     * reporting progress.
     */
    private boolean loadingPending = true;
    /**
     * The pattern "##" prints whole percentages, e.g. progress 0.456 becomes "46"; it does not cap
     * the integer digits, so 100 prints as "100".
     */
    private DecimalFormat percentFormat = new DecimalFormat("##");
    /**
     * Guards startLoading so background loading starts only once, even if init runs again.
     */
    private boolean resourcesLoaded = false;
    // Steering using the Seek algorithm
    Vector3 homePosition = new Vector3(165, 295, 0);
    Vector3 velocity = new Vector3();
    Vector3 steering = new Vector3();
    Vector3 homeTarget = new Vector3(165, 295, 0);
    /**
     * Tour stops visited in order from A to I, then back to homeTarget.
     */
    Vector3 waypointA = new Vector3(412, 474, 0);
    Vector3 waypointB = new Vector3(511, 631, 0);
    Vector3 waypointC = new Vector3(804, 636, 0);
    Vector3 waypointD = new Vector3(876, 370, 0);
    Vector3 waypointE = new Vector3(540, 337, 0);
    Vector3 waypointF = new Vector3(297, 603, 0);
    Vector3 waypointG = new Vector3(117, 589, 0);
    /**
     * Same coordinates as waypointF but a separate object; moveShip compares targets by reference,
     * so the tour still goes F, G, H in turn.
     */
    Vector3 waypointH = new Vector3(297, 603, 0);
    Vector3 waypointI = new Vector3(111, 373, 0);
    /**
     * Compared with == in moveShip, so it has to point at one of the waypoint objects themselves,
     * not at a copy.
     */
    Vector3 target = homeTarget;
    /**
     * Scales the steering force; the velocity limit of 10 is applied separately in moveShip.
     */
    float speed = 10;
    Vector3 direction = new Vector3();
    Wolf359Game game;
    //the game input
    private GameplayInput inputHandler;



    /**
     * Only the input handler is created here. init must run before update, because mainTable, the
     * portrait, the planet and the star field are created there.
     */
    public MenuScreen(Wolf359Game game) {
        super();
        this.game = game;
        
        inputHandler = new GameplayInput(game);
        
    }

    // dispose the background portrait and planet
    @Override
    public void release() {
        // The null checks cover release being called before init has created these objects.
        if (pilotPortrait != null) {
            pilotPortrait.dispose();
        }
        if (planet != null) {
            planet.destroy();
        }

    }

    //called once to init the tables , skin
    public void init() {

        // Order matters, because createScreens needs the skin and stage that loadResources
        // fetches.
        loadResources();
        createScreens();

    }

    private void loadResources() {

        //load the resources
        this.skin = game.getGraphicsEngine().getResources().getSkin();
        this.stage = game.getGraphicsEngine().getUiManager().getStage();

        //start to load all textures, models ,sounds in background only once 
        if (!resourcesLoaded) {

            game.getGraphicsEngine().getResources().startLoading();
            resourcesLoaded = true;
        }

    }

    private void createScreens() {
        //now instatiate the tables

        this.mainTable = new MainMenuTable(this, stage, skin);
        // In this code currentTable and previousTable only ever hold mainTable or null; credits
        // appear as a dialog over the same table.
        this.currentTable = mainTable;
        this.previousTable = null;
        currentTable.layoutContent();
        pilotPortrait = new PilotPortrait(game.getGraphicsEngine());
        starField = new StarField(game.getGraphicsEngine(), "star", 45, 0.0005f, 0.01f, 0.03f, 0f, 3);

        pilotPortrait.setVisible(true);

        starField.show();

        //create a planet in the background
        planet = new Sprite(game.getGraphicsEngine(), "menuplanet", true, GraphicsEngine.BlendType.AlphaBackground, 5);
        planet.setSize(750, 750);
        planet.jumpTo(500, -75, -250);
        planet.setRotation((float) Math.PI / 2);
        // force set the center of the camera to the homeTarget
        game.getGraphicsEngine().getGameView().jumpTo(new Vector2(homeTarget.x, homeTarget.y));
    }

    // per-frame update of input, background, table and loading progress
    @Override
    public void update(float delta) {
      
        handleBack(delta);
        updateMenu(delta);
        updateTable(delta);

        //cehck if game is almost ready
        if (loadingPending) {
            // While resources load, the progress goes to the loader overlay once Play Online was
            // pressed, and to the menu's status line otherwise.
            if (!isGameReady()) {
                //update loading text
                if (status == MenuStatus.In_Game_Client) {
                    game.getLoader().setMessage("Loading: "
                            + percentFormat.format(game.getGraphicsEngine().getResources().getProgress() * 100f) + "%");
                } else {
                    mainTable.setStatusText("Loading: "
                            + percentFormat.format(game.getGraphicsEngine().getResources().getProgress() * 100f) + "%");
                }

            } else {
                if (status == MenuStatus.In_Game_Client) {
                    // Loading is done, but gameplay starts only once the menu has finished fading
                    // out.
                    game.getLoader().setMessage("Connecting");
                    mainTable.setStatusText("");
                } else {
                    mainTable.setStatusText("");
                }
                loadingPending = false;
            }
        }

        if (status == MenuStatus.In_Game_Client && !isGameReady()) {
        }

        //Connection established and game is ready
        if (status == MenuStatus.In_Game_Client && isGameReady() && mainTable.getStatus() == UITable.TableStatus.NotVisible) {
            game.startGameplay();
        }

    }

    private void handleBack(float delta) {

        inputHandler.update(delta, TouchControl.ControlShipStatus.Not_Ready, null);

        // Each escape or touch undoes one layer, in this order: a UI manager dialog, the loader
        // overlay, then, outside the main menu, the settings dialog or else the credits view.
        if (inputHandler.isEscapeTriggered() || inputHandler.isTouchTriggered()) {

            if (game.getGraphicsEngine().getUiManager().isDialogShowing()) {
                //don't quit yet
                game.getGraphicsEngine().getUiManager().hideDialog();
            } else if (game.getLoader().isVisible()) {
                //don't quit while loading
                game.getLoader().hide();
            } else {
                if (status == MenuStatus.Main_Menu) {
                    // On the main menu, back only asks the loader to hide again and does not leave
                    // the screen.
                    game.getLoader().hide();
                } else {

                    // if a dialog is open, close it
                    if (mainTable != null && mainTable.settingsDialog.isShown()) {
                        mainTable.settingsDialog.hide();
                    } else {
                        if (status == MenuStatus.Credits) {
                            //back to main menu
                            setStatus(MenuStatus.Main_Menu);
                        }
                    }

                }
            }
            //this can only be caught by Gdx keycode, so must be manually consumed otherwise we exit
            if (inputHandler.isEscapeTriggered()) {
                inputHandler.clearEscapeTriggered();
            }
            

        }

    }

    private void updateMenu(float delta) {
        if (pilotPortrait != null) {
            pilotPortrait.update(delta);
        }
        moveShip(delta);

    }

    private void updateTable(float delta) {
        mainTable.update(delta);

    }

    /**
     * Defines whether client-side resources have been loaded.
     *
     * @return true, if is loaded
     */
    public boolean isGameReady() {
        return game.getGraphicsEngine().getResources().getStatus() == ResourceManager.ResourceManagerStatus.Complete;
    }

    /**
     * Fades the menu table out, hides the background and switches to In_Game_Client. update then
     * waits for loading and the fade before starting gameplay.
     */
    public void startGame() {
        
        // Fades the table out; its end state, NotVisible, is one of the conditions update waits
        // for.
        currentTable.updateContent();
        pilotPortrait.setVisible(false);
        planet.setVisible(false);
        starField.hide();
        
        status = MenuStatus.In_Game_Client;
               
        game.getLoader().showLoading("Spinning up FTL drive...");

        // With the back key caught, Android's back press reaches the input handler instead of the
        // system while loading and playing; showMenu releases it again.
        Gdx.input.setCatchBackKey(true);
    }

    public void showMenu(String msg) {

        // A full reset back to the menu, including the background and the ship tour from
        // homeTarget. init must have run first, since pilotPortrait and planet are dereferenced.
        this.status = MenuStatus.Main_Menu;
        this.currentTable = mainTable;
        this.previousTable = null;
        currentTable.layoutContent();
        pilotPortrait.setVisible(true);
        planet.setVisible(true);
        starField.show();
        //reset the ship to its start position
        homePosition.set(165, 295, 0);
        velocity.set(0, 0, 0);
        steering.set(0, 0, 0);
        this.target = homeTarget;
        // The camera is reset and then centred on the ship's start point, as in createScreens.
        game.getGraphicsEngine().getGameView().reset();
        game.getGraphicsEngine().getGameView().jumpTo(new Vector2(homePosition.x, homePosition.y));
        // A non-null msg is shown as a dialog over the restored menu.
        if (msg != null) {
            game.getGraphicsEngine().getUiManager().showDialog(stage, msg, true);
        }

        Gdx.input.setCatchBackKey(false);

    }

    void setStatus(MenuStatus newStatus) {
        // The background is made visible on every call, even when the status does not change.
        pilotPortrait.setVisible(true);
        planet.setVisible(true);
        // Only Main_Menu and Credits assign previousTable; any other newStatus uses whatever
        // previousTable held before.
        if (status != newStatus) {

            if (newStatus == MenuStatus.Main_Menu) {
                this.previousTable = currentTable;
                this.currentTable = mainTable;
                mainTable.creditsDialog.hide();

            } else if (newStatus == MenuStatus.Credits) {
                this.previousTable = currentTable;
                // currentTable stays mainTable, and credits appear as creditsDialog on top of it.
                mainTable.creditsDialog.show();

            }
            
            // Both references are mainTable here, so this calls updateContent and then
            // layoutContent on it, which removes and re-adds the info block.
            previousTable.updateContent();
            currentTable.layoutContent();
            status = newStatus;
            // Any open UI manager dialog is closed as part of every switch.
            this.game.getGraphicsEngine().getUiManager().hideDialog();
        }
    }

    public void leaveGame() {

        // Unlike showMenu, this only restores status and table; the portrait, planet and star
        // field stay as startGame left them.
        if (status == MenuStatus.In_Game_Client) {
            this.status = MenuStatus.Main_Menu;
            this.currentTable = mainTable;
            this.previousTable = mainTable;
            currentTable.layoutContent();
        }
    }

    void playClickSound() {
        game.getGraphicsEngine().getAudio().playSound("menuclick", 1.0f);
    }
    

    private void moveShip(float delta) {


        // direction becomes target minus homePosition, and its length is read before normalising
        // to test arrival. For example, from (165,295) to waypointA (412,474) the offset is
        // (247,179), with a length of about 305.
        direction.set(target);
        direction.sub(homePosition);//Check arrival
        float len = direction.len();


        direction.nor();

        // Within 70 units the target moves to the next stop and the ship does not move this frame.
        // Velocity is kept, so it carries into the next leg.
        if (len < 70) {
            if (target == homeTarget) {
                target = waypointA;
            } else if (target == waypointA) {
                target = waypointB;
            } else if (target == waypointB) {
                target = waypointC;
            } else if (target == waypointC) {
                target = waypointD;
            } else if (target == waypointD) {
                target = waypointE;
            } else if (target == waypointE) {
                target = waypointF;
            } else if (target == waypointF) {
                target = waypointG;
            } else if (target == waypointG) {
                target = waypointH;
            } else if (target == waypointH) {
                target = waypointI;
            } else if (target == waypointI) {
                target = homeTarget;
            }

        } else {

            // Seek steering: the force is the unit direction times speed, e.g. (0.81,0.587)*10 =
            // (8.1,5.87) on the first leg, which adds about (0.13,0.09) of velocity at delta
            // 0.016.
            steering.x = direction.x * speed;
            steering.y = direction.y * speed;

            // Velocity grows until its length passes 10. On a later frame it is scaled back to
            // exactly 10 instead of accelerating, so the speed settles at about 10.
            if (velocity.len() <= 10) {
                velocity.x += steering.x * delta;
                velocity.y += steering.y * delta;
            } else {
                velocity.nor();
                velocity.scl(10);
            }

            // Only x and y are integrated, so z stays 0.
            homePosition.x += velocity.x * delta;
            homePosition.y += velocity.y * delta;

        }

        // The star field gets the moving point every frame, including frames spent switching
        // waypoints.
        starField.update(delta, homePosition.x, homePosition.y);
    }

    @Override
    public void hide() {

    }
   
    @Override
    public void fadeOut(float delta) {
       
    }
}
