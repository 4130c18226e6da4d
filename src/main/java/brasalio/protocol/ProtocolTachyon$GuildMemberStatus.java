package brasalio.protocol;

public enum ProtocolTachyon$GuildMemberStatus
{
    NotDefined,
    Connected,
    Disconnected,
    JoinedGuild,
    QuitGuild,
    Kicked;

    /**
     * The wire byte is the ordinal. Any byte outside 0 to 5 decodes as NotDefined instead of
     * throwing.
     */
    public byte toByte(){return (byte) ordinal();}
    public static ProtocolTachyon$GuildMemberStatus fromByte(byte b){return ((b >= 0) && (b < ProtocolTachyon$GuildMemberStatus.values().length)) ? ProtocolTachyon$GuildMemberStatus.values()[b] : ProtocolTachyon$GuildMemberStatus.NotDefined;}

}
