/*
 * Handles each incoming UDP datagram. It records traffic on the UDP instance, filters by size and
 * status, and decrypts according to the instance's encrypt mode. It then parses the packet and
 * appends the result, tagged with its sender, to the shared received list. init must run before
 * messages arrive, because both fields start null.
 */
package miretia.connection_engine;

import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

public class UdpReceiveHandler extends SimpleChannelHandler
{
	UDPInstance instance;
	List receivedPackets;
	
	public void init(UDPInstance _instance, List _receivedPackets)
	{
		instance=_instance;
		receivedPackets=_receivedPackets;
	}
	
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
	{
	    ChannelBuffer buffer=(ChannelBuffer)e.getMessage();
	    
	    int numBytes=buffer.readableBytes();
	    
	    // Counts 28 bytes beyond the payload, so a 100-byte datagram adds 128; this runs before
	    // the size check, so dropped datagrams are counted too.
	    instance.addReceivedBytes(numBytes + 28);
	    
	    // Only non-empty payloads under 2048 bytes that arrive while the instance is in Setup are
	    // processed; anything else is logged and dropped.
	    if (numBytes<2048 && numBytes>0 && instance.getStatus()==UDPInstance.UDPStatus.Setup)
		{
			if (instance.getEncryptMode()==UDPInstance.EncryptMode.ClientSideReceiveOnly
					|| instance.getEncryptMode()==UDPInstance.EncryptMode.ClientSideSendReceive)
			{
			  buffer=instance.getCipherSession().decrypt(buffer);
			}
			else if (instance.getEncryptMode()==UDPInstance.EncryptMode.ServerSide)
			{
			  AesPacketCipher decrypter=instance.findCipherSession(e.getRemoteAddress());
			  // When no cipher is known for this sender, the payload goes on to parsing
			  // undecrypted.
			  if (decrypter!=null) buffer=decrypter.decrypt(buffer);
			}
		}
	    else
		{
		  System.out.println("ERROR: Threw away packet numbytes: " + numBytes);
		  return;
		}
	    
	    // A null here comes from a cipher that rejected the block size or padding.
	    if (buffer==null){
	      System.out.println("ERROR: null decrypter buffer.");
	      return;
	    }
		
		UdpMessage message=ProtocolConnection.readPacket(buffer);
		
		
		if (message!=null){
		  message.sourceAddress=e.getRemoteAddress();
		  receivedPackets.add(message);
		}
		else
			System.out.println("ERROR: UDP handler received unknown Packet");
	}
	
	public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e)
	{
		
	}

	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
	{
	}
	
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e)
	{
	}

    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
    {
        e.getCause().printStackTrace();
        e.getChannel().close();
    }
}
