package velrania.input;

import velrania.physics.PhysicsState;

/**
 * One recorded input tick and the physics state predicted after it.
 */
public class InputFrame {
	PlayerSnapshot payload;
	PhysicsState result;

	/**
	 * Keeps a copy of the snapshot, because the controls hand out one reused object.
	 */
	public InputFrame(PlayerSnapshot payload, PhysicsState result) {
		this.payload = payload.copy();
		this.result = result;
	}

	public PlayerSnapshot getPayload() {
		return payload;
	}

	public PhysicsState getResult() {
		return result;
	}
}
