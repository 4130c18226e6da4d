package miretia.connection_engine;

/**
 * there are logical messages passed as dumb UDP messages.
 * We also have a forwarding layer here too.
 * Always append to UDP message list
 */
public enum ProtocolConnection$UDPMessageType {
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

        public static ProtocolConnection$UDPMessageType fromByte(byte b) {
            // get from the index of the item in the enum list
            if (b >= 0 && b < ProtocolConnection$UDPMessageType.values().length) {
                // A byte read as negative, 128 to 255 unsigned, fails the range check and becomes
                // NotDefined.
                return ProtocolConnection$UDPMessageType.values()[b];
            } else {
                return NotDefined;
            }
        }
    }
