/*
 * Keeps a client-side table of server entities in step with the server over a ClientConnection.
 * Each update call advances the connection, then drains every received message. Forwarding
 * messages have their payload decoded into entity messages, which create, remove or update entries
 * in the table. Update packets are answered with acknowledgement messages sent back through the
 * same connection. connect must run before update, getEntity or pollDeferredPacket, because it
 * creates the entity map and the deferred list.
 */
package miretia.game_entity_engine;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.connection_engine.ClientConnection;
import miretia.connection_engine.ForwardingMessage;
import miretia.connection_engine.ProtocolConnection;
import miretia.connection_engine.UDPInstance;
import miretia.connection_engine.UdpMessage;
import miretia.utility.ProtocolUtils;

public class GameEntityClient
{
	/**
	 * Messages returned to the caller by pollDeferredPacket. Undecodable forwarding messages and
	 * decoded create and remove messages are added only when deferUnknown is set. Entities first
	 * seen in an update packet are always added.
	 */
	private List deferredPackets;
	
	/**
	 * Entities keyed by the boxed int id used in create, remove and update messages.
	 */
	private Map entities;
	
    private boolean deferUnknown=false;
    /**
     * One ack message and one pair list are overwritten for every acknowledgement sent, rather
     * than allocated per packet.
     */
    ServerEntityUpdateAckMessage scratchAck = new ServerEntityUpdateAckMessage();
    List pendingAcks = new ArrayList();
    private ClientConnection connection=new ClientConnection();
    
    public void setEncryptionKeys(String encryptKey, String decryptKey){
    	connection.setCredentials(encryptKey, decryptKey);
    }
    
    public void setEncryptMode(UDPInstance.EncryptMode mode){
    	connection.setEncryptMode(mode);
    }
	
    public float getPingTime() {
    	return connection.getAveragePing();
    }
    
    public int getOutgoingBytes() {
    	return connection.getSentCount();
    }
    public int getIncomingBytes() {
    	return connection.getReceivedCount();
    }
    public String getDisconnectReason() {
    	return connection.getDisconnectReason();
    }
    
    /**
     * Replaces the deferred list and the entity table on every call, so entities from an earlier
     * connection are forgotten.
     */
    public void connect(SocketAddress serverAddress, int requestedHeartbeatInterval, boolean _deferEntityUpdates)
	{
    	connection.connect(serverAddress, true,null, requestedHeartbeatInterval);
    	deferredPackets=new ArrayList();
    	deferUnknown=_deferEntityUpdates;
    	entities=new HashMap();
	}
	
	public ProtocolConnection.ClientConnectionStatus getStatus(){
		return connection.getStatus();
	}
	
	public void disconnect(String reason)
	{
		connection.disconnect(reason);
	}
	
	public void update(float dT)
	{
		connection.update(dT);
		processIncomingPackets();
	}
	  
    // when deferUnknown is set, then the Client will collect the packets unknown to them.  This is useful given the client won't know about the new entities...
	public UdpMessage pollDeferredPacket()
	{
		if (deferredPackets.isEmpty()) return null;
		// Removing index 0 gives first-in, first-out order.
		return (UdpMessage)deferredPackets.remove(0);
	}
	
	public ServerEntityClientSide getEntity(int sId) { return (ServerEntityClientSide)entities.get(sId); }
	
	public void sendPacket(UdpMessage message){
		connection.send(message);
	}
	private void processIncomingPackets()
	{
        boolean done=false;
		
        while(!done)
        {
    		UdpMessage message=connection.pollReceived();
    		
    		
    		// A null from pollReceived ends the loop, so one update call empties everything
    		// queued.
    		if (message==null) done=true;  // done all received packets
    		else
    		{
    		// Messages of any other type are dropped without notice here.
    		if (message.getType()==ProtocolConnection.UDPMessageType.Forwarding.toByte())
    		{
        		UdpMessage realMessage=ProtocolGameEntity.decode(((ForwardingMessage)message).payload);
    			// Dispatch runs before deferral, so a deferred create or remove has already been
    			// applied to the table when the caller sees it.
    			if (realMessage!=null) dispatch(realMessage);
    			
    			
    			// A forwarding message whose payload could not be decoded is kept whole, so the
    			// caller still gets the raw message.
    			if (deferUnknown)
	    			if (realMessage==null) deferredPackets.add(message);
	    			else
	    			{
	    				if 
	    				(realMessage.getType()==ProtocolGameEntity.GameMessageType.NewServerEntity.toWireValue() ||
	    				 realMessage.getType()==ProtocolGameEntity.GameMessageType.RemoveServerEntity.toWireValue())
	    					deferredPackets.add(realMessage);
	    			}
    		}
        }
        }
	}

	/**
	 * Update acks and any other decoded types fall through without effect.
	 */
	private void dispatch(UdpMessage message)
	{
		if (message.getType()==ProtocolGameEntity.GameMessageType.NewServerEntity.toWireValue()) handleNewEntity(message);
		else if (message.getType()==ProtocolGameEntity.GameMessageType.RemoveServerEntity.toWireValue()) handleRemoveEntity(message);
		else if (message.getType()==ProtocolGameEntity.GameMessageType.ServerEntityUpdates.toWireValue()) handleEntityUpdates(message);
		
	}
	
	private void handleNewEntity(UdpMessage message)
	{
    	NewServerEntityMessage newMessage=(NewServerEntityMessage)message;
        // only create the entity if its id is not known yet
        ServerEntityClientSide current=null;
      	// A known id leaves the existing entity untouched, so a repeated create does not reset its
      	// ready flag, version or attributes.
      	if ((current=getEntity(newMessage.entityType))==null){
	    	// The message's entityType field supplies both the map key and the new entity's id.
	    	current=new ServerEntityClientSide(newMessage.entityType,newMessage.entityFlags);
	    	entities.put(newMessage.entityType,current);
      	}
	}
	private void handleRemoveEntity(UdpMessage message)
	{
		RemoveServerEntityMessage removeMessage=(RemoveServerEntityMessage)message;
		
		ServerEntityClientSide old=(ServerEntityClientSide)entities.remove(removeMessage.entityIndex);
		// An unknown id is only logged, and the table is unchanged.
		if (old==null) System.out.println("Tried to remove server entity that we don't know about: " + removeMessage.entityIndex);
	}

	private void handleEntityUpdates(UdpMessage message)
	{
    	ServerEntityUpdatesMessage updateMessage=(ServerEntityUpdatesMessage)message;
    	// The mark before the read and the reset afterwards, on success or failure, leave the
    	// message buffer where it started.
    	updateMessage.buffer.markReaderIndex();
    	
    	 try{
			readEntityUpdates(updateMessage.buffer);
    	 }
    	 catch (IndexOutOfBoundsException e){
    		 System.out.println("ERROR: EntityEngine: received malformed packet"); 
    		 updateMessage.buffer.resetReaderIndex();
    	 }
    	 
        updateMessage.buffer.resetReaderIndex();
	}
	
	/**
	 * Parses an update packet: a discarded leading byte, an update header and an int entity count.
	 * Each entity then has a header of an int id, an int version, a flags byte, three mask bytes
	 * and an int payload length (16 bytes), followed by its payload. Each entity takes exactly one
	 * branch below, and any early return drops every entity after it.
	 */
	private void readEntityUpdates(ChannelBuffer buffer)
	 {
		 
		 int version;
		 byte entityFlags;
		 int networkId;
		 int numBytes;
		 byte maskByte0, maskByte1, maskByte2;
		 

			buffer.readByte();
			ProtocolUtils.readUpdateHeader(buffer);
		    int numEntities = buffer.readInt();
	         
		     for (int i = 0; i < numEntities; i++)
		     {
		          networkId = buffer.readInt();
		          version = buffer.readInt();

		          entityFlags=buffer.readByte();
		          
		          maskByte0=buffer.readByte();
		          maskByte1=buffer.readByte();  
		          maskByte2=buffer.readByte();          
		          
		          numBytes = buffer.readInt();
		          
		          ServerEntityClientSide current=getEntity(networkId);
		          
		          // A first sighting creates the entity and also queues the create message for the
		          // caller whether or not deferUnknown is set; its payload is skipped because a
		          // new entity is not ready.
		          if (current==null){
		        	  NewServerEntityMessage newMsg=new NewServerEntityMessage();
		        	  // entityType carries the network id because handleNewEntity keys the table
		        	  // by that field.
		        	  newMsg.entityType=networkId;
		        	  newMsg.entityFlags=entityFlags;
		        	  handleNewEntity(newMsg);  // create current
		        	  deferredPackets.add(newMsg);  // also hand it to the caller
		        	  
		        	  int numRemainingBytes = buffer.readableBytes();
			           // A skip needs the full declared length present: numBytes 40 with 30 bytes
			           // left logs and stops, since the next header could not be located.
			           if (numRemainingBytes < numBytes)
			           {
			        	   System.out.println("Game Client Error1: bad packet not enough bytes, numBytes: " + numBytes +
			                ". actual bytes: " + numRemainingBytes );
			               return;
			           }
			           buffer.readBytes(numBytes); // skip over these bytes
		          }
		          
		          else if (version < current.getLastUpdate()){  // stale update
		        	  
		        	  // A version older than the last applied one is stale (for example 7 after 9)
		        	  // and is skipped without an ack.
		        	  int numRemainingBytes = buffer.readableBytes();
		              if (numRemainingBytes < numBytes)
	        		  {
	        			  System.out.println("Game Client Error2: bad packet not enough bytes, numBytes: " + numBytes +
	        				  ". actual bytes: " + numRemainingBytes);
	        			  return;
	        		  }
	        		  
	                  buffer.readBytes(numBytes); // skip over these bad bytes
		          }
		          
		          else if (version == current.getLastUpdate())
		          {		  	         
		        	  // A repeat of the last applied version gets a zero-count ack naming the
		        	  // entity and version, and its payload is then skipped.
		        	  scratchAck.ackStart=networkId;
		        	  scratchAck.ackId=version;
		        	  scratchAck.count=0;
		        	  scratchAck.pairs=null;
	
		        	  sendPacket(scratchAck);  // just acknowledge what we got

	            	  int numRemainingBytes = buffer.readableBytes();
		              
	        		  if (numRemainingBytes < numBytes){
	        			  System.out.println("Game Client Error3: bad packet not enough bytes, numBytes: " + numBytes +
	        				  ". actual bytes: " + numRemainingBytes);
	        			  return;
	        		  }

		              buffer.readBytes(numBytes); // skip over these bytes
		            }
		            else if (current!=null && !current.isReady())
		            {
		            	  // entity not ready yet, skip its data
		            	  int numRemainingBytes = buffer.readableBytes();
			              
		        		  // Data for an entity is discarded, with no ack, on every packet until
		        		  // markReady is called on it.
		        		  if (numRemainingBytes < numBytes){
		        			  System.out.println("Game Client Error4: bad packet not enough bytes, numBytes: " + numBytes +
		        				  ". actual bytes: " + numRemainingBytes);
		        			  return;
		        		  }

			              buffer.readBytes(numBytes); // skip over these bytes
		            }
		            else if (current!=null && current.isReady())
		            {
		                // numBytes is not used in this branch: the buffer advances only by what
		                // each attribute read consumes. The next header lines up only if those
		                // reads match what the sender packed.
		                int ackCount = 0;
		                pendingAcks.clear();


		            // Get Delta Bits
		            for (int j = 0; j < 24; j++)
		            {
		                // Mask bit j selects attribute index j: bits 0-7 come from maskByte0, 8-15
		                // from maskByte1 and 16-23 from maskByte2, so bit 2 of maskByte1 reads
		                // attribute 10. lastUpdate moves to this version only after an attribute
		                // is read, so an empty mask leaves it unchanged.
		                if (j >= 0 && j <8)
		                {
		                    if (ProtocolUtils.isBitSet(maskByte0,j))
		                    {
		                        ServerEntityClientSide.ReturnReadAttributeInfo info = current.readAttribute(buffer,j);
		                        // A set bit with no attribute at that index leaves the rest of the
		                        // payload impossible to locate, so the remainder of the packet is
		                        // dropped.
		                        if (info == ServerEntityClientSide.ReturnReadAttributeInfo.Error)
		                        {
		                            System.out.println("Error: attribute could not be read into. had to scrap rest of packet. networkID: " + networkId + "bitfield: " + j);
		                            return;
		                        }

		                        // set new info
		                        current.setLastUpdate(version);

		                        // NeedsAck means a string attribute's incoming sequence was not
		                        // newer than the stored one. The pair records the index and the
		                        // sequence the entity now holds.
		                        if (info == ServerEntityClientSide.ReturnReadAttributeInfo.NeedsAck)
		                        {
		                            pendingAcks.add(new IntPair(j,current.getAttributeSequence(j)));
		                            ackCount++;
		                        }
		                    }
		                }
		                else if (j >= 8 && j < 16)
		                {
		                    if (ProtocolUtils.isBitSet(maskByte1,j - 8))
		                    {
		                        ServerEntityClientSide.ReturnReadAttributeInfo info = current.readAttribute(buffer,j);
		                        if (info == ServerEntityClientSide.ReturnReadAttributeInfo.Error)
		                        {
		                            System.out.println("Error: attribute could not be read into. had to scrap rest of packet. networkID: " + networkId + "bitfield: " + j);
		                            return;
		                        }

		                        // set new info
		                        current.setLastUpdate(version);

		                        if (info == ServerEntityClientSide.ReturnReadAttributeInfo.NeedsAck)
		                        {
		                            pendingAcks.add(new IntPair(j,current.getAttributeSequence(j)));
		                            ackCount++;
		                        }
		                    }
		                }
		                else if (j >= 16 && j<24)
		                {
		                    if (ProtocolUtils.isBitSet(maskByte2,j - 16))
		                    {
		                        ServerEntityClientSide.ReturnReadAttributeInfo info = current.readAttribute(buffer,j);
		                        if (info == ServerEntityClientSide.ReturnReadAttributeInfo.Error)
		                        {
		                            System.out.println("Error: attribute could not be read into. had to scrap rest of packet. networkID: " + networkId + "bitfield: " + j);
		                            return;
		                        }

		                        // set new info
		                        current.setLastUpdate(version);

		                        if (info == ServerEntityClientSide.ReturnReadAttributeInfo.NeedsAck)
		                        {
		                            pendingAcks.add(new IntPair(j,current.getAttributeSequence(j)));
		                            ackCount++;
		                        }
		                    }
		                }
		            }


		                // All pairs gathered for this entity go out in one ack with ackId -1
		                // instead of a version; an entity that produced no pairs sends nothing.
		                if (ackCount>0)
	                    {    
	                        scratchAck.ackStart=networkId;
	                        scratchAck.ackId=-1;
	                        scratchAck.count=ackCount;
	                        scratchAck.pairs=pendingAcks;
	                        sendPacket(scratchAck);
	                    }
            
        }
		     }
	 }
}
