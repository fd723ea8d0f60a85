/*
 * Builds TLS sockets for the Apache HTTP client from its own SSLContext, initialised with the
 * platform's default trust managers. Each layered socket is checked against the host name by the
 * inherited verifier before it is returned.
 */
package com.dorvarix.sevices;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // The truststore given to the superclass is not used by the two createSocket overrides,
        // which build sockets from sslContext instead.
        super(truststore);        
        
        // Validate server certificates against the system trust store
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory use the system's default trusted certificates.
        tmf.init((KeyStore) null);
        
        // With no key managers there is no client certificate, and the null random source selects
        // the default SecureRandom.
        sslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,autoClose);
		// Verification throws on a host name mismatch, so no socket is returned for it.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
