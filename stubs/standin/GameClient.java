package standin;

import java.net.SocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import velrania.wolf359_common.InputMessage;

/**
 * One client connection of the stand-in game server: its address, the guaranteed packets it has
 * not acknowledged yet, the ids it already sent, its input and its resources.
 * Part of the stand-in for the game server (see GameServer).
 */
class GameClient
{
    /** A guaranteed packet waiting for its ack. */
    static class Pending
    {
        byte[] bytes;
        float sinceSend;
        int resends;
    }

    final SocketAddress address;
    String name;
    /** the game token it entered with, which the account server hands over on a pilot's launch */
    String token;
    /** set once InitialClientInformation has been answered */
    boolean playing;
    long lastHeard = System.currentTimeMillis();
    final Map<Integer, Pending> pending = new LinkedHashMap<Integer, Pending>();
    /** the last 100 guaranteed ids received, to drop repeats */
    final LinkedList<Integer> receivedIds = new LinkedList<Integer>();
    /** entity attribute key to the string sequence this client has acknowledged */
    final Map<Long, Integer> ackedStrings = new HashMap<Long, Integer>();
    /** entities announced to this client */
    final Set<Integer> known = new HashSet<Integer>();

    GameEntity ship;
    GameEntity flagship;
    /** the fighter has flown out of its flagship's bay since its launch */
    boolean leftBay;
    /** time of the newest input applied to the ship */
    int lastInputTime;
    InputMessage input = new InputMessage();
    int metals, techCores, hyperCores;
    /** seconds left of an FTL countdown, negative when none */
    float ftlCountdown = -1;

    GameClient(SocketAddress address)
    {
        this.address = address;
    }
}
