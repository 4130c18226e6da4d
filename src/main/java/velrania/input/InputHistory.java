package velrania.input;

import java.util.List;

import velrania.utility.RingBuffer;

/**
 * The input frames the server has not acknowledged yet, oldest first. The ship prunes them
 * against the server's tick and replays the rest; the screen resends them with each input update.
 */
public class InputHistory {
	static final int CAPACITY = 64;

	public RingBuffer inputBuffer = new RingBuffer(CAPACITY);
	public RingBuffer stateBuffer = new RingBuffer(CAPACITY);

	public void add(InputFrame frame) {
		add(inputBuffer, frame);
		add(stateBuffer, frame);
	}

	// a full ring would read as empty, so the oldest frame makes room
	private static void add(RingBuffer buffer, InputFrame frame) {
		if ((buffer.head + 1) % buffer.capacity == buffer.tail) {
			buffer.removeFirst();
		}
		buffer.add(frame);
	}

	/**
	 * Appends the snapshots of the unacknowledged frames, oldest first.
	 */
	public void fill(List<PlayerSnapshot> snapshots) {
		List frames = inputBuffer.toList();
		if (frames != null) {
			for (int i = 0; i < frames.size(); i++) {
				snapshots.add(((InputFrame)frames.get(i)).getPayload());
			}
		}
	}

	public void clear() {
		inputBuffer.clear();
		stateBuffer.clear();
	}
}
