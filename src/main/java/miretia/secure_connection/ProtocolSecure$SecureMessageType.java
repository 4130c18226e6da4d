package miretia.secure_connection;

/**
 * The wire byte is the ordinal, so reordering or inserting constants changes the protocol.
 */
public enum ProtocolSecure$SecureMessageType
    {
        NotDefined, //untyped means this is a raw packet that must be forwarded
        SecureForwarding,
        SecureString,
        SecureNewConnectionComplete,
        SecureRemoveConnection;

        public byte toByte() {
            return (byte) ordinal();
        }
   
        /**
         * Out-of-range bytes, including negatives, become NotDefined, which decode() forwards as a
         * raw packet.
         */
        public static ProtocolSecure$SecureMessageType fromByte(byte val)
        {
            ProtocolSecure$SecureMessageType result = NotDefined;
            ProtocolSecure$SecureMessageType[] values = ProtocolSecure$SecureMessageType.values();
            if ((val >= 0) && (val < values.length))
            {
                result = values[val];
            }
            return result;
        }
    }
