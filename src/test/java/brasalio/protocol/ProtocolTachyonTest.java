/*
 * Checks the account-server wire format end to end. roundTrip writes one message into a buffer,
 * passes it through TachyonFrameDecoder inside Netty's DecoderEmbedder, requires exactly one frame
 * that covers every written byte, and decodes it with ProtocolTachyon.decodeMessage. The tests
 * cover each field shape (strings, enums, socket addresses, lists, nested info objects), frames
 * delivered in 7-byte pieces that must come out whole and in order, and buffers that are empty,
 * unrecognised or truncated, which must decode to null.
 */
package brasalio.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.junit.Test;

import miretia.secure_connection.SecureMessage;

import brasalio.flagship_modules.FlagshipModulesFlagShip;
import brasalio.flagship_modules.FlagshipModulesSubsystem;
import brasalio.flagship_modules.FlagshipModulesTurrent;
import brasalio.game_logic.Research;
import brasalio.game_logic.TechLevels;
import brasalio.pilot_modules.MercModulesAltWeapon;
import brasalio.pilot_modules.MercModulesPrimaryWeapon;
import brasalio.pilot_modules.MercModulesShip;
import brasalio.research.ResearchUnlockChecker;
import brasalio.tachyon_objects.FlagshipLoadout;
import brasalio.tachyon_objects.NewsItem;
import brasalio.tachyon_objects.PilotInfo;
import brasalio.tachyon_objects.SettlementInfo;
import brasalio.tachyon_objects.TextValue;

/**
 * The wire rules of the account-server protocol: what one side writes, the frame decoder cuts at
 * the right length and decodeMessage reads back, however the bytes arrive.
 */
public class ProtocolTachyonTest {

    /** Writes the message, frames it as the client and the stand-in do, and decodes the one frame. */
    private static SecureMessage roundTrip(SecureMessage msg) {
        // A dynamic buffer grows as write appends, and it starts empty, so writerIndex later
        // equals the message's full encoded size.
        ChannelBuffer wire = ChannelBuffers.dynamicBuffer();
        msg.write(wire);
        DecoderEmbedder<ChannelBuffer> framer = new DecoderEmbedder<ChannelBuffer>(new TachyonFrameDecoder());
        // offer pushes the bytes through the frame decoder, and poll returns the next complete
        // frame or null.
        framer.offer(wire);
        ChannelBuffer frame = framer.poll();
        // The frame must cover every byte written, header included; a length field that counts too
        // few or too many bytes fails here.
        assertEquals("frame length of " + msg.getClass().getSimpleName(), wire.writerIndex(), frame.readableBytes());
        // A second poll must find nothing, so the decoder held back no extra bytes.
        assertNull("no bytes left over", framer.poll());
        SecureMessage decoded = ProtocolTachyon.decodeMessage(frame);
        // decodeMessage chooses the message class from the frame itself, so a wrong class here
        // means a mismatched type code.
        assertEquals(msg.getClass(), decoded.getClass());
        return decoded;
    }

    @Test
    public void messagesOfEachShapeSurviveWriteFrameAndDecode() throws Exception {
        ClientAuthMessage auth = new ClientAuthMessage();
        auth.flag = false;
        auth.username = "pilot@example.org";
        auth.clientVersion = 1042;
        auth.password = "token";
        auth.credential = ProtocolTachyon.version;
        ClientAuthMessage authBack = (ClientAuthMessage) roundTrip(auth);
        // All four fields are joined into one string so one comparison covers them; the credential
        // is read back through getValue.
        assertEquals("pilot@example.org|1042|token|2.1.5", authBack.username + "|" + authBack.clientVersion + "|"
                + authBack.password + "|" + authBack.credential.getValue());

        // 200 characters go out, but only 128 come back below, so the chat text is cut to 128
        // characters on the way through.
        char[] longText = new char[200];
        Arrays.fill(longText, 'x');
        ChatMessage chat = new ChatMessage();
        chat.messageType2 = ProtocolTachyon.ChatMessageType.ChatMessage;
        chat.roomType = ProtocolTachyon.ChatRoomType.Squad;
        chat.message = new String(longText);
        ChatMessage chatBack = (ChatMessage) roundTrip(chat);
        assertEquals(ProtocolTachyon.ChatMessageType.ChatMessage, chatBack.messageType2);
        assertEquals(ProtocolTachyon.ChatRoomType.Squad, chatBack.roomType);
        assertEquals(128, chatBack.message.length());

        // One IPv4 loopback address and one IPv6 loopback address, so both the 4-byte and the
        // 16-byte forms, with their ports, must round trip.
        for (InetSocketAddress address : new InetSocketAddress[] {
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 38001),
                new InetSocketAddress(InetAddress.getByName("::1"), 38002) }) {
            GameTokenMessage token = new GameTokenMessage();
            token.gameToken = "t1";
            // The host name string must come back unchanged, character for character.
            token.hostName = "AAECAwQFBgcICQoLDA0ODw==";
            token.hash = "h";
            token.address = address;
            GameTokenMessage tokenBack = (GameTokenMessage) roundTrip(token);
            assertEquals(address, tokenBack.address);
            assertEquals("AAECAwQFBgcICQoLDA0ODw==", tokenBack.hostName);
        }

        TerritoryInfoMessage territories = new TerritoryInfoMessage();
        // territoryIds is a list of Object and is compared with a list of Integers, so the decoder
        // must rebuild the ids as Integers.
        territories.territoryIds = new ArrayList<Object>(Arrays.asList(7, 9));
        territories.teams = Arrays.asList(ProtocolTachyon.EmbersolTeam.UN, ProtocolTachyon.EmbersolTeam.Starfall);
        territories.statuses = Arrays.asList(ProtocolTachyon.TerritoryStatus.Passive, ProtocolTachyon.TerritoryStatus.Attacking);
        territories.levels = Arrays.asList(1, 2);
        territories.supplies = Arrays.asList(3, 4);
        territories.defenses = Arrays.asList(5, 6);
        territories.scores = Arrays.asList(7, 8);
        territories.populations = Arrays.asList(9, 10);
        TerritoryInfoMessage territoriesBack = (TerritoryInfoMessage) roundTrip(territories);
        assertEquals(Arrays.asList(7, 9), territoriesBack.territoryIds);
        assertEquals(ProtocolTachyon.TerritoryStatus.Attacking, territoriesBack.statuses.get(1));
        assertEquals(10, territoriesBack.populations.get(1));

        UserGameInfoMessage settlement = new UserGameInfoMessage();
        // The checker words 6, 0, 0, 1 set bits 1 and 2 of the first word and bit 0 of the fourth,
        // so the unlock state must survive in all four words.
        settlement.userGameInfo = new SettlementInfo("Ace", 1001, 900, 80, 70, 4, 2, 1, TechLevels.TechLevel.LevelTwo,
                new ResearchUnlockChecker(6, 0, 0, 1), Research.ResearchType.FLAGSHIP_STRUCTURE1, 55, 0, 10, 20, 30, 40);
        SettlementInfo settlementBack = ((UserGameInfoMessage) roundTrip(settlement)).userGameInfo;
        // The getters are joined in one string, so a field read at the wrong offset shows up in
        // this single comparison.
        assertEquals("Ace|900|80|70|4|2|1|LevelTwo|FLAGSHIP_STRUCTURE1|55|40", settlementBack.getName() + "|"
                + settlementBack.getMaxHull() + "|" + settlementBack.getMaxShield() + "|" + settlementBack.getMaxFuel() + "|"
                + settlementBack.getMetal() + "|" + settlementBack.getCrystal() + "|" + settlementBack.getEnergy() + "|"
                + settlementBack.getTechLevel().name() + "|" + settlementBack.getResearch().name() + "|"
                + settlementBack.getHousing() + "|" + settlementBack.getLabs());
        // PILOT_PWEAPON_GUNNERY1 must read back as unlocked from the words set above.
        assertTrue(settlementBack.getStats().isUnlocked(Research.ResearchType.PILOT_PWEAPON_GUNNERY1));

        PilotInfoMessage pilot = new PilotInfoMessage();
        pilot.pilot = new PilotInfo(12, 1, 2, 3, 4, ProtocolTachyon.TachyonPilotGender.Male, ProtocolTachyon.TachyonPilotNationality.Russian,
                100, 50, ProtocolTachyon.TachyonPilotStatus.Retired, 300, 40, 5, MercModulesShip.MercModuleShipType.Fury,
                MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.Thermal_LanceMk1, MercModulesAltWeapon.MercModuleAltWeaponType.MineMk1_3Ammo, 3);
        // Only the status and the alternate weapon are compared, and both come after many fields,
        // so an offset error earlier in the record would show up here.
        PilotInfo pilotBack = ((PilotInfoMessage) roundTrip(pilot)).pilot;
        assertEquals(ProtocolTachyon.TachyonPilotStatus.Retired, pilotBack.getStatus());
        assertEquals(MercModulesAltWeapon.MercModuleAltWeaponType.MineMk1_3Ammo, pilotBack.getAltWeapon());

        FlagShipInfoMessage loadout = new FlagShipInfoMessage();
        // None is placed between real modules in the slots, so None values must keep their slot
        // positions on the wire.
        loadout.flagShipStats = new FlagshipLoadout("Ace", FlagshipModulesFlagShip.FlagshipModuleFlagShipType.KilljoyClass,
                FlagshipModulesTurrent.FlagshipModuleTurrentType.None, FlagshipModulesTurrent.FlagshipModuleTurrentType.BeamMk1,
                FlagshipModulesTurrent.FlagshipModuleTurrentType.None, FlagshipModulesTurrent.FlagshipModuleTurrentType.BlasterMk2,
                FlagshipModulesSubsystem.FlagshipModuleSubsystemType.DroneMk1, FlagshipModulesSubsystem.FlagshipModuleSubsystemType.None,
                FlagshipModulesSubsystem.FlagshipModuleSubsystemType.None, FlagshipModulesSubsystem.FlagshipModuleSubsystemType.MissileMk2);
        FlagshipLoadout loadoutBack = ((FlagShipInfoMessage) roundTrip(loadout)).flagShipStats;
        assertEquals(FlagshipModulesFlagShip.FlagshipModuleFlagShipType.KilljoyClass, loadoutBack.getShipType());
        // The fourth turret and the fourth subsystem are the last slots, so checking them shows
        // that every slot before them was read in order.
        assertEquals(FlagshipModulesTurrent.FlagshipModuleTurrentType.BlasterMk2, loadoutBack.getTurret4());
        assertEquals(FlagshipModulesSubsystem.FlagshipModuleSubsystemType.MissileMk2, loadoutBack.getSubsystem4());

        FlagshipPurchaseMessage purchase = new FlagshipPurchaseMessage();
        purchase.turretModule = FlagshipModulesTurrent.FlagshipModuleTurrentType.BeamMk2;
        purchase.price = 3;
        FlagshipPurchaseMessage purchaseBack = (FlagshipPurchaseMessage) roundTrip(purchase);
        assertEquals(FlagshipModulesTurrent.FlagshipModuleTurrentType.BeamMk2, purchaseBack.turretModule);
        // The flagship field is left at its default and reads back as NotDefined.
        assertEquals(FlagshipModulesFlagShip.FlagshipModuleFlagShipType.NotDefined, purchaseBack.flagshipModule);
        assertEquals(3, purchaseBack.price);

        NewsMessage news = new NewsMessage();
        news.newsItem = new NewsItem(4, "Title", "Body");
        NewsItem newsBack = ((NewsMessage) roundTrip(news)).newsItem;
        assertEquals("4|Title|Body", newsBack.getId() + "|" + newsBack.getTitle() + "|" + newsBack.getBody());

        RequestPasswordRecoveryEmail recovery = new RequestPasswordRecoveryEmail();
        recovery.username = "pilot@example.org";
        assertEquals("pilot@example.org", ((RequestPasswordRecoveryEmail) roundTrip(recovery)).username);
    }

    @Test
    public void framesSplitAcrossReadsComeOutWholeAndInOrder() {
        // Four messages are written back to back into one buffer, as they would arrive on one
        // connection.
        ChannelBuffer wire = ChannelBuffers.dynamicBuffer();
        ChatMessage chat = new ChatMessage();
        chat.message = "one";
        chat.write(wire);
        ExitTransWarpMessage exit = new ExitTransWarpMessage();
        exit.sourceId = 5;
        exit.targetId = 6;
        exit.write(wire);
        // These two messages are written with no fields set, so frames with little or no body are
        // mixed in with the larger ones.
        new CancelResearchMessage().write(wire);
        new GuildEntriesRequestMessage().write(wire);

        DecoderEmbedder<ChannelBuffer> framer = new DecoderEmbedder<ChannelBuffer>(new TachyonFrameDecoder());
        List<SecureMessage> decoded = new ArrayList<SecureMessage>();
        while (wire.readable()) {
            // readBytes moves the reader index forward and returns at most 7 bytes, so headers and
            // bodies are split across offers and the decoder must hold partial frames until they
            // are complete.
            framer.offer(wire.readBytes(Math.min(7, wire.readableBytes())));
            // One 7-byte piece may complete no frame or several, so every ready frame is drained
            // before the next offer.
            for (ChannelBuffer frame; (frame = framer.poll()) != null;) {
                decoded.add(ProtocolTachyon.decodeMessage(frame));
            }
        }
        // Exactly four messages, in the order they were written, show that frame boundaries were
        // found correctly across the splits.
        assertEquals(4, decoded.size());
        assertEquals("one", ((ChatMessage) decoded.get(0)).message);
        assertEquals(6, ((ExitTransWarpMessage) decoded.get(1)).targetId);
        assertTrue(decoded.get(2) instanceof CancelResearchMessage);
        assertTrue(decoded.get(3) instanceof GuildEntriesRequestMessage);
    }

    @Test
    public void decodeGivesNullForEmptyForeignOrShortBuffers() {
        // An empty buffer decodes to null rather than throwing.
        assertNull(ProtocolTachyon.decodeMessage(ChannelBuffers.EMPTY_BUFFER));
        // A three-byte buffer that is not a known message also gives null.
        assertNull(ProtocolTachyon.decodeMessage(ChannelBuffers.wrappedBuffer(new byte[] { 70, 0, 0 })));
        ChannelBuffer wire = ChannelBuffers.dynamicBuffer();
        new TransWarpNotifyMessage().write(wire);
        // Only the first five bytes of a valid message are passed, so a truncated frame must give
        // null instead of a partly read message.
        assertNull(ProtocolTachyon.decodeMessage(wire.slice(0, 5)));
    }
}
