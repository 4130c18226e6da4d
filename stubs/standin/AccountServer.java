package standin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.ssl.SslHandler;

import miretia.secure_connection.ProtocolSecure;
import miretia.secure_connection.SecureMessage;
import miretia.secure_connection.SecureStringMessage;
import miretia.utility.ProtocolUtils;

import brasalio.flagship_modules.FlagshipModulesFlagShip;
import brasalio.flagship_modules.FlagshipModulesSubsystem;
import brasalio.flagship_modules.FlagshipModulesTurrent;
import brasalio.game_logic.Research;
import brasalio.pilot_modules.MercModulesAltWeapon;
import brasalio.pilot_modules.MercModulesPrimaryWeapon;
import brasalio.pilot_modules.MercModulesShip;
import brasalio.protocol.*;
import brasalio.tachyon_objects.NewsItem;

/**
 * Stand-in for the game's account server (the Tachyon server), which can't be had: TLS on
 * {@link #PORT} with the key store stubs/account_server.jks, framed by the client's own
 * TachyonFrameDecoder and decoded with ProtocolTachyon.decodeMessage. It keeps every account,
 * pilot, squad and loadout in memory and answers each request from that state; the exit-warp game
 * token names the stand-in game server on this machine, which tells this server of the kills made
 * and the FTL jumps completed in the system entered with that token.
 */
public class AccountServer
{
    public static final int PORT = 38000;

    private static final String KEY_STORE = "stubs/account_server.jks";
    private static final String KEY_STORE_PASSWORD = "secret";
    /** Hyper cores a squad costs and a pilot slot costs, as the client's panels ask for them. */
    private static final int SQUAD_COST = 50;
    private static final int SLOT_COST = 25;
    /** A mailed recovery code holds for a day; after four wrong codes it is void. */
    private static final long CODE_LIFETIME = 24L * 60 * 60 * 1000;
    private static final int CODE_TRIES = 4;

    private final int port;
    private final int gamePort;
    private ServerBootstrap bootstrap;
    private ChannelGroup channels;
    /** ends the researches whose time is up */
    private ScheduledExecutorService clock;
    /** The account servers running in this process, which the game server reaches by game token. */
    private static final List<AccountServer> RUNNING = new CopyOnWriteArrayList<AccountServer>();

    private final Map<Integer, AccountData> accounts = new LinkedHashMap<Integer, AccountData>();
    private final Map<Integer, AccountSquad> squads = new LinkedHashMap<Integer, AccountSquad>();
    private final List<NewsItem> news = new ArrayList<NewsItem>();
    /** Systems of the warp map: id, team code, x, y. */
    private final List<float[]> systems = new ArrayList<float[]>();
    private final SecureRandom random = new SecureRandom();
    private int nextAccountId = 1001;
    private int nextSquadId = 1;
    private int nextPilotId = 1;
    /** The client version this server accepts; any other is refused with "badversion". */
    private String clientVersion = ProtocolTachyon.version.getValue();

    public AccountServer(int port, int gamePort)
    {
        this.port = port;
        this.gamePort = gamePort;
        news.add(new NewsItem(1, "Stand-in server", "This account server runs on this machine and keeps everything in memory."));
        news.add(new NewsItem(2, "Squads", "Create a squad for " + SQUAD_COST + " hyper cores, or join one from the squad list."));
        loadSystems();
    }

    public void start() throws Exception
    {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(KEY_STORE);
        try
        {
            keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        finally
        {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        channels = new DefaultChannelGroup("account-server");
        bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setPipelineFactory(() -> {
            SSLEngine engine = sslContext.createSSLEngine();
            engine.setUseClientMode(false);
            ChannelPipeline pipeline = Channels.pipeline();
            pipeline.addLast("ssl", new SslHandler(engine));
            pipeline.addLast("framer", new TachyonFrameDecoder());
            pipeline.addLast("handler", new Session());
            return pipeline;
        });
        bootstrap.setOption("reuseAddress", true);
        bootstrap.setOption("child.tcpNoDelay", true);
        channels.add(bootstrap.bind(new InetSocketAddress(port)));
        clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stand-in account server clock");
            t.setDaemon(true);
            return t;
        });
        clock.scheduleAtFixedRate(this::endResearch, 1, 1, TimeUnit.SECONDS);
        RUNNING.add(this);
    }

    public void stop()
    {
        RUNNING.remove(this);
        if (clock != null) clock.shutdownNow();
        if (bootstrap != null)
        {
            channels.close().awaitUninterruptibly();
            bootstrap.releaseExternalResources();
            bootstrap = null;
        }
    }

    /** Makes the server expect another client version, as a server updated ahead of the client would. */
    public synchronized void setClientVersion(String version)
    {
        clientVersion = version;
    }

    /** The stand-in's outgoing mail: the recovery code last sent to this address, or null. */
    public synchronized String getMailedCode(String email)
    {
        AccountData account = byEmail(email);
        return account == null ? null : account.mailedCode;
    }

    // --- state ------------------------------------------------------------------------------

    /** A system of the warp map as its territory info gives it, entered at an exit from warp. */
    static class WarpSystem
    {
        final int id;
        final String name;
        final ProtocolTachyon.SystemType type;
        /** the team holding it and, in a conflict system, the team attacking it */
        final ProtocolTachyon.EmbersolTeam team, attacker;
        final float x, y;

        WarpSystem(int id, String name, ProtocolTachyon.SystemType type, ProtocolTachyon.EmbersolTeam team,
                ProtocolTachyon.EmbersolTeam attacker, float x, float y)
        {
            this.id = id;
            this.name = name;
            this.type = type;
            this.team = team;
            this.attacker = attacker;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * The account that was handed the game token at its exit from warp, or null when no account
     * server here handed it out.
     */
    static AccountData accountOf(String token)
    {
        for (AccountServer server : RUNNING)
        {
            synchronized (server)
            {
                AccountData account = server.byToken(token);
                if (account != null) return account;
            }
        }
        return null;
    }

    /**
     * The fighter flown with the game token destroyed a ship (or else a drone): the account's
     * launched pilot is credited with it, and its client sent the pilot.
     */
    static void creditKill(String token, boolean ship)
    {
        withAccount(token, (server, account) -> {
            AccountData.AccountPilot p = account.activePilot;
            if (p == null) return;
            // the experience the game server announces for a kill
            p.experience += 10;
            p.killScore++;
            if (ship) p.pilotKills++;
            else p.droneKills++;
            send(account.channel, server.pilot(p));
        });
    }

    /**
     * The client that entered with the game token has left its system with these gains: they are
     * added to the account's resources, and its client sent the settlement.
     */
    static void creditResources(String token, int metals, int techCores, int hyperCores)
    {
        withAccount(token, (server, account) -> {
            account.metals += metals;
            account.techCores += techCores;
            account.hyperCores += hyperCores;
            send(account.channel, server.settlement(account));
        });
    }

    /**
     * The flagship that entered with the game token has made its FTL jump: it is in warp beside the
     * system left, on a warp map that shows the territories as at login.
     */
    static void ftlJumped(String token)
    {
        withAccount(token, (server, account) -> {
            server.sendTerritories(account.channel);
            send(account.channel, transWarp(account.system.x, account.system.y));
        });
    }

    /** Acts on the account that was handed the game token, under the lock of its account server. */
    private static void withAccount(String token, BiConsumer<AccountServer, AccountData> action)
    {
        for (AccountServer server : RUNNING)
        {
            synchronized (server)
            {
                AccountData account = server.byToken(token);
                if (account != null) action.accept(server, account);
            }
        }
    }

    private AccountData byToken(String token)
    {
        for (AccountData account : accounts.values())
        {
            if (token != null && token.equals(account.gameToken)) return account;
        }
        return null;
    }

    private WarpSystem warpSystem(int id)
    {
        for (float[] s : systems)
        {
            if ((int) s[0] != id) continue;
            ProtocolTachyon.SystemType type = ProtocolTachyon.SystemType.fromByte((byte) s[4]);
            ProtocolTachyon.EmbersolTeam team = ProtocolTachyon.EmbersolTeam.fromByte((byte) s[1]);
            float[] attacker = attackerOf(s);
            // a conflict system that no one attacks is entered as the patrol the warp map shows
            if (type == ProtocolTachyon.SystemType.PVPConflict && attacker == null) type = ProtocolTachyon.SystemType.Patrol;
            // the Social system has the name the client's warp map gives it
            return new WarpSystem(id, type == ProtocolTachyon.SystemType.Social ? "Castra Hiberna" : team + " System " + id,
                    type, team, attacker == null ? ProtocolTachyon.EmbersolTeam.NotDefined
                            : ProtocolTachyon.EmbersolTeam.fromByte((byte) attacker[1]), s[2], s[3]);
        }
        return null;
    }

    /** Ends each logged-in account's research whose time is up and brings its client the settlement. */
    private synchronized void endResearch()
    {
        long now = System.currentTimeMillis();
        for (AccountData account : accounts.values())
        {
            if (account.channel != null && account.updateResearch(now)) send(account.channel, settlement(account));
        }
    }

    private void loadSystems()
    {
        InputStream in = AccountServer.class.getClassLoader().getResourceAsStream("data/text/saved_territory_info.txt");
        if (in == null)
        {
            systems.add(new float[] { 1, 1, 0, 0, 1 });
            return;
        }
        Scanner sc = new Scanner(in, "UTF-8");
        int count = Integer.parseInt(sc.nextLine().trim());
        for (int i = 0; i < count; i++)
        {
            String[] vals = sc.nextLine().trim().split(":");
            systems.add(new float[] { Integer.parseInt(vals[0]), Byte.parseByte(vals[2]),
                    Float.parseFloat(vals[3]), Float.parseFloat(vals[4]), Byte.parseByte(vals[1]) });
        }
        sc.close();
    }

    private AccountData byEmail(String email)
    {
        for (AccountData account : accounts.values())
        {
            if (!account.email.isEmpty() && account.email.equalsIgnoreCase(email))
            {
                return account;
            }
        }
        return null;
    }

    private String randomHex(int bytes)
    {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data)
        {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private String randomKey()
    {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return ProtocolUtils.base64Encode(key);
    }

    private static void send(Channel channel, SecureMessage... messages)
    {
        if (channel == null || !channel.isConnected())
        {
            return;
        }
        ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
        for (SecureMessage message : messages)
        {
            message.write(buffer);
        }
        channel.write(buffer);
    }

    private static SecureStringMessage string(ProtocolSecure.SecureStringType type, String text)
    {
        SecureStringMessage msg = new SecureStringMessage();
        msg.stringType = type;
        msg.text = text;
        return msg;
    }

    private static ServerMenuMessage popup(String text)
    {
        ServerMenuMessage msg = new ServerMenuMessage();
        msg.menuType = ProtocolTachyon.ServerMenuMessageType.Popup;
        msg.menuText = text;
        return msg;
    }

    private AccountSquad squadOf(AccountData account)
    {
        return squads.get(account.squadId);
    }

    private UserGameInfoMessage settlement(AccountData account)
    {
        AccountSquad squad = squadOf(account);
        UserGameInfoMessage msg = new UserGameInfoMessage();
        msg.userGameInfo = account.settlement(System.currentTimeMillis(), squad != null && squad.leaderId == account.id);
        return msg;
    }

    private UserAccountInfoMessage accountInfo(AccountData account)
    {
        AccountSquad squad = squadOf(account);
        UserAccountInfoMessage msg = new UserAccountInfoMessage();
        msg.userAccountInfo = account.squadInfo(squad == null ? "" : squad.tag);
        return msg;
    }

    private FlagShipInfoMessage loadout(AccountData account)
    {
        FlagShipInfoMessage msg = new FlagShipInfoMessage();
        msg.flagShipStats = account.loadout();
        return msg;
    }

    private PilotInfoMessage pilot(AccountData.AccountPilot pilot)
    {
        PilotInfoMessage msg = new PilotInfoMessage();
        msg.pilot = pilot.toInfo();
        return msg;
    }

    private GuildInfoUpdateMessage guildInfo(AccountSquad squad)
    {
        GuildInfoUpdateMessage msg = new GuildInfoUpdateMessage();
        msg.guildInfo = squad.toGuildInfo();
        return msg;
    }

    private static GuildMemberUpdate memberUpdate(AccountData member, ProtocolTachyon.GuildMemberStatus status)
    {
        GuildMemberUpdate msg = new GuildMemberUpdate();
        msg.guildMemberId = member.id;
        msg.memberName = member.callsign;
        msg.memberStatus = status;
        return msg;
    }

    private void toSquad(AccountSquad squad, SecureMessage... messages)
    {
        for (Integer memberId : squad.memberIds)
        {
            send(accounts.get(memberId).channel, messages);
        }
    }

    /** What a client gets right after logging in (the note's §2.5–2.7). */
    private void welcome(AccountData account)
    {
        Channel ch = account.channel;
        send(ch, accountInfo(account), loadout(account), settlement(account));
        for (AccountData.AccountPilot p : account.pilots)
        {
            send(ch, pilot(p));
        }
        AccountSquad squad = squadOf(account);
        if (squad != null)
        {
            send(ch, guildInfo(squad));
            for (Integer memberId : squad.memberIds)
            {
                AccountData member = accounts.get(memberId);
                send(ch, memberUpdate(member, member.channel != null
                        ? ProtocolTachyon.GuildMemberStatus.Connected : ProtocolTachyon.GuildMemberStatus.Disconnected));
            }
            toSquad(squad, memberUpdate(account, ProtocolTachyon.GuildMemberStatus.Connected));
        }
        for (NewsItem item : news)
        {
            NewsMessage msg = new NewsMessage();
            msg.newsItem = item;
            send(ch, msg);
        }
        for (AccountData owner : accounts.values())
        {
            for (AccountData.AccountPilot p : owner.pilots)
            {
                PilotLeaderBoardEntryMessage msg = new PilotLeaderBoardEntryMessage();
                msg.leaderBoardEntry = p.toRecord(owner.callsign);
                send(ch, msg);
            }
        }
        sendTerritories(ch);
        float[] home = systems.get(0);
        send(ch, transWarp(home[2], home[3]));
    }

    private static TransWarpNotifyMessage transWarp(float x, float y)
    {
        TransWarpNotifyMessage warp = new TransWarpNotifyMessage();
        warp.x = x;
        warp.y = y;
        return warp;
    }

    private void sendTerritories(Channel ch)
    {
        for (int from = 0; from < systems.size(); from += TerritoryInfoMessage.territoryCount)
        {
            TerritoryInfoMessage msg = new TerritoryInfoMessage();
            msg.territoryIds = new ArrayList<Object>();
            msg.teams = new ArrayList<Object>();
            msg.statuses = new ArrayList<Object>();
            msg.levels = new ArrayList<Object>();
            msg.supplies = new ArrayList<Object>();
            msg.defenses = new ArrayList<Object>();
            msg.scores = new ArrayList<Object>();
            msg.populations = new ArrayList<Object>();
            for (int i = from; i < Math.min(systems.size(), from + TerritoryInfoMessage.territoryCount); i++)
            {
                float[] s = systems.get(i);
                msg.territoryIds.add((int) s[0]);
                msg.teams.add(ProtocolTachyon.EmbersolTeam.fromByte((byte) s[1]));
                float[] attacker = attackerOf(s);
                msg.statuses.add(attacker == null ? ProtocolTachyon.TerritoryStatus.Passive : ProtocolTachyon.TerritoryStatus.Defending);
                msg.levels.add(attacker == null ? 0 : (int) attacker[0]);
                msg.supplies.add(100);
                msg.defenses.add(100);
                msg.scores.add(0);
                msg.populations.add(1000);
            }
            send(ch, msg);
        }
    }

    /**
     * A conflict system is defended against the nearest system of another team, unless the players'
     * own team, the UN, holds it: then it is on patrol, with no attacker.
     */
    private float[] attackerOf(float[] system)
    {
        if (system[4] != ProtocolTachyon.SystemType.PVPConflict.toByte()
                || system[1] == ProtocolTachyon.EmbersolTeam.UN.toByte()) return null;
        float[] nearest = null;
        for (float[] s : systems)
        {
            if (s[1] != system[1] && (nearest == null || Math.hypot(s[2] - system[2], s[3] - system[3])
                    < Math.hypot(nearest[2] - system[2], nearest[3] - system[3])))
            {
                nearest = s;
            }
        }
        return nearest;
    }

    // --- requests ---------------------------------------------------------------------------

    private AccountData login(Channel ch, ClientAuthMessage msg)
    {
        if (msg.credential == null || !clientVersion.equals(msg.credential.getValue()))
        {
            send(ch, string(ProtocolSecure.SecureStringType.DisconnectFromServer, "badversion"));
            ch.close();
            return null;
        }
        AuthResultsMessage results = new AuthResultsMessage();
        AccountData account;
        if (msg.flag)
        {
            account = new AccountData(nextAccountId++, randomHex(12));
            accounts.put(account.id, account);
            results.accountName = account.token;
        }
        else
        {
            if (ProtocolUtils.isValidEmail(msg.username))
            {
                account = byEmail(msg.username);
                if (account != null && !account.password.equals(msg.password))
                {
                    account = null;
                }
            }
            else
            {
                account = accounts.get(msg.clientVersion);
                if (account != null && !account.token.equals(msg.password))
                {
                    account = null;
                }
            }
            results.accountName = account == null ? "" : account.callsign;
        }
        results.loggedIn = account != null;
        results.verified = account != null;
        results.accountId = account == null ? -1 : account.id;
        send(ch, results);
        if (account != null)
        {
            account.channel = ch;
            welcome(account);
        }
        return account;
    }

    private void handle(Channel ch, AccountData account, SecureMessage request)
    {
        long now = System.currentTimeMillis();
        account.updateResearch(now);
        AccountSquad squad = squadOf(account);

        if (request instanceof ChangeDisplayNameMessage)
        {
            String name = ((ChangeDisplayNameMessage) request).displayName.trim();
            if (name.length() >= 3 && name.length() <= 16)
            {
                account.callsign = name;
                account.callsignChosen = true;
                send(ch, settlement(account));
            }
            else
            {
                send(ch, popup("A callsign needs 3 to 16 characters."));
            }
        }
        else if (request instanceof ChatMessage)
        {
            ChatMessage msg = (ChatMessage) request;
            ChatMessage echo = new ChatMessage();
            echo.messageType2 = ProtocolTachyon.ChatMessageType.ChatMessage;
            echo.roomType = msg.roomType;
            echo.message = account.callsign + ": " + msg.message;
            if (msg.roomType == ProtocolTachyon.ChatRoomType.Global)
            {
                for (AccountData other : accounts.values())
                {
                    send(other.channel, echo);
                }
            }
            else if (msg.roomType == ProtocolTachyon.ChatRoomType.Squad && squad != null)
            {
                toSquad(squad, echo);
            }
        }
        else if (request instanceof HireNewPilot)
        {
            HireNewPilot msg = (HireNewPilot) request;
            if (account.activePilotCount() < account.pilotSlots)
            {
                AccountData.AccountPilot p = new AccountData.AccountPilot(nextPilotId++, msg.attribute2, msg.attribute3,
                        msg.attribute4, msg.portraitIndex, msg.voiceIndex, msg.pilotGender, msg.pilotNationality);
                account.pilots.add(p);
                send(ch, pilot(p), settlement(account));
            }
            else
            {
                send(ch, popup("No free pilot slot."));
            }
        }
        else if (request instanceof RetirePilot)
        {
            AccountData.AccountPilot p = account.pilot(((RetirePilot) request).pilotSlot);
            if (p != null)
            {
                p.status = ProtocolTachyon.TachyonPilotStatus.Retired;
                send(ch, pilot(p), settlement(account));
            }
        }
        else if (request instanceof ActivatePilotMessage)
        {
            AccountData.AccountPilot p = account.pilot(((ActivatePilotMessage) request).slot);
            if (p != null && p.status == ProtocolTachyon.TachyonPilotStatus.Alive)
            {
                account.activePilot = p;
                // the game server, in this process, launches the pilot's fighter in that system
                if (account.gameToken != null) GameServer.LAUNCHES.add(account.gameToken);
            }
            else
            {
                send(ch, popup("That pilot cannot launch."));
            }
        }
        else if (request instanceof GuildEntriesRequestMessage)
        {
            for (AccountSquad s : squads.values())
            {
                GuildEntryMessage entry = new GuildEntryMessage();
                entry.guildEntry = s.toEntry();
                send(ch, entry);
            }
        }
        else if (request instanceof RequestJoinGuild)
        {
            RequestJoinGuild msg = (RequestJoinGuild) request;
            // The squad list sends the squad id in pilotId; the search sends its name and password.
            AccountSquad target = null;
            if (msg.pilotId > 0)
            {
                target = squads.get(msg.pilotId);
            }
            else
            {
                for (AccountSquad s : squads.values())
                {
                    if (s.name.equalsIgnoreCase(msg.characterName == null ? "" : msg.characterName.trim()))
                    {
                        target = s;
                    }
                }
            }
            if (squad != null || target == null
                    || !(target.isOpen() || target.password.equals(msg.applicationNote)))
            {
                send(ch, popup(squad != null ? "Leave your squad first." : target == null ? "No such squad." : "Wrong squad password."));
                return;
            }
            target.memberIds.add(account.id);
            account.squadId = target.id;
            send(ch, settlement(account), accountInfo(account), guildInfo(target));
            for (Integer memberId : target.memberIds)
            {
                AccountData member = accounts.get(memberId);
                if (member != account)
                {
                    send(ch, memberUpdate(member, member.channel != null
                            ? ProtocolTachyon.GuildMemberStatus.Connected : ProtocolTachyon.GuildMemberStatus.Disconnected));
                }
            }
            toSquad(target, memberUpdate(account, ProtocolTachyon.GuildMemberStatus.JoinedGuild));
            // the member who joined is online, as a member who logs in is announced
            toSquad(target, memberUpdate(account, ProtocolTachyon.GuildMemberStatus.Connected));
        }
        else if (request instanceof RequestQuitGuild)
        {
            if (squad == null)
            {
                return;
            }
            if (squad.leaderId == account.id)
            {
                // The leader leaving disbands the squad.
                for (Integer memberId : new ArrayList<Integer>(squad.memberIds))
                {
                    AccountData member = accounts.get(memberId);
                    toSquad(squad, memberUpdate(member, ProtocolTachyon.GuildMemberStatus.QuitGuild));
                }
                squads.remove(squad.id);
                for (Integer memberId : squad.memberIds)
                {
                    AccountData member = accounts.get(memberId);
                    member.squadId = 0;
                    send(member.channel, settlement(member), accountInfo(member));
                }
            }
            else
            {
                toSquad(squad, memberUpdate(account, ProtocolTachyon.GuildMemberStatus.QuitGuild));
                squad.memberIds.remove(Integer.valueOf(account.id));
                account.squadId = 0;
                send(ch, settlement(account), accountInfo(account));
            }
        }
        else if (request instanceof RequestCreateGuild)
        {
            RequestCreateGuild msg = (RequestCreateGuild) request;
            String name = msg.guildName == null ? "" : msg.guildName.trim();
            boolean taken = false;
            for (AccountSquad s : squads.values())
            {
                taken |= s.name.equalsIgnoreCase(name);
            }
            if (squad != null || name.isEmpty() || taken || msg.guildTag == null || msg.guildTag.length() != 3
                    || account.hyperCores < SQUAD_COST)
            {
                send(ch, popup(squad != null ? "Leave your squad first." : taken ? "That squad name is taken."
                        : account.hyperCores < SQUAD_COST ? "Not enough hyper cores." : "A squad needs a name and a tag of 3 characters."));
                return;
            }
            account.hyperCores -= SQUAD_COST;
            // The client sends true with no password for an open squad, false with the password otherwise.
            AccountSquad created = new AccountSquad(nextSquadId++, name, msg.guildTag, msg.isOpen ? "" : msg.guildPassword, account.id);
            squads.put(created.id, created);
            account.squadId = created.id;
            send(ch, settlement(account), accountInfo(account), guildInfo(created),
                    memberUpdate(account, ProtocolTachyon.GuildMemberStatus.JoinedGuild),
                    memberUpdate(account, ProtocolTachyon.GuildMemberStatus.Connected));
        }
        else if (request instanceof RequestModifyGuild)
        {
            RequestModifyGuild msg = (RequestModifyGuild) request;
            if (squad == null || squad.leaderId != account.id)
            {
                send(ch, popup("Only the squad leader can change the squad."));
                return;
            }
            // The settings dialog sends tag, description, message of the day and password, each with its flag.
            if (msg.tagChanged && msg.guildTag != null && msg.guildTag.length() == 3)
            {
                squad.tag = msg.guildTag;
            }
            if (msg.descriptionChanged)
            {
                squad.description = msg.guildDescription;
            }
            if (msg.mottoChanged)
            {
                squad.motto = msg.guildMotto;
            }
            if (msg.passwordChanged)
            {
                squad.password = msg.guildPassword == null ? "" : msg.guildPassword;
            }
            toSquad(squad, guildInfo(squad));
            for (Integer memberId : squad.memberIds)
            {
                AccountData member = accounts.get(memberId);
                send(member.channel, accountInfo(member));
            }
        }
        else if (request instanceof RequestKickMember)
        {
            int memberId = ((RequestKickMember) request).memberId;
            if (squad == null || squad.leaderId != account.id || memberId == account.id || !squad.memberIds.contains(memberId))
            {
                send(ch, popup("That member cannot be kicked."));
                return;
            }
            AccountData member = accounts.get(memberId);
            toSquad(squad, memberUpdate(member, ProtocolTachyon.GuildMemberStatus.Kicked));
            squad.memberIds.remove(Integer.valueOf(memberId));
            member.squadId = 0;
            send(member.channel, settlement(member), accountInfo(member));
        }
        else if (request instanceof LinkAccountRequest)
        {
            LinkAccountRequest msg = (LinkAccountRequest) request;
            LinkAccountResults results = new LinkAccountResults();
            AccountData owner = byEmail(msg.username);
            if (!ProtocolUtils.isValidEmail(msg.username) || msg.password == null || msg.password.length() < 8)
            {
                results.resultCode = 2;
            }
            else if (owner != null && owner != account)
            {
                results.resultCode = 3;
            }
            else if (!account.email.isEmpty() && owner != account)
            {
                results.resultCode = 4;
            }
            else
            {
                account.email = msg.username;
                account.password = msg.password;
                results.resultCode = 1;
            }
            send(ch, results);
        }
        else if (request instanceof RequestPasswordRecoveryEmail)
        {
            RequestPasswordResults results = new RequestPasswordResults();
            AccountData owner = byEmail(((RequestPasswordRecoveryEmail) request).username);
            if (owner == null)
            {
                results.resultCode = 2;
            }
            else if (owner.codeExpires > now)
            {
                results.resultCode = 4;
            }
            else
            {
                owner.mailedCode = String.valueOf(10000000 + random.nextInt(90000000));
                owner.codeExpires = now + CODE_LIFETIME;
                owner.wrongCodes = 0;
                System.out.println("Stand-in account server: mail to " + owner.email + ": your code is " + owner.mailedCode);
                results.resultCode = 1;
            }
            send(ch, results);
        }
        else if (request instanceof RequestPasswordChange)
        {
            RequestPasswordChange msg = (RequestPasswordChange) request;
            RequestPasswordResults results = new RequestPasswordResults();
            AccountData owner = byEmail(msg.username);
            if (owner == null || msg.newPassword == null || msg.newPassword.length() < 8)
            {
                results.resultCode = 12;
            }
            else if (owner.mailedCode == null || owner.codeExpires <= now)
            {
                results.resultCode = 17;
            }
            else if (owner.mailedCode.equals(msg.oldPassword))
            {
                owner.password = msg.newPassword;
                owner.mailedCode = null;
                owner.codeExpires = 0;
                results.resultCode = 11;
            }
            else
            {
                owner.wrongCodes++;
                if (owner.wrongCodes >= CODE_TRIES)
                {
                    // void; no new code until the old one would have run out
                    owner.mailedCode = null;
                    results.resultCode = 16;
                }
                else
                {
                    results.resultCode = (byte) (12 + owner.wrongCodes);
                }
            }
            send(ch, results);
        }
        else if (request instanceof RequestPurchaseUnlock)
        {
            // A store receipt can't be verified here: the unlock is refused, as by an unpaid
            // store, and the account's delivered purchases stay as they are.
            send(ch, accountInfo(account));
        }
        else if (request instanceof ExitTransWarpMessage)
        {
            if (gamePort <= 0)
            {
                return; // no game server runs: the exit from warp is never answered
            }
            // the warp map sends the chosen system's id
            WarpSystem system = warpSystem(((ExitTransWarpMessage) request).sourceId);
            if (system == null)
            {
                send(ch, popup("There is no such system."));
                return;
            }
            account.system = system;
            GameTokenMessage token = new GameTokenMessage();
            token.gameToken = randomHex(12);
            // the game server names the player's ship after the callsign of the account its token stands for
            account.gameToken = token.gameToken;
            token.hostName = randomKey();
            token.hash = randomKey();
            token.address = new InetSocketAddress("127.0.0.1", gamePort);
            send(ch, token);
        }
        else if (request instanceof NewResearchMessage)
        {
            Research.RequestResearchType type = ((NewResearchMessage) request).researchType;
            // The next research of the kind, picked as the client's research panel picks it.
            Research best = Research.findBestAvailable(account.checker(), type);
            Research next = best == null ? Research.findHighest(type)
                    : Research.isHighestLevel(best.getType()) ? null : Research.findNextUpgrade(best);
            if (account.research != Research.ResearchType.NotDefined || next == null || account.techCores < next.getCost())
            {
                send(ch, popup(next == null ? "Nothing left to research." : account.research != Research.ResearchType.NotDefined
                        ? "A research is already running." : "Not enough Tech Cores."));
                return;
            }
            account.techCores -= next.getCost();
            account.research = next.getType();
            account.researchEnds = now + next.getTime() * 1000L;
            send(ch, settlement(account));
        }
        else if (request instanceof CancelResearchMessage)
        {
            // half the cost back, as the client's cancel confirmation says
            if (account.research != Research.ResearchType.NotDefined)
            {
                account.techCores += Research.researchCatalog.get(account.research).getCost() / 2;
            }
            account.research = Research.ResearchType.NotDefined;
            send(ch, settlement(account));
        }
        else if (request instanceof FlagshipPurchaseMessage)
        {
            buyFlagshipModule(ch, account, (FlagshipPurchaseMessage) request);
        }
        else if (request instanceof PilotPurchaseRequest)
        {
            buyPilotModules(ch, account, (PilotPurchaseRequest) request);
        }
        else if (request instanceof UtilityPurchaseRequest)
        {
            if (((UtilityPurchaseRequest) request).purchaseType == ProtocolTachyon.UtilityPurchaseType.Pilot_Slot
                    && account.hyperCores >= SLOT_COST)
            {
                account.hyperCores -= SLOT_COST;
                account.pilotSlots++;
                send(ch, settlement(account));
            }
            else
            {
                send(ch, popup("Not enough hyper cores."));
            }
        }
    }

    private static int half(int cost)
    {
        return cost > 0 ? cost / 2 : cost;
    }

    /**
     * The costs of the client's own module classes: the new module's metal cost less half of what
     * it replaces; a new hull also takes back, at half, every module above its tech level.
     */
    private void buyFlagshipModule(Channel ch, AccountData account, FlagshipPurchaseMessage msg)
    {
        int hardpoint = msg.price - 1;
        int total;
        if (msg.flagshipModule != FlagshipModulesFlagShip.FlagshipModuleFlagShipType.NotDefined)
        {
            FlagshipModulesFlagShip hull = FlagshipModulesFlagShip.modules.get(msg.flagshipModule);
            byte level = hull.getTechLevel().code();
            int refund = FlagshipModulesFlagShip.modules.get(account.flagship).getMetalCost();
            for (FlagshipModulesTurrent.FlagshipModuleTurrentType t : account.turrets)
            {
                FlagshipModulesTurrent turret = FlagshipModulesTurrent.modules.get(t);
                refund += turret.getTechLevel().code() > level ? turret.getMetalCost() : 0;
            }
            for (FlagshipModulesSubsystem.FlagshipModuleSubsystemType s : account.subsystems)
            {
                FlagshipModulesSubsystem subsystem = FlagshipModulesSubsystem.modules.get(s);
                refund += subsystem.getTechLevel().code() > level ? subsystem.getMetalCost() : 0;
            }
            total = hull.getMetalCost() - half(refund);
            if (account.metals < total)
            {
                send(ch, popup("Not enough metals."));
                return;
            }
            for (int i = 0; i < 4; i++)
            {
                if (FlagshipModulesTurrent.modules.get(account.turrets[i]).getTechLevel().code() > level)
                {
                    account.turrets[i] = FlagshipModulesTurrent.FlagshipModuleTurrentType.None;
                }
                if (FlagshipModulesSubsystem.modules.get(account.subsystems[i]).getTechLevel().code() > level)
                {
                    account.subsystems[i] = FlagshipModulesSubsystem.FlagshipModuleSubsystemType.None;
                }
            }
            account.flagship = msg.flagshipModule;
        }
        else if (msg.turretModule != FlagshipModulesTurrent.FlagshipModuleTurrentType.NotDefined && hardpoint >= 0 && hardpoint < 4)
        {
            total = FlagshipModulesTurrent.modules.get(msg.turretModule).getMetalCost()
                    - half(FlagshipModulesTurrent.modules.get(account.turrets[hardpoint]).getMetalCost());
            if (account.metals < total)
            {
                send(ch, popup("Not enough metals."));
                return;
            }
            account.turrets[hardpoint] = msg.turretModule;
        }
        else if (msg.subsystemModule != FlagshipModulesSubsystem.FlagshipModuleSubsystemType.NotDefined && hardpoint >= 0 && hardpoint < 4)
        {
            total = FlagshipModulesSubsystem.modules.get(msg.subsystemModule).getMetalCost()
                    - half(FlagshipModulesSubsystem.modules.get(account.subsystems[hardpoint]).getMetalCost());
            if (account.metals < total)
            {
                send(ch, popup("Not enough metals."));
                return;
            }
            account.subsystems[hardpoint] = msg.subsystemModule;
        }
        else
        {
            return;
        }
        account.metals -= total;
        send(ch, loadout(account), settlement(account));
    }

    private void buyPilotModules(Channel ch, AccountData account, PilotPurchaseRequest msg)
    {
        AccountData.AccountPilot p = account.pilot(msg.pilotId);
        if (p == null)
        {
            return;
        }
        int total = 0;
        if (msg.shipType != MercModulesShip.MercModuleShipType.NotDefined)
        {
            total += ((MercModulesShip) MercModulesShip.modulesByType.get(msg.shipType)).getCost()
                    - half(((MercModulesShip) MercModulesShip.modulesByType.get(p.ship)).getCost());
        }
        if (msg.primaryWeaponType != MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.NotDefined)
        {
            total += ((MercModulesPrimaryWeapon) MercModulesPrimaryWeapon.modulesByType.get(msg.primaryWeaponType)).getCost()
                    - half(((MercModulesPrimaryWeapon) MercModulesPrimaryWeapon.modulesByType.get(p.primary)).getCost());
        }
        if (msg.altWeaponType != MercModulesAltWeapon.MercModuleAltWeaponType.NotDefined)
        {
            total += ((MercModulesAltWeapon) MercModulesAltWeapon.modulesByType.get(msg.altWeaponType)).getCost()
                    - half(((MercModulesAltWeapon) MercModulesAltWeapon.modulesByType.get(p.alt)).getCost());
        }
        if (account.metals < total)
        {
            send(ch, popup("Not enough metals."));
            return;
        }
        account.metals -= total;
        if (msg.shipType != MercModulesShip.MercModuleShipType.NotDefined)
        {
            p.ship = msg.shipType;
        }
        if (msg.primaryWeaponType != MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.NotDefined)
        {
            p.primary = msg.primaryWeaponType;
        }
        if (msg.altWeaponType != MercModulesAltWeapon.MercModuleAltWeaponType.NotDefined)
        {
            p.alt = msg.altWeaponType;
        }
        send(ch, pilot(p), settlement(account));
    }

    /** One client connection. */
    private class Session extends SimpleChannelUpstreamHandler
    {
        private AccountData account;

        @Override
        public void channelConnected(ChannelHandlerContext ctx, final ChannelStateEvent e)
        {
            channels.add(e.getChannel());
            SslHandler ssl = ctx.getPipeline().get(SslHandler.class);
            ssl.handshake().addListener(new ChannelFutureListener()
            {
                @Override
                public void operationComplete(ChannelFuture future)
                {
                    if (future.isSuccess())
                    {
                        send(e.getChannel(), string(ProtocolSecure.SecureStringType.ConnectionAccepted, "Stand-in account server"));
                    }
                    else
                    {
                        e.getChannel().close();
                    }
                }
            });
        }

        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
        {
            SecureMessage request = ProtocolTachyon.decodeMessage((ChannelBuffer) e.getMessage());
            if (request == null)
            {
                return;
            }
            synchronized (AccountServer.this)
            {
                if (request instanceof ClientAuthMessage)
                {
                    if (account == null)
                    {
                        account = login(e.getChannel(), (ClientAuthMessage) request);
                    }
                }
                else if (account != null)
                {
                    handle(e.getChannel(), account, request);
                }
            }
        }

        @Override
        public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
        {
            synchronized (AccountServer.this)
            {
                if (account != null && account.channel == e.getChannel())
                {
                    account.channel = null;
                    AccountSquad squad = squadOf(account);
                    if (squad != null)
                    {
                        toSquad(squad, memberUpdate(account, ProtocolTachyon.GuildMemberStatus.Disconnected));
                    }
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
        {
            e.getChannel().close();
        }
    }
}
