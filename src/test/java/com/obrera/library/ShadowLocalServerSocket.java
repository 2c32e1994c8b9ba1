/*
 * Robolectric opens a loopback TCP listener on a free port for each LocalServerSocket and records
 * that port under the socket's name, where ShadowLocalSocket.connect finds it. Each accepted
 * connection is wrapped in a new LocalSocket.
 */
package com.obrera.library;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test stand-in for Android's local server socket, which Robolectric cannot open: a loopback TCP
 * socket registered under the local socket's name.
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
	static final Map<String, Integer> ports = new ConcurrentHashMap<>();
	private ServerSocket server;

	@Implementation
	protected void __constructor__(String name) throws IOException {
		// Port 0 lets the system choose a free port, and binding to loopback leaves the listener
		// reachable only from this machine.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		ports.put(name, server.getLocalPort());
	}

	@Implementation
	protected LocalSocket accept() throws IOException {
		final LocalSocket socket = new LocalSocket();
		((ShadowLocalSocket) Shadow.extract(socket)).socket = server.accept();
		return socket;
	}

	@Implementation
	protected void close() throws IOException {
		server.close();
	}
}
