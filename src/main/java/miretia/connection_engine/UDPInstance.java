/*
 * Wraps one Netty UDP datagram channel. start binds it and moves status from NotInitialized to
 * Setup, and shutdown closes it for good, since a Shutdown instance refuses start. Received
 * messages land in receiveQueue, which setupChannel hands to the receive handler, and callers take
 * them one at a time with pollPacket. update must be called each frame while Setup: it moves aged
 * messages into the delayed queue when latency simulation is on, and it publishes the byte counts
 * of the last window. Outgoing messages are serialized, counted with header overhead, then
 * encrypted in writeBuffer according to encryptMode.
 */
package miretia.connection_engine;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ConnectionlessBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelException;
import org.jboss.netty.channel.FixedReceiveBufferSizePredictorFactory;
import org.jboss.netty.channel.socket.DatagramChannel;
import org.jboss.netty.channel.socket.DatagramChannelFactory;
import org.jboss.netty.channel.socket.nio.NioDatagramChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import miretia.utility.ThresholdAccumulator;

public class UDPInstance {
    static final Logger logger =
            LoggerFactory.getLogger(UDPInstance.class);

    // ------------- Variables -------------//
    private DatagramChannel channel;
    private DatagramChannelFactory channelFactory;
    /**
     * Lifecycle gate checked by setup, send, update and close; a failed bind also sets Shutdown,
     * after which start returns FAIL_SHUTDOWN.
     */
    private UDPInstance.UDPStatus status = UDPInstance.UDPStatus.NotInitialized;
    private String bindAddress;
    private int port;
    /**
     * Chooses how writeBuffer encrypts: ClientSideSendReceive needs createCipherSession called
     * first, ServerSide encrypts per destination when a session is found, and the other two modes
     * send plaintext.
     */
    private UDPInstance.EncryptMode encryptMode = UDPInstance.EncryptMode.NoEncryption;
    private AesPacketCipher cipherSession; // client mode

    public UDPInstance.UDPStatus getStatus() {
        return status;
    }

    public UDPInstance.EncryptMode getEncryptMode() {
        return encryptMode;
    }

    /**
     * Synchronized on this instance; adds to the pending receive tally that rollBandwidthWindow
     * later copies to lastReceiveBytes and then zeroes.
     */
    synchronized void addReceivedBytes(int bytes) {
        //-------- add bytes ---------//
        pendingReceiveBytes += bytes;
    }

    public SocketAddress getLocalAddress() {
        return null;
    }





    // ------------- testing ------------------------//
    // -- lag and loss testing
    boolean simulateLatency = false;
    /**
     * Seconds a received message waits in receiveQueue before simulateLatency moves it on;
     * dropChance is the probability that it is thrown away instead.
     */
    private float latency = 0.1f;
    private float dropChance = 0.1f;
    private float duplicateChance = 0.05f;

    // -- keep track of bytes per second
    private boolean countBytes = true;
    /**
     * The last fields hold the totals of the previous window, and the pending fields collect the
     * current one.
     */
    private float lastSendBytes;
    private float pendingSendBytes;
    private float lastReceiveBytes;
    private float pendingReceiveBytes;
    /**
     * Window timer for the byte counters, built with 1 and fed the seconds passed to update.
     */
    private ThresholdAccumulator frameTimer = new ThresholdAccumulator(1);

    // ------------- queues --------------------------//
    private final List receiveQueue = Collections.synchronizedList(new ArrayList());
    /**
     * Holds messages that outlived the simulated delay; it is created only in the constructor when
     * simulateLatency is set, and pollPacket reads it in that mode.
     */
    private List delayedQueue;

    public UDPInstance() {
        if (simulateLatency) {
            delayedQueue = new ArrayList();
            random = new Random();
        }
    }


    void createCipherSession(String sharedEncryptKeyAsHexString, String initalizationVector) {
        cipherSession = new AesPacketCipher(sharedEncryptKeyAsHexString, initalizationVector);
    }

    void setEncryptMode(UDPInstance.EncryptMode encryptMode) {
        this.encryptMode = encryptMode;
    }

    AesPacketCipher getCipherSession() {
        return cipherSession;
    }

    // cipher sessions keyed by the address string
    private Map sessionsByAddress;

    /**
     * Looks the session up by address.toString(), so keys must be stored in that same form;
     * returns null when no map exists or no entry matches.
     */
    AesPacketCipher findCipherSession(SocketAddress address) {
        AesPacketCipher cipherSession = null;

        if (sessionsByAddress != null) {
            cipherSession = (AesPacketCipher) sessionsByAddress.get(address.toString());
        }

        return cipherSession;
    }


    // ------------- Utility -------------//
    Random random;




    // ------------- setup -------------//

    // ---------------------------------------//
    // -- Channel Setup
    // ---------------------------------------//


    public ProtocolConnection.ConnectionResults start(String bindAddress, int port) {
        return setupChannel(bindAddress, port);
    }

    /**
     * Only a NotInitialized instance may bind; a null bindAddress binds the wildcard address on
     * the given port.
     */
    private ProtocolConnection.ConnectionResults setupChannel(String bindAddress, int port) {
        if (status == UDPInstance.UDPStatus.Shutdown) {
            return ProtocolConnection.ConnectionResults.FAIL_SHUTDOWN;
        } else if (status != UDPInstance.UDPStatus.NotInitialized) {
            return ProtocolConnection.ConnectionResults.FAIL_ALREADY_SETUP;
        }

        this.bindAddress = bindAddress;
        this.port = port;

        // The cached thread pool backs Netty's I/O threads and is released in closeChannel.
        channelFactory = new NioDatagramChannelFactory(Executors.newCachedThreadPool());
        ConnectionlessBootstrap bootstrap = new ConnectionlessBootstrap(channelFactory);

        bootstrap.setOption("broadcast", "true");
        UdpReceiveHandler handler = new UdpReceiveHandler();
        bootstrap.setPipelineFactory(new UdpPipelineFactory(this, handler));
        // Each read uses a fixed 2048-byte buffer, which bounds the size of a datagram read.
        bootstrap.setOption("receiveBufferSizePredictorFactory", new FixedReceiveBufferSizePredictorFactory(2048));

        if (this.bindAddress == null) {
            try {
                channel = (DatagramChannel) bootstrap.bind(new InetSocketAddress(port));
            } catch (ChannelException e) {
                logger.error("Problem binding to port: {}", port);
                // A failed bind is terminal: with status Shutdown, later start calls return
                // FAIL_SHUTDOWN.
                status = UDPInstance.UDPStatus.Shutdown;
                return ProtocolConnection.ConnectionResults.FAIL_BIND;
            }
        } else {
            try {
                channel = (DatagramChannel) bootstrap.bind(new InetSocketAddress(this.bindAddress, port));
            } catch (ChannelException e) {
                logger.error("Problem binding to ip: {}", port);
                status = UDPInstance.UDPStatus.Shutdown;
                return ProtocolConnection.ConnectionResults.FAIL_BIND;
            }
        }
        // The handler is wired to this instance and the queue only after a successful bind.
        handler.init(this, receiveQueue);
        status = UDPInstance.UDPStatus.Setup;
        return ProtocolConnection.ConnectionResults.SUCCESS;
    }

    private void reopenChannel() {
        closeChannel();
        // setupChannel binds only from NotInitialized, and closeChannel leaves Shutdown, so the
        // status is reset in between; the result of the setup is discarded.
        status = UDPInstance.UDPStatus.NotInitialized;
        setupChannel(bindAddress, port);
    }

    /**
     * Shutdown and clean up resources
     */
    public void shutdown() {
        closeChannel();
    }
    private void closeChannel() {
        // Does nothing unless Setup, so a second shutdown call has no effect.
        if (status == UDPInstance.UDPStatus.Setup) {
            try {
                // close is asynchronous, so wait for it to complete
                channel.close().awaitUninterruptibly();

                // Shut down the event loop to terminate all threads.
                channelFactory.releaseExternalResources();
                receiveQueue.clear();
                if (delayedQueue != null) {
                    delayedQueue.clear();
                }
                frameTimer.reset();
            } catch (Exception e) {
                logger.info("Exeption on shutdown: {}", e);
            }
            // Set even if closing threw, so the instance returns to Setup only through
            // reopenChannel.
            status = UDPInstance.UDPStatus.Shutdown;
        }
    }


    // ------------- update -------------//
    public void update(float deltaSeconds) {
        // Both steps run only while Setup, so the counters stop changing after shutdown.
        if (status == UDPInstance.UDPStatus.Setup) {
            simulateLatency(deltaSeconds);
            rollBandwidthWindow(deltaSeconds);
        }
    }


    // ------------- Send and Recieving -------------//
    // ---------------------------------------//
    // -- Sending and Receiving
    // ---------------------------------------//
    public void send(UdpMessage message, SocketAddress address) {
        try {
            // Ignores the call silently when the instance is not set up or any argument is null;
            // any exception, including a failed InetSocketAddress cast, is caught and only
            // printed.
            if (status == UDPInstance.UDPStatus.Setup && channel != null && message != null && address != null) {
                boolean connectionOpen = true;

                // netty allows you to send to everything address, this prevents that
                if (((InetSocketAddress) address).getAddress().toString().equals("/0.0.0.0")) {
                    connectionOpen = false;
                    logger.debug("error: tried to send packet type to /0.0.0.0");
                } else if (!channel.isOpen()) {
                    connectionOpen = false;
                    logger.debug("error channel is closed, reopening...");
                    // The channel is reopened but this message is not sent; only later sends use
                    // the new channel.
                    reopenChannel();
                }

                if (connectionOpen) {
                    // Create a channel buffer using a dynamic array, it will grow as needed
                    ChannelBuffer buf = ChannelBuffers.dynamicBuffer();

                    message.write(buf);

                    if (countBytes) {
                        // Counted before writeBuffer encrypts, so the tally uses the plain length;
                        // for example, a 100-byte message counts as 128.
                        pendingSendBytes += buf.readableBytes() + 28; // 28 bytes of IPv4 and UDP headers
                    }

                    writeBuffer(buf, address);
                } else {
                    logger.debug("Couldn't send packet...");
                }
            }
        } catch (Exception e)
        {
            System.out.println("ERROR: sending packet");
        }
    }


    /**
     * Sends a buffer that is already serialized; unlike send, it doesn't check channel.isOpen or
     * reopen the channel.
     */
    public void sendBuffer(ChannelBuffer buf, SocketAddress address) {
        try {
            if (status == UDPInstance.UDPStatus.Setup && channel != null && buf != null && address != null) {
                boolean connectionOpen = true;
                // netty allows you to send to everything address, this prevents that
                if (((InetSocketAddress) address).getAddress().toString().equals("/0.0.0.0")) {
                    connectionOpen = false;
                    logger.debug("error: tried to send packet type to /0.0.0.0");
                }

                if (connectionOpen) {
                    if (countBytes) {
                        pendingSendBytes += buf.readableBytes() + 28; // 28 bytes of IPv4 and UDP headers
                    }

                    writeBuffer(buf, address);
                }
            }
        } catch (Exception e)
        {
            System.out.println("ERROR: sending packet");
        }
    }

    /**
     * Both encrypting modes replace buf with the cipher's output; in ServerSide mode, a
     * destination without a session gets the plain buffer.
     */
    private void writeBuffer(ChannelBuffer buf, SocketAddress address) {
        if (encryptMode == UDPInstance.EncryptMode.ClientSideSendReceive) {
            buf = cipherSession.encrypt(buf);
        } else if (encryptMode == UDPInstance.EncryptMode.ServerSide) {
            // look up the session of the receiving client
            AesPacketCipher foundCipherSession = findCipherSession(address);
            if (foundCipherSession != null) {
                buf = foundCipherSession.encrypt(buf);
            }
        }

        channel.write(buf, address);
    }

    /**
     * Runs on each update. Every received message carries its age in spareTimer, and once that
     * exceeds latency the message is either dropped or moved to delayedQueue. For example, with
     * latency 0.1 and updates of 0.04 s, a message moves on its third update (0.12 > 0.1).
     */
    private void simulateLatency(float deltaTime) {

        if (simulateLatency) {

            UdpMessage message;
            // if were simulating latency, fill the delayed queue
            synchronized (receiveQueue) {
                // iterate through entire list
                Iterator it = receiveQueue.iterator();
                while (it.hasNext()) {
                    message = (UdpMessage) it.next();
                    message.spareTimer += deltaTime;
                    if (message.spareTimer > latency) {
                        // remove item at list index and decrease size count
                        if (random.nextFloat() <= dropChance) {
                            it.remove();
                        } else {
                            delayedQueue.add(message);
                            it.remove();
                        }
                        // the duplicate chance is rolled, but no duplicate is made
                        if (random.nextFloat() < duplicateChance) {
                        }
                    }
                }
            }
        }
    }




    // ---------------------------------------//
    // -- Bandwidth counting
    // ---------------------------------------//

    private void rollBandwidthWindow(float deltaTime) {
        // When the window closes, the pending totals become the reported values and restart from
        // zero, so the getters always report a whole previous window.
        if (frameTimer.accumulate(deltaTime)) {
            lastSendBytes = pendingSendBytes;
            pendingSendBytes = 0;
            lastReceiveBytes = pendingReceiveBytes;
            pendingReceiveBytes = 0;
        }
    }

    public int getLastSendBytes() {
        return (int) lastSendBytes;
    }

    public int getLastReceiveBytes() {
        return (int) lastReceiveBytes;
    }




    // ---------------------------------------//
    // -- Packet methods
    // ---------------------------------------//

    /**
     * returns null if no packet is available
     */
    public UdpMessage pollPacket() {
        // Returns the oldest message, since remove(0) makes it FIFO, or null. With simulation on
        // it reads only delayedQueue, so messages reach callers only after update has moved them.
        UdpMessage message = null;

        if (!simulateLatency) {
            // if we're not simulating latency, check against the net channel
            synchronized (receiveQueue) {
                if (!receiveQueue.isEmpty()) {
                    message = (UdpMessage) receiveQueue.remove(0);
                }
            }
        } else {
            // if were simulating latency, check against the laggy queue
            // we update the list before, where we move laggy messages to the real queue
            if (!delayedQueue.isEmpty()) {
                message = (UdpMessage) delayedQueue.remove(0);
            }
        }
        return message;
    }

    /**
     * ClientSideReceiveOnly leaves the output of writeBuffer unencrypted, the same as
     * NoEncryption.
     */
    public enum EncryptMode {
            NoEncryption,
            ClientSideReceiveOnly,
            ClientSideSendReceive,
            ServerSide,
        }

    enum UDPStatus {
            NotInitialized,
            Setup,
            Shutdown,
        }
}
