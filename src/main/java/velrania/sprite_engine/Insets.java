/*
 * Mutable holder for four int edge margins, each zero until assigned.
 */
package velrania.sprite_engine;

public class Insets {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
