/*
 * Writes game messages into Netty dynamic buffers and reads them back with Wolf359Protocol.decode,
 * which picks the message type from the bytes or returns null. The tests check field round trips,
 * encoded byte lengths, which fields are left off the wire, and that decode leaves the reader
 * index where it was.
 */
package velrania.wolf359_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.Test;

import miretia.connection_engine.UdpMessage;
import velrania.wolf359_common.Wolf359Protocol.GameChatMessageType;
import velrania.wolf359_common.Wolf359Protocol.GameTypeMessageType;
import velrania.wolf359_common.Wolf359Protocol.Zone;

/** Write then decode of the game-server messages, as the client and the server exchange them. */
public class Wolf359ProtocolTest
{
    static ChannelBuffer written(UdpMessage m)
    {
        // The dynamic buffer grows as write() appends, and its reader index stays at 0, so the
        // result can be decoded directly.
        ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
        m.write(buf);
        return buf;
    }

    @Test
    public void serverMessagesRoundTrip()
    {
        InitialServerInformation isi = new InitialServerInformation();
        isi.playerSlot = 12;
        isi.maxPlayers = 3;
        isi.flags = 2;
        // 1L << 40 needs more than 32 bits, so the check shows the seed keeps all 64.
        isi.seed = 1L << 40;
        isi.serverName = "Sol";
        isi.spawnX = 1.5f;
        isi.spawnY = -2f;
        isi.zone = Zone.Zone4;
        isi.cameraX = 7f;
        isi.cameraY = 8f;
        ChannelBuffer buf = written(isi);
        // This content encodes to exactly 72 bytes.
        assertEquals(72, buf.readableBytes());
        InitialServerInformation r = (InitialServerInformation) Wolf359Protocol.decode(buf);
        assertEquals(isi.getId(), r.getId());
        assertEquals(12, r.playerSlot);
        assertEquals(3, r.maxPlayers);
        assertEquals(2, r.flags);
        assertEquals(1L << 40, r.seed);
        assertEquals("Sol", r.serverName);
        assertEquals(-2f, r.spawnY, 0);
        assertEquals(Zone.Zone4, r.zone);
        assertEquals(8f, r.cameraY, 0);
        // Because decode does not consume the buffer, the same bytes can be decoded again.
        assertEquals("decode leaves the buffer at its start", 0, buf.readerIndex());

        ChatMessage chat = new ChatMessage();
        // A player id of -1, together with value7 = -7 further down, checks that negative values
        // survive the round trip.
        chat.playerId = -1;
        chat.messageType = GameChatMessageType.PopupMessageBad;
        chat.targetId = 4;
        chat.flags = 2;
        chat.duration = 3f;
        chat.text = "Shields down";
        ChatMessage c = (ChatMessage) Wolf359Protocol.decode(written(chat));
        assertEquals(-1, c.playerId);
        assertEquals(GameChatMessageType.PopupMessageBad, c.messageType);
        assertEquals(4, c.targetId);
        assertEquals(3f, c.duration, 0);
        assertEquals("Shields down", c.text);

        GameTypeMessage gm = new GameTypeMessage();
        gm.type2 = GameTypeMessageType.ResourceIncrease;
        gm.value1 = 10;
        gm.value3 = 3;
        gm.value7 = -7;
        GameTypeMessage g = (GameTypeMessage) Wolf359Protocol.decode(written(gm));
        assertEquals(GameTypeMessageType.ResourceIncrease, g.type2);
        assertEquals(10, g.value1);
        assertEquals(3, g.value3);
        assertEquals(-7, g.value7);
    }

    @Test
    public void playerUpdateCarriesQuantizedInputsButNotTheLocalButtons()
    {
        InputMessage a = new InputMessage();
        a.time = 41;
        a.x1 = 1f;
        a.y1 = -0.5f;
        a.x2 = 0.25f;
        a.fireButton = true;
        a.flagShipMode = 3;
        a.mapButton = true;
        a.changeFlagShipMode = true;
        // b starts as a copy of a and then differs in time and boost, which is what hasChanged is
        // tested against below.
        InputMessage b = (InputMessage) a.copy();
        b.time = 42;
        b.boost = true;
        PlayerUpdate update = new PlayerUpdate();
        update.players = new ArrayList();
        update.players.add(a);
        update.players.add(b);
        // The third entry lies beyond playerCount 2, so it must not be written.
        update.players.add(new InputMessage());
        update.playerCount = 2;
        ChannelBuffer buf = written(update);
        // A 6-byte header plus 13 bytes for each of the two inputs: 6 + 2 × 13 = 32.
        assertEquals("6 + 13 per input, extra entries not sent", 32, buf.readableBytes());
        PlayerUpdate r = (PlayerUpdate) Wolf359Protocol.decode(buf);
        assertEquals(2, r.players.size());
        InputMessage ra = (InputMessage) r.players.get(0);
        InputMessage rb = (InputMessage) r.players.get(1);
        assertEquals(41, ra.time);
        assertEquals(42, rb.getTime());
        // Axes only come back within 0.01, because they are quantized on the wire.
        assertEquals(1f, ra.x1, 0.01f);
        assertEquals(-0.5f, ra.y1, 0.01f);
        assertEquals(0.25f, ra.x2, 0.01f);
        assertTrue(ra.fireButton);
        assertFalse(ra.boost);
        assertTrue(rb.boost);
        assertEquals(3, ra.flagShipMode);
        // mapButton and changeFlagShipMode were set but are not sent, so they decode as false.
        assertFalse(ra.mapButton);
        assertFalse(ra.changeFlagShipMode);
        // hasChanged reports the differing time and boost; a fresh copy compares as unchanged.
        assertTrue(a.hasChanged(b));
        assertFalse(a.hasChanged(a.copy()));
    }

    @Test
    public void unknownOrTruncatedPacketsDecodeToNothing()
    {
        // A six-byte packet starting with 23 and an empty buffer both decode to null.
        assertNull(Wolf359Protocol.decode(ChannelBuffers.wrappedBuffer(new byte[] { 23, 0, 0, 0, 0, 0 })));
        assertNull(Wolf359Protocol.decode(ChannelBuffers.dynamicBuffer()));
        // The double-brace subclass sets zone to Star; cut to its first 40 bytes, the encoding
        // decodes to null and leaves the reader index at 0.
        ChannelBuffer cut = written(new InitialServerInformation() {{ zone = Zone.Star; }}).slice(0, 40);
        assertNull(Wolf359Protocol.decode(cut));
        assertEquals(0, cut.readerIndex());
    }
}
