package wolf359.gameplay.game_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.InputMessage;

import wolf359.gameplay.common.controls.ControlsAction;
import wolf359.gameplay.common.controls.ControlsMapping;
import wolf359.main.Wolf359Game;

/**
 * Holds the active control scheme, builds the touchscreen HUD and turns polled device state into
 * an InputMessage each frame. Touch listeners only set pending flags, and the next touch poll
 * consumes them.
 */
public class TouchControl {

    public enum ControlType {Touch, Mouse, Gamepad}

    public enum ControlShipStatus {Not_Ready, In_Zone, In_Interstellar}

    private static Sprite crosshair;
    private int lastMouseY;
    private Stage stage;
    private Table rootTable, buttonTable, touchpadTable;
    private Touchpad leftPad, rightPad;
    private TextButton navButton, fireButton;
    private Label fireLabel;
    private Table centerTable;
    Label centerLabel;
    private Table flagshipTable;
    private Table menuTable;
    Label flagshipLabel;
    private Label menuLabel;
    private Wolf359Game game;
    private int lastMouseX;
    private boolean dashPending = false;
    private boolean flagshipTogglePending = false;
    private boolean interruptPending = false;
    boolean navPressed = false;
    boolean secondaryFirePressed = false;
    private ControlType controlType = ControlType.Mouse;
    private Vector2 mouseAim = new Vector2();
    private boolean hudActive = false;
    /**
     * Half the screen size, taken once at construction, is the unit for mouse movement. On a
     * 1920-pixel-wide screen this is 960, so moving the cursor 96 pixels right adds 0.1 to
     * mouseAim.x. A later resize does not change these values.
     */
    private int screenCenterX = (int) (Gdx.graphics.getWidth() / 2f);
    private int screenCenterY = (int) (Gdx.graphics.getHeight() / 2f);
    private Vector2 aimDirection = new Vector2();
    private Vector3 worldPosition = new Vector3();
    private Vector3 projectedPosition = new Vector3();
    private boolean interrupted = false;
    private boolean escapePressed = false;
    private boolean warpActive = false;
    private Vector2 leftStick = new Vector2();
    private Vector2 rightStick = new Vector2();

    public TouchControl(Wolf359Game game) {
        this.game = game;
    }

    /**
     * @return the current control scheme
     */
    public ControlType getControlType() {
        return this.controlType;
    }

    /**
     * Build the elements for touchscreen control
     *
     * @param stage        the stage to attach the touch controls to for display
     * @param skin         the skin to use
     * @param reducedHUD   set to true to leave out the fire button, the flagship controls and the right touchpad
     * @param showHudNow   set to true to immediately show HUD
     */
    public void buildHud(Stage stage, Skin skin, boolean reducedHUD, boolean showHudNow) {
        this.stage = stage;
        // One percent of the screen width and height; all HUD sizes below are multiples of these.
        float ux = Gdx.graphics.getWidth() / 100f;
        float uy = Gdx.graphics.getHeight() / 100f;

        this.rootTable = new Table();
        rootTable.setFillParent(true);

        this.buttonTable = new Table();
        buttonTable.setFillParent(true);

        Table navTable = new Table();
        navButton = new TextButton("Nav", skin, "gameButtonFlat");
        navButton.addListener(new PrimaryHoldListener(this));
        navTable.add(navButton).expand().fillX().bottom().left().height(uy * 10).width(ux * 20);

        Table fireTable = new Table();
        Stack fireStack = new Stack();
        fireButton = new TextButton(":", skin, "gameButtonFlat");
        fireButton.addListener(new SecondaryHoldListener(this));
        fireLabel = new Label("  Fire", skin, "menuSmallLabel");
        // Lets taps on the label fall through to the fire button stacked beneath it.
        fireLabel.setTouchable(Touchable.disabled);
        fireStack.add(fireButton);
        fireStack.add(fireLabel);
        fireTable.add(fireStack).expand().fillX().bottom().right().height(uy * 10).width(ux * 20);

        // Scales anything 192 units wide to 20% of the screen width. At 1920 pixels px is 2, so it
        // becomes 384 pixels.
        float px = Gdx.graphics.getWidth() * 0.2f / 192f;
        float base = 192f;
        leftPad = new Touchpad(5, skin, "left");
        rightPad = new Touchpad(5, skin, "right");
        leftPad.setColor(1, 1, 1, 0.5f);
        rightPad.setColor(1, 1, 1, 0.5f);

        Table touchLeft = new Table();
        touchLeft.setTransform(true);
        touchLeft.add(leftPad).left().bottom();
        // When the table is 192 wide and high, this origin is its bottom-left corner, so scaling
        // keeps the left pad in its corner.
        touchLeft.setOrigin(touchLeft.getPrefWidth() / 2f - base / 2f, touchLeft.getPrefHeight() / 2f - base / 2f);
        touchLeft.setScale(px);

        Table touchRight = new Table();
        touchRight.setTransform(true);
        touchRight.add(rightPad);
        // With the same 192 size, this origin is the bottom-right corner, so the right pad grows
        // leftward and upward.
        touchRight.setOrigin(touchRight.getPrefWidth() / 2f + base / 2f, touchRight.getPrefHeight() / 2f - base / 2f);
        touchRight.setScale(px);

        flagshipTable = new Table();
        flagshipLabel = new Label("", skin, "menuLargeLabel");
        flagshipLabel.addListener(new ReleaseListener(this));
        flagshipTable.add(flagshipLabel).expand().fill();

        menuTable = new Table();
        menuLabel = new Label("", skin, "menuLargeLabel");
        menuLabel.addListener(new FirstSlotTapListener(this));

        TextureRegion region = skin.get("menubutton", TextureRegion.class);
        Image menuImage = new Image(region);

        Table menuIconTable = new Table();
        menuIconTable.right().bottom();
        menuIconTable.add(menuImage).width(uy * 10).height(uy * 10).right().bottom().expand();

        Stack menuStack = new Stack();
        menuStack.add(menuIconTable);
        menuStack.add(menuLabel);
        menuTable.add(menuStack).expand().fill();

        centerTable = new Table();
        centerLabel = new Label("", skin, "menuLargeLabel");
        centerLabel.addListener(new SecondSlotTapListener(this));
        centerTable.add(centerLabel).expand().fill();

        Table navWrapper = new Table();
        Table fireWrapper = new Table();
        navWrapper.add(navTable).expand().fill().bottom().padBottom(uy * 36);
        fireWrapper.add(fireTable).expand().fill().bottom().padBottom(uy * 36);

        buttonTable.add(navWrapper).expand().fill();
        if (!reducedHUD) buttonTable.add(fireWrapper).expand().fill();

        touchpadTable = new Table();
        touchpadTable.bottom().left();

        Table topRowTable = new Table();
        topRowTable.top();

        if (!reducedHUD) {
            topRowTable.add(menuTable).left().top().width(ux * 62).height(uy * 15);
            topRowTable.add(flagshipTable).right().top().width(ux * 35).height(uy * 20);
        } else {
            topRowTable.add(menuTable).left().top().width(ux * 100).height(uy * 15);
        }

        touchpadTable.add(touchLeft).left().bottom().pad(0 * ux);
        if (!reducedHUD) {
            touchpadTable.add(centerTable).expand().center().bottom().width(ux * 50).height(uy * 45);
            touchpadTable.add(touchRight).right().bottom().pad(0 * ux);
        }

        rootTable.left();
        rootTable.add(topRowTable).top().expand().fill();
        rootTable.row();
        rootTable.add(touchpadTable).bottom().expand().fill();

        // Building the HUD always switches to touch control, even if showHudNow is false.
        this.controlType = ControlType.Touch;
        if (showHudNow) showHud();
    }


    /**
     * Prepare for mouse and mouse cursor based controls
     */
    public void switchToMouse() {
        // The cursor is centred and the last position synced, so the first mouse poll sees a zero
        // delta.
        Gdx.input.setCursorPosition((int) (Gdx.graphics.getWidth() / 2f), (int) (Gdx.graphics.getHeight() / 2f));
        lastMouseX = (int) (Gdx.graphics.getWidth() / 2f);
        lastMouseY = (int) (Gdx.graphics.getHeight() / 2f);

        //Faded blue color, 2D sprite
        crosshair = new Sprite(game.getGraphicsEngine(), "crosslightblue", false, GraphicsEngine.BlendType.BlackBackgroundAdditive, 20);
        crosshair.setSize(0.15f, 0.15f);
        crosshair.jumpTo(0, 0, 0);
        crosshair.setScale(1);
        // Stays hidden until setCursorCaptured(true).
        crosshair.setVisible(false);
        this.controlType = ControlType.Mouse;
    }

    /**
     * Prepare for gamepad based controls
     */
    public void switchToGamepad() {
        this.controlType = ControlType.Gamepad;
        System.out.println("Gamepad activated");
    }

    /**
     * Disable controls: destroys the crosshair in mouse mode, hides the HUD in touch mode
     */
    public void disable() {
        // In mouse mode this relies on switchToMouse having created the crosshair. In gamepad mode
        // it does nothing.
        if (this.controlType == ControlType.Mouse) {
            crosshair.destroy();
        } else if (this.controlType == ControlType.Touch) {
            hideHud();
        }
    }


    /**
     * Fill an input message from the current device state
     *
     * @param input                         ignored; Gdx.input is polled instead
     * @param msg                           the message to add the detected controller data to
     * @param interstellarAndNotInAreaZone  the ship's current status
     * @param location                      world position of the controlled ship, or null if there is none
     * @param sealed                        set to true if the user should not control their ship input
     */
    public void applyInput(Input input, InputMessage msg, ControlShipStatus interstellarAndNotInAreaZone, Vector3 location, boolean sealed) {
        // The input argument is not used; the device is always read from Gdx.input.
        if (this.controlType == ControlType.Touch) applyTouchInput(Gdx.input, msg, interstellarAndNotInAreaZone, sealed);
        else applyControllerInput(Gdx.input, msg, interstellarAndNotInAreaZone, location, sealed);
    }


    /**
     * Fill an input message from the mouse, keyboard or gamepad state
     * @param input     the polled input device
     * @param msg       the message to add the detected controller data to
     * @param interstellarAndNotInAreaZone  the ship's current status
     * @param location  world position of the controlled ship; the mouse aim is taken relative to it, or to the screen center if null
     * @param sealed    set to true if the user should not control their ship input
     */
    private void applyControllerInput(Input input, InputMessage msg, ControlShipStatus interstellarAndNotInAreaZone, Vector3 location, boolean sealed) {

        float aixJoyX = 0, aixJoyY = 0;
        //we are not running under tablet/phone and so get joy sticks
        Controller controller = null;
        // Only the first connected controller is read. With none connected, null is passed to the
        // mapping.
        if (Controllers.getControllers().size > 0) controller = Controllers.getControllers().get(0);

        ControlsMapping mapping = game.getControls();
        if (!sealed) {
            //we are using keyboard or gamepad...
            aixJoyX = -mapping.getActionStrength(ControlsAction.ControlsActionType.Move_Left, controller) + mapping.getActionStrength(ControlsAction.ControlsActionType.Move_Right, controller);
            aixJoyY = -mapping.getActionStrength(ControlsAction.ControlsActionType.Move_Up, controller) + mapping.getActionStrength(ControlsAction.ControlsActionType.Move_Down, controller);
            //joystick.y is positive for up and negative for down
            msg.x1 = aixJoyX;
            // Down minus up is negated so that up is positive in the message.
            msg.y1 = -aixJoyY;

            float dx = 0, dy = 0;
            if (controlType == ControlType.Mouse) {
                // The cursor moves in pixels with y growing downward, so dy is subtracted to make
                // aim y point up.
                dx = (float) ((input.getX() - lastMouseX)) / (float) screenCenterX;
                dy = (float) ((input.getY() - lastMouseY)) / (float) screenCenterY;
                mouseAim.x = mouseAim.x + dx;
                mouseAim.y = mouseAim.y - dy;
                // Clamps the accumulated aim to -1..1 on both axes; further cursor movement past
                // an edge is ignored.
                mouseAim.x = Math.max(-1f, mouseAim.x);
                mouseAim.x = Math.min(1f, mouseAim.x);
                mouseAim.y = Math.max(-1f, mouseAim.y);
                mouseAim.y = Math.min(1f, mouseAim.y);

                //set the crosshair to the input position
                crosshair.jumpTo(mouseAim.x, mouseAim.y, 0);


                //save cursor XY for next poll
                lastMouseX = input.getX();
                lastMouseY = input.getY();

                //now calc the direction from the center to mouse.
                //normalizing gives exactly what we want for pitch and yaw directions
                if (interstellarAndNotInAreaZone == ControlShipStatus.Not_Ready || location == null) {
                    aimDirection.x = mouseAim.x;
                    aimDirection.y = mouseAim.y;
                    //screen metrics are often stretched front and back (it is rectangular, not square). fix this up.
                    aimDirection.y = aimDirection.y * ((float)screenCenterY / (float)screenCenterX);
                    // libGDX leaves a zero vector unchanged here, so an aim exactly at the
                    // reference point gives no direction.
                    aimDirection.nor();
                    aixJoyX = aimDirection.x;
                    aixJoyY = aimDirection.y;
                } else {
                    worldPosition.x = location.x;
                    worldPosition.y = location.y;
                    worldPosition.z = location.z;

                    //project world position to screen position
                    projectedPosition = game.getGraphicsEngine().getGameView().projectToScreen(worldPosition);

                    // Aim is taken relative to the ship's projected screen position instead of the
                    // screen centre.
                    aimDirection.x = mouseAim.x - projectedPosition.x;
                    aimDirection.y = mouseAim.y - projectedPosition.y;
                    aimDirection.y = aimDirection.y * ((float)screenCenterY / (float)screenCenterX);
                    aimDirection.nor();
                    aixJoyX = aimDirection.x;
                    aixJoyY = aimDirection.y;
                }

            } else {
                //no mouse aim without a mouse
                aixJoyX = 0;
                aixJoyY = 0;
            }

            float controllerAimX = -mapping.getActionStrength(ControlsAction.ControlsActionType.Aim_Left, controller) + mapping.getActionStrength(ControlsAction.ControlsActionType.Aim_Right, controller);
            float controlerAimY = -mapping.getActionStrength(ControlsAction.ControlsActionType.Aim_Up, controller) + mapping.getActionStrength(ControlsAction.ControlsActionType.Aim_Down, controller);
            // A deflected aim stick overrides the mouse aim and also fires, matching the right
            // touchpad.
            if (controllerAimX != 0 || controlerAimY != 0) {
                msg.fireButton = true;
                msg.x2 = controllerAimX;
                msg.y2 = -controlerAimY;
            } else {
                // Mouse aim is always sent, but firing still needs Fire_Primary.
                msg.x2 = aixJoyX;
                msg.y2 = aixJoyY;
            }

           if (mapping.isActionPressed(ControlsAction.ControlsActionType.Dash, controller)) {
               msg.boost = true;
           }

           if (mapping.isActionPressed(ControlsAction.ControlsActionType.Navigation, controller)) {
               msg.mapButton = true;
           }

            if (mapping.isActionPressed(ControlsAction.ControlsActionType.Warp, controller)) {
                msg.warpButton = true;
            }

            if (mapping.isActionPressed(ControlsAction.ControlsActionType.Fire_Primary, controller)) {
                msg.fireButton = true;
            }

            if (mapping.isActionPressed(ControlsAction.ControlsActionType.Fire_Secondary, controller)) {
                msg.fireMissileButton = true;
             }

             if (mapping.isActionPressed(ControlsAction.ControlsActionType.Change_FlagShip_Mode, controller)) {
                msg.changeFlagShipMode = true;
             }

        }

        // Escape is read even while sealed, so it still works when ship control is blocked.
        escapePressed = mapping.isActionPressed(ControlsAction.ControlsActionType.Escape, controller);
    }

    /**
     * @return true if an interrupt was requested before the last touch poll
     */
    public boolean isInterrupted() {
        return this.interrupted;
    }

    /**
     * @return true if the escape action was pressed during the last poll
     */
    public boolean isEscapePressed() {
        return this.escapePressed;
    }

    /**
     * @param lock if true, the mouse cursor is caught and the crosshair shown, otherwise the cursor is released and the crosshair hidden
     */
    public static void setCursorCaptured(boolean lock) {
        Gdx.input.setCursorCatched(lock);
        // Released, the cursor goes back to where it was caught, often the Launch button, and the
        // window then ignores a move that ends on that point, so a later click there is taken where
        // the game last saw the cursor. It is put beside the game's point instead.
        if (!lock) Gdx.input.setCursorPosition(Gdx.input.getX() + 1, Gdx.input.getY());
        if(crosshair != null) {
            if (!lock) {
                crosshair.setVisible(false);
            } else {
                crosshair.setVisible(true);
            }
        }
    }


    /**
     *  --fill an input message from what the user is pressing on the touchscreen
     * @param input  the polled input device
     * @param msg    the message to add the touch data to
     * @param inStellarAndNotInAreaZone  the ship's current status; warp is not offered while interstellar
     * @param sealed set to true if the user should not control their ship input
     * @return the filled message
     */
    private InputMessage applyTouchInput(Input input,InputMessage msg, ControlShipStatus inStellarAndNotInAreaZone, boolean sealed) {
        if (!sealed) {
            //copy data from touch pad to input message
            leftStick.x = leftPad.getKnobPercentX();
            leftStick.y = leftPad.getKnobPercentY();
            // Normalizing makes any knob deflection beyond the 5-pixel dead zone full strength,
            // while a centred knob stays zero.
            leftStick.nor();
            msg.x1 = leftStick.x;
            msg.y1 = leftStick.y;

            rightStick.x = rightPad.getKnobPercentX();
            rightStick.y = rightPad.getKnobPercentY();
            rightStick.nor();
            msg.x2 = rightStick.x;
            msg.y2 = rightStick.y;

            // Deflecting the right pad both aims and fires.
            if (msg.x2 != 0 || msg.y2 != 0) {
                msg.fireButton = true;
            }

            // Each request is sent once and then cleared. While sealed, requests stay pending and
            // are sent on the first unsealed poll.
            if (dashPending) {
                msg.boost = true;
                dashPending = false;
            }
            if (flagshipTogglePending) {
                msg.changeFlagShipMode = true;
                flagshipTogglePending = false;
            }

            // Outside interstellar travel, holding Nav and Fire together triggers warp. Nav alone
            // opens the map and relabels the fire button to offer warp.
            boolean inTransit = (inStellarAndNotInAreaZone == ControlShipStatus.In_Interstellar);
             if (navPressed && secondaryFirePressed && !inTransit) {
                navButton.setText("Initiating");
                 fireLabel.setText("  Warp");
                 warpActive = true;
                 msg.warpButton = true;
             } else {
                 // warpActive marks that the button labels were changed, so the else branch
                 // restores them once either button is released.
                 if (navPressed && !secondaryFirePressed && !inTransit) {
                     msg.mapButton = true;
                     fireLabel.setText("  Enter Warp");
                     warpActive = true;
                 } else {
                     // In interstellar travel the buttons always fall through here and act as
                     // plain map and missile buttons.
                     if(warpActive){
                         navButton.setText("Nav");
                         fireLabel.setText("  Fire");
                         warpActive = false;
                     }
                     if (secondaryFirePressed) {
                         msg.fireMissileButton = true;
                     }
                     if (navPressed) {
                         msg.mapButton = true;
                     }
                 }
             }

            // Reports true for exactly one poll after requestInterrupt. While sealed, the previous
            // value is kept.
            interrupted = false;
            if(interruptPending){
                interrupted = true;
                interruptPending = false;
            }
        }//if input not sealed
        return msg;
    }

    //requests are consumed on the next touch poll
    final void requestDash() {
        dashPending = true;
    }
    final void requestFlagshipToggle() {
        flagshipTogglePending = true;
        System.out.println("Hit falgship toggle");
    }
    final void requestInterrupt() { interruptPending = true; }

    /**
     * (one) call to show the full touch HUD
     */
    public void showHud() {
        // hudActive is set even outside touch mode. After a later switch to touch, nothing is
        // added until hideHud clears the flag.
        if(!hudActive) {
            if (controlType == ControlType.Touch) {
                stage.addActor(rootTable);
                stage.addActor(buttonTable);
                touchpadTable.setVisible(true);
                flagshipTable.setVisible(true);
                // Puts rootTable behind buttonTable and other stage actors, so those are drawn
                // above it and receive touches first.
                rootTable.toBack();
            }
            hudActive = true;
        }
    }

    /**
     * call to show a reduced HUD without the buttons, touchpads and flagship controls
     */
    void showReducedHud() {
        if(!hudActive) {
            if (controlType == ControlType.Touch) {
                // buttonTable is not added here, so the Nav and Fire buttons are absent in the
                // reduced HUD.
                stage.addActor(rootTable);
                touchpadTable.setVisible(false);
                flagshipTable.setVisible(false);
            }
            hudActive = true;
        }
    }


    /**
     * hide the hud controls if it is currently displaying
     * Note:  both of the showXHUD() functions will not re-add the HUD if the HUD is already showing
     * */
    public void hideHud() {
        if(hudActive) {
            if (controlType == ControlType.Touch) {
                 // Removing buttonTable is harmless when the reduced HUD never added it.
                 rootTable.remove();
                 buttonTable.remove();
            }
            hudActive = false;
        }
    }

}
