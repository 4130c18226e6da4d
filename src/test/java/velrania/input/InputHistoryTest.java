package velrania.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;

import velrania.physics.PhysicsState;
import velrania.wolf359_common.InputMessage;

/** The input history as GameScreen records and sends it and PilotShip prunes and replays it. */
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

    /** PilotShip's prune against the server tick, then its replay walk from tail to head. */
    List<Integer> pruneAndReplay(int serverTick)
    {
        while (!history.inputBuffer.isEmpty() && ((InputFrame) history.inputBuffer.peek()).getPayload().getTime() < serverTick)
        {
            history.inputBuffer.removeFirst();
        }
        List<Integer> replayed = new ArrayList<Integer>();
        int i = history.inputBuffer.tail;
        while (i != history.inputBuffer.head)
        {
            replayed.add(((InputFrame) history.inputBuffer.get(i)).getPayload().getTime());
            i = i + 1;
            if (i >= history.inputBuffer.capacity) i -= history.inputBuffer.capacity;
        }
        return replayed;
    }

    @Test
    public void unacknowledgedFramesAreSentAndReplayedOldestFirst()
    {
        record(1, 5);
        assertEquals(java.util.Arrays.asList(1, 2, 3, 4, 5), sent());
        assertEquals("each frame keeps its own input", 0.02f, ((InputMessage) ((InputFrame) history.inputBuffer.get(1)).getPayload()).x1, 0);
        assertEquals(java.util.Arrays.asList(3, 4, 5), pruneAndReplay(3));
        assertEquals(java.util.Arrays.asList(3, 4, 5), sent());
        record(6, 70);
        List<Integer> replayed = pruneAndReplay(10);
        assertEquals(61, replayed.size());
        for (int k = 0; k < replayed.size(); k++) assertEquals(10 + k, (int) replayed.get(k));
        history.clear();
        assertTrue(sent().isEmpty());
    }

    @Test
    public void aFullHistoryDropsItsOldestFrameInsteadOfEmptying()
    {
        record(1, 200);
        List<Integer> times = sent();
        assertEquals(InputHistory.CAPACITY - 1, times.size());
        assertEquals(200 - InputHistory.CAPACITY + 2, (int) times.get(0));
        assertEquals(200, (int) times.get(times.size() - 1));
        assertEquals(times, pruneAndReplay(0));
    }
}
