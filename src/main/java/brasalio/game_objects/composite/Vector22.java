/*
 * Holds two public, mutable float components, x and y, given at construction.
 */
package brasalio.game_objects.composite;

public class Vector22 {
    public float x;
    public float y;

    public Vector22(float x, float y) {
        this.x = x;
        this.y = y;
    }

}
