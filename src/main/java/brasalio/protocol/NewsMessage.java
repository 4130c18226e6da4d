package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;
import brasalio.tachyon_objects.NewsItem;

/**
 * A type byte, a 4-byte id, a 32-byte title and a 2048-byte body: 1 + 4 + 32 + 2048 = 2085.
 */
public class NewsMessage extends SecureMessage {
    public static int maxLength = 2085;


    public NewsItem newsItem;

    /** Initializes a message of type NewsMessage. */
    public NewsMessage(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonNewsMessage.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        // newsItem must be set before write, because a null item throws NullPointerException at
        // getId.
        buffer.writeByte(messageType);
        buffer.writeInt(newsItem.getId());
        ProtocolUtils.writeFixedString(buffer, newsItem.getTitle(), 32);
        ProtocolUtils.writeFixedString(buffer, newsItem.getBody(), 2048);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        buffer.readByte();
        int id = buffer.readInt();
        String newsTitle = ProtocolUtils.readFixedString(buffer, 32);
        String newsBody = ProtocolUtils.readFixedString(buffer, 2048);

        // read always replaces newsItem with a new NewsItem built from the decoded fields.
        newsItem = new NewsItem(id, newsTitle, newsBody);
    }
}
