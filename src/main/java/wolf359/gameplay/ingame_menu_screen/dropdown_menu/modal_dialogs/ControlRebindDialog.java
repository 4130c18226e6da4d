/*
 * Captures one raw input and hands it to the owning ControllerConfigDialog as the new binding for
 * a chosen action. The input can be a keyboard key, a mouse button, or a gamepad button, axis or
 * POV hat. startCapture must run first: it sets the action, makes this dialog the UI input
 * processor, and registers it as a controller listener when a pad is connected. Every binding and
 * every cancel ends in hide. hide clears the owner's selection, restores the UI input processor
 * and removes the controller listener before the dialog closes.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import velrania.utility.IPlatform.PlatformType;

import wolf359.gameplay.common.DialogBase;
import wolf359.gameplay.common.DialogBase.BackgroundType;
import wolf359.gameplay.common.controls.ControlsAction.ControlsActionType;
import wolf359.gameplay.common.controls.ControlsAction.GamepadType;
import wolf359.gameplay.common.controls.ControlsAction.KeyboardMouseType;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.main.Wolf359Application;

public class ControlRebindDialog extends DialogBase implements InputProcessor, ControllerListener {

    /**
     * The action being rebound. It is null until startCapture runs and is passed unchanged to
     * every bind call.
     */
    private ControlsActionType action;
    private Label promptLabel;
    /**
     * Set once in the constructor. When true, mouse-button releases are never turned into
     * bindings.
     */
    private boolean isAndroid = false;
    private ControllerConfigDialog listener;

    public ControlRebindDialog(ControllerConfigDialog listener,InGameMenuManager menuManager, Stage stage, Skin skin) {
        super(menuManager, stage, skin, BackgroundType.FLASH, "New Control");
        refreshHeader();
        this.listener = listener;
        if(Wolf359Application.platform.getPlatformType() == PlatformType.Android) {
        	isAndroid = true;
        }
        buildLayout(skin, isAndroid);
       
    }

    private void buildLayout(Skin skin, boolean isAndroid) {
        promptLabel = new Label("",skin,"menuLargeLabel");
        promptLabel.setAlignment(Align.center);

        Label hint = new Label("Press ESC or Back button to cancel.", skin, "menuLargeLabel");

        Table layoutTable = new Table();
        // The prompt takes all spare space, which pushes the cancel hint to the bottom of the
        // dialog.
        layoutTable.add(promptLabel).expand().fill().space(2f * unitHeight);
        layoutTable.row();
        layoutTable.add(hint).bottom().expandX().fillX();
        contentTable.add(layoutTable).expand().fill();
        
    }

    /** Start listening for a key, mouse button or gamepad input to bind to the given action. */
    public void startCapture(ControlsActionType action) {
        this.action = action;
        promptLabel.setText("Press Input for: " + action);
        // With this dialog as the UI input processor, keyUp and touchUp below receive raw key and
        // button codes. hide reverts this.
        menuManager.getGame().getGraphicsEngine().getUiManager().setInputProcessor(this);
        
        //add listener so we can fetch gamepad inputs if gamepad is connected
        if(Controllers.getControllers().size > 0)
        	Controllers.addListener(this);
        // Shown only after the action and input routing are set, so the first input captured
        // already has a target action.
        show();
    }

    @Override
    public void hide() {
    	// These run before super.hide, so the owner's selection and the input routing are reset
    	// whether the dialog closed by binding or by cancel.
    	listener.clearSelection();
    	menuManager.getGame().getGraphicsEngine().getUiManager().restoreInputProcessor();//revert input processor back to default
    	Controllers.removeListener(this);
        super.hide();
    }

    /**
     * Keys bind on release, not on press, so a press is ignored here.
     */
    @Override public boolean keyDown(int keycode) { return false; }
    @Override public boolean keyUp(int keycode) {
    	boolean consumed = false;
    	//ESC and Back are never bound; escape and aim actions cannot take a key
    	if(keycode != Keys.ESCAPE && keycode != Keys.BACK && action != ControlsActionType.Escape
    			&& action != ControlsActionType.Aim_Up && action != ControlsActionType.Aim_Down
    			&& action != ControlsActionType.Aim_Left && action != ControlsActionType.Aim_Right) {
    		// Any other key, for any other action, is stored as a Key binding and closes the
    		// dialog.
    		listener.bindKeyboard(action, KeyboardMouseType.Key, keycode);
    		hide();
    		consumed = true;
    	} else if(keycode == Keys.ESCAPE || keycode == Keys.BACK) {
    		hide();
    		consumed = true;
    	}
        // False means the key was ignored. For example, a letter key while Aim_Up is selected
        // matches neither branch, and the dialog stays open.
        return consumed;
    }
    @Override public boolean keyTyped(char character) { return false; }
    @Override public boolean touchDown(int screenX, int screenY, int pointer, int button) { return false; }
    /**
     * On desktop, releasing any mouse button, left click included, becomes a MouseButton binding.
     * The exception is Escape or an Aim action, where the release is ignored and false is
     * returned.
     */
    @Override public boolean touchUp(int screenX, int screenY, int pointer, int button) { 
    	boolean consumed = false;
    	//mouse buttons are not bound on android
    	if(!isAndroid) {
    		if(action == ControlsActionType.Escape || action == ControlsActionType.Aim_Up || action == ControlsActionType.Aim_Down || action == ControlsActionType.Aim_Left || action == ControlsActionType.Aim_Right) {
    		
    		}else {//not android device, then allow mouse 
    			listener.bindKeyboard(action, KeyboardMouseType.MouseButton, button);
    			hide();
    			consumed = true;
    		}
    	
    	}
    	return consumed;
    }
    @Override public boolean touchDragged(int screenX, int screenY, int pointer) { return false; }
    @Override public boolean mouseMoved(int screenX, int screenY) { return false; }
    @Override public boolean scrolled(float amountX, float amountY) { return false; }
    // ---- Controller API ----
    @Override public boolean buttonDown(Controller controller, int buttonCode) { return false; }
    /**
     * Unlike keys, any gamepad button release binds at once for every action, Escape and the Aim
     * directions included.
     */
    @Override public boolean buttonUp(Controller controller, int buttonCode) {
        listener.bindGamepad(action, GamepadType.Button, buttonCode, 0, PovDirection.north);
        hide();
        return true;
    }
    @Override public boolean axisMoved(Controller controller, int axisCode, float value) {
        // Threshold: only bind strong stick/trigger moves
        if (Math.abs(value) > 0.9f) {
            float directionSign = value > 0 ? 1f : -1f;
            listener.bindGamepad(action, GamepadType.Axis, axisCode, directionSign, PovDirection.north);
            hide();
        }
        return true;
    }
    @Override public boolean povMoved(Controller controller, int povCode, PovDirection direction) {
        // The reported direction is stored as given. Nothing filters it, so any direction the pad
        // reports becomes the binding.
        listener.bindGamepad(action, GamepadType.POV, povCode, 0, direction);
        hide();
        return true;
    }
    /**
     * Connection changes are ignored. If no pad was connected when startCapture ran, the listener
     * was never added, and a pad plugged in later sends nothing here.
     */
    @Override public void connected(Controller controller) {}
    @Override public void disconnected(Controller controller) {}
    @Override public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) { return false; }
    @Override public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) { return false; }
    @Override public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) { return false; }
    
}
