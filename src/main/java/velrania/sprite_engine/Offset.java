/*
 * Mutable holder for an int x and y shift, zero until assigned.
 */
package velrania.sprite_engine;

public class Offset {
    public int x;
    public int y;
}
