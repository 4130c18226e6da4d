/*
 * Client side of a TLS connection over Netty. connect builds a bootstrap with
 * SecurePipelineFactory and starts an asynchronous connect, moving status from NotInitialized to
 * WaitingForHandshake. SecureClientHandler moves the status to Setup when the server accepts, or
 * to Shutdown on error or close, and ConnectionFutureListener sets either the channel or Shutdown.
 * send writes only in Setup, poll hands out received messages in arrival order, and shutdown
 * closes everything.
 */
package miretia.secure_connection;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

import miretia.connection_engine.ProtocolConnection;

public class SecureConnectionClient
{
    private FrameDecoder frameDecoder;    
    private String host;    
    private String userName;
    private String password;
    private byte[] key;
    private String clientVersion;
    private String disconnectMessage;

    /**
     * Shared with every SecureClientHandler, which appends from Netty I/O threads while poll
     * removes from the caller's thread.
     */
    private final List messages = Collections.synchronizedList(new ArrayList());
    /**
     * Holds only the most recent write, which shutdown waits on before closing.
     */
    private ChannelFuture writeFuture;

    /**
     * Written by Netty threads through the synchronized mark methods, and by the caller in connect
     * and shutdown.
     */
    SecureConnectionClient.SecureClientConnectionStatus status = SecureConnectionClient.SecureClientConnectionStatus.NotInitialized;
    ClientBootstrap bootstrap;
    Channel channel;

    public SecureConnectionClient.SecureClientConnectionStatus getStatus()
    {
        return status;
    }
    
    public SecureConnectionClient(FrameDecoder frameDecoder, String host, String userName, String password, byte[] key, String clientVersion)
    {
        this.frameDecoder = frameDecoder;        
        this.host = host;        
        this.userName = userName;
        this.password = password;
        this.key = key;
        this.clientVersion = clientVersion;
        this.disconnectMessage = "Connection to the server was lost.";
    }
  
    public ProtocolConnection.ConnectionResults connect(String hostAddress, int port, int localPort)
    {
         ProtocolConnection.ConnectionResults result;
        
        // A second connect is refused. From Shutdown it reports FAIL_SHUTDOWN; from any other
        // started state it marks the client Shutdown and reports FAIL_ALREADY_SETUP.
        if (status == SecureConnectionClient.SecureClientConnectionStatus.Shutdown)
        {
            status = SecureConnectionClient.SecureClientConnectionStatus.Shutdown;
            result = ProtocolConnection.ConnectionResults.FAIL_SHUTDOWN;
        }
        else if (status != SecureConnectionClient.SecureClientConnectionStatus.NotInitialized)
        {
            status = SecureConnectionClient.SecureClientConnectionStatus.Shutdown;
            result = ProtocolConnection.ConnectionResults.FAIL_ALREADY_SETUP;
        }
        else
        {           
            bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),  Executors.newCachedThreadPool()));

            // configure the bootstrap, set local address and reuse address
            if( localPort  > 1024 )
            {
                bootstrap.setOption("localAddress", new InetSocketAddress(localPort));
            }
            bootstrap.setOption("reuseAddress", true);
            // Requests a receive buffer of 1048576 bytes, which is 1 MiB.
            bootstrap.setOption("receiveBufferSize", 1048576);
                              
            bootstrap.setPipelineFactory(new SecurePipelineFactory(this, messages, frameDecoder, host, userName, password, key, clientVersion));

            //connect and setup a listener so we know when the connection is established
            bootstrap.connect(new InetSocketAddress(hostAddress, port)).addListener(new ConnectionFutureListener(this));

            // SUCCESS means the attempt started, not that it connected; a later failure shows up
            // as Shutdown through ConnectionFutureListener.
            status = SecureConnectionClient.SecureClientConnectionStatus.WaitingForHandshake;
            result = ProtocolConnection.ConnectionResults.SUCCESS;
        }        
        return result;
    }

    /**
     * Waits for the last send only in Setup; from any other state after connect() it closes the
     * channel and releases the bootstrap. Errors are swallowed and the status still ends as Shutdown.
     */
    public void shutdown()
    {
        if (status == SecureConnectionClient.SecureClientConnectionStatus.Setup)
        {
            try
            {
                if (writeFuture != null)
                {
                    // Waits for the last send to finish so that the close does not cut it off.
                    writeFuture.awaitUninterruptibly();
                }
                channel.close().awaitUninterruptibly();
                bootstrap.releaseExternalResources();
                bootstrap = null;
                // Queued messages are dropped only on this path; after the other path they can
                // still be polled.
                messages.clear();            
            } 
            catch (Exception e){}        

            status = SecureConnectionClient.SecureClientConnectionStatus.Shutdown;
        }
        else if (bootstrap != null)
        {
            try
            {
                if (channel != null)
                {
                    channel.close().awaitUninterruptibly();
                }
                bootstrap.releaseExternalResources();
            }
            catch (Exception e){}

            bootstrap = null;
            status = SecureConnectionClient.SecureClientConnectionStatus.Shutdown;
        }
    }

    //currently does nothing
    public void update(float dt){}

    public void send(SecureMessage message)
    {
        // Messages sent before the server's ConnectionAccepted arrives, or after shutdown, are
        // silently dropped.
        if (status == SecureConnectionClient.SecureClientConnectionStatus.Setup && message != null)
        {
            // A dynamic buffer grows to whatever size message.write needs.
            ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
            message.write(buffer);
            writeFuture = channel.write(buffer);
        }
    }

    public SecureMessage poll()
    {
        // Locks the synchronized list itself so that the emptiness check and the removal happen as
        // one step against handler appends. Returns null when nothing is queued.
        synchronized(messages)
        {
            SecureMessage pkt = null;
            if( !messages.isEmpty() )
            {
                pkt = (SecureMessage)messages.remove(0);
            }
            return pkt;
        }
    }

    synchronized void markShutdown()
    {
        status = SecureConnectionClient.SecureClientConnectionStatus.Shutdown;
    }

    synchronized void markSetup()
    {
        status = SecureConnectionClient.SecureClientConnectionStatus.Setup;
    }

    synchronized void setDisconnectMessage(String message)
    {
        disconnectMessage = message;
    }

    /**
     * Returns the server's DisconnectFromServer text if one arrived; otherwise returns the default
     * set in the constructor.
     */
    public String getDisconnectMessage()
    {
        return disconnectMessage;
    }

    //network engine status
    public enum SecureClientConnectionStatus
        {
            NotInitialized,
            WaitingForHandshake,
            Setup,
            Shutdown
        }
}
