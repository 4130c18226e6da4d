/*
 * Keeps the game's table of action bindings and answers, each frame, whether an action is pressed
 * and how strongly. The constructor builds one ControlsAction per action type with keyboard or
 * mouse defaults and no gamepad binding. It stores each action both in an ordered list and in a
 * map keyed by type. Both hold the same objects, so a setter applied through either view shows in
 * the other. Lookups go through the map, while saving, loading, resetting and rebinding walk the
 * list. Bindings persist to a preferences store named controller_mapping, one pipe-separated
 * string per action type.
 */
package wolf359.gameplay.common.controls;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.PovDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wolf359.gameplay.common.controls.ControlsAction.ControlsActionType;
import wolf359.gameplay.common.controls.ControlsAction.GamepadType;
import wolf359.gameplay.common.controls.ControlsAction.KeyboardMouseType;
import wolf359.main.Wolf359Game;

public class ControlsMapping {

    /**
     * An axis magnitude at or below this counts as zero in getActionStrength; isActionPressed uses
     * its own fixed 0.25 threshold instead.
     */
    private float deadZone = 0.3f;

    private List<ControlsAction> actions;
    /**
     * Raw map from ControlsActionType to ControlsAction, so every lookup casts the value back.
     */
    private Map actionsByType;

    public ControlsMapping(Wolf359Game game) {

        actions = new ArrayList<ControlsAction>();
        actionsByType = new HashMap();

        ControlsAction action;

        // Movement defaults to W, S, A and D with GamepadType None, so gamepad input does nothing
        // until a gamepad binding is set or loaded.
        action = new ControlsAction(ControlsActionType.Move_Up, KeyboardMouseType.Key, Input.Keys.W, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);

        action = new ControlsAction(ControlsActionType.Move_Down, KeyboardMouseType.Key, Input.Keys.S, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);

        action = new ControlsAction(ControlsActionType.Move_Left, KeyboardMouseType.Key, Input.Keys.A, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);

        action = new ControlsAction(ControlsActionType.Move_Right, KeyboardMouseType.Key, Input.Keys.D, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);

        
        // Aim actions are MouseMove bindings, which neither isActionPressed nor getActionStrength
        // reads. They give false and 0 until a gamepad binding is added.
        action = new ControlsAction(ControlsActionType.Aim_Up, KeyboardMouseType.MouseMove, 0, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);
        
        action = new ControlsAction(ControlsActionType.Aim_Down, KeyboardMouseType.MouseMove, 0, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);
        
        action = new ControlsAction(ControlsActionType.Aim_Left, KeyboardMouseType.MouseMove, 0, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);
        
        action = new ControlsAction(ControlsActionType.Aim_Right, KeyboardMouseType.MouseMove, 0, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);
        
        
        action = new ControlsAction(ControlsActionType.Dash, KeyboardMouseType.Key, Input.Keys.SPACE, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);
        
        action = new ControlsAction(ControlsActionType.Navigation, KeyboardMouseType.Key, Input.Keys.E, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);
        
        action = new ControlsAction(ControlsActionType.Warp, KeyboardMouseType.Key, Input.Keys.SHIFT_LEFT, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);
        
        
        // Mouse button indices 0 and 1 go in keyCode; getKeyLabel reads them against libGDX
        // Buttons.LEFT and RIGHT.
        action = new ControlsAction(ControlsActionType.Fire_Primary, KeyboardMouseType.MouseButton, 0, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);

        action = new ControlsAction(ControlsActionType.Fire_Secondary, KeyboardMouseType.MouseButton, 1, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);
        
        action = new ControlsAction(ControlsActionType.Change_FlagShip_Mode, KeyboardMouseType.Key, Input.Keys.V, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);
        
        // This mapped binding is checked by GameplayInput alongside its fixed Escape and Back
        // keys.
        action = new ControlsAction(ControlsActionType.Escape, KeyboardMouseType.Key, Input.Keys.ESCAPE, GamepadType.None, 0, 0.0f, PovDirection.north);
        actions.add(action); actionsByType.put(action.getActionType(), action);
        
    }

    /**
     * Returns the live list, so editing its elements changes the bindings in use.
     */
    public List<ControlsAction> getActions() {
        return actions;
    }

    /**
     * Writes each action as
     * keyboardMouseType|keyCode|gamepadType|gamepadIndex|axisDirection|povDirection under its
     * action type name. For example, the default Fire_Secondary entry is
     * MouseButton|1|None|0|0.0|north.
     */
    public void saveToPreferences() {

        Preferences prefs = Gdx.app.getPreferences("controller_mapping");

        for (Object actionObject : actions) {
            ControlsAction action = (ControlsAction) actionObject;

            String value = "";

            value += action.getKeyboardMouseType().toString() + "|";
            value += action.getKeyCode() + "|";

            value += action.getGamepadType().toString() + "|";
            value += action.getGamepadIndex() + "|";
            value += action.getAxisDirection() + "|";
            value += action.getPovDirection();

            prefs.putString(action.getActionType().toString(), value);
        }

        // Without flush, the puts above are not persisted.
        prefs.flush();
    }

    /**
     * Only actions with a stored entry change; the others keep their current binding.
     */
    public void loadFromPreferences() {

        Preferences prefs = Gdx.app.getPreferences("controller_mapping");

        for (Object actionObject : actions) {
            ControlsAction action = (ControlsAction) actionObject;

            String value = prefs.getString(action.getActionType().toString());

            // The length check skips missing or near-empty entries.
            if (value == null || value.length() <= 1) continue;

            // split takes a regex, so the pipe is escaped. The entry must have six parts with
            // valid enum names and numbers; a malformed entry throws out of this method and leaves
            // later actions unloaded.
            String[] values = value.split("\\|");

            KeyboardMouseType keyboardMouseType = KeyboardMouseType.valueOf(values[0]);
            int keyCode = Integer.parseInt(values[1]);

            GamepadType gamepadType = GamepadType.valueOf(values[2]);
            int gamepadIndex = Integer.parseInt(values[3]);
            float axisDirection = Float.parseFloat(values[4]);
            PovDirection povDirection = PovDirection.valueOf(values[5]);

            action.setKeyboardMouseType(keyboardMouseType);
            action.setKeyCode(keyCode);
            action.setGamepadType(gamepadType);
            action.setGamepadIndex(gamepadIndex);
            action.setAxisDirection(axisDirection);
            action.setPovDirection(povDirection);
        }
    }

    /**
     * Puts every action back to the binding the constructor gives it, in memory only.
     */
    public void resetToDefaults() {

        // A fresh instance supplies the constructor's bindings, and the call relies on the
        // constructor not reading its game argument because null is passed. Entries are matched by
        // index, which holds because both lists are built in the same order.
        List<ControlsAction> defaults = new ControlsMapping(null).actions;

        for (int i = 0; i < actions.size(); i++) {
            ControlsAction action = actions.get(i);
            ControlsAction defaultAction = defaults.get(i);

            action.setKeyboardMouseType(defaultAction.getKeyboardMouseType());
            action.setKeyCode(defaultAction.getKeyCode());
            action.setGamepadType(defaultAction.getGamepadType());
            action.setGamepadIndex(defaultAction.getGamepadIndex());
            action.setAxisDirection(defaultAction.getAxisDirection());
            action.setPovDirection(defaultAction.getPovDirection());
        }
    }

    /**
     * Changes the action of this type and leaves its gamepad binding untouched; a type with no
     * action changes nothing. Nothing is saved until saveToPreferences.
     */
    public void setKeyBinding(ControlsActionType actionType, KeyboardMouseType keyboardMouseType, final int keyCode) {

        for (Object actionObject : actions) {
            ControlsAction action = (ControlsAction) actionObject;

            if (action.getActionType() != actionType) continue;

            action.setKeyboardMouseType(keyboardMouseType);
            action.setKeyCode(keyCode);

            break;
        }

    }

    /**
     * Changes only the gamepad side of the action of this type, leaving its keyboard binding
     * untouched; it is not saved until saveToPreferences.
     */
    public void setGamepadBinding(ControlsActionType actionType, GamepadType gamepadType, final int gamepadIndex, float axisDirection, PovDirection povDirection) {

        for (Object actionObject : actions) {
            ControlsAction action = (ControlsAction)actionObject;

            if (action.getActionType() != actionType) continue;

            action.setGamepadType(gamepadType);
            action.setGamepadIndex(gamepadIndex);
            action.setAxisDirection(axisDirection);
            action.setPovDirection(povDirection);

            break;
        }

    }

    /**
     * Keyboard and mouse are checked first, and the gamepad only when they are not pressed and a
     * controller is given. POV and MouseMove bindings never report pressed here.
     */
    public boolean isActionPressed(ControlsActionType actionType, Controller controller) {

        boolean state = false;

        ControlsAction action = (ControlsAction)actionsByType.get(actionType);
        if (action != null) {
            // keyboard or mouse
            if (action.getKeyboardMouseType() == KeyboardMouseType.Key) {
                state = Gdx.input.isKeyPressed(action.getKeyCode());
            } else if (action.getKeyboardMouseType() == KeyboardMouseType.MouseButton) {
                state = Gdx.input.isButtonPressed(action.getKeyCode());
            }

            // controller
            if (!state && controller != null) {
                if (action.getGamepadType() == GamepadType.Button) {
                    state = controller.getButton(action.getGamepadIndex());
                }
                else if (action.getGamepadType() == GamepadType.Axis) {
                    // An axis counts past 0.25 in the bound direction, and an axisDirection of 0
                    // takes the negative branch. With a negative binding, -0.4 is pressed while
                    // 0.4 and -0.2 are not.
                    if (action.getAxisDirection() > 0) {
                        if (controller.getAxis(action.getGamepadIndex()) > 0.25f) {
                            state = true;
                        }
                    }
                    else {
                        if (controller.getAxis(action.getGamepadIndex()) < -0.25f) {
                            state = true;
                        }
                    }
                }
            }
        }

        return state;
    }

    /**
     * Returns 1 at once for a held Key binding, and otherwise takes a 0..1 value from the gamepad.
     * MouseButton bindings are not read here, and without a controller the result is 0.
     */
    public float getActionStrength(ControlsActionType actionType, Controller controller) {

        float strength = 0.0f;

        ControlsAction action = (ControlsAction)actionsByType.get(actionType);

        if (action != null) {
            // keyboard or mouse
            if (action.getKeyboardMouseType() == KeyboardMouseType.Key && Gdx.input.isKeyPressed(action.getKeyCode())) {
                return 1.0f;
            }

            // controller
            if (controller != null) {
                if (action.getGamepadType() == GamepadType.Axis) {
                    float axisValue = controller.getAxis(action.getGamepadIndex());

                    // An opposite-signed reading, or an axisDirection of 0, gives 0.
                    if (Math.abs(axisValue) > deadZone) {
                        // rescale the part outside the dead zone to 0..1
                        if (action.getAxisDirection() > 0 && axisValue > 0) {
                            // Rescales past the dead zone: 0.65 gives (0.65 − 0.3) / 0.7 = 0.5,
                            // and 1.0 gives 1.
                            strength = Math.max(Math.min((axisValue - deadZone) * (1 / (1 - deadZone)), 1.0f), -1.0f);
                        }
                        else if (action.getAxisDirection() < 0 && axisValue < 0) {
                            // Uses the magnitude, so -0.65 on a negative binding also gives 0.5.
                            strength = Math.max(Math.min((Math.abs(axisValue) - deadZone) * (1 / (1 - deadZone)), 1.0f), -1.0f);
                        }
                        else {
                            strength = 0.0f;
                        }
                    }
                    else {
                        strength = 0.0f;
                    }
                }
                else if (action.getGamepadType() == GamepadType.Button) {
                    if (controller.getButton(action.getGamepadIndex())) {
                        strength = 1.0f;
                    }
                }
                else if (action.getGamepadType() == GamepadType.POV) {
                    // The exact direction gives 1 and its two adjacent diagonals give 0.5; a north
                    // binding reads 0.5 for northEast. Any other reading, or a diagonal binding
                    // direction, stays 0.
                    PovDirection povDirection = controller.getPov(action.getGamepadIndex());

                    if (action.getPovDirection() == PovDirection.north) {
                        if (povDirection == PovDirection.north) {
                            strength = 1.0f;
                        } else if (povDirection == PovDirection.northEast) {
                            strength = 0.5f;
                        } else if (povDirection == PovDirection.northWest) {
                            strength = 0.5f;
                        }
                    } else if (action.getPovDirection() == PovDirection.south) {
                        if (povDirection == PovDirection.south) {
                            strength = 1.0f;
                        } else if (povDirection == PovDirection.southEast) {
                            strength = 0.5f;
                        } else if (povDirection == PovDirection.southWest) {
                            strength = 0.5f;
                        }
                    } else if (action.getPovDirection() == PovDirection.east) {
                        if (povDirection == PovDirection.east) {
                            strength = 1.0f;
                        } else if (povDirection == PovDirection.northEast) {
                            strength = 0.5f;
                        } else if (povDirection == PovDirection.southEast) {
                            strength = 0.5f;
                        }
                    } else if (action.getPovDirection() == PovDirection.west) {
                        if (povDirection == PovDirection.west) {
                            strength = 1.0f;
                        } else if (povDirection == PovDirection.northWest) {
                            strength = 0.5f;
                        } else if (povDirection == PovDirection.southWest) {
                            strength = 0.5f;
                        }
                    }
                }
            }
        }

        return strength;
    }

    /**
     * actionType must have a mapping; otherwise action is null and the call throws. The default
     * Fire_Primary gives "( LEFT Mouse Button )", and a MouseMove binding leaves the brackets
     * empty.
     */
    public String getKeyLabel(ControlsActionType actionType) {

        ControlsAction action = (ControlsAction)actionsByType.get(actionType);

        String result = "";

        result += "( ";

        if (action.getKeyboardMouseType() == KeyboardMouseType.Key) {
            result += Input.Keys.toString(action.getKeyCode()) + " Key";
        }
        else if (action.getKeyboardMouseType() == KeyboardMouseType.MouseButton) {
        	
        	if(action.getKeyCode() == Input.Buttons.LEFT) {
        		result += "LEFT";
        	} else if (Input.Buttons.RIGHT == action.getKeyCode()) {
        		result += "RIGHT";
        	}else if (Input.Buttons.MIDDLE == action.getKeyCode()) {
        		result += "MIDDLE";
        	}
        	result += " Mouse Button";
        }

        result += " )";

        // Appends the gamepad part, for example " or ( Axis_1_- )" for a negative axis, or " or (
        // Button_3_ )" for a button, which ends in a bare underscore.
        if (action.getGamepadType() != GamepadType.None) {
            result += " or ";
            result += "( " + action.getGamepadType() + "_" + action.getGamepadIndex() + "_";

            if (action.getGamepadType() == GamepadType.Axis) {
                if (action.getAxisDirection() > 0) {
                    result += "+";
                }
                else {
                    result += "-";
                }
            }
            else if (action.getGamepadType() == GamepadType.POV) {
            	result +=  action.getPovDirection();
            }

            result += " )";
        }

        return result;
    }
}
