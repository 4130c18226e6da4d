package miretia.secure_connection;

/**
 * The wire byte is the ordinal, so new constants go at the end. Any byte outside the range decodes
 * as NotDefined.
 */
public enum ProtocolSecure$SecureStringType
    {
        NotDefined,        
        ConnectionAccepted,
        DisconnectFromServer;

        public byte toByte() {
            return (byte) ordinal();
        }
   
        public static ProtocolSecure$SecureStringType fromByte(byte val)
        {
            ProtocolSecure$SecureStringType result = NotDefined;
            ProtocolSecure$SecureStringType[] values = ProtocolSecure$SecureStringType.values();
            if ((val >= 0) && (val < values.length))
            {
                result = values[val];
            }
            return result;
        }
    }
