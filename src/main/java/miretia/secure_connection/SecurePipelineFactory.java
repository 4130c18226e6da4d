/*
 * Builds the channel pipeline for each connection the client bootstrap opens. It adds a
 * client-mode SSLEngine from a new SslClientContext made from the stored credentials, then the
 * frame decoder, then a SecureClientHandler bound to the client and its message list.
 */
package miretia.secure_connection;

import java.util.List;

import javax.net.ssl.SSLEngine;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.jboss.netty.handler.ssl.SslHandler;

public class SecurePipelineFactory implements ChannelPipelineFactory
{
    private SecureConnectionClient client;
    private List messages;
    private FrameDecoder frameDecoder;
    private String host;    
    private String userName;
    private String password;
    private byte[] key;
    private String clientVersion;

    public SecurePipelineFactory(SecureConnectionClient client, List messages, FrameDecoder frameDecoder,
        String host, String userName, String password, byte[] key, String clientVersion )
    {
        this.client = client;
        this.messages = messages;
        this.frameDecoder = frameDecoder;
        this.host = host;        
        this.userName = userName;
        this.password = password;
        this.key = key;
        this.clientVersion = clientVersion;
    }

    @Override
    public ChannelPipeline getPipeline()
    {
        ChannelPipeline pipeline = Channels.pipeline();

        SslClientContext ctx = new SslClientContext(host, userName, password, key, clientVersion);

        SSLEngine engine = ctx.getSslContext().createSSLEngine();
        engine.setUseClientMode(true);
        // Order matters for inbound data: TLS is removed first, the plaintext is then split into
        // frames, and only whole frames reach the handler.
        pipeline.addLast("ssl", new SslHandler(engine));

        pipeline.addLast("tcpframedecoder", frameDecoder);

        // Each pipeline gets a new handler, but all handlers share the client and the synchronized
        // message list.
        pipeline.addLast("handler", new SecureClientHandler(client, messages));
        return pipeline;
    }
}
