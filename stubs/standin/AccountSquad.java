package standin;

import java.util.ArrayList;
import java.util.List;

import brasalio.tachyon_objects.GuildInfo;
import brasalio.tachyon_objects.GuildMemberInfo;

/**
 * A squad as the stand-in account server keeps it in memory: its details, its leader and its
 * members (account ids).
 */
class AccountSquad
{
    final int id;
    String name;
    String tag;
    String description = "";
    String motto = "";
    /** Empty when the squad is open to everyone. */
    String password = "";
    int leaderId;
    final List<Integer> memberIds = new ArrayList<Integer>();

    AccountSquad(int id, String name, String tag, String password, int leaderId)
    {
        this.id = id;
        this.name = name;
        this.tag = tag;
        this.password = password == null ? "" : password;
        this.leaderId = leaderId;
        memberIds.add(leaderId);
    }

    boolean isOpen()
    {
        return password.isEmpty();
    }

    GuildInfo toGuildInfo()
    {
        return new GuildInfo(id, name, tag, description, motto, isOpen());
    }

    GuildMemberInfo toEntry()
    {
        return new GuildMemberInfo(id, name, tag, description, isOpen(), memberIds.size());
    }
}
