/*
 * Last handler of the secure pipeline. Once connected it starts the TLS handshake, then decodes
 * each received frame with ProtocolSecure.decode, tags it with its channel and appends it to the
 * list the client drains in poll. String messages also drive the client's state:
 * ConnectionAccepted moves it to Setup and DisconnectFromServer stores the server's text. Any
 * exception, disconnect or close moves it to Shutdown.
 */
package miretia.secure_connection;

import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.PrematureChannelClosureException;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.TooLongFrameException;
import org.jboss.netty.handler.ssl.SslHandler;

public class SecureClientHandler extends SimpleChannelUpstreamHandler
{
    private SecureConnectionClient client;
    private List messages;
    
    public SecureClientHandler(SecureConnectionClient c, List threadSafeMessagesList)
    {
        client = c;
        messages = threadSafeMessagesList;
    }    
    
    @Override
    public void handleUpstream( ChannelHandlerContext ctx, ChannelEvent e )
        throws Exception
    {
        super.handleUpstream( ctx, e );
    }

    

    /*
     * When the connection is made, start the SSL handshake
     */

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
    {
        // Relies on SecurePipelineFactory having added an SslHandler; without one the lookup
        // returns null and this call fails.
        SslHandler sslHandler = (SslHandler)ctx.getPipeline().get(SslHandler.class);
        sslHandler.handshake();
    }    

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
    {                
        ChannelBuffer buffer = (ChannelBuffer)e.getMessage();

        // Empty frames are dropped. decode also returns null for malformed or unhandled messages,
        // and those are not queued.
        if (buffer.readableBytes() > 0)
        {
            SecureMessage message = ProtocolSecure.decode(buffer);
            if (message != null)
            {
                if (message.getMessageType() == ProtocolSecure.SecureMessageType.SecureString.toByte())
                {
                    SecureStringMessage stringMessage = (SecureStringMessage)message;
                    // markSetup is what lets the client's send work, since send writes only in
                    // Setup.
                    if (stringMessage.stringType == ProtocolSecure.SecureStringType.ConnectionAccepted)
                    {
                        client.markSetup();
                    }
                    else if (stringMessage.stringType == ProtocolSecure.SecureStringType.DisconnectFromServer)
                    {
                        //remember the server's disconnect message
                        client.setDisconnectMessage(stringMessage.text);
                    }
                }
                
                // Every decoded message is queued, including the string messages already acted on
                // above.
                message.channel = e.getChannel();
                messages.add(message);
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
    {
        System.out.println("Unexpected exception from downstream. " + e.getCause());
        e.getChannel().close();
        // Closing the channel can also trigger channelClosed, so markShutdown may run more than
        // once; it only sets the status.
        client.markShutdown();
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e)
    {
        client.markShutdown();
    }
    
    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
    {
        client.markShutdown();
    }    
}
