/*
 * Mutable pair of ints; the acknowledgement message writes and reads a list of these.
 */
package miretia.game_entity_engine;

public class IntPair
{
    int first;
    int second;
    
    public IntPair(int f, int s)
    {
        first = f;
        second = s;
    }
}
