package miretia.connection_engine;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import miretia.connection_engine.NatPunchRequest.NatPunchRequestStatus;
import miretia.connection_engine.ProtocolConnection.ClientConnectionStatus;
import miretia.connection_engine.ProtocolConnection.ConnectionResults;
import miretia.connection_engine.UDPInstance.EncryptMode;
import miretia.utility.ThresholdAccumulator;

/**
 * Client side of one UDP connection: NotConnected goes to Connecting, then Connected, then
 * Shutdown. It is driven by update(delta), and guaranteed messages are resent until acked.
 */
public class ClientConnection
{
	static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(ClientConnection.class);
	
	private SocketAddress serverAddress;
	private NatPunchRequest natPunchRequest;
	private ClientConnectionStatus status = ClientConnectionStatus.NotConnected;
	/**
	 * Both timers count accumulated update delta in seconds. pingTimer fires every 0.5 s;
	 * timeoutTimer fires after 10 s, and only handlePing resets it.
	 */
	ThresholdAccumulator pingTimer = new ThresholdAccumulator(0.5f);
	ThresholdAccumulator timeoutTimer = new ThresholdAccumulator(10f);
	/**
	 * Counts update calls while Connected, not pings sent. handlePing turns a difference of these
	 * counts into seconds at 1/60 s per call.
	 */
	private int pingSequence = 0;
	private float averagePing = 0;
	private int pingSamples = 0;
	private boolean recordReceived = false;
	
	private boolean natPunchEnabled = false;
	
	/**
	 * Synchronized list, but every iteration over it must still hold its lock, as resendGuaranteed
	 * and handleAck do.
	 */
	private final List guaranteedPackets = Collections.synchronizedList(new ArrayList());
	private float resendInterval = 0.3f;
	/**
	 * The 30th expiry disconnects instead of resending, so a message gets 29 resends and the drop
	 * comes after roughly 30 * 0.3 = 9 s plus frame overshoot.
	 */
	private int maxResendCount = 30;
	
	/** Why did the connection close? */
	private String disconnectReason = "Unknown connection error";
	
	/**
	 * Filled only when recordReceived is set and drained from the front by pollReceived.
	 */
	private List receivedMessages = new ArrayList();
	
	private UDPInstance udp = new UDPInstance();
	
	/**
	 * Ids of the last 100 guaranteed messages processed, oldest first, searched by isDuplicate.
	 */
	LinkedList recentReceivedIds = new LinkedList();

	
	
	public ClientConnection()
	{
		
	}
	
	public ClientConnectionStatus getStatus()
	{
		return status;
	}
	
    public void setCredentials(String userName, String password)
    {
        this.udp.createCipherSession(userName, password);
    }
    
    public void setEncryptMode(EncryptMode val)
    {
        udp.setEncryptMode(val);
    }
	
	public float getAveragePing()
	{
		return averagePing;
	}
	
	
	
	public int getSentCount()
	{
		return udp.getLastSendBytes();
	}
	
	public int getReceivedCount()
	{
		return udp.getLastReceiveBytes();
	}
	
	/** Why did the conenction close? Defaults to a generic error message */
	public String getDisconnectReason()
	{
		return disconnectReason;
	}
	
	
	/**
	 * SUCCESS means the request was sent, not accepted; wait for getStatus() to report Connected.
	 * Once Shutdown, this object returns FAIL_SHUTDOWN and cannot reconnect.
	 */
	public ConnectionResults connect(SocketAddress server, boolean isLobbyConnection, String username, int port)
	{
		return connectInternal(server, isLobbyConnection, username,  port);
	}
	
	private ConnectionResults connectInternal(SocketAddress server, boolean isLobbyConnection, String username, int port)
	{
		ConnectionResults results = ConnectionResults.FAIL_UNKNOWN;
		//if status is NoConnection, then connect
		if(status == ClientConnectionStatus.NotConnected)
		{		
			if(server == null)
			{
				LOG.debug("could not connect internal, serverAddress is null");
				results = ConnectionResults.FAIL_UNKNOWN;
			}
			else
			{
				serverAddress = server;
				

				results = udp.start(username, port);
				
				// A failed start moves straight to Shutdown, so later connect calls return
				// FAIL_SHUTDOWN.
				if(results != ConnectionResults.SUCCESS)
				{
					//disconnect and quit
					status = ClientConnectionStatus.Shutdown;
				}
				else 
				{
					
				
					//send beginConnect()
					send(new ConnectRequestMessage());
					
					//status is Connecting
					status = ClientConnectionStatus.Connecting;
					// Only lobby connections queue incoming messages for pollReceived.
					recordReceived = isLobbyConnection;
					results = ConnectionResults.SUCCESS;
				}
				
			}
		}
		else if(status == ClientConnectionStatus.Connecting)
		{
			results = ConnectionResults.FAIL_ALREADY_CONNECTED;
		}
		else if(status == ClientConnectionStatus.Connected)
		{
			results = ConnectionResults.FAIL_ALREADY_CONNECTED;
		}
		else if(status == ClientConnectionStatus.Shutdown)
		{
			results = ConnectionResults.FAIL_SHUTDOWN;
		}
		else results = ConnectionResults.FAIL_UNKNOWN;
		return results;
	}
	
	/**
	 * Retargets the connection to the punched peer and sends a new request; status stays
	 * Connecting.
	 */
	private void beginConnect(SocketAddress server)
	{
			this.serverAddress = server;
			
			send(new ConnectRequestMessage());
	}
	
	/**
	 * Does nothing from NotConnected or Shutdown, and the reason is left unchanged then.
	 */
	public void disconnect(String reason)
	{
		//if status is connected, send disconnect message
		if(status == ClientConnectionStatus.Connected)
		{
			send(new DisconnectMessage());
			disconnectReason = reason;
			//delay for half a second to allow send
			try
			{
				// Blocks the caller about 500 ms so the DisconnectMessage can leave before the
				// socket closes. If interrupted, shutdown still goes ahead.
				Thread.sleep(500);
			}
			catch(InterruptedException ex)
			{
				ex.printStackTrace();
			}
			
			udp.shutdown();
			status = ClientConnectionStatus.Shutdown;
		}
		//if attempting connection, just shut it down
		else if(status == ClientConnectionStatus.Connecting)
		{
			disconnectReason = reason;
			udp.shutdown();
			status = ClientConnectionStatus.Shutdown;
		}
		
		//else no connection to drop
	}
	
	/**
	 * Silently drops a null message, or any message before connect or beginConnect has set
	 * serverAddress.
	 */
	public void send(UdpMessage message)
	{
		//only send if there is a message and the serverAddress is known
		if(message != null && serverAddress != null)
		{
			if(status != ClientConnectionStatus.NotConnected || status != ClientConnectionStatus.Shutdown)
			{
				
				// Sent once here; the first resend comes only after resendInterval of update time.
				udp.send(message, serverAddress);
                //if message guaranteed, add destination address and ad to guaranteed collection
				if(message.guaranteed)
                {
                    synchronized(guaranteedPackets)
                    {
                        message.setDestination(serverAddress);
                        guaranteedPackets.add(message);
                    }
                }
				
			}			
		}
	}
	
	/** Send a message to an address not associated with connection */
	public void sendTo(UdpMessage message, SocketAddress to)
	{
		if(status != ClientConnectionStatus.NotConnected || status != ClientConnectionStatus.Shutdown)
		{
			
			
			// Unlike send, message must not be null here.
			udp.send(message, to);
            //if message guaranteed, add destination address and ad to guaranteed collection
			if(message.guaranteed)
            {
                synchronized(guaranteedPackets)
                {
                    message.setDestination(to);
                    guaranteedPackets.add(message);
                }
            }
			
		}			
		
	}
	
	/**
	 * FIFO; returns null when nothing is queued.
	 */
	public UdpMessage pollReceived()
	{
		//if there's messages waiting, return the first
		if((status != ClientConnectionStatus.NotConnected || status != ClientConnectionStatus.Shutdown) && !receivedMessages.isEmpty())
        {
            return (UdpMessage)receivedMessages.remove(0);
        }
		else return null;
		
	}
	
	/**
	 * checkTimeouts runs before processIncoming, so a ping arriving now resets the timeout only
	 * after this check. resendGuaranteed runs last, so acks handled in this call stop a needless
	 * resend.
	 */
	public void update(float delta)
	{
		if(status != ClientConnectionStatus.NotConnected || status != ClientConnectionStatus.Shutdown)
		{
			//call update on udp
			udp.update(delta);
			
			//check for timeouts to stop or send messages
			checkTimeouts(delta);
			
			//check received packets and execute logic
			processIncoming();
			
			//resend guaranteed packets
			resendGuaranteed(delta);
		}
	}
	
	private void checkTimeouts(float delta)
	{
		//if status is Connecting, check if time out occured
		if(status == ClientConnectionStatus.Connecting && timeoutTimer.accumulate(delta))
		{
			//Send disconnect
			LOG.warn("Server did not respond to connection request. shutting down");
			disconnect("Connection Timeout");
		}
		
		//if is a nat punch request and still trying to connect, update transition
		if(status == ClientConnectionStatus.Connecting && natPunchEnabled )
		{
		    // natPunchRequest must be non-null whenever natPunchEnabled is set.
		    if(natPunchRequest.status == NatPunchRequest.NatPunchRequestStatus.SendingReqStart_AwaitingResponse)
		    {
		        //as client, allow this client to resend requests
		        if(natPunchRequest.punchTimer.accumulate(delta))
		        {
		            NatPunchReqStartMessage mess = new NatPunchReqStartMessage();
		            mess.punchId = natPunchRequest.attempts;
		            mess.localAddress = this.udp.getLocalAddress();
		            this.sendTo(mess, natPunchRequest.localAddress);
		        }
		    }
		    else if(natPunchRequest.status == NatPunchRequest.NatPunchRequestStatus.PunchingLocal)
		    {
		        //periodically send a BlindLockTestMessage
		        if(natPunchRequest.punchTimer.accumulate(delta))
		        {
		            NatPunchBlindLockTestMessage mess = new NatPunchBlindLockTestMessage();
		            mess.lockValue = natPunchRequest.attempts;
		            mess.lockResult = false;
		            this.sendTo(mess, natPunchRequest.globalAddress);
		        }
		        
		        //check timeout and change states
		        //if no match has been found in time
		        if(natPunchRequest.retryTimer.accumulate(delta))
		        {
		            //status is now PunchingGlobal
		            natPunchRequest.status = NatPunchRequest.NatPunchRequestStatus.PunchingGlobal;
		        }
		    }
		    else if(natPunchRequest.status == NatPunchRequest.NatPunchRequestStatus.PunchingGlobal)
		    {
		        if(natPunchRequest.punchTimer.accumulate(delta))
		        {
		            NatPunchBlindLockTestMessage mess = new NatPunchBlindLockTestMessage();
		            mess.lockValue = natPunchRequest.attempts;
		            mess.lockResult = false;
		            this.sendTo(mess, natPunchRequest.remoteAddress);
		        }
		    }
		    else if(natPunchRequest.status == NatPunchRequest.NatPunchRequestStatus.ReadyToConnect)
		    {
		        //try to connect
		        LOG.warn("Connecting to server. Nat complete");
		        // Marking Complete right after keeps this connect from repeating on every update.
		        beginConnect(natPunchRequest.remoteAddress);

		        //status is now Complete
		        natPunchRequest.status = NatPunchRequest.NatPunchRequestStatus.Complete;
		    }
		    else if(natPunchRequest.status == NatPunchRequest.NatPunchRequestStatus.Complete)
		    {
		        //no logic to execute

		    }
		    else if(natPunchRequest.status == NatPunchRequest.NatPunchRequestStatus.Fail)
                    {
		        //print to console and start shutting down
		        LOG.warn("Nat punchthrough failed. shutting down");
		        disconnect("Timeout");
		    }
		}
		//if status is connected, check if timeout occured
		else if(status == ClientConnectionStatus.Connected)
		{
			//if timeout timer tiggered
			if(timeoutTimer.accumulate(delta))
			{
				LOG.warn("Connection Timed out with server. Shutting down connection");
				//shut down connection
				disconnect("Timeout");
			}

			
			//if it is time to send ping
			if(pingTimer.accumulate(delta))
			{
				//send ping
				PingMessage ping = new PingMessage();
				// handlePing subtracts the reply's sequence from the then-current pingSequence.
				ping.sequence = pingSequence;
				ping.echoSequence = -1;
				send(ping);
			}
			
			//incrememt ping counter
			pingSequence++;
		}
        
        
	}
	
	/**
	 * Each packet is acked before the duplicate check, so a resent message whose first ack was
	 * lost is acked again.
	 */
	private void processIncoming()
	{
		//loop though incoming packets
		UdpMessage message = udp.pollPacket(); 
		while(message != null)
		{
			//send ack if packet is guaranteed
			sendAckFor(message);
			
			//if not been processed yet (non duplicate)
			if(!isDuplicate(message))
			{
				rememberReceived(message);
				
				if(message.type == ProtocolConnection.UDPMessageType.Ack.toByte())
				{
					handleAck(message);
				}
				else if(message.type == ProtocolConnection.UDPMessageType.AckNotReceivedFromServer.toByte())
				{
					LOG.warn("Did not receive ack from server. Shutting down connection");
					onLostConnection();
				}
				else if(message.type == ProtocolConnection.UDPMessageType.ConnectToServerAccepted.toByte())
				{
					onConnectAccepted();
				}
				else if(message.type == ProtocolConnection.UDPMessageType.ConnectToServerDeclinedServerFull.toByte())
				{
					LOG.warn("Connection declined. Server full");
					onServerFull();
				}
				else if(message.type == ProtocolConnection.UDPMessageType.ServerDisconnectingClient.toByte())
				{
					//ServerDisconnectMessage
					ServerDisconnectMessage srvDMsg = (ServerDisconnectMessage)message;
					LOG.info("Server disconnected client: {}", srvDMsg.reason);
					disconnect(srvDMsg.reason);
				}
				else if(message.type == ProtocolConnection.UDPMessageType.Ping.toByte())
				{
					handlePing(message);
				}
				else if(message.type == ProtocolConnection.UDPMessageType.NatPunchStartResponse.toByte())
				{
				    handleNatPunchResponse(message);
				}
				else if(message.type == ProtocolConnection.UDPMessageType.NatPunchBlindLockTest.toByte())
				{
				    handleNatPunchBlindLockTest(message);
				}
				
				//if recordReceived, then record the incoming reuqest
				if(recordReceived)
				{
					// Every non-duplicate message is queued, acks and pings included.
					receivedMessages.add(message); 
				}
			}
			else //duplicate packet. stop processing until the next update
			{
				// Packets still waiting in udp after a duplicate are handled on the next update.
				break;
			}
			
			//loop again
			message = udp.pollPacket();
		}

	}
	
	/**
	 * Acked messages are removed here, not in handleAck, so all removal from the list happens
	 * inside this loop under the lock.
	 */
	private void resendGuaranteed(float delta)
	{
		synchronized(guaranteedPackets)
        {
            for(Iterator iterator = guaranteedPackets.iterator(); iterator.hasNext();)
            {
                //update timer for each guranteed packet that still expects to be acked
                UdpMessage current = (UdpMessage)iterator.next();
                //if resend not required, then remove from guaranteed sending
                if(!current.awaitingAck)
                {
                    iterator.remove();
                }
				//otherwise, increment timer for each awaiting packet
                else
                {
                    // With delta 0.016, the message is resent on the 19th update (19 * 0.016 =
                    // 0.304 > 0.3).
                    current.sinceSendTime += delta;

                    //if waited too long
                    if(current.sinceSendTime > resendInterval)
                    {
                        current.resendCount++;
                        if(current.resendCount >= maxResendCount)
                        {
                            //did not resend. shut down
                            LOG.info("guaranteed packet didn't arrive. shutdown, packetid: {}", current.id);
							disconnect("Lost Connection");
							// disconnect sends a guaranteed DisconnectMessage into this same list.
							// Continuing the iteration would then throw
							// ConcurrentModificationException.
							break;
                        }
                        else
                        {
                            //send the packet again
                            ChannelBuffer outBuffer = ChannelBuffers.dynamicBuffer();
                            // The message is serialized again into a fresh buffer, so its fields
                            // at resend time are what go out.
                            current.write(outBuffer);
                            this.udp.sendBuffer(outBuffer, current.destinationAddress);
                            current.sinceSendTime = 0;
                        }
                    }

                }

            }//end for

        }//end synchronized
		
	}
	
	/**
	 * Acks go to the packet's source address, not serverAddress. AckMessage is not guaranteed, so
	 * acks are never acked themselves.
	 */
	private void sendAckFor(UdpMessage message)
	{
		//if packet is guaranteed, send ack for it
	
		if(message.guaranteed)
		{
			AckMessage ack = new AckMessage();
			ack.ackId = message.id;
			sendTo(ack, message.sourceAddress);
		}
	}

	/**
	 * Holds at most 100 ids, so a copy arriving after 100 newer guaranteed messages is processed
	 * again.
	 */
	private void rememberReceived(UdpMessage message)
	{
		//if it's a guaranteed packet
		if(message.guaranteed)
		{
			//if too many items are in the backlog of received packets, remove the oldest
			if(recentReceivedIds.size() >= 100)
			{
				recentReceivedIds.removeFirst();
			}
			
			//add the packetId to the list
			recentReceivedIds.addLast(message.getId());
		}
		
	}
	
	//If we have already processed the packet, then it must be a duplicate. return true
	private boolean isDuplicate(UdpMessage message)
	{
		//if this is a guaranteed packet, check if we have seen is before
		if(message.guaranteed)
		{
			//keep searching though the recentlyReceived list
			for(Iterator iterator = recentReceivedIds.iterator(); iterator.hasNext();)
			{
				Integer packetId = (Integer)iterator.next();
				// getId() is autoboxed, so equals compares values, not Integer identity.
				if(packetId.equals(message.getId()))
				{
					//packet in list is same as packet received. packet duplicate
					return true;
				}
			}
		}
		//if not guaranteed or not found, then it is not a duplicate
		return false;
	}
	
	/**
	 * Marks only the first message with a matching id; an ack matching nothing is ignored.
	 */
	private void handleAck(UdpMessage message)
	{
		synchronized(guaranteedPackets)
        {
            AckMessage ack = (AckMessage)message;
            for(Iterator iterator = guaranteedPackets.iterator(); iterator.hasNext();)
            {
                UdpMessage current = (UdpMessage)iterator.next();
                if(current.id == ack.ackId)
                {
                    current.awaitingAck = false;
                    break;
                }
            }

        }
	}
	
	private void onLostConnection()
	{
		disconnect("Lost Connection");
	}
	
	/**
	 * An accept arriving in any state other than Connecting is ignored.
	 */
	private void onConnectAccepted()
	{
		//if status is connecting
		if(status == ClientConnectionStatus.Connecting)
		{
			//status is connected
			status = ClientConnectionStatus.Connected;
			
		}
	}
	
	private void onServerFull()
	{
		//disconnect from the server
		if(status == ClientConnectionStatus.Connecting)
		{
			//connection was denied. disconnect
			disconnect("Server Full");
		}
	}
	private void handlePing(UdpMessage message)
	{
		PingMessage ping = (PingMessage)message;
		
		// Any ping, echo or not, resets the timeout.
		timeoutTimer.reset();
		//get ping time in seconds
		//my sequence minus their sequence
		float pingTime = (pingSequence - ping.sequence) * (1/60f);
		pingSamples ++;
		// Running mean over all samples since creation. Example: pingSequence 130 minus
		// ping.sequence 100 gives 0.5 s. Samples 0.2 then 0.4 average to 0.2 + (0.4 - 0.2) / 2 =
		// 0.3.
		averagePing += (pingTime - averagePing) / pingSamples;
		
		//if echoSequence >= 0 then send new ping, swapping ping/echo places
		if(ping.echoSequence >= 0)
		{
			//no sequence number
			PingMessage rtnMessage = new PingMessage();
			rtnMessage.sequence = -1;
			rtnMessage.echoSequence = ping.echoSequence;
			send(rtnMessage);
		}
	}
	
    /**
     * Acts only while Connecting with NAT enabled and awaiting the server's answer; any later
     * response is ignored.
     */
    private void handleNatPunchResponse(UdpMessage message)
    {
        //if client is connecting
        if(status == ClientConnectionStatus.Connecting)
        {
            //if is a nat punch request 
            if(natPunchEnabled)
            {
                //if nat is waiting to receive nat response from server
                if(natPunchRequest.status == NatPunchRequest.NatPunchRequestStatus.SendingReqStart_AwaitingResponse)
                {
                    NatPunchStartResponseMessage response = (NatPunchStartResponseMessage)message;
                    //if server was able to find a pair 
                    if(response.success)
                    {
                        //set address info
                        this.natPunchRequest.globalAddress = response.localAddress;
                        // PunchingLocal sends to globalAddress, which holds the response's
                        // localAddress; PunchingGlobal sends to remoteAddress.
                        this.natPunchRequest.remoteAddress = response.globalAddress;
                           
                        //go to punching local
                        this.natPunchRequest.status = NatPunchRequest.NatPunchRequestStatus.PunchingLocal;

                    }
                    else 
                    {
                        //server could not find a match
                        //status is now fail
                        this.natPunchRequest.status = NatPunchRequest.NatPunchRequestStatus.Fail;
                    }
                }
            }
        }
    }
    
    /**
     * A test with lockResult true means the peer got ours, so its source becomes the connect
     * target. Otherwise the first test received switches punching to its sender, and isHost keeps
     * later tests from changing that address.
     */
    private void handleNatPunchBlindLockTest(UdpMessage message)
    {
        
        //if client is connecting
        if(status == ClientConnectionStatus.Connecting)
        {
            //if is a nat punch request 
            if(natPunchEnabled)
            {
                //if nat is waiting to punch through
                if(     natPunchRequest.status != NatPunchRequestStatus.ReadyToConnect &&
                        natPunchRequest.status != NatPunchRequestStatus.Complete &&
                        natPunchRequest.status != NatPunchRequestStatus.Fail)
                {
                    NatPunchBlindLockTestMessage msg = (NatPunchBlindLockTestMessage)message;
                    //if pair has received my message
                    if(msg.lockResult)
                    {
                        //set addresses
                        this.natPunchRequest.remoteAddress = msg.sourceAddress;
                        //status is ReadyToConnect
                        this.natPunchRequest.status = NatPunchRequestStatus.ReadyToConnect;
                    }
                    else
                    {
                        //if I haven't sent a response
                        if(!this.natPunchRequest.isHost)
                        {
                            //set punch address
                            this.natPunchRequest.remoteAddress = message.sourceAddress;
                            //set status to PunchingGlobal
                            this.natPunchRequest.status = NatPunchRequestStatus.PunchingGlobal;
                            //mark that I will response with set bit
                            this.natPunchRequest.isHost = true;
                            
                        }
                        //if I have sent a response already just punch out next message
                    }
                }
            }
        }
    }
}
