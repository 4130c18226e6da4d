/*
 * Gives Netty a pipeline for a UDP channel, built from the single receive handler passed in at
 * construction.
 */
package miretia.connection_engine;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

class UdpPipelineFactory implements ChannelPipelineFactory
{
	final UDPInstance instance;
	final UdpReceiveHandler handler;
	
	UdpPipelineFactory(UDPInstance _udpInstance,UdpReceiveHandler _udpHandler)
	{
		instance=_udpInstance;
		handler=_udpHandler;
	}
	
    public ChannelPipeline getPipeline()
    {       	
    	// Every pipeline shares the same handler object.
    	return Channels.pipeline(handler);
    }
}
