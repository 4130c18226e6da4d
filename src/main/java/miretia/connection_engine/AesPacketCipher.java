/*
 * Encrypts and decrypts packet buffers with AES, using a separate base64-encoded key for each
 * direction. The constructor builds both ciphers once. encrypt and decrypt then copy a buffer's
 * readable bytes, run them through the cipher in one call and return a fresh buffer. While the
 * enabled flag is false they return the input as it is. A null return marks a block the cipher
 * rejected.
 */
package miretia.connection_engine;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

import miretia.utility.ProtocolUtils;

public class AesPacketCipher {
	private boolean enabled=false;
	
	private Cipher encryptCipher;
	private Cipher decryptCipher;
	
	
	public AesPacketCipher(String encryptKey,String decryptKey)
	{
		// If a key or algorithm is rejected, the exception is printed and any cipher not yet
		// initialised stays null.
		try{
			byte[] bytes = ProtocolUtils.base64Decode(encryptKey);
			final SecretKeySpec key = new SecretKeySpec(bytes, 0, bytes.length, "AES");
			encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			
			byte[] bytes2 = ProtocolUtils.base64Decode(decryptKey);
			final SecretKeySpec key2 = new SecretKeySpec(bytes2, 0, bytes2.length, "AES");
			decryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, key2);
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public ChannelBuffer decrypt(ChannelBuffer buffer)
	{
		try{
			if (enabled)
			{
				byte[] bytes = new byte[buffer.readableBytes()];
				// getBytes with an explicit index copies without moving the reader index, so the
				// caller's buffer keeps its position.
				buffer.getBytes(buffer.readerIndex(), bytes);
				// Decryption needs a multiple of 16 bytes: a 17-byte input throws
				// IllegalBlockSizeException and the method returns null.
				bytes = decryptCipher.doFinal(bytes);
				
				buffer = ChannelBuffers.dynamicBuffer();
				buffer.writeBytes(bytes);
			}
		} catch (IllegalBlockSizeException e){
			buffer = null;
		} catch (BadPaddingException e){
			buffer = null;
		}
		return buffer;
	}
	
	public ChannelBuffer encrypt(ChannelBuffer buffer)
	{
		try {
			
			if (enabled)
			{
				byte[] bytes = new byte[buffer.readableBytes()];
				buffer.getBytes(buffer.readerIndex(), bytes);
				// PKCS5 padding always grows the output to the next multiple of 16, so 20 bytes
				// become 32 and 16 bytes also become 32.
				bytes = encryptCipher.doFinal(bytes);
				
				buffer = ChannelBuffers.dynamicBuffer();
				buffer.writeBytes(bytes);
			}
		} catch (IllegalBlockSizeException e){
			buffer = null;
		} catch (BadPaddingException e){
			buffer = null;
		}
		return buffer;
	}
}
