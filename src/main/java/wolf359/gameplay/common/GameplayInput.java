/*
 * Turns raw input into per-frame state. Each call to update resets the shared InputMessage, then
 * works out the escape, touch and confirm flags from held state kept between calls. It next lets
 * the optional TouchControl write into that message and rounds both coordinate pairs to whole
 * steps. Escape comes from the Escape key, the Android Back key, the touch control, or the Escape
 * action mapped in ControlsMapping for the first connected gamepad. Readers poll the triggered
 * flags and getInputState after update, and clearEscapeTriggered lets a consumer drop the escape
 * flag before the next update.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.math.Vector3;

import velrania.utility.IPlatform.PlatformType;
import velrania.wolf359_common.InputMessage;
import miretia.utility.ProtocolUtils;

import wolf359.gameplay.common.controls.ControlsAction.ControlsActionType;
import wolf359.gameplay.common.controls.ControlsMapping;
import wolf359.gameplay.game_screen.TouchControl;
import wolf359.main.Wolf359Application;
import wolf359.main.Wolf359Game;

/**
 * Collects keyboard, gamepad and touch input once per frame into an {@link InputMessage}
 * and reports escape, confirm and touch presses on the frame they start.
 */
public class GameplayInput {
	
	
	private boolean escapeTriggered = false;

	/**
	 * Records that escape was down on the previous update, so holding it over many frames triggers
	 * it only once.
	 */
	private boolean escapeHeld = false;
	
	private boolean confirmTriggered = false;

	private boolean confirmHeld = false;

	private boolean touchTriggered = false;

	private boolean touchHeld = false;

	/**
	 * Passed to TouchControl.applyInput on each update; enableTouchInput and disableTouchInput
	 * toggle it.
	 */
	private boolean touchEnabled = false;

	/** may be null if touch input is not required */
	private TouchControl touchControl;

	private ControlsMapping controlsMapping;
	
	/**
	 * One message object is reused every frame and update calls reset on it, so callers holding
	 * the reference see it change.
	 */
	private InputMessage inputState;
	
	public GameplayInput(Wolf359Game game) {

		touchControl = null;
		// Escape detection in update queries this mapping on every call.
		this.controlsMapping = game.getControls();
		this.inputState = new InputMessage();
	}

	public void enableTouchInput() {
		touchEnabled = true;
	}

	public void disableTouchInput() {
		touchEnabled = false;
	}


	public boolean isEscapeTriggered() {
		return escapeTriggered;
	}

	/** Call once the escape press has been handled. */
	public void clearEscapeTriggered() {
		escapeTriggered = false;
	}
	
	public boolean isTouchTriggered() {
		return touchTriggered;
	}
	public boolean isConfirmTriggered() {
		return confirmTriggered;
	}

	public void setTouchControl(TouchControl touchControl) {
		this.touchControl = touchControl;
	}
	public InputMessage getInputState() {
		return inputState;
	}
	public TouchControl getTouchControl() {
		return touchControl;
	}

		/**
		 * Call once per frame before reading the flags or the message. A triggered flag is true
		 * only for the update in which its input went from released to pressed.
		 */
		public void update(float delta, TouchControl.ControlShipStatus controlShipStatus, Vector3 fwdDir) {
	
			final Controller controller;
			// Only the first connected gamepad is consulted; with none, controller is null and
			// ControlsMapping skips its gamepad checks.
			if (Controllers.getControllers().size > 0)
			 controller = Controllers.getControllers().get(0);
			else
			 controller = null;

		inputState.reset();

		// These flags are cleared on every update, so a flag not set again below lasts exactly one
		// frame.
		escapeTriggered = false;
		confirmTriggered = false;
		touchTriggered = false;

		// each "triggered" flag is only set on the first frame its input is held
		if (Gdx.input.isKeyPressed(Input.Keys.ESCAPE)
				|| (Wolf359Application.platform.getPlatformType() == PlatformType.Android
						&& Gdx.input.isKeyPressed(Input.Keys.BACK))
                || (touchControl != null && touchControl.isEscapePressed())
                || controlsMapping.isActionPressed(ControlsActionType.Escape, controller)) {
			if (!escapeHeld) {
				escapeTriggered = true;
				escapeHeld = true;
			}
		} else if (escapeHeld) {
			escapeHeld = false;
		}
		
		// An interrupted touch control counts as a touch press; with no touch control, touchHeld
		// is released.
		if (touchControl != null && touchControl.isInterrupted()) {
			if (!touchHeld) {
				touchTriggered = true;
				touchHeld = true;
			}
		} else if (touchHeld) {
			touchHeld = false;
		}

		// Confirm listens only to the Enter key, with no gamepad or touch source.
		if (Gdx.input.isKeyPressed(Input.Keys.ENTER)) {
			if (!confirmHeld) {
				confirmTriggered = true;
				confirmHeld = true;
			}
		} else if (confirmHeld) {
			confirmHeld = false;
		}

		if (touchControl != null) {

			// Runs after reset, so the touch control writes into a freshly reset message.
			touchControl.applyInput(Gdx.input, inputState, controlShipStatus, fwdDir,
					touchEnabled);
		}

		// Rounding runs last so it also covers whatever the touch control wrote; with no touch
		// control it rounds the values left after reset.
		inputState.x1 = ProtocolUtils.roundToStep(inputState.x1, 1f);
		inputState.y1 = ProtocolUtils.roundToStep(inputState.y1, 1f);

		inputState.x2 = ProtocolUtils.roundToStep(inputState.x2, 1f);
		inputState.y2 = ProtocolUtils.roundToStep(inputState.y2, 1f);
	}


}
