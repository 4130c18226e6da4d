/*
 * Fills an InputHistory with frames built from one reused InputMessage, as live controls hand it
 * out, then reads back what fill() would send. record() stamps each frame's payload with its time
 * and sets x1 to time/100, so each frame's own contents can be told apart after later writes to
 * the shared object.
 */
package velrania.input;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;

import velrania.physics.PhysicsState;
import velrania.wolf359_common.InputMessage;

/** The input history as GameScreen records and sends it. */
public class InputHistoryTest
{
    InputHistory history = new InputHistory();
    /** the controls hand out one reused input object */
    InputMessage controls = new InputMessage();

    void record(int from, int to)
    {
        for (int t = from; t <= to; t++)
        {
            controls.x1 = t / 100f;
            InputFrame frame = new InputFrame(controls, new PhysicsState(Vector2.Zero, Vector2.Zero));
            frame.getPayload().setTime(t);
            history.add(frame);
        }
    }

    List<Integer> sent()
    {
        List<PlayerSnapshot> out = new ArrayList<PlayerSnapshot>();
        history.fill(out);
        List<Integer> times = new ArrayList<Integer>();
        for (PlayerSnapshot s : out) times.add(s.getTime());
        return times;
    }

    @Test
    public void unacknowledgedFramesAreSentOldestFirst()
    {
        record(1, 5);
        assertEquals(java.util.Arrays.asList(1, 2, 3, 4, 5), sent());
        // The frame at index 1 was recorded at time 2, so its x1 must still read 0.02 even though
        // the shared controls ended at 0.05.
        assertEquals("each frame keeps its own input", 0.02f, ((InputMessage) ((InputFrame) history.inputBuffer.get(1)).getPayload()).x1, 0);
    }

    @Test
    public void aFullHistoryDropsItsOldestFrameInsteadOfEmptying()
    {
        record(1, 200);
        List<Integer> times = sent();
        // Recording 200 frames overfills the history; CAPACITY - 1 frames remain and end at 200,
        // so the first is 200 - (CAPACITY - 1) + 1 = 200 - CAPACITY + 2.
        assertEquals(InputHistory.CAPACITY - 1, times.size());
        assertEquals(200 - InputHistory.CAPACITY + 2, (int) times.get(0));
        assertEquals(200, (int) times.get(times.size() - 1));
    }
}
