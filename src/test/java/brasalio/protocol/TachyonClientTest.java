package brasalio.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import miretia.utility.ProtocolUtils;

import brasalio.flagship_modules.FlagshipModulesFlagShip;
import brasalio.flagship_modules.FlagshipModulesSubsystem;
import brasalio.flagship_modules.FlagshipModulesTurrent;
import brasalio.game_logic.Research;
import brasalio.pilot_modules.MercModulesAltWeapon;
import brasalio.pilot_modules.MercModulesPrimaryWeapon;
import brasalio.pilot_modules.MercModulesShip;
import brasalio.tachyon_objects.FlagshipLoadout;
import brasalio.tachyon_objects.GuildInfo;
import brasalio.tachyon_objects.GuildMemberInfo;
import brasalio.tachyon_objects.NewsItem;
import brasalio.tachyon_objects.PilotInfo;
import brasalio.tachyon_objects.PilotRecord;
import brasalio.tachyon_objects.SettlementInfo;
import brasalio.tachyon_objects.SquadInfo;
import brasalio.tachyon_objects.TextValue;
import standin.AccountServer;

/**
 * The real TachyonClient over TLS against the stand-in account server on localhost: the login
 * flows and the request → reply round trips of the in-game menus.
 */
public class TachyonClientTest {

    private static AccountServer server;
    private static int port;
    private static byte[] trustStore;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();
        server = new AccountServer(port, 38001);
        server.start();
        InputStream in = TachyonClientTest.class.getClassLoader().getResourceAsStream("data/keys/client_truststore.ts");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0;) {
            out.write(chunk, 0, n);
        }
        trustStore = out.toByteArray();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A client with a listener that records every callback, pumped the way InGameMenuManager pumps it. */
    static class Player implements MessageListener {
        final TachyonClient client = new TachyonClient();
        int accountId = -1;
        String token;
        boolean disconnected;
        boolean closed;
        Integer linkResult;
        Integer passwordResult;
        SquadInfo squad;
        SettlementInfo settlement;
        FlagshipLoadout loadout;
        GuildInfo guild;
        float[] position;
        Object[] serverListing;
        String popup;
        final List<PilotInfo> pilots = new ArrayList<PilotInfo>();
        final List<NewsItem> news = new ArrayList<NewsItem>();
        final List<PilotRecord> records = new ArrayList<PilotRecord>();
        final List<GuildMemberInfo> entries = new ArrayList<GuildMemberInfo>();
        final List<String> memberEvents = new ArrayList<String>();
        final List<String> chat = new ArrayList<String>();
        List territoryIds;

        Player connect(String name, int account, String password, String version) {
            client.connect("localhost", port, name, account, password, this, new TextValue(version), trustStore);
            return this;
        }

        void pump(String what, BooleanSupplier until) {
            long end = System.currentTimeMillis() + 10000;
            while (!until.getAsBoolean()) {
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                client.update(0.01f);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        boolean isIn() {
            return client.getStatus() == TachyonClient.TachyonClientConnectionStatus.AuthConnected && squad != null
                    && territoryIds != null && position != null;
        }

        boolean isDown() {
            return client.getStatus() == TachyonClient.TachyonClientConnectionStatus.Shutdown;
        }

        PilotInfo lastPilot() {
            return pilots.get(pilots.size() - 1);
        }

        public void onConnectionClosed() { closed = true; }
        public void onPositionUpdate(float x, float y) { position = new float[] { x, y }; }
        public void onPilotSelected(int code) { linkResult = code; }
        public void onGuildMemberStatus(int id, String name, ProtocolTachyon.GuildMemberStatus status) { memberEvents.add(name + " " + status); }
        public void onAccountLinked(String email, int id, String password) { accountId = id; token = password; }
        public void onServerListing(String token, String host, String hash, SocketAddress address) { serverListing = new Object[] { token, host, hash, address }; }
        public void onServerMenuMessage(String text, ProtocolTachyon.ServerMenuMessageType type) { popup = text; }
        public void onGuildRoster(List ids, List teams, List statuses, List levels, List supplies, List defenses, List scores, List populations) { territoryIds = ids; }
        public void onFlagshipLoadout(FlagshipLoadout l) { loadout = l; }
        public void onGuildInfoUpdate(GuildInfo g) { guild = g; }
        public void onGuildMemberInfo(GuildMemberInfo m) { entries.add(m); }
        public void onNewsItem(NewsItem n) { news.add(n); }
        public void onPilotInfo(PilotInfo p) { pilots.add(p); }
        public void onPilotRecord(PilotRecord r) { records.add(r); }
        public void onSquadInfo(SquadInfo s) { squad = s; }
        public void onSettlementInfo(SettlementInfo s) { settlement = s; }
        public void onDisconnected() { disconnected = true; }
        public void onErrorCode(int code) { passwordResult = code; }
        public void onChatMessage(ProtocolTachyon.ChatMessageType type, ProtocolTachyon.ChatRoomType room, String text) {
            chat.add(room + "|" + type + "|" + text);
        }
        public void onSystemMessage(ProtocolTachyon.SystemType type, int id, float x, float y) { }
    }

    private static final String VERSION = ProtocolTachyon.version.getValue();

    private static Player newAccount() {
        Player p = new Player().connect("", -1, "", VERSION);
        p.pump("account creation", p::isIn);
        return p;
    }

    @Test
    public void createAccountThenLoginWithItsTokenOnly() {
        Player first = newAccount();
        assertTrue(first.accountId > 0);
        assertFalse(first.news.isEmpty());
        assertFalse(first.territoryIds.isEmpty());
        assertNotNull(first.loadout);
        first.client.disconnect();

        Player again = new Player().connect("null", first.accountId, first.token, VERSION);
        again.pump("login with the token", again::isIn);
        assertEquals(first.settlement.getName(), again.settlement.getName());

        Player forged = new Player().connect("null", first.accountId, "not-the-token", VERSION);
        forged.pump("refusal", forged::isDown);
        assertTrue(forged.disconnected);
        assertFalse(forged.isIn());
    }

    @Test
    public void wrongVersionIsRefusedWithBadversion() {
        Player old = new Player().connect("", -1, "", "1.0.0");
        old.pump("refusal", old::isDown);
        assertEquals("Disconnected: badversion", old.client.getDisconnectReason());
        assertFalse(old.closed);
    }

    @Test
    public void unreachableServerShutsTheClientDown() throws Exception {
        ServerSocket probe = new ServerSocket(0);
        int closedPort = probe.getLocalPort();
        probe.close();
        Player p = new Player();
        p.client.connect("localhost", closedPort, "", -1, "", p, ProtocolTachyon.version, trustStore);
        p.pump("shutdown", p::isDown);
        assertEquals("Disconnected: Connection to the server was lost.", p.client.getDisconnectReason());
    }

    @Test
    public void linkedEmailLogsInAndPasswordResetNeedsTheMailedCode() {
        Player p = newAccount();
        String email = "pilot" + p.accountId + "@example.org";
        p.client.requestLinkAccount(email, "short");
        p.pump("bad credentials", () -> p.linkResult != null);
        assertEquals(2, (int) p.linkResult);
        p.linkResult = null;
        p.client.requestLinkAccount(email, "password1");
        p.pump("linked", () -> p.linkResult != null);
        assertEquals(1, (int) p.linkResult);

        Player other = newAccount();
        other.client.requestLinkAccount(email, "password2");
        other.pump("email taken", () -> other.linkResult != null);
        assertEquals(3, (int) other.linkResult);

        Player byEmail = new Player().connect(email, -1, "password1", VERSION);
        byEmail.pump("email login", byEmail::isIn);
        Player wrong = new Player().connect(email, -1, "password9", VERSION);
        wrong.pump("refusal", wrong::isDown);
        assertTrue(wrong.disconnected);

        p.client.requestPasswordRecoveryEmail("nobody@example.org");
        p.pump("not found", () -> p.passwordResult != null);
        assertEquals(2, (int) p.passwordResult);
        int[] expected = { 1, 4 };
        for (int code : expected) {
            p.passwordResult = null;
            p.client.requestPasswordRecoveryEmail(email);
            p.pump("recovery email", () -> p.passwordResult != null);
            assertEquals(code, (int) p.passwordResult);
        }
        String code = server.getMailedCode(email);
        p.passwordResult = null;
        p.client.requestPasswordChange(email, "000000".equals(code) ? "111111" : "000000", "newpassword");
        p.pump("wrong code", () -> p.passwordResult != null);
        assertEquals(13, (int) p.passwordResult);
        p.passwordResult = null;
        p.client.requestPasswordChange(email, code, "newpassword");
        p.pump("changed", () -> p.passwordResult != null);
        assertEquals(11, (int) p.passwordResult);
        p.passwordResult = null;
        p.client.requestPasswordChange(email, code, "another1");
        p.pump("used code", () -> p.passwordResult != null);
        assertEquals(17, (int) p.passwordResult);

        Player recovered = new Player().connect(email, -1, "newpassword", VERSION);
        recovered.pump("login with the new password", recovered::isIn);
    }

    @Test
    public void fourWrongCodesLockTheReset() {
        Player p = newAccount();
        String email = "locked" + p.accountId + "@example.org";
        p.client.requestLinkAccount(email, "password1");
        p.pump("linked", () -> p.linkResult != null);
        p.client.requestPasswordRecoveryEmail(email);
        p.pump("sent", () -> p.passwordResult != null);
        String wrongCode = "000000".equals(server.getMailedCode(email)) ? "111111" : "000000";
        for (int expected : new int[] { 13, 14, 15, 16, 17 }) {
            p.passwordResult = null;
            p.client.requestPasswordChange(email, wrongCode, "newpassword");
            p.pump("reply " + expected, () -> p.passwordResult != null);
            assertEquals(expected, (int) p.passwordResult);
        }
    }

    @Test
    public void callsignChatAndPilots() {
        Player p = newAccount();
        assertEquals(0, p.settlement.getId());
        p.client.changeDisplayName("Ace" + p.accountId);
        p.pump("callsign", () -> p.settlement.getId() == p.accountId);
        p.client.sendChatRoomRequest(ProtocolTachyon.ChatRoomType.Global, "hello");
        p.pump("chat echo", () -> p.chat.contains("Global|ChatMessage|Ace" + p.accountId + ": hello"));

        int slots = p.settlement.getMetal();
        for (int i = 0; i < slots; i++) {
            p.client.hirePilot(2, 3, 4, ProtocolTachyon.TachyonPilotGender.Male, ProtocolTachyon.TachyonPilotNationality.Russian, (byte) 1, (byte) 5);
        }
        p.pump("hired", () -> p.pilots.size() == slots);
        PilotInfo hired = p.lastPilot();
        assertEquals(2, hired.getKills());
        assertEquals(3, hired.getDeaths());
        assertEquals(4, hired.getAssists());
        p.client.hirePilot(2, 3, 4, ProtocolTachyon.TachyonPilotGender.Male, ProtocolTachyon.TachyonPilotNationality.Russian, (byte) 1, (byte) 5);
        p.pump("no free slot", () -> p.popup != null);

        int hyper = p.settlement.getMaxFuel();
        p.client.requestUtilityPurchase(ProtocolTachyon.UtilityPurchaseType.Pilot_Slot);
        p.pump("slot", () -> p.settlement.getMetal() == slots + 1);
        assertEquals(hyper - 25, p.settlement.getMaxFuel());

        p.client.retirePilot(hired.getPilotId());
        p.pump("retired", () -> p.lastPilot().getStatus() == ProtocolTachyon.TachyonPilotStatus.Retired);
        p.popup = null;
        p.client.activatePilot(hired.getPilotId());
        p.pump("a retired pilot does not launch", () -> p.popup != null);

        int metals = p.settlement.getMaxHull();
        PilotInfo pilot = p.pilots.get(0);
        p.client.requestPilotPurchase(pilot.getPilotId(), MercModulesShip.MercModuleShipType.Fury,
                MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.NotDefined, MercModulesAltWeapon.MercModuleAltWeaponType.NotDefined);
        p.pump("ship bought", () -> p.lastPilot().getShipType() == MercModulesShip.MercModuleShipType.Fury);
        int cost = ((MercModulesShip) MercModulesShip.modulesByType.get(MercModulesShip.MercModuleShipType.Fury)).getCost()
                - ((MercModulesShip) MercModulesShip.modulesByType.get(MercModulesShip.MercModuleShipType.Valkyrie)).getCost() / 2;
        p.pump("metals", () -> p.settlement.getMaxHull() == metals - cost);
        assertEquals(MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.BlasterSingleMk1, p.lastPilot().getPrimaryWeapon());
    }

    @Test
    public void flagshipResearchAndExitWarp() {
        Player p = newAccount();
        int metals = p.settlement.getMaxHull();
        FlagshipModulesTurrent.FlagshipModuleTurrentType turret = FlagshipModulesTurrent.FlagshipModuleTurrentType.BlasterMk1;
        p.client.requestFlagshipPurchase(FlagshipModulesFlagShip.FlagshipModuleFlagShipType.NotDefined, turret,
                FlagshipModulesSubsystem.FlagshipModuleSubsystemType.NotDefined, 2);
        p.pump("turret", () -> p.loadout.getTurret2() == turret);
        assertEquals(FlagshipModulesTurrent.FlagshipModuleTurrentType.None, p.loadout.getTurret1());
        int cost = FlagshipModulesTurrent.modules.get(turret).getMetalCost()
                - FlagshipModulesTurrent.modules.get(FlagshipModulesTurrent.FlagshipModuleTurrentType.None).getMetalCost() / 2;
        p.pump("metals", () -> p.settlement.getMaxHull() == metals - cost);

        int cores = p.settlement.getMaxShield();
        p.client.requestNewResearch(Research.RequestResearchType.Pilot_Ship_Structure);
        p.pump("research", () -> p.settlement.getResearch() == Research.ResearchType.PILOT_SHIP_STRUCTURE1);
        assertEquals(cores - Research.researchCatalog.get(Research.ResearchType.PILOT_SHIP_STRUCTURE1).getCost(), p.settlement.getMaxShield());
        assertTrue(p.settlement.getHousing() > 0);
        p.client.requestNewResearch(Research.RequestResearchType.Flagship_Structure);
        p.pump("one at a time", () -> p.popup != null);
        p.client.cancelResearch();
        p.pump("cancelled", () -> p.settlement.getResearch() == Research.ResearchType.NotDefined);
        int researchCost = Research.researchCatalog.get(Research.ResearchType.PILOT_SHIP_STRUCTURE1).getCost();
        assertEquals(cores - researchCost + researchCost / 2, p.settlement.getMaxShield());

        p.client.requestPurchaseUnlock("order", "{\"productId\":\"cores1\",\"developerPayload\":\"pay-7\"}");
        p.pump("payload delivered", () -> p.squad.getMembers().contains("pay-7"));

        p.client.requestTransWarpExit(2, 1);
        p.pump("game token", () -> p.serverListing != null);
        assertEquals(16, ProtocolUtils.base64Decode((String) p.serverListing[1]).length);
        assertEquals(16, ProtocolUtils.base64Decode((String) p.serverListing[2]).length);
        assertEquals(38001, ((InetSocketAddress) p.serverListing[3]).getPort());
    }

    @Test
    public void squadCreateJoinKickAndDisband() {
        Player leader = newAccount();
        String name = "Squad" + leader.accountId;
        leader.client.createGuild(name, "ABC", false, "secret12");
        leader.pump("squad", () -> leader.guild != null);
        assertTrue(leader.settlement.getCrystal() > 0);
        assertEquals(1, leader.settlement.getEnergy());
        assertEquals("ABC", leader.squad.getName());
        assertFalse(leader.guild.isOpen());

        Player member = newAccount();
        member.client.requestGuildEntries();
        member.pump("squad list", () -> member.entries.stream().anyMatch(e -> e.getName().equals(name)));
        member.client.joinGuild(-1, name, "wrong");
        member.pump("wrong password", () -> member.popup != null);
        member.client.joinGuild(-1, name, "secret12");
        member.pump("joined", () -> member.guild != null);
        assertEquals(0, member.settlement.getEnergy());
        leader.pump("join seen", () -> leader.memberEvents.contains(member.settlement.getName() + " JoinedGuild"));

        member.client.sendChatRoomRequest(ProtocolTachyon.ChatRoomType.Squad, "hi squad");
        leader.pump("squad chat", () -> leader.chat.contains("Squad|ChatMessage|" + member.settlement.getName() + ": hi squad"));

        leader.client.modifyGuild(true, "XYZ", true, "desc", true, "motd", true, "");
        member.pump("modified", () -> "XYZ".equals(member.guild.getTag()) && member.guild.isOpen());

        leader.client.kickGuildMember(member.accountId);
        member.pump("kicked", () -> member.settlement.getCrystal() == 0);
        leader.pump("kick seen", () -> leader.memberEvents.contains(member.settlement.getName() + " Kicked"));

        member.client.joinGuild(leader.settlement.getCrystal(), null, null);
        member.pump("joined from the list", () -> member.settlement.getCrystal() > 0);
        leader.client.quitGuild();
        member.pump("disbanded", () -> member.settlement.getCrystal() == 0);
        leader.pump("left", () -> leader.settlement.getCrystal() == 0);
    }
}
