/*
 * Holds the binding of one game action. Each binding has one keyboard-or-mouse input, kept as a
 * key code or mouse button index in keyCode, and one gamepad input: an axis, button or POV with
 * its index, axis sign and POV direction. ControlsMapping creates one instance per action type and
 * reads these fields to test presses and strengths. It writes them through the setters when
 * rebinding, resetting or loading preferences. The action type is fixed at construction; every
 * other field can change.
 */
package wolf359.gameplay.common.controls;

import com.badlogic.gdx.controllers.PovDirection;

public class ControlsAction {

    /**
     * Constant names double as preference keys in ControlsMapping, so renaming one means its saved
     * binding no longer loads.
     */
    public enum ControlsActionType {
        Move_Up,
        Move_Down,
        Move_Left,
        Move_Right,
        Aim_Up,
        Aim_Down,
        Aim_Left,
        Aim_Right,
        Dash,
        Navigation,
        Warp,
        Fire_Primary,
        Fire_Secondary,
        Change_FlagShip_Mode,
        Escape
    }

    public enum GamepadType {
        Axis,
        Button,
        POV,
        None
    }

    public enum KeyboardMouseType {
        Key,
        MouseButton,
        MouseMove,
        None
    }

    private ControlsActionType actionType;

    private KeyboardMouseType keyboardMouseType;
    /**
     * Holds a key code for Key bindings and a mouse button index for MouseButton bindings;
     * ControlsMapping does not read it for MouseMove.
     */
    private int keyCode;

    private GamepadType gamepadType;
    /**
     * Axis, button or POV number on the controller, depending on gamepadType.
     */
    private int gamepadIndex;
    private float axisDirection; // above 0.0 = positive axis, below 0.0 = negative axis
    /**
     * Read only for POV bindings; the defaults set it to north even when there is no POV binding.
     */
    private PovDirection povDirection;

    public ControlsAction(ControlsActionType actionType, KeyboardMouseType keyboardMouseType, int keyCode, 
    					  GamepadType gamepadType, int gamepadIndex, float axisDirection, PovDirection povDirection) {
    	
    	this.actionType = actionType;
        this.keyboardMouseType = keyboardMouseType;
        this.keyCode = keyCode;
        this.gamepadType = gamepadType;
        this.gamepadIndex = gamepadIndex;
        this.axisDirection = axisDirection;
        this.povDirection = povDirection;
    }

    public KeyboardMouseType getKeyboardMouseType() {
        return keyboardMouseType;
    }

    public void setKeyboardMouseType(KeyboardMouseType keyboardMouseType) {
        this.keyboardMouseType = keyboardMouseType;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public GamepadType getGamepadType() {
        return gamepadType;
    }

    public void setGamepadType(GamepadType gamepadType) {
        this.gamepadType = gamepadType;
    }

    public int getGamepadIndex() {
        return gamepadIndex;
    }

    public void setGamepadIndex(int gamepadIndex) {
        this.gamepadIndex = gamepadIndex;
    }

    public float getAxisDirection() {
        return axisDirection;
    }

    public void setAxisDirection(float axisDirection) {
        this.axisDirection = axisDirection;
    }

    public ControlsActionType getActionType() {
        return actionType;
    }

    public PovDirection getPovDirection() {
        return povDirection;
    }

    public void setPovDirection(PovDirection povDirection) {
        this.povDirection = povDirection;
    }
}
