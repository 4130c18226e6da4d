/*
 * Holds the client connection stages: before connecting, connecting and playing.
 */
package velrania.wolf359_common;

public class Wolf359CommonEnums{
	public enum GameConnectionState{PreConnect, Connecting, Playing};
}
