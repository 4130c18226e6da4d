package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

import brasalio.game_objects.base.Physics;
import brasalio.game_objects.base.Shield;
import brasalio.game_objects.composite.AssaultDrone;
import brasalio.game_objects.composite.AssaultDrone.AssaultDroneType;
import brasalio.game_objects.composite.FlagshipDrone;
import brasalio.game_objects.composite.FlagshipDrone.FlagshipDroneType;
import brasalio.game_objects.composite.FrigateDrone;
import brasalio.game_objects.composite.FrigateDrone.FrigateDroneType;
import brasalio.game_objects.composite.TurretGunPlatform;
import brasalio.game_objects.composite.TurretGunPlatform.TurretGunType;
import brasalio.protocol.ProtocolTachyon;

import miretia.connection_engine.AckMessage;
import miretia.connection_engine.ConnectAcceptedMessage;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;
import miretia.connection_engine.UdpMessage;
import miretia.game_entity_engine.NewServerEntityMessage;
import miretia.game_entity_engine.ProtocolGameEntity.GameMessageType;
import miretia.game_entity_engine.RemoveServerEntityMessage;
import miretia.utility.ProtocolUtils;
import velrania.wolf359_common.ChatMessage;
import velrania.wolf359_common.GameTypeMessage;
import velrania.wolf359_common.InitialClientInformation;
import velrania.wolf359_common.InitialServerInformation;
import velrania.wolf359_common.InputMessage;
import velrania.wolf359_common.PlayerUpdate;
import velrania.wolf359_common.Wolf359Protocol;
import velrania.wolf359_common.Wolf359Protocol.DroneAliveStatus;
import velrania.wolf359_common.Wolf359Protocol.GameChatMessageType;
import velrania.wolf359_common.Wolf359Protocol.GameInformationType;
import velrania.wolf359_common.Wolf359Protocol.GameTypeMessageType;
import velrania.wolf359_common.Wolf359Protocol.PlayerFlagShipMode;
import velrania.wolf359_common.Wolf359Protocol.ShipAliveStatus;
import velrania.wolf359_common.Wolf359Protocol.Wolf359ServerEntityType;
import velrania.wolf359_common.Wolf359Protocol.Zone;

/**
 * Stand-in for the game's UDP game server (one star system), which can't be had. It speaks the
 * client's connection layer (connect/accept, acks and resends of guaranteed packets, ping echo),
 * answers InitialClientInformation with InitialServerInformation, gives each client a flagship
 * drone it starts docked on, launches a fighter for it when its account activates a pilot on the
 * account server (see {@link #LAUNCHES}) and docks the fighter again when it is flown into the
 * flagship's bay while the client asks the flagship to dock. It shares with all clients another
 * ship, an assault drone, a frigate with a gun turret, walls, a power-up, zone markers and the score entity. Every tick it moves them and sends entity updates; it flies
 * each client's ship from the PlayerUpdate inputs it receives, fires its guns and missiles, hands
 * out damage, kills (with respawn), power-up pickups, zone warps and FTL jumps, and removes
 * entities that die or leave. Messages are written with the client's own message classes; the
 * ping, the header and the entity updates are raw bytes, because their members can't be reached
 * from here.
 */
public class GameServer
{
    public static final int PORT = 38001;
    static final float TICK = 0.05f;
    /** the player's ship type (ShipGraphic 1, Valkyrie) and its physics, as the client reads them */
    static final Physics SHIP = Physics.byType.get(Physics.PhysicsType.PilotFighterValkerie);
    static final float DASH_RANGE = 20;
    static final float RESEND = 0.3f;
    /**
     * a fighter this close to its flagship's docking position is in the bay; one that has left the
     * bay since its launch docks there in docking mode
     */
    static final float DOCK_RANGE = 2;
    /** the bay's walls in its own frame: centre x, y and half sizes, as the client builds them */
    static final float[][] BAY_WALLS = { { -1.5f, 0, 0.25f, 2.5f }, { 1.5f, 0, 0.25f, 2.5f }, { 0, 2.75f, 1.75f, 0.25f } };

    /**
     * Game tokens of accounts that have activated a pilot on the account server, which runs in the
     * same process; the next tick of the server the client entered with that token launches its
     * fighter.
     */
    public static final Set<String> LAUNCHES = ConcurrentHashMap.newKeySet();

    private final int port;
    private DatagramSocket socket;
    private Thread thread;
    private volatile boolean running;
    private final Random random = new Random();

    private final Map<SocketAddress, GameClient> clients = new LinkedHashMap<SocketAddress, GameClient>();
    private final List<GameEntity> entities = new ArrayList<GameEntity>();
    private int nextNetworkId = 100;
    private GameEntity gameInfo;
    private float powerUpRespawn = -1;
    private float droneRespawn = -1;
    private float frigateRespawn = -1;
    private float wingmanAngle;

    public GameServer(int port)
    {
        this.port = port;
    }

    public void start() throws SocketException
    {
        socket = new DatagramSocket(port);
        socket.setSoTimeout(5);
        running = true;
        thread = new Thread(new Runnable()
        {
            public void run()
            {
                loop();
            }
        }, "stand-in game server");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop()
    {
        running = false;
        if (socket != null) socket.close();
        try
        {
            if (thread != null) thread.join(2000);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    private void loop()
    {
        byte[] data = new byte[2048];
        long nextTick = System.currentTimeMillis();
        while (running)
        {
            try
            {
                DatagramPacket packet = new DatagramPacket(data, data.length);
                try
                {
                    socket.receive(packet);
                    receive(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getSocketAddress());
                }
                catch (SocketTimeoutException e)
                {
                    // no packet; go on to the tick
                }
                if (System.currentTimeMillis() >= nextTick)
                {
                    nextTick += (long) (TICK * 1000);
                    tick(TICK);
                }
            }
            catch (Exception e)
            {
                if (running) e.printStackTrace();
            }
        }
    }

    // ---------------------------------------------------------------- receiving

    private void receive(byte[] bytes, SocketAddress from)
    {
        if (bytes.length < 2) return;
        ChannelBuffer buf = ChannelBuffers.wrappedBuffer(bytes);
        byte type = bytes[0];
        boolean guaranteed = bytes[1] == 1;
        int id = guaranteed && bytes.length >= 6 ? buf.getInt(2) : -1;
        GameClient client = clients.get(from);

        if (type == UDPMessageType.ConnectToServer.toByte())
        {
            ack(from, id);
            if (client == null || client.playing)
            {
                // a new connection, or a client that starts over from the same address
                if (client != null) drop(client);
                client = new GameClient(from);
                clients.put(from, client);
            }
            if (!seen(client, id)) send(client, new ConnectAcceptedMessage());
            return;
        }
        if (client == null) return;
        client.lastHeard = System.currentTimeMillis();
        if (guaranteed)
        {
            ack(from, id);
            if (seen(client, id)) return;
        }

        if (type == UDPMessageType.Ack.toByte())
        {
            AckMessage ack = new AckMessage();
            ack.read(buf);
            client.pending.remove(ack.ackId);
        }
        else if (type == UDPMessageType.Ping.toByte())
        {
            if (bytes.length < 10) return;
            int sequence = buf.getInt(2);
            int echo = buf.getInt(6);
            if (echo < 0)
            {
                // echo the client's sequence so that it can time the round trip
                ChannelBuffer out = ChannelBuffers.buffer(10);
                out.writeByte(UDPMessageType.Ping.toByte());
                out.writeByte(0);
                out.writeInt(sequence);
                out.writeInt(-1);
                sendBytes(client, out.array());
            }
        }
        else if (type == UDPMessageType.ConnectionIsDisconnecting.toByte())
        {
            drop(client);
        }
        else if (type == GameMessageType.ServerEntityUpdateAck.toWireValue())
        {
            // [networkId][version or -1][count] then count pairs of [attribute index][string sequence]
            buf.skipBytes(2);
            int networkId = buf.readInt();
            buf.readInt();
            int count = buf.readInt();
            for (int i = 0; i < count && buf.readableBytes() >= 8; i++)
            {
                int index = buf.readInt();
                int sequence = buf.readInt();
                client.ackedStrings.put(((long) networkId << 8) | index, sequence);
            }
        }
        else
        {
            UdpMessage message = Wolf359Protocol.decode(buf);
            if (message instanceof InitialClientInformation)
            {
                if (!client.playing) client.token = ((InitialClientInformation) message).playerName;
                enter(client);
            }
            else if (message instanceof PlayerUpdate)
            {
                applyInputs(client, ((PlayerUpdate) message).players);
            }
            else if (message instanceof GameTypeMessage)
            {
                GameTypeMessage request = (GameTypeMessage) message;
                // the flagship jumps, with the fighter in flight if there is one
                if (request.type2 == GameTypeMessageType.RequestFTLJump && client.playing && client.ftlCountdown < 0)
                {
                    client.ftlCountdown = 5;
                    send(client, gameType(GameTypeMessageType.NotifyTransWarp5Sec, 5, 0, 0));
                    if (client.ship != null) client.ship.set("AliveStatus", ShipAliveStatus.WarpOut5Sec.ordinal());
                }
                else if (request.type2 == GameTypeMessageType.CancelFTJump && client.ftlCountdown >= 0)
                {
                    client.ftlCountdown = -1;
                    send(client, gameType(GameTypeMessageType.NotifyTransWarpCancel, 0, 0, 0));
                    if (client.ship != null) client.ship.set("AliveStatus", ShipAliveStatus.SpawnSoftImmediate.ordinal());
                }
            }
        }
    }

    /** Remembers a guaranteed id; true when it was already handled. */
    private boolean seen(GameClient client, int id)
    {
        if (client.receivedIds.contains(id)) return true;
        if (client.receivedIds.size() >= 100) client.receivedIds.removeFirst();
        client.receivedIds.addLast(id);
        return false;
    }

    /**
     * The client has sent its name, the game token: the system, its flagship drone and the world. It
     * starts docked on its flagship, with no fighter in flight.
     */
    private void enter(GameClient client)
    {
        if (client.playing) return;
        // the account that was handed the token, and the system it chose on the warp map
        AccountData account = AccountServer.accountOf(client.token);
        String name = account != null ? account.callsign : client.token;
        client.name = name == null || name.isEmpty() ? "Pilot" : name;
        if (entities.isEmpty()) createWorld();

        // added (and announced to the clients already playing) before this client plays; it is
        // announced everything below
        client.flagship = flagship();
        client.playing = true;

        AccountServer.WarpSystem system = account == null ? null : account.system;
        ProtocolTachyon.SystemType type = system == null ? ProtocolTachyon.SystemType.Social : system.type;
        InitialServerInformation info = new InitialServerInformation();
        info.playerSlot = client.flagship.networkId;
        info.maxPlayers = 1; // read by the client as its own team, the team of the player's ships
        info.flags = type.toByte();
        info.seed = system == null ? 359 : system.id; // each system its own sky
        info.serverName = system == null ? "Stand-in System" : system.name;
        // the world is shared: it shows the type of the system entered last
        gameInfo.set("GameInfoType", (type == ProtocolTachyon.SystemType.PVPConflict ? GameInformationType.Conflict
                : type == ProtocolTachyon.SystemType.Patrol ? GameInformationType.Patrol : GameInformationType.Social).ordinal());
        info.spawnX = client.flagship.x;
        info.spawnY = client.flagship.y;
        info.zone = Zone.Star;
        info.cameraX = client.flagship.x;
        info.cameraY = client.flagship.y;
        send(client, info);
        for (GameEntity e : entities) announce(client, e);
        send(client, gameType(GameTypeMessageType.NewFlagshipNetworkID, client.flagship.networkId, 0, 0));
        send(client, gameType(GameTypeMessageType.ResourceIncrease, client.metals, client.techCores, client.hyperCores));
        send(client, chat(GameChatMessageType.PlayerChat, -1, "Welcome to the system, " + client.name + "."
                + (system == null ? "" : " It is held by " + system.team
                        + (system.attacker == ProtocolTachyon.EmbersolTeam.NotDefined ? "." : " and attacked by " + system.attacker + "."))));
        send(client, gameType(GameTypeMessageType.NewActiveShip, -1, 0, 0));
    }

    /**
     * The client's account has activated a pilot: a fighter starts in the flagship's bay, facing out
     * of its open side, and flies.
     */
    private void launch(GameClient client)
    {
        if (!client.playing || client.ship != null || client.flagship == null || !alive(client.flagship)) return;
        GameEntity ship = ship(client.name, (Float) client.flagship.get("DockingPositionX"),
                (Float) client.flagship.get("DockingPositionY"), (byte) 1);
        ship.radian = (Float) client.flagship.get("DockingRadian") + (float) Math.PI;
        client.leftBay = false;
        ship.set("Zone", client.flagship.get("Zone"));
        ship.pilot = client;
        client.ship = ship;
        send(client, gameType(GameTypeMessageType.NewActiveShip, ship.networkId, 0, 0));
    }

    /** The fighter is back in its flagship's bay: it is taken aboard and the client is docked. */
    private void dock(GameClient client)
    {
        send(client, gameType(GameTypeMessageType.NewActiveShip, -1, 0, 0));
        remove(client.ship);
    }

    /**
     * Applies the inputs newer than the last applied one, oldest first, one physics tick (1/60 s)
     * per input tick.
     */
    private void applyInputs(GameClient client, List inputs)
    {
        if (!client.playing || inputs == null) return;
        List<InputMessage> sorted = new ArrayList<InputMessage>();
        for (Object o : inputs) sorted.add((InputMessage) o);
        java.util.Collections.sort(sorted, new java.util.Comparator<InputMessage>()
        {
            public int compare(InputMessage a, InputMessage b)
            {
                return a.time < b.time ? -1 : a.time == b.time ? 0 : 1;
            }
        });
        for (InputMessage input : sorted)
        {
            if (input.time <= client.lastInputTime) continue;
            int ticks = client.lastInputTime == 0 ? 1 : Math.min(input.time - client.lastInputTime, 30);
            client.lastInputTime = input.time;
            boolean dashPressed = input.boost && !client.input.boost;
            boolean missilePressed = input.fireMissileButton && !client.input.fireMissileButton;
            client.input.copyFrom(input);
            GameEntity ship = client.ship;
            if (ship == null || !alive(ship)) continue;
            float dt = ticks / 60f;
            if (dashPressed)
            {
                float dirX = input.x1, dirY = input.y1, len = (float) Math.hypot(dirX, dirY);
                if (len == 0 || !inZone(ship) || input.warpButton)
                {
                    dirX = (float) -Math.sin(ship.radian);
                    dirY = (float) Math.cos(ship.radian);
                    len = 1;
                }
                ship.x += dirX / len * DASH_RANGE;
                ship.y += dirY / len * DASH_RANGE;
            }
            // as the client replays its ship, one physics tick at a time: the heading turns toward
            // the aim stick at the type's turn rate, then the force (the type's full force along the
            // stick or, in interstellar space or with the warp button, along the heading, rounded
            // as it is sent) steps the body the client builds from that type (a disc of density 1
            // whose radius is the type's damping, with its acceleration as linear damping, held to
            // its top speed before and after the step)
            float bodyMass = (float) (Math.PI * SHIP.getDamping() * SHIP.getDamping());
            float forceX = 0, forceY = 0;
            for (int k = 0; k < ticks; k++)
            {
                float aimX = inZone(ship) ? input.x2 : input.x1, aimY = inZone(ship) ? input.y2 : input.y1;
                float aim = (float) Math.hypot(aimX, aimY);
                if (aim > 0)
                {
                    float forwardX = (float) -Math.sin(ship.radian), forwardY = (float) Math.cos(ship.radian);
                    ship.radian = (float) Math.atan2(-(forwardX + (aimX / aim - forwardX) * SHIP.getTurnRate() / 60f),
                            forwardY + (aimY / aim - forwardY) * SHIP.getTurnRate() / 60f);
                }
                float dirX = input.x1, dirY = input.y1;
                if (!inZone(ship) || input.warpButton)
                {
                    dirX = (float) -Math.sin(ship.radian);
                    dirY = (float) Math.cos(ship.radian);
                }
                float len = (float) Math.hypot(dirX, dirY);
                forceX = len > 0 ? ProtocolUtils.roundToStep(dirX / len * SHIP.getMass(), 50) : 0;
                forceY = len > 0 ? ProtocolUtils.roundToStep(dirY / len * SHIP.getMass(), 50) : 0;
                holdToTopSpeed(ship);
                ship.vx = (ship.vx + forceX / bodyMass / 60f) / (1 + SHIP.getAcceleration() / 60f);
                ship.vy = (ship.vy + forceY / bodyMass / 60f) / (1 + SHIP.getAcceleration() / 60f);
                ship.x += ship.vx / 60f;
                ship.y += ship.vy / 60f;
                holdInBay(ship, client.flagship);
                holdToTopSpeed(ship);
            }
            ship.set("ForceX", clampedQuantize(forceX, 50));
            ship.set("ForceY", clampedQuantize(forceY, 50));
            if (missilePressed && inZone(ship)) missile(ship);
            ship.fireBits >>>= ticks;
            ship.fireCooldown -= dt;
            if (input.fireButton && ship.fireCooldown <= 0 && inZone(ship))
            {
                // a gun shot hits the first target in front of the ship within its range
                ship.fireCooldown = 0.25f;
                ship.fireBits |= 1 << 31;
                GameEntity hit = target(ship, 30f, true);
                if (hit != null) damage(hit, 10, ship.networkId);
            }
        }
    }

    /**
     * The ship, a disc of its body's radius, stops at the three walls that the client builds around
     * the flagship's docking position in docking mode, turned by DockingRadian: the sides at local x
     * -1.5 and 1.5 (half sizes 0.25 by 2.5) and the closed side at local y 2.75 (1.75 by 0.25).
     */
    private void holdInBay(GameEntity ship, GameEntity flagship)
    {
        if (flagship == null || !alive(flagship) || flagship.getByte("Docking") != 1 || !sameZone(ship, flagship)) return;
        float radian = (Float) flagship.get("DockingRadian");
        float cos = (float) Math.cos(radian), sin = (float) Math.sin(radian);
        float bayX = (Float) flagship.get("DockingPositionX"), bayY = (Float) flagship.get("DockingPositionY");
        float x = (ship.x - bayX) * cos + (ship.y - bayY) * sin, y = (ship.y - bayY) * cos - (ship.x - bayX) * sin;
        float vx = ship.vx * cos + ship.vy * sin, vy = ship.vy * cos - ship.vx * sin;
        for (float[] wall : BAY_WALLS)
        {
            // from the wall's nearest point to the ship's centre
            float nx = x - Math.max(wall[0] - wall[2], Math.min(wall[0] + wall[2], x));
            float ny = y - Math.max(wall[1] - wall[3], Math.min(wall[1] + wall[3], y));
            float distance = (float) Math.hypot(nx, ny);
            if (distance == 0 || distance >= SHIP.getDamping()) continue;
            nx /= distance;
            ny /= distance;
            x += nx * (SHIP.getDamping() - distance);
            y += ny * (SHIP.getDamping() - distance);
            float into = Math.min(0, vx * nx + vy * ny);
            vx -= into * nx;
            vy -= into * ny;
        }
        ship.x = bayX + x * cos - y * sin;
        ship.y = bayY + x * sin + y * cos;
        ship.vx = vx * cos - vy * sin;
        ship.vy = vx * sin + vy * cos;
    }

    private static void holdToTopSpeed(GameEntity ship)
    {
        float speed = (float) Math.hypot(ship.vx, ship.vy);
        if (speed > SHIP.getMaxSpeed())
        {
            ship.vx *= SHIP.getMaxSpeed() / speed;
            ship.vy *= SHIP.getMaxSpeed() / speed;
        }
    }

    private static byte clampedQuantize(float value, float max)
    {
        return ProtocolUtils.quantize(Math.max(-max, Math.min(max, value)), max);
    }

    // ---------------------------------------------------------------- the world

    private int nextId()
    {
        return nextNetworkId++;
    }

    private void createWorld()
    {
        GameEntity wingman = ship("Wingman", 60, 0, (byte) 2);
        wingman.set("ShipGraphic", 2);
        wall(5, -40, 30, Zone.Star);   // SmallAsteroid
        wall(2, 90, 0, Zone.Star);    // WarpGate into interstellar space
        wall(2, 90, 0, Zone.Zone1);
        zoneMarker("Home Star", Zone.Star, 0, 0);
        zoneMarker("Outer Belt", Zone.Zone1, 80, 40);
        drone(-60, 40);
        frigate(-80, -70);
        powerUp();
        gameInfo = new GameEntity(nextId(), Wolf359ServerEntityType.GameInformation,
                "GameInfoType", GameEntity.BYTE, "Team1Score", GameEntity.INT, "Team2Score", GameEntity.INT,
                "Team3Score", GameEntity.INT);
        gameInfo.set("GameInfoType", 3); // Social
        add(gameInfo);
    }

    private GameEntity add(GameEntity e)
    {
        e.sync();
        entities.add(e);
        for (GameClient c : clients.values())
        {
            if (c.playing) announce(c, e);
        }
        return e;
    }

    private GameEntity ship(String name, float x, float y, byte team)
    {
        GameEntity e = new GameEntity(nextId(), Wolf359ServerEntityType.Ship,
                "Name", GameEntity.STRING, "PositionX", GameEntity.FLOAT, "PositionY", GameEntity.FLOAT,
                "VelocityX", GameEntity.FLOAT, "VelocityY", GameEntity.FLOAT, "ForceX", GameEntity.BYTE,
                "ForceY", GameEntity.BYTE, "ShieldHealth", GameEntity.FLOAT, "ShipRadian", GameEntity.FLOAT,
                "KilledByNetworkID", GameEntity.INT, "FireBulletInteger", GameEntity.INT, "Color", GameEntity.INT,
                "ShipGraphic", GameEntity.BYTE, "Team", GameEntity.BYTE, "AliveStatus", GameEntity.BYTE,
                "Dash1Value", GameEntity.FLOAT, "Dash1Status", GameEntity.BYTE, "Zone", GameEntity.BYTE,
                "Exp", GameEntity.INT, "RankGraphic", GameEntity.BYTE, "MainWeaponType", GameEntity.BYTE,
                "AltWeaponType", GameEntity.BYTE);
        e.set("Name", name);
        e.x = x;
        e.y = y;
        e.set("KilledByNetworkID", -1);
        e.set("Color", team == 1 ? 0x33ccffff : 0xff6633ff);
        e.set("ShipGraphic", 1);
        e.set("Team", team);
        e.set("AliveStatus", ShipAliveStatus.SpawnImmediate.ordinal());
        e.set("Dash1Value", 1f);
        e.set("Dash1Status", 1); // Ready
        e.set("Zone", Zone.Star.toByte());
        e.set("RankGraphic", 1);
        e.set("MainWeaponType", 1);
        e.set("AltWeaponType", 1);
        return add(e);
    }

    private Object[] droneLayout(Object... extra)
    {
        Object[] base = { "PositionX", GameEntity.FLOAT, "PositionY", GameEntity.FLOAT, "VelocityX", GameEntity.BYTE,
                "VelocityY", GameEntity.BYTE, "ForceX", GameEntity.BYTE, "ForceY", GameEntity.BYTE,
                "ShipRadian", GameEntity.FLOAT, "Name", GameEntity.STRING, "Team", GameEntity.BYTE,
                "Color", GameEntity.INT, "AliveStatus", GameEntity.BYTE, "Zone", GameEntity.BYTE };
        Object[] all = Arrays.copyOf(base, base.length + extra.length);
        System.arraycopy(extra, 0, all, base.length, extra.length);
        return all;
    }

    private GameEntity drone(float x, float y)
    {
        GameEntity e = new GameEntity(nextId(), Wolf359ServerEntityType.AIDroneAssault, droneLayout(
                "AssaultType", GameEntity.BYTE, "ShieldHealth", GameEntity.FLOAT, "KilledByNetworkID", GameEntity.INT,
                "FireBulletInteger", GameEntity.INT));
        hostile(e, "Drone", x, y);
        e.shield = Shield.byType.get(AssaultDrone.presets.get(AssaultDroneType.QuarkEscort).getShieldType()).getMaxHealth();
        e.set("AssaultType", AssaultDroneType.QuarkEscort.ordinal());
        return add(e);
    }

    /** what every hostile drone starts with: its place, name, team and colour, warping in */
    private void hostile(GameEntity e, String name, float x, float y)
    {
        e.x = x;
        e.y = y;
        e.set("Name", name);
        e.set("Team", 3);
        e.set("Color", 0xff3333ff);
        e.set("AliveStatus", DroneAliveStatus.WarpInImmediate.ordinal());
        e.set("Zone", Zone.Star.toByte());
        e.set("KilledByNetworkID", -1);
    }

    /** a frigate, the boss the HUD shows a slider for, with a gun turret locked on it */
    private void frigate(float x, float y)
    {
        GameEntity e = new GameEntity(nextId(), Wolf359ServerEntityType.AIDroneFrigate, droneLayout(
                "FrigateType", GameEntity.BYTE, "ShieldHealth", GameEntity.FLOAT, "KilledByNetworkID", GameEntity.INT));
        hostile(e, "Frigate", x, y);
        e.shield = Shield.byType.get(FrigateDrone.presets.get(FrigateDroneType.fromByte((byte) 1)).getShieldId()).getMaxHealth();
        e.set("FrigateType", 1);
        add(e);
        GameEntity t = new GameEntity(nextId(), Wolf359ServerEntityType.AIDroneGunTurret, droneLayout(
                "ShieldHealth", GameEntity.FLOAT, "KilledByNetworkID", GameEntity.INT, "LockedDroneNetworkID", GameEntity.INT,
                "LockedDroneOffsetX", GameEntity.FLOAT, "LockedDroneOffsetY", GameEntity.FLOAT,
                "TurrentGunPlatformType", GameEntity.BYTE, "FireBulletInteger", GameEntity.INT));
        t.owner = e.networkId;
        hostile(t, "Turret", x + 2, y);
        t.shield = Shield.byType.get(TurretGunPlatform.platforms.get(TurretGunType.fromByte((byte) 1)).getShieldType()).getMaxHealth();
        t.set("LockedDroneNetworkID", e.networkId);
        t.set("LockedDroneOffsetX", 2f);
        t.set("LockedDroneOffsetY", 0f);
        t.set("TurrentGunPlatformType", 1);
        add(t);
    }

    private GameEntity flagship()
    {
        GameEntity e = new GameEntity(nextId(), Wolf359ServerEntityType.PlayerFlagshipAssault, droneLayout(
                "FlagshipType", GameEntity.BYTE, "ShieldHealth", GameEntity.FLOAT, "KilledByNetworkID", GameEntity.INT,
                "Docking", GameEntity.BYTE, "DockingPositionX", GameEntity.FLOAT, "DockingPositionY", GameEntity.FLOAT,
                "DockingRadian", GameEntity.FLOAT, "TransWarp", GameEntity.BYTE));
        e.x = 0;
        e.y = -20;
        e.set("Name", "Flagship");
        e.set("Team", 1);
        e.set("Color", 0x33ccffff);
        e.set("AliveStatus", DroneAliveStatus.WarpInImmediate.ordinal());
        e.set("Zone", Zone.Star.toByte());
        e.set("FlagshipType", 1);
        e.shield = Shield.byType.get(FlagshipDrone.presets.get(FlagshipDroneType.fromOrdinal((byte) 1)).getShieldType()).getMaxHealth();
        e.set("KilledByNetworkID", -1);
        e.set("Docking", 2);
        e.set("DockingPositionX", 0f);
        e.set("DockingPositionY", -20f);
        return add(e);
    }

    private GameEntity wall(int wallType, float x, float y, Zone zone)
    {
        GameEntity e = new GameEntity(nextId(), Wolf359ServerEntityType.Wall,
                "PositionX", GameEntity.FLOAT, "PositionY", GameEntity.FLOAT, "Radian", GameEntity.FLOAT,
                "WallType", GameEntity.BYTE, "AliveStatus", GameEntity.BYTE, "Zone", GameEntity.BYTE,
                "SetPhysics", GameEntity.BYTE, "SetBulletHit", GameEntity.BYTE, "ShieldHealth", GameEntity.FLOAT);
        e.x = x;
        e.y = y;
        e.set("WallType", wallType);
        e.set("AliveStatus", 1);
        e.set("Zone", zone.toByte());
        e.set("SetPhysics", wallType == 2 ? 2 : 1);
        e.set("SetBulletHit", 1);
        return add(e);
    }

    private GameEntity zoneMarker(String name, Zone zone, float x, float y)
    {
        GameEntity e = new GameEntity(nextId(), Wolf359ServerEntityType.InterstellarZone,
                "Name", GameEntity.BIG_STRING, "PositionX", GameEntity.FLOAT, "PositionY", GameEntity.FLOAT,
                "Radian", GameEntity.FLOAT, "ZoneType", GameEntity.BYTE, "Radius", GameEntity.FLOAT,
                "Color", GameEntity.INT, "AliveStatus", GameEntity.BYTE, "LinkZoneNetworkID1", GameEntity.INT,
                "LinkZoneNetworkID2", GameEntity.INT, "LinkZoneNetworkID3", GameEntity.INT,
                "LinkZoneNetworkID4", GameEntity.INT);
        e.x = x;
        e.y = y;
        e.set("Name", name);
        e.set("ZoneType", zone.toByte());
        e.set("Radius", 6f);
        e.set("Color", 0x66ff66ff);
        e.set("AliveStatus", 1);
        for (int i = 1; i <= 4; i++) e.set("LinkZoneNetworkID" + i, -1);
        // link each marker to the ones before it
        for (GameEntity other : entities)
        {
            if (other.type == Wolf359ServerEntityType.InterstellarZone)
            {
                e.set("LinkZoneNetworkID1", other.networkId);
                other.set("LinkZoneNetworkID1", e.networkId);
            }
        }
        return add(e);
    }

    private GameEntity powerUp()
    {
        GameEntity e = new GameEntity(nextId(), Wolf359ServerEntityType.PowerUp,
                "PositionX", GameEntity.FLOAT, "PositionY", GameEntity.FLOAT, "VelocityX", GameEntity.BYTE,
                "VelocityY", GameEntity.BYTE, "ForceX", GameEntity.BYTE, "ForceY", GameEntity.BYTE,
                "PowerupType", GameEntity.BYTE, "AliveStatus", GameEntity.BYTE, "Zone", GameEntity.BYTE,
                "Value", GameEntity.INT);
        do
        {
            e.x = random.nextInt(100) - 50;
            e.y = random.nextInt(100) - 50;
        }
        while (blocked(e));
        e.set("PowerupType", 1 + random.nextInt(3));
        e.set("AliveStatus", 1);
        e.set("Zone", Zone.Star.toByte());
        e.set("Value", 10);
        return add(e);
    }

    /** a power-up is not put where a wall or a flagship keeps ships from reaching it */
    private boolean blocked(GameEntity e)
    {
        for (GameEntity other : entities)
        {
            if ((other.type == Wolf359ServerEntityType.Wall || other.type == Wolf359ServerEntityType.PlayerFlagshipAssault)
                    && e.distanceTo(other) < 8) return true;
        }
        return false;
    }

    private void missile(GameEntity ship)
    {
        GameEntity e = new GameEntity(nextId(), Wolf359ServerEntityType.Missile,
                "MissileType", GameEntity.BYTE, "PositionX", GameEntity.FLOAT, "PositionY", GameEntity.FLOAT,
                "VelocityX", GameEntity.BYTE, "VelocityY", GameEntity.BYTE, "ForceX", GameEntity.BYTE,
                "ForceY", GameEntity.BYTE, "ShieldHealth", GameEntity.FLOAT, "MissileRadian", GameEntity.BYTE,
                "OwnerNetworkID", GameEntity.INT, "KilledByNetworkID", GameEntity.INT, "Color", GameEntity.INT,
                "Team", GameEntity.BYTE, "AliveStatus", GameEntity.BYTE, "Zone", GameEntity.BYTE);
        e.radian = ship.radian;
        e.vx = (float) -Math.sin(ship.radian) * 20;
        e.vy = (float) Math.cos(ship.radian) * 20;
        e.x = ship.x;
        e.y = ship.y;
        e.lifetime = 2f;
        e.owner = ship.networkId;
        e.set("MissileType", 1);
        e.set("OwnerNetworkID", ship.networkId);
        e.set("KilledByNetworkID", -1);
        e.set("Color", ship.get("Color"));
        e.set("Team", ship.get("Team"));
        e.set("AliveStatus", 1);
        e.set("Zone", ship.get("Zone"));
        add(e);
    }

    private boolean alive(GameEntity e)
    {
        return e.removeIn < 0 && e.shield > 0;
    }

    /** true when the entity is in a zone where weapons work (not interstellar space) */
    private boolean inZone(GameEntity e)
    {
        return e.getByte("Zone") != Zone.IntraSteller.toByte();
    }

    private boolean sameZone(GameEntity a, GameEntity b)
    {
        return a.getByte("Zone") == b.getByte("Zone");
    }

    // ---------------------------------------------------------------- the tick

    private void tick(float dt)
    {
        long now = System.currentTimeMillis();
        for (GameClient c : new ArrayList<GameClient>(clients.values()))
        {
            if (now - c.lastHeard > 10000) drop(c);
        }
        for (GameClient c : new ArrayList<GameClient>(clients.values()))
        {
            if (c.token != null && LAUNCHES.remove(c.token)) launch(c);
        }

        wingmanAngle += 0.4f * dt;
        for (GameEntity e : new ArrayList<GameEntity>(entities))
        {
            if (e.pilot == null)
            {
                e.fireCooldown -= dt;
                e.fireBits >>>= 1;
            }
            if (e.removeIn >= 0)
            {
                e.removeIn -= dt;
                if (e.removeIn < 0) expire(e);
                continue;
            }
            if (e.pilot != null) fly(e, dt);
            else if (e.type == Wolf359ServerEntityType.Ship) circle(e, dt);
            else if (e.type == Wolf359ServerEntityType.AIDroneAssault) hunt(e, dt);
            else if (e.type == Wolf359ServerEntityType.AIDroneFrigate) patrol(e, dt);
            else if (e.type == Wolf359ServerEntityType.AIDroneGunTurret) guard(e);
            else if (e.type == Wolf359ServerEntityType.PlayerFlagshipAssault) escort(e, dt);
            else if (e.type == Wolf359ServerEntityType.Missile) fly(e, dt);
            else if (e.type == Wolf359ServerEntityType.PowerUp) pickUp(e);
        }
        if (powerUpRespawn >= 0 && (powerUpRespawn -= dt) < 0) powerUp();
        if (droneRespawn >= 0 && (droneRespawn -= dt) < 0) drone(random.nextInt(120) - 60, 60);
        if (frigateRespawn >= 0 && (frigateRespawn -= dt) < 0) frigate(-80, -70);

        for (GameClient c : clients.values())
        {
            if (c.ftlCountdown >= 0 && (c.ftlCountdown -= dt) < 0)
            {
                if (c.ship != null)
                {
                    c.ship.set("AliveStatus", ShipAliveStatus.WarpOutImmediate.ordinal());
                    c.ship.removeIn = 1;
                }
                send(c, gameType(GameTypeMessageType.TransWarpComplete, 0, 0, 0));
                settle(c);
                // the account server, in this process, puts the flagship into warp beside the system left
                AccountServer.ftlJumped(c.token);
            }
        }

        for (GameEntity e : entities)
        {
            e.sync();
            e.version++;
        }
        resend(dt);
        for (GameClient c : clients.values())
        {
            if (c.playing) sendUpdates(c);
        }
    }

    /** a client's ship: weapons, zone warps; its motion comes from the inputs */
    private void fly(GameEntity e, float dt)
    {
        if (e.type == Wolf359ServerEntityType.Missile)
        {
            e.x += e.vx * dt;
            e.y += e.vy * dt;
            e.lifetime -= dt;
            GameEntity hit = target(e, 2f, false);
            if (hit != null) damage(hit, 50, e.owner);
            if (hit != null || e.lifetime <= 0)
            {
                e.set("AliveStatus", 2);
                e.removeIn = 0.5f;
            }
            return;
        }
        GameClient c = e.pilot;
        if (!alive(e)) return;
        GameEntity f = c.flagship;
        boolean inBay = f != null && sameZone(e, f)
                && Math.hypot(e.x - (Float) f.get("DockingPositionX"), e.y - (Float) f.get("DockingPositionY")) < DOCK_RANGE;
        if (!inBay) c.leftBay = true;
        else if (c.leftBay && c.input.flagShipMode == PlayerFlagShipMode.Docking.toByte() && f.getByte("Docking") == 1)
        {
            dock(c);
            return;
        }
        for (GameEntity other : new ArrayList<GameEntity>(entities))
        {
            if (other.type == Wolf359ServerEntityType.Wall && other.getByte("WallType") == 2 && sameZone(e, other)
                    && e.distanceTo(other) < 3)
            {
                // through the warp gate into interstellar space, beside the marker of the zone left
                GameEntity marker = marker(Zone.fromByte(e.getByte("Zone")));
                e.set("Zone", Zone.IntraSteller.toByte());
                e.x = marker == null ? 0 : marker.x;
                e.y = marker == null ? 10 : marker.y + 10;
                return;
            }
            if (other.type == Wolf359ServerEntityType.InterstellarZone && !inZone(e) && e.distanceTo(other) < 6)
            {
                e.set("Zone", other.getByte("ZoneType"));
                e.x = 0;
                e.y = 0;
                if (c.flagship != null) c.flagship.set("Zone", other.getByte("ZoneType"));
                return;
            }
        }
    }

    private GameEntity marker(Zone zone)
    {
        for (GameEntity e : entities)
        {
            if (e.type == Wolf359ServerEntityType.InterstellarZone && e.getByte("ZoneType") == zone.toByte()) return e;
        }
        return null;
    }

    /**
     * The nearest living ship, drone or wall (not the shooter's own) within range; with inFront,
     * only one lying within about 15 degrees of the shooter's heading.
     */
    private GameEntity target(GameEntity shooter, float range, boolean inFront)
    {
        GameEntity best = null;
        int own = shooter.owner >= 0 ? shooter.owner : shooter.networkId;
        for (GameEntity e : entities)
        {
            boolean shootable = e.type == Wolf359ServerEntityType.Ship || e.type == Wolf359ServerEntityType.AIDroneAssault
                    || e.type == Wolf359ServerEntityType.AIDroneFrigate || e.type == Wolf359ServerEntityType.AIDroneGunTurret
                    || (e.type == Wolf359ServerEntityType.Wall && e.getByte("WallType") != 2);
            if (!shootable || e.networkId == own || !alive(e) || !sameZone(e, shooter)) continue;
            float d = shooter.distanceTo(e);
            if (d > range) continue;
            if (inFront)
            {
                double angle = Math.atan2(-(e.x - shooter.x), e.y - shooter.y) - shooter.radian;
                angle = Math.atan2(Math.sin(angle), Math.cos(angle));
                if (Math.abs(angle) > 0.26 + Math.atan2(1.5, d)) continue;
            }
            if (best == null || d < shooter.distanceTo(best)) best = e;
        }
        return best;
    }

    private void damage(GameEntity victim, float amount, int killerId)
    {
        if (victim.type == Wolf359ServerEntityType.Wall || !alive(victim)) return;
        victim.shield -= amount;
        if (victim.shield > 0) return;
        victim.shield = 0;
        victim.set("KilledByNetworkID", killerId);
        GameEntity killer = find(killerId);
        GameClient killerClient = killer == null ? null : killer.pilot;
        if (killer != null && killer.type == Wolf359ServerEntityType.Missile) killerClient = owner(killer);
        if (victim.type == Wolf359ServerEntityType.Ship)
        {
            victim.set("AliveStatus", ShipAliveStatus.Dead.ordinal());
            victim.removeIn = 3;
            if (victim.pilot != null)
            {
                send(victim.pilot, chat(GameChatMessageType.PopupMessageBad, -1, "Your ship was destroyed"));
            }
        }
        else
        {
            victim.set("AliveStatus", DroneAliveStatus.DeadLoud.ordinal());
            victim.removeIn = 2;
        }
        if (killerClient != null)
        {
            GameEntity ship = killerClient.ship;
            ship.set("Exp", (Integer) ship.get("Exp") + 10);
            gameInfo.set("Team1Score", (Integer) gameInfo.get("Team1Score") + 1);
            killerClient.techCores += 1;
            AccountServer.creditKill(killerClient.token, victim.type == Wolf359ServerEntityType.Ship);
            send(killerClient, chat(GameChatMessageType.PopupMessageGood, -1, "Target destroyed: +10 exp"));
            send(killerClient, gameType(GameTypeMessageType.ResourceIncrease, killerClient.metals,
                    killerClient.techCores, killerClient.hyperCores));
        }
        for (GameClient c : clients.values())
        {
            if (c.playing)
            {
                send(c, chat(GameChatMessageType.GameMessage, -1, (killerClient == null ? "A drone" : killerClient.name)
                        + " destroyed " + victim.get("Name")));
            }
        }
    }

    private GameClient owner(GameEntity missile)
    {
        GameEntity ship = find(missile.owner);
        return ship == null ? null : ship.pilot;
    }

    private GameEntity find(int networkId)
    {
        for (GameEntity e : entities)
        {
            if (e.networkId == networkId) return e;
        }
        return null;
    }

    /** The time of a dead or vanished entity is up: ships respawn, the rest are removed. */
    private void expire(GameEntity e)
    {
        if (e.type == Wolf359ServerEntityType.Ship && e.pilot != null && e.getByte("AliveStatus") == ShipAliveStatus.Dead.ordinal())
        {
            e.shield = 100;
            e.x = 0;
            e.y = 0;
            e.vx = 0;
            e.vy = 0;
            e.set("KilledByNetworkID", -1);
            e.set("Zone", Zone.Star.toByte());
            e.set("AliveStatus", ShipAliveStatus.SpawnImmediate.ordinal());
            return;
        }
        if (e.type == Wolf359ServerEntityType.Ship && e.pilot == null)
        {
            e.shield = 100;
            e.set("KilledByNetworkID", -1);
            e.set("AliveStatus", ShipAliveStatus.SpawnImmediate.ordinal());
            return;
        }
        remove(e);
        if (e.type == Wolf359ServerEntityType.AIDroneAssault) droneRespawn = 5;
        if (e.type == Wolf359ServerEntityType.AIDroneFrigate) frigateRespawn = 20;
        if (e.type == Wolf359ServerEntityType.PowerUp) powerUpRespawn = 5;
    }

    private void remove(GameEntity e)
    {
        if (!entities.remove(e)) return;
        if (e.pilot != null) e.pilot.ship = null;
        for (GameClient c : clients.values())
        {
            if (c.known.remove(e.networkId))
            {
                RemoveServerEntityMessage message = new RemoveServerEntityMessage();
                message.entityIndex = e.networkId;
                send(c, message);
            }
        }
    }

    /** the other ship flies a circle around the star */
    private void circle(GameEntity e, float dt)
    {
        float nx = (float) Math.cos(wingmanAngle) * 60;
        float ny = (float) Math.sin(wingmanAngle) * 60;
        e.vx = (nx - e.x) / dt;
        e.vy = (ny - e.y) / dt;
        e.radian = (float) Math.atan2(-e.vx, e.vy);
        e.x = nx;
        e.y = ny;
    }

    /** the drone chases the nearest living piloted ship in its zone and hurts it up close */
    private void hunt(GameEntity e, float dt)
    {
        GameEntity prey = null;
        for (GameClient c : clients.values())
        {
            GameEntity s = c.ship;
            if (s != null && alive(s) && sameZone(e, s) && e.distanceTo(s) < 40
                    && (prey == null || e.distanceTo(s) < e.distanceTo(prey))) prey = s;
        }
        if (prey == null)
        {
            e.vx = 0;
            e.vy = 0;
            return;
        }
        float d = e.distanceTo(prey);
        e.radian = (float) Math.atan2(-(prey.x - e.x), prey.y - e.y);
        float speed = d > 5 ? 4 : 0;
        e.vx = (prey.x - e.x) / d * speed;
        e.vy = (prey.y - e.y) / d * speed;
        e.x += e.vx * dt;
        e.y += e.vy * dt;
        if (d < 12 && e.fireCooldown <= 0)
        {
            e.fireCooldown = 0.5f;
            e.fireBits |= 1 << 31;
            damage(prey, 2.5f, e.networkId);
        }
    }

    /** the frigate drifts slowly across the system and back */
    private void patrol(GameEntity e, float dt)
    {
        e.vx = (float) Math.cos(wingmanAngle * 0.25f) * 1.5f;
        e.vy = 0;
        e.radian = e.vx > 0 ? -1.5708f : 1.5708f;
        e.x += e.vx * dt;
    }

    /** the gun turret rides on the drone it is locked to, and dies with it */
    private void guard(GameEntity e)
    {
        GameEntity base = find(e.owner);
        if (base == null || !alive(base))
        {
            if (alive(e)) damage(e, e.shield, base == null ? -1 : (Integer) base.get("KilledByNetworkID"));
            return;
        }
        e.x = base.x + (Float) e.get("LockedDroneOffsetX");
        e.y = base.y + (Float) e.get("LockedDroneOffsetY");
    }

    /** the flagship drone follows, holds or docks as its pilot's input asks */
    private void escort(GameEntity e, float dt)
    {
        GameClient c = null;
        for (GameClient candidate : clients.values())
        {
            if (candidate.flagship == e) c = candidate;
        }
        if (c == null) return;
        byte mode = c.input.flagShipMode;
        float tx = e.x, ty = e.y;
        if (mode == PlayerFlagShipMode.Follow.toByte() && c.ship != null)
        {
            tx = c.ship.x - 6;
            ty = c.ship.y - 6;
        }
        else if (mode == PlayerFlagShipMode.Docking.toByte())
        {
            tx = 0;
            ty = -20;
        }
        e.set("Docking", mode == PlayerFlagShipMode.Docking.toByte() ? 1 : 2);
        float d = (float) Math.hypot(tx - e.x, ty - e.y);
        float speed = Math.min(6, d / dt);
        e.vx = d > 0.1f ? (tx - e.x) / d * speed : 0;
        e.vy = d > 0.1f ? (ty - e.y) / d * speed : 0;
        if (d > 0.1f) e.radian = (float) Math.atan2(-e.vx, e.vy);
        e.x += e.vx * dt;
        e.y += e.vy * dt;
    }

    /** a living ship that touches the power-up collects its value */
    private void pickUp(GameEntity e)
    {
        for (GameClient c : clients.values())
        {
            GameEntity s = c.ship;
            if (s == null || !alive(s) || !sameZone(e, s) || e.distanceTo(s) > 2.5f) continue;
            int value = (Integer) e.get("Value");
            byte kind = e.getByte("PowerupType");
            if (kind == 1) c.metals += value;
            else if (kind == 2) c.techCores += value;
            else c.hyperCores += value;
            send(c, gameType(GameTypeMessageType.ResourceIncrease, c.metals, c.techCores, c.hyperCores));
            e.set("AliveStatus", 2);
            e.removeIn = 1;
            return;
        }
    }

    // ---------------------------------------------------------------- sending

    /** What the client gained in the system goes to its account, once: its count starts again at 0. */
    private void settle(GameClient client)
    {
        if (client.metals == 0 && client.techCores == 0 && client.hyperCores == 0) return;
        AccountServer.creditResources(client.token, client.metals, client.techCores, client.hyperCores);
        client.metals = 0;
        client.techCores = 0;
        client.hyperCores = 0;
    }

    private void drop(GameClient client)
    {
        settle(client);
        clients.remove(client.address);
        if (client.ship != null) remove(client.ship);
        if (client.flagship != null) remove(client.flagship);
    }

    private void announce(GameClient client, GameEntity e)
    {
        if (!client.known.add(e.networkId)) return;
        NewServerEntityMessage message = new NewServerEntityMessage();
        message.entityType = e.networkId;
        message.entityFlags = e.type.toByte();
        send(client, message);
    }

    /** Entity updates of everything the client knows, split to stay well below 2048 bytes. */
    private void sendUpdates(GameClient client)
    {
        List<GameEntity> batch = new ArrayList<GameEntity>();
        ChannelBuffer body = ChannelBuffers.dynamicBuffer();
        int count = 0;
        for (GameEntity e : entities)
        {
            if (!client.known.contains(e.networkId)) continue;
            // a piloted ship's version is the tick after its last applied input, which its pilot
            // replays from
            int version = e.pilot != null ? e.pilot.lastInputTime + 1 : e.version;
            e.writeUpdate(body, version, client.ackedStrings);
            count++;
            if (body.readableBytes() > 1200)
            {
                flushUpdates(client, body, count);
                body = ChannelBuffers.dynamicBuffer();
                count = 0;
            }
        }
        if (count > 0) flushUpdates(client, body, count);
    }

    private void flushUpdates(GameClient client, ChannelBuffer body, int count)
    {
        ChannelBuffer out = ChannelBuffers.dynamicBuffer();
        out.writeByte(GameMessageType.ServerEntityUpdates.toWireValue());
        out.writeByte(0);
        out.writeInt(count);
        out.writeBytes(body);
        sendBytes(client, Arrays.copyOf(out.array(), out.writerIndex()));
    }

    private GameTypeMessage gameType(GameTypeMessageType type, int value1, int value2, int value3)
    {
        GameTypeMessage message = new GameTypeMessage();
        message.type2 = type;
        message.value1 = value1;
        message.value2 = value2;
        message.value3 = value3;
        return message;
    }

    private ChatMessage chat(GameChatMessageType type, int playerId, String text)
    {
        ChatMessage message = new ChatMessage();
        message.messageType = type;
        message.playerId = playerId;
        message.targetId = 1;
        message.flags = 1;
        message.duration = 3f;
        message.text = text;
        return message;
    }

    private void ack(SocketAddress to, int id)
    {
        AckMessage ack = new AckMessage();
        ack.ackId = id;
        ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
        ack.write(buf);
        sendBytes(to, Arrays.copyOf(buf.array(), buf.writerIndex()));
    }

    /** Sends a message; a guaranteed one is kept and resent until the client acks it. */
    private void send(GameClient client, UdpMessage message)
    {
        ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
        message.write(buf);
        byte[] bytes = Arrays.copyOf(buf.array(), buf.writerIndex());
        if (bytes[1] == 1)
        {
            GameClient.Pending pending = new GameClient.Pending();
            pending.bytes = bytes;
            client.pending.put(message.getId(), pending);
        }
        sendBytes(client, bytes);
    }

    private void resend(float dt)
    {
        for (GameClient c : new ArrayList<GameClient>(clients.values()))
        {
            for (Iterator<GameClient.Pending> it = c.pending.values().iterator(); it.hasNext();)
            {
                GameClient.Pending p = it.next();
                p.sinceSend += dt;
                if (p.sinceSend <= RESEND) continue;
                if (++p.resends >= 30)
                {
                    it.remove();
                    continue;
                }
                p.sinceSend = 0;
                sendBytes(c, p.bytes);
            }
        }
    }

    private void sendBytes(GameClient client, byte[] bytes)
    {
        sendBytes(client.address, bytes);
    }

    private void sendBytes(SocketAddress to, byte[] bytes)
    {
        try
        {
            socket.send(new DatagramPacket(bytes, bytes.length, to));
        }
        catch (Exception e)
        {
            if (running) System.out.println("stand-in game server: could not send to " + to + ": " + e);
        }
    }
}
