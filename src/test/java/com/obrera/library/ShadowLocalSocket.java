/*
 * Backs each LocalSocket with a TCP socket. connect resolves the name through
 * ShadowLocalServerSocket.ports to a loopback port, and the streams and close go to that TCP
 * socket.
 */
package com.obrera.library;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Test stand-in for Android's local socket: connects to the loopback port that
 * ShadowLocalServerSocket registered under the name.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
	/**
	 * Set by connect on the client side or by ShadowLocalServerSocket.accept on the server side.
	 * It is null before either, which close allows for.
	 */
	Socket socket;

	@Implementation
	protected void __constructor__() {
	}

	@Implementation
	protected void connect(LocalSocketAddress endpoint) throws IOException {
		final Integer port = ShadowLocalServerSocket.ports.get(endpoint.getName());
		// No server socket registered this name in this JVM, so connecting fails.
		if (port == null) {
			throw new IOException("No socket " + endpoint.getName());
		}
		socket = new Socket(InetAddress.getLoopbackAddress(), port);
	}

	@Implementation
	protected InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	@Implementation
	protected OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	@Implementation
	protected void close() throws IOException {
		if (socket != null) {
			socket.close();
		}
	}
}
