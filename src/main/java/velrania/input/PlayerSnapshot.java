package velrania.input;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * One tick of a player's input, stamped with the tick it was taken on.
 */
public interface PlayerSnapshot {
	int getTime();

	void setTime(int time);

	boolean hasChanged(PlayerSnapshot snapshot);

	PlayerSnapshot copy();

	void write(ChannelBuffer buffer);
}
