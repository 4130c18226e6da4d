/*
 * Drives a ClientConnection over real loopback datagrams, with a UdpPeer acting as the far end
 * through hand-built byte arrays. The peer learns the client's address only from the first
 * datagram it receives, so each test calls connect() or receives once before sending anything.
 * Update deltas are passed in explicitly, so timeouts are reached by summing deltas rather than by
 * waiting. Short sleeps let sent datagrams arrive before the next update() reads them.
 */
package miretia.connection_engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;

import miretia.connection_engine.ProtocolConnection.ClientConnectionStatus;

/** The connection rules of ClientConnection against a raw peer: acks, resends, duplicates, pings and timeouts. */
public class ClientConnectionTest
{
    UdpPeer peer;
    ClientConnection connection = new ClientConnection();

    @After
    public void close()
    {
        connection.disconnect("normal");
        peer.close();
    }

    /** Connects and returns the ConnectRequest the peer received. */
    byte[] connect() throws Exception
    {
        peer = new UdpPeer();
        // The request is guaranteed: its second byte is 1, and bytes 2 to 5 carry the id that
        // ack() copies back.
        assertEquals(ProtocolConnection.ConnectionResults.SUCCESS, connection.connect(peer.address(), true, null, 0));
        byte[] request = peer.receive();
        assertNotNull(request);
        assertEquals(ProtocolConnection.UDPMessageType.ConnectToServer.toByte(), request[0]);
        assertEquals(1, request[1]);
        return request;
    }

    void accept() throws Exception
    {
        peer.send(new ConnectAcceptedMessage());
        // The sleep lets the datagram arrive; the update() call is what reads it and moves the
        // status to Connected.
        Thread.sleep(50);
        connection.update(0.01f);
        assertEquals(ClientConnectionStatus.Connected, connection.getStatus());
    }

    /**
     * Builds a 6-byte acknowledgement: type byte 1, a zero flag byte, then the 4 id bytes copied
     * from offset 2 of the guaranteed packet, so the id is echoed byte for byte.
     */
    static byte[] ack(byte[] guaranteed)
    {
        return ByteBuffer.allocate(6).put((byte) 1).put((byte) 0).put(guaranteed, 2, 4).array();
    }

    /**
     * Builds a 10-byte ping: type byte 5, a zero flag byte, then the two ints in ByteBuffer's
     * default big-endian order.
     */
    static byte[] ping(int sequence, int echo)
    {
        return ByteBuffer.allocate(10).put((byte) 5).put((byte) 0).putInt(sequence).putInt(echo).array();
    }

    @Test
    public void guaranteedPacketIsResentUntilAckedAndTheConnectionLostAfterThirtyTries() throws Exception
    {
        byte[] request = connect();
        // A single 0.31 s step without an ack is already enough to trigger a resend.
        connection.update(0.31f);
        assertArrayEquals("resent with the same id", request, peer.receive());
        peer.send(ack(request));
        Thread.sleep(50);
        // Two more steps (0.62 s) after the ack with nothing resent show that the ack stopped the
        // resending.
        connection.update(0.31f);
        connection.update(0.31f);
        assertNull("acked, so not resent", peer.receive());

        ClientConnection unanswered = new ClientConnection();
        unanswered.connect(peer.address(), true, null, 0);
        // 29 steps of 0.31 s make 8.99 s, under the 10 s connect limit, so the status is still
        // Connecting; the thirtieth step ends it with "Lost Connection" rather than a timeout
        // reason.
        for (int i = 0; i < 29; i++) unanswered.update(0.31f);
        assertEquals(ClientConnectionStatus.Connecting, unanswered.getStatus());
        unanswered.update(0.31f);
        assertEquals(ClientConnectionStatus.Shutdown, unanswered.getStatus());
        assertEquals("Lost Connection", unanswered.getDisconnectReason());
    }

    @Test
    public void connectingWithoutAcceptTimesOutAfterTenSeconds() throws Exception
    {
        peer = new UdpPeer();
        connection.connect(peer.address(), true, null, 0);
        // Acking the request at once stops the resends, so only the connect timeout can end this
        // connection.
        peer.send(ack(peer.receive()));
        Thread.sleep(50);
        // 40 steps of 0.249 s sum to 9.96 s, just under 10 s, whereas steps of 0.25 s would land
        // exactly on the limit; the extra 0.1 s then brings the total to 10.06 s.
        for (int i = 0; i < 40; i++) connection.update(0.249f);
        assertEquals(ClientConnectionStatus.Connecting, connection.getStatus());
        connection.update(0.1f);
        assertEquals(ClientConnectionStatus.Shutdown, connection.getStatus());
        assertEquals("Connection Timeout", connection.getDisconnectReason());
    }

    @Test
    public void duplicateGuaranteedPacketIsAckedAgainButHandledOnceAndHoldsTheRestAFrame() throws Exception
    {
        connect();
        ConnectAcceptedMessage accept = new ConnectAcceptedMessage();
        peer.send(accept);
        // Sending the same message object twice repeats its guaranteed id, so the client sees a
        // duplicate.
        peer.send(accept);
        peer.send(ping(0, -1));
        Thread.sleep(100);
        connection.update(0.01f);
        assertEquals(ClientConnectionStatus.Connected, connection.getStatus());
        // Each copy is acked with the message's own id, so two identical acks are expected.
        byte[] expected = ByteBuffer.allocate(6).put((byte) 1).put((byte) 0).putInt(accept.getId()).array();
        assertArrayEquals(expected, peer.receive(1));
        assertArrayEquals(expected, peer.receive(1));
        assertEquals(accept.getType(), connection.pollReceived().getType());
        assertNull("the ping behind the duplicate waits a frame", connection.pollReceived());
        // The next update releases the held ping.
        connection.update(0.01f);
        assertEquals(ProtocolConnection.UDPMessageType.Ping.toByte(), connection.pollReceived().getType());
    }

    @Test
    public void pingsResetTheTimeoutAndServerPingsAreAnswered() throws Exception
    {
        byte[] request = connect();
        peer.send(ack(request));
        accept();
        // 36 steps of 0.25 s make 9 s without any ping, still under the 10 s limit.
        for (int i = 0; i < 36; i++) connection.update(0.25f);
        // This ping arrives after 9 s of update time; the client derives a ping time from the
        // echoed sequence, and the check only needs it to exceed 0.5.
        peer.send(ping(0, -1));
        Thread.sleep(50);
        connection.update(0.01f);
        assertTrue("ping time from the echoed sequence", connection.getAveragePing() > 0.5f);
        // The client must answer this ping with -1 at offset 2 and 42 at offset 6, which the loop
        // below waits for.
        peer.send(ping(-1, 42));
        Thread.sleep(50);
        // Another 9 s after this ping arrives still leaves the connection up, because handling the
        // ping reset the timer.
        for (int i = 0; i < 36; i++) connection.update(0.25f);
        assertEquals(ClientConnectionStatus.Connected, connection.getStatus());
        byte[] b;
        // receive(5) skips datagrams that are not pings, and the loop also skips the client's own
        // pings until the answer arrives or the peer hears nothing for 300 ms.
        while ((b = peer.receive(5)) != null && !(ByteBuffer.wrap(b).getInt(2) == -1 && ByteBuffer.wrap(b).getInt(6) == 42)) { }
        assertNotNull("server ping not answered", b);

        // any ping, the answered one too, reset the timer; without one for 10 s the connection ends
        connection.update(1.5f);
        // 9 s plus 1.5 s is 10.5 s since the last ping, which passes the 10 s limit and gives the
        // reason "Timeout".
        assertEquals(ClientConnectionStatus.Shutdown, connection.getStatus());
        assertEquals("Timeout", connection.getDisconnectReason());
    }
}
