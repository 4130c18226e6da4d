/*
 * Declares an empty public class with no members of its own.
 */
package brasalio.game_objects.composite;

public class UnusedPlatformMarker {
}
