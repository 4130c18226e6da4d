/*
 * Feeds hand-built entity-update datagrams to a GameEntityClient through a UdpPeer, then checks
 * which parts the client applies and what it sends back. connect() runs before every test: it acks
 * the client's guaranteed request and sends ConnectAcceptedMessage, so each test starts Connected.
 * Every sendUpdate ends in frame(), which sleeps so the datagram can arrive and then runs one
 * client update. New entities surface through pollDeferredPacket; the test must add their
 * attributes and call markReady before later versions are applied.
 */
package miretia.game_entity_engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import miretia.connection_engine.ConnectAcceptedMessage;
import miretia.connection_engine.ProtocolConnection.ClientConnectionStatus;
import miretia.connection_engine.UdpMessage;
import miretia.connection_engine.UdpPeer;
import miretia.game_entity_engine.ServerEntityAttribute.AttributeType;

/** How GameEntityClient applies ServerEntityUpdates: versions, readiness, masks, string acks and the header. */
public class EntityUpdateRulesTest
{
    UdpPeer peer;
    GameEntityClient client = new GameEntityClient();

    @Before
    public void connect() throws Exception
    {
        peer = new UdpPeer();
        client.connect(peer.address(), 0, true);
        byte[] request = peer.receive();
        // The inline ack copies request bytes 2 to 5, which hold the guaranteed id.
        peer.send(ByteBuffer.allocate(6).put((byte) 1).put((byte) 0).put(request, 2, 4).array());
        peer.send(new ConnectAcceptedMessage());
        frame();
        assertEquals(ClientConnectionStatus.Connected, client.getStatus());
    }

    @After
    public void close()
    {
        client.disconnect("normal");
        peer.close();
    }

    void frame() throws Exception
    {
        // 60 ms lets any datagram just sent arrive before update() reads it.
        Thread.sleep(60);
        client.update(0.01f);
    }

    /** One entity of an update: PositionX (float, index 0) and, with a name, Name (string, index 1). */
    static ByteBuffer entity(ByteBuffer b, int id, int version, float x, int nameSeq, String name)
    {
        // Each entity starts with id, version, flags byte 9 (which created() expects back), an
        // attribute mask whose bit 0 is PositionX and bit 1 is Name (so 1 or 3), two zero bytes,
        // then an int giving the byte count of the values that follow.
        b.putInt(id).putInt(version).put((byte) 9).put((byte) (nameSeq > 0 ? 3 : 1)).put((byte) 0).put((byte) 0);
        // The byte count is 4 for the float alone, or 40 = 4 + 4 + 32 when the name's sequence int
        // and its 32-byte text follow.
        b.putInt(nameSeq > 0 ? 40 : 4).putFloat(x);
        if (nameSeq > 0)
        {
            byte[] text = new byte[32];
            // The text field is zero-padded to a fixed 32 bytes.
            System.arraycopy(name.getBytes(), 0, text, 0, name.length());
            b.putInt(nameSeq).put(text);
        }
        return b;
    }

    void sendUpdate(int id, int version, float x, int nameSeq, String name) throws Exception
    {
        // The header is type byte 23, flag byte 0 (not guaranteed), then the entity count, 1 here;
        // only the bytes actually written are sent.
        ByteBuffer b = ByteBuffer.allocate(200).put((byte) 23).put((byte) 0).putInt(1);
        entity(b, id, version, x, nameSeq, name);
        peer.send(java.util.Arrays.copyOf(b.array(), b.position()));
        frame();
    }

    ServerEntityClientSide created(int id) throws Exception
    {
        // The first update for an unknown id yields a NewServerEntityMessage whose entityType
        // field holds the id and whose entityFlags field holds the flags byte.
        UdpMessage m = client.pollDeferredPacket();
        assertTrue(m instanceof NewServerEntityMessage);
        assertEquals(id, ((NewServerEntityMessage) m).entityType);
        assertEquals(9, ((NewServerEntityMessage) m).entityFlags);
        ServerEntityClientSide e = client.getEntity(id);
        // The order of adding sets the attribute indices the mask refers to: PositionX is 0 and
        // Name is 1.
        e.addAttribute("PositionX", AttributeType.Float);
        e.addAttribute("Name", AttributeType.String);
        return e;
    }

    @Test
    public void firstUpdateCreatesAndOnlyNewerVersionsOfReadyEntitiesApply() throws Exception
    {
        sendUpdate(7, 1, 1f, 0, null);
        ServerEntityClientSide e = created(7);
        sendUpdate(7, 2, 2f, 0, null);
        // Version 2 arrives before markReady, so it is dropped and lastUpdate stays 0.
        assertEquals("not ready: skipped", 0, e.getLastUpdate());
        e.markReady();
        sendUpdate(7, 3, 3f, 0, null);
        assertEquals(3, e.getLastUpdate());
        assertEquals(3f, e.getFloatAttribute("PositionX"), 0);
        // Version 2 after version 3 is older and is ignored.
        sendUpdate(7, 2, 9f, 0, null);
        assertEquals("stale: skipped", 3f, e.getFloatAttribute("PositionX"), 0);

        // Repeating version 3 changes no values but is still acknowledged; the 14-byte ack holds
        // type 24, a zero byte, id 7, version 3 and a final 0.
        sendUpdate(7, 3, 9f, 0, null);
        assertEquals(3f, e.getFloatAttribute("PositionX"), 0);
        byte[] ack = peer.receive(24);
        assertNotNull("the same version is acknowledged", ack);
        assertArrayEquals(ByteBuffer.allocate(14).put((byte) 24).put((byte) 0).putInt(7).putInt(3).putInt(0).array(), ack);
    }

    @Test
    public void aStringIsAlwaysStoredAndANotNewerSequenceIsAcked() throws Exception
    {
        sendUpdate(7, 1, 1f, 0, null);
        ServerEntityClientSide e = created(7);
        e.markReady();
        // The string with sequence 1 is stored; "Beta", sent with the same sequence 1, replaces it
        // as well.
        sendUpdate(7, 2, 1f, 1, "Alpha");
        assertEquals("Alpha", e.getStringAttribute("Name"));
        sendUpdate(7, 3, 1f, 1, "Beta");
        assertEquals("Beta", e.getStringAttribute("Name"));
        // Because sequence 1 is not newer, the client acks it: the 22-byte ack carries id 7, -1 in
        // the version slot, then three ints of 1.
        byte[] ack = peer.receive(24);
        assertArrayEquals(ByteBuffer.allocate(22).put((byte) 24).put((byte) 0).putInt(7).putInt(-1).putInt(1)
                .putInt(1).putInt(1).array(), ack);
    }

    @Test
    public void anAttributeTheEntityLacksDropsTheRestOfThePacket() throws Exception
    {
        sendUpdate(7, 1, 1f, 0, null);
        sendUpdate(8, 1, 1f, 0, null);
        ServerEntityClientSide a = created(7);
        ServerEntityClientSide b = created(8);
        a.markReady();
        b.markReady();
        ByteBuffer buf = ByteBuffer.allocate(200).put((byte) 23).put((byte) 0).putInt(2);
        // Entity 7 uses mask 5 (bits 0 and 2) with a byte count of 8 for two floats, but it has no
        // attribute at index 2.
        buf.putInt(7).putInt(2).put((byte) 9).put((byte) 5).put((byte) 0).put((byte) 0).putInt(8).putFloat(5f).putFloat(6f);
        entity(buf, 8, 2, 5f, 0, null);
        peer.send(java.util.Arrays.copyOf(buf.array(), buf.position()));
        frame();
        // PositionX comes before the unknown index, so it is applied; nothing after that point,
        // including entity 8, is read.
        assertEquals(5f, a.getFloatAttribute("PositionX"), 0);
        assertEquals("after the bad attribute nothing is read", 0, b.getLastUpdate());
    }

    @Test
    public void aGuaranteedUpdateHeaderIsSkippedAndAcked() throws Exception
    {
        sendUpdate(7, 1, 1f, 0, null);
        created(7).markReady();
        // Flag byte 1 puts a 4-byte guaranteed id, 4242, before the entity count; the client has
        // to step over it to read the entities.
        ByteBuffer b = ByteBuffer.allocate(200).put((byte) 23).put((byte) 1).putInt(4242).putInt(1);
        entity(b, 7, 2, 4f, 0, null);
        peer.send(java.util.Arrays.copyOf(b.array(), b.position()));
        frame();
        assertEquals(4f, client.getEntity(7).getFloatAttribute("PositionX"), 0);
        byte[] ack;
        // Scans type-1 datagrams for the one whose int at offset 2 is 4242, the layout ack()
        // builds in the connection test.
        while ((ack = peer.receive(1)) != null && ByteBuffer.wrap(ack).getInt(2) != 4242) { }
        assertNotNull("the guaranteed update is acked", ack);
    }
}
