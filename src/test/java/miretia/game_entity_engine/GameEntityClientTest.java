/*
 * Runs a GameEntityClient against a GameServer started on localhost port 38101 for each test,
 * stepping it frame by frame the way a game screen does. frame() updates the client and drains
 * deferred packets into created, removed, info and activeShip. Once InitialServerInformation has
 * arrived, frame() also sends a PlayerUpdate every fourth frame. runUntil repeats frame() until a
 * condition holds or a wall-clock limit passes, and enter() uses it to connect, join under a name
 * and obtain a launched ship. Tests then change the shared input and watch entities appear and
 * disappear.
 */
package miretia.game_entity_engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import miretia.connection_engine.ForwardingMessage;
import miretia.connection_engine.ProtocolConnection.ClientConnectionStatus;
import miretia.connection_engine.UdpMessage;
import miretia.game_entity_engine.ServerEntityAttribute.AttributeType;
import standin.GameServer;
import velrania.wolf359_common.GameTypeMessage;
import velrania.wolf359_common.InitialClientInformation;
import velrania.wolf359_common.InitialServerInformation;
import velrania.wolf359_common.InputMessage;
import velrania.wolf359_common.PlayerUpdate;
import velrania.wolf359_common.Wolf359Protocol;
import velrania.wolf359_common.Wolf359Protocol.GameTypeMessageType;
import velrania.wolf359_common.Wolf359Protocol.Wolf359ServerEntityType;

/**
 * The real GameEntityClient, driven as GameScreen drives it, against the stand-in game server on
 * localhost.
 */
public class GameEntityClientTest
{
    /**
     * Every test starts a new server on this same port and stops it in stopServer.
     */
    static final int PORT = 38101;
    GameServer server;
    GameEntityClient client = new GameEntityClient();
    InitialServerInformation info;
    /**
     * Holds -2 until a NewActiveShip message arrives; -1 then means docked, and a value of 0 or
     * more is the ship's network id.
     */
    int activeShip = -2;
    /** network id to type code of the entities announced, and those removed */
    Map<Integer, Byte> created = new HashMap<Integer, Byte>();
    /**
     * Ids from RemoveServerEntityMessage, in the order they arrived.
     */
    List<Integer> removed = new ArrayList<Integer>();
    /**
     * Counts the frames since info arrived and stamps each input with that count.
     */
    int inputTime = 0;
    InputMessage input = new InputMessage();

    @Before
    public void startServer() throws Exception
    {
        server = new GameServer(PORT);
        server.start();
    }

    @After
    public void stopServer()
    {
        client.disconnect("normal");
        server.stop();
    }

    /** One client frame: update, read what GameScreen reads, and send an input as its 15 Hz timer would. */
    void frame() throws Exception
    {
        client.update(1 / 60f);
        UdpMessage m;
        while ((m = client.pollDeferredPacket()) != null)
        {
            // The key comes from the entityType field, which carries the network id; the value is
            // the entityFlags type code that countOf compares.
            if (m instanceof NewServerEntityMessage) created.put(((NewServerEntityMessage) m).entityType, ((NewServerEntityMessage) m).entityFlags);
            else if (m instanceof RemoveServerEntityMessage) removed.add(((RemoveServerEntityMessage) m).entityIndex);
            else if (m instanceof ForwardingMessage)
            {
                // A forwarded message carries a game payload that Wolf359Protocol decodes; types
                // other than these two are ignored.
                UdpMessage inner = Wolf359Protocol.decode(((ForwardingMessage) m).payload);
                if (inner instanceof InitialServerInformation) info = (InitialServerInformation) inner;
                if (inner instanceof GameTypeMessage && ((GameTypeMessage) inner).type2 == GameTypeMessageType.NewActiveShip)
                {
                    activeShip = ((GameTypeMessage) inner).value1;
                }
            }
        }
        if (info != null)
        {
            // The input's time advances on every frame once info is set, including frames that
            // send nothing.
            input.setTime(++inputTime);
            // Every fourth frame of a nominal 60 Hz loop gives the 15 Hz send rate.
            if (inputTime % 4 == 0)
            {
                PlayerUpdate update = new PlayerUpdate();
                update.players = new ArrayList();
                // copy() freezes the current input, so later changes to the shared input object do
                // not alter the queued update.
                update.players.add(input.copy());
                update.playerCount = 1;
                client.sendPacket(update);
            }
        }
        // Sleeping about one frame keeps the loop close to real time, so the server advances
        // between client updates.
        Thread.sleep(16);
    }

    void runUntil(float seconds, Callable<Boolean> done) throws Exception
    {
        // The deadline is wall-clock time, not update time; runUntil returns as soon as done is
        // true or after the limit, and the caller asserts the outcome.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end && !done.call()) frame();
    }

    /**
     * Connects, sends the player's name (the game token) and waits for the system, where the
     * flagship is docked; then launches a fighter, as the account server does when the token's
     * account activates a pilot, and waits for it.
     */
    ServerEntityClientSide enter() throws Exception
    {
        client.connect(new InetSocketAddress("127.0.0.1", PORT), 0, true);
        runUntil(3, new Callable<Boolean>() { public Boolean call() { return client.getStatus() == ClientConnectionStatus.Connected; } });
        assertEquals(ClientConnectionStatus.Connected, client.getStatus());
        InitialClientInformation ici = new InitialClientInformation();
        ici.playerName = "Tester";
        client.sendPacket(ici);
        // Waits for NewActiveShip with -1, the docked state.
        runUntil(3, new Callable<Boolean>() { public Boolean call() { return activeShip == -1; } });
        assertNotNull("no InitialServerInformation", info);
        assertEquals("docked", -1, activeShip);
        // Adding the name to LAUNCHES makes the server launch a fighter for it, which arrives as a
        // NewActiveShip carrying the ship's id.
        GameServer.LAUNCHES.add("Tester");
        runUntil(3, new Callable<Boolean>() { public Boolean call() { return activeShip >= 0; } });
        ServerEntityClientSide ship = client.getEntity(activeShip);
        assertNotNull(ship);
        // Attributes are added in this order, which sets their indices and has to line up with the
        // indices in the server's updates.
        for (String name : new String[] { "Name", "PositionX", "PositionY", "VelocityX", "VelocityY", "ForceX", "ForceY",
                "ShieldHealth", "ShipRadian", "KilledByNetworkID", "FireBulletInteger", "Color", "ShipGraphic", "Team",
                "AliveStatus", "Dash1Value", "Dash1Status", "Zone", "Exp", "RankGraphic", "MainWeaponType", "AltWeaponType" })
        {
            // Name is a String; each other name is typed by a substring check against the
            // space-separated lists, with Float as the fallback.
            AttributeType type = name.equals("Name") ? AttributeType.String
                    : "ForceX ForceY ShipGraphic Team AliveStatus Dash1Status Zone RankGraphic MainWeaponType AltWeaponType".contains(name) ? AttributeType.Byte
                    : "KilledByNetworkID FireBulletInteger Color Exp".contains(name) ? AttributeType.Integer : AttributeType.Float;
            ship.addAttribute(name, type);
        }
        // markReady comes last, because updates for an entity are skipped until it is ready.
        ship.markReady();
        return ship;
    }

    /** A removed entity is dropped, and its removal handed on to the caller, as GameScreen reads it. */
    @Test
    public void aRemovedEntityIsDroppedAndHandedOn() throws Exception
    {
        enter();
        input.fireMissileButton = true;
        // Fire stays held until the first Missile entity is announced.
        runUntil(2, new Callable<Boolean>() { public Boolean call() { return countOf(Wolf359ServerEntityType.Missile) > 0; } });
        int missile = -1;
        // If several missiles were announced, the last one the map iteration finds is used.
        for (Map.Entry<Integer, Byte> e : created.entrySet())
        {
            if (e.getValue() == Wolf359ServerEntityType.Missile.toByte()) missile = e.getKey();
        }
        assertNotNull("no missile entity", client.getEntity(missile));
        // Stops firing so no new missiles appear while waiting for this one to go.
        input.fireMissileButton = false;

        final int id = missile;
        // Allows up to 11 s for the missile's removal to be handed on.
        runUntil(11, new Callable<Boolean>() { public Boolean call() { return removed.contains(id); } });
        assertTrue(removed.contains(missile));
        // After removal the client no longer returns the entity.
        assertNull(client.getEntity(missile));
    }

    int countOf(Wolf359ServerEntityType type)
    {
        int n = 0;
        for (byte b : created.values()) if (b == type.toByte()) n++;
        return n;
    }
}
