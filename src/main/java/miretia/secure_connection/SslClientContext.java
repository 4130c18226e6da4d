/*
 * Builds a client-side TLS SSLContext from an optional JKS key store file and an optional trust
 * store. The trust store is read from a file path, then from that path under "assets/", and only
 * then from a byte array. It is parsed as JKS first; if that throws, the same stream is rewound
 * and parsed as BKS. If both fail, no trust managers are supplied. Failures outside trust store
 * parsing are rethrown as an Error. After construction, getSslContext returns the ready context.
 */
package miretia.secure_connection;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class SslClientContext {
    private SSLContext sslContext;
    
    public SslClientContext(String keyStoreFile, String keyStorePassword, String trustStoreFile, byte[] trustStoreFileBytes, String trustStorePassword) {
        try {
        	KeyManager[] keyMgrs = null;
        	
        	//load the key store from the file system
        	if (keyStoreFile != null && keyStorePassword != null) {
        		KeyStore ks = KeyStore.getInstance("JKS");
        		// A missing or unreadable key store file throws here and reaches the outer catch,
        		// so the key store is not optional once both its arguments are given.
        		ks.load(new FileInputStream(keyStoreFile), keyStorePassword.toCharArray());
        		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        		kmf.init(ks, keyStorePassword.toCharArray());
        		keyMgrs = kmf.getKeyManagers();
        	}
    		
    		FileInputStream tmp = null;
    		if (trustStoreFile != null && trustStorePassword != null) {
    			try {
    				tmp = new FileInputStream(trustStoreFile);
    			} catch (FileNotFoundException e) {
	        		//fall back to the assets folder for the trust store
    				try {
						tmp = new FileInputStream("assets/" + trustStoreFile);
    				} catch (FileNotFoundException e1) {
    					tmp = null;
    				}
    			}
    		}
    		// FileInputStream lacks mark/reset, so the buffered wrapper is what lets the BKS retry
    		// rewind the stream.
    		InputStream ts = tmp == null ? null : new BufferedInputStream(tmp);
    		
    		
    		// The byte array is used only when no file stream was opened, and it also needs a
    		// password.
    		if (ts == null && trustStoreFileBytes != null && trustStorePassword != null){
        		ts = new ByteArrayInputStream(trustStoreFileBytes);
    		}
    		TrustManager[] trustMgrs = null;
    		if (ts != null) {
    			// Marking with the largest read limit keeps the whole store replayable, so reset()
    			// can return to the first byte after a failed JKS parse.
    			ts.mark(Integer.MAX_VALUE);
    			try {
    				KeyStore tks = KeyStore.getInstance("JKS");
    		        tks.load(ts, trustStorePassword.toCharArray());

    		        TrustManagerFactory  tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    		        tmf.init(tks);
    		        trustMgrs = tmf.getTrustManagers();
    			}
    			catch (Exception e1) {
    				System.out.println("Error obtaining trustStore File from file system. attempting bks: " + e1.toString());
    				try {
    					//Users should attempt to use jks file, and bks should only be used if the jks file cannot be used
    	    			ts.reset();
    	    			KeyStore tks = KeyStore.getInstance("BKS");
    			        tks.load(ts, trustStorePassword.toCharArray());

    			        TrustManagerFactory  tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    			        tmf.init(tks);
    			        trustMgrs = tmf.getTrustManagers();
    				}
    				catch (Exception e2) {
    					System.out.println("BKS didn't work. Unable to use truststore: " + e1.toString());
    					trustMgrs = null;
    				}
    				
    			}
    		}
    		
    		sslContext = SSLContext.getInstance("TLS");
    		// Null key or trust managers, and the null SecureRandom, make init use the installed
    		// defaults.
    		sslContext.init(keyMgrs, trustMgrs, null);

        } catch (Exception e) {
            // Checked failures, such as an unknown algorithm or an unreadable key store, surface
            // as an unchecked Error.
            throw new Error(
                    "Failed to initialize the client-side SSLContext", e);
        }
    }

    public SSLContext getSslContext() {
        return sslContext;
    }
}
