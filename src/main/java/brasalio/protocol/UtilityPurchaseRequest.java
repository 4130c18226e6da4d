/*
 * A two-byte request: the type byte, then one byte naming the utility purchase kind, which read
 * decodes back with fromByte.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;

public class UtilityPurchaseRequest extends SecureMessage {

	public static int messageSize = 2;
	
	/**
	 * Starts as NotDefined, so a write made before a kind is chosen still encodes a value.
	 */
	public ProtocolTachyon.UtilityPurchaseType purchaseType = ProtocolTachyon.UtilityPurchaseType.NotDefined;
	
	public UtilityPurchaseRequest(){
		messageType = ProtocolTachyon.TachyonMessageType.ClientRequestUtilityPurchase.toByte();
	}
	
	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(messageType);
		buffer.writeByte(purchaseType.toByte());
	}
	@Override
	public void read(ChannelBuffer buffer) {
		// The type byte is discarded; only the purchase-kind byte is decoded.
		buffer.readByte();
		purchaseType = ProtocolTachyon.UtilityPurchaseType.fromByte(buffer.readByte());
	}
}
