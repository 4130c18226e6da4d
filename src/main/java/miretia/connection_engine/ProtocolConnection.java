package miretia.connection_engine;

import org.jboss.netty.buffer.ChannelBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import miretia.utility.ProtocolUtils;

public class ProtocolConnection {
    static final Logger logger =
            LoggerFactory.getLogger(ProtocolConnection.class);

    /**
     * Constructs a UdpMessage object and returns it,
     * or null if the packet is invalid
     *
     * @param buffer we assume the buffers ready index will be at the correct start position to read from
     */
    public static UdpMessage readPacket(ChannelBuffer buffer) {
        // Every failure path returns null rather than throwing. The outer catch turns any other
        // exception into a dropped packet too.
        UdpMessage message = null;
        try {
            // so we need to verify this is a forwarding packet first, as that offsets some things
            // 1st byte is always the message type
            ProtocolConnection.UDPMessageType type = null;
            int id = -1;
            boolean guaranteed = false;

            // peek at first byte
            try {
                // Peek only: mark and reset leave the reader index on the type byte, so the
                // message's own read consumes it again.
                buffer.markReaderIndex();
                byte firstByte = buffer.readByte();
                buffer.resetReaderIndex();

                // Byte 0, negative bytes and bytes past the last enum value all map to NotDefined
                // and are treated as forwarding.
                type = ProtocolConnection.UDPMessageType.fromByte(firstByte);
            } catch (IndexOutOfBoundsException ex) {
                // throw away the packet if its not formatted properly
                logger.debug("Protocol Connection received malformed packet on byte check");
                return null;
            }

            // NotDefined packets are not decoded here; they are wrapped in a ForwardingMessage
            // instead.
            if (type == ProtocolConnection.UDPMessageType.NotDefined) {
                message = new ForwardingMessage(buffer);

                // peek at the guaranteed flag and, if set, the id
                try {
                    // Follows the header layout the messages write: type byte, guaranteed flag,
                    // then the id only when the flag is set.
                    buffer.markReaderIndex();
                    buffer.readByte();
                    guaranteed = ProtocolUtils.readBoolean(buffer);
                    if (guaranteed) {
                        id = buffer.readInt();
                    }
                    // Restoring the index leaves the whole packet, header included, unread in the
                    // buffer.
                    buffer.resetReaderIndex();
                } catch (IndexOutOfBoundsException ex) {
                    // throw away the packet if its not formatted properly
                    logger.debug("Protocol Connection received malformed packet on guarenteed check");
                    return null;
                }
                message.guaranteed = guaranteed;
                // id stays -1 when the packet is not guaranteed.
                message.id = id;
            } else {
                switch (type) {
                    case Ack:
                        message = new AckMessage();
                        break;

                    case ConnectToServer:
                        message = new ConnectRequestMessage();
                        break;

                    case ConnectToServerAccepted:
                        message = new ConnectAcceptedMessage();
                        break;

                    case ConnectToServerDeclinedServerFull:
                        message = new ConnectDeclinedMessage();
                        break;

                    case Ping:
                        message = new PingMessage();
                        break;

                    case ConnectionIsDisconnecting:
                        message = new DisconnectMessage();
                        break;

                    case ServerDisconnectingClient:
                        message = new ServerDisconnectMessage();
                        break;

                    case NatPunchReqStart:
                        message = new NatPunchReqStartMessage();
                        break;

                    case NatPunchStartResponse:
                        message = new NatPunchStartResponseMessage();
                        break;

                    case NatPunchBlindLockTest:
                        message = new NatPunchBlindLockTestMessage();
                        break;

                    case LocalTest:
                        message = new LocalTestMessage();
                        break;

                    // These types have no message class here, so such packets are dropped with
                    // null.
                    case Forwarding:
                    case AckNotReceivedFromServer:
                    case AckNotReceivedFromPlayer:
                    case NewConnectionComplete:
                    default: // if there are unkown message
                        logger.error("Protocol Connection UNKNOWN PACKET TYPE RECEIVED, creating forwarding packet: {}", type);
                        return null;
                }

                // parse the message
                try {
                    // A truncated packet surfaces as IndexOutOfBoundsException from the buffer and
                    // is discarded.
                    message.read(buffer);
                } catch (IndexOutOfBoundsException ex) {
                    message = null;
                    // throw away the packet if its not formatted properly
                    logger.debug("Protocol Connection received malformed packet on decode");
                }
            }

        } catch (Exception e) {
            // Catches anything else, such as a failure in a message's read, so one bad packet
            // never escapes to the caller.
            logger.debug("Exception on GetPacketFromReceivedBuffer");
            // throw away the packet if its not formatted properly
            message = null;
        }
        return message;
    }

    /**
     * there are logical messages passed as dumb UDP messages.
     * We also have a forwarding layer here too.
     * Always append to UDP message list
     */
    public enum UDPMessageType {
            /**
             * The ordinal is the wire byte. NotDefined must stay first because byte 0 and every
             * unknown byte decode to it.
             */
            NotDefined,

            Ack,

            ConnectToServer,

            ConnectToServerAccepted,

            ConnectToServerDeclinedServerFull,

            Ping,

            ConnectionIsDisconnecting,

            ServerDisconnectingClient,

            NatPunchReqStart,

            NatPunchStartResponse,

            NatPunchBlindLockTest,

            LocalTest,

            Forwarding,

            AckNotReceivedFromServer,

            AckNotReceivedFromPlayer,

            NewConnectionComplete,;


            public byte toByte() {
                byte result = (byte) ordinal();
                return result;
            }

            public static UDPMessageType fromByte(byte b) {
                // get from the index of the item in the enum list
                if (b >= 0 && b < UDPMessageType.values().length) {
                    // A byte read as negative, 128 to 255 unsigned, fails the range check and becomes
                    // NotDefined.
                    return UDPMessageType.values()[b];
                } else {
                    return NotDefined;
                }
            }
        }

    /**
     * result statuses when trying to create a connection
     */
    public enum ConnectionResults {
        /**
         * UDPInstance.setupChannel returns SUCCESS, FAIL_SHUTDOWN, FAIL_ALREADY_SETUP or FAIL_BIND.
         */
        SUCCESS,
        FAIL_ALREADY_SETUP,
        FAIL_BIND,
        FAIL_SHUTDOWN,
        FAIL_UNINITIALIZED,
        FAIL_ALREADY_CONNECTED,
        FAIL_UNKNOWN,
    }

    /**
     * Lifecycle state of a client connection, from NotConnected through Shutdown.
     */
    public enum ClientConnectionStatus {
        NotConnected,
        Connecting,
        Connected,
        Shutdown,
    }
}
