/*
 * Listens for the outcome of the client's asynchronous connect. On success it stores the new
 * channel on the client. On failure it prints the cause, releases the bootstrap's external
 * resources and marks the client Shutdown.
 */
package miretia.secure_connection;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

class ConnectionFutureListener implements ChannelFutureListener {

        final SecureConnectionClient client;

        ConnectionFutureListener( final SecureConnectionClient client )
        {
            this.client = client;
        }

        @Override
        public void operationComplete( ChannelFuture future )
        {
            if( future.isSuccess() )
            {
                client.channel = future.getChannel();
            }
            else
            {
                future.getCause().printStackTrace();

                client.bootstrap.releaseExternalResources();
                client.status = SecureConnectionClient.SecureClientConnectionStatus.Shutdown;
            }
        }
    }
