package miretia.connection_engine;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/** The other end of a client connection in tests: raw datagrams on a loopback port. */
public class UdpPeer
{
    final DatagramSocket socket;
    SocketAddress client;

    public UdpPeer() throws Exception
    {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        socket.setSoTimeout(300);
    }

    public SocketAddress address()
    {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), socket.getLocalPort());
    }

    /** The next datagram from the client, or null when none comes within 300 ms. */
    public byte[] receive() throws Exception
    {
        byte[] data = new byte[2048];
        DatagramPacket packet = new DatagramPacket(data, data.length);
        try
        {
            socket.receive(packet);
        }
        catch (SocketTimeoutException e)
        {
            return null;
        }
        client = packet.getSocketAddress();
        return Arrays.copyOf(data, packet.getLength());
    }

    /** The next datagram of the given type byte, skipping others (pings). */
    public byte[] receive(int type) throws Exception
    {
        byte[] b;
        while ((b = receive()) != null && b[0] != type) { }
        return b;
    }

    public void send(byte[] bytes) throws Exception
    {
        socket.send(new DatagramPacket(bytes, bytes.length, client));
    }

    public void send(UdpMessage message) throws Exception
    {
        ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
        message.write(buf);
        send(Arrays.copyOf(buf.array(), buf.writerIndex()));
    }

    public void close()
    {
        socket.close();
    }
}
