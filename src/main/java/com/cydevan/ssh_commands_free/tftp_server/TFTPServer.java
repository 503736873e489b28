/*
 * Keeps at most one commons-net TFTP server in a static field, guarded by synchronized static
 * methods. start replaces any running server, ss reports whether one runs, and shutdown stops and
 * forgets it. host works out the address to show to clients.
 */
package com.cydevan.ssh_commands_free.tftp_server;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The app's one TFTP server, handed on to commons-net's RFC 1350 server. */
public class TFTPServer {

	public enum ServerMode { GET_ONLY, PUT_ONLY, GET_AND_PUT }

	private static org.apache.commons.net.tftp.TFTPServer server;

	static synchronized void start(File folder, ServerMode mode, int port) throws IOException {
		shutdown();
		// The same folder serves both reads and writes; the mode is mapped by constant name, so
		// each ServerMode constant must exist under the same name in commons-net's enum.
		server = new org.apache.commons.net.tftp.TFTPServer(folder, folder, port,
				org.apache.commons.net.tftp.TFTPServer.ServerMode.valueOf(mode.name()), null, null);
	}

	/** "true" while a server runs, else "false". */
	public static synchronized String ss() {
		try {
			// Any exception while asking is reported as "false".
			return String.valueOf(server != null && server.isRunning());
		} catch (Exception e) {
			return "false";
		}
	}

	public static synchronized void shutdown() {
		if (server != null) {
			server.shutdown();
			server = null;
		}
	}

	/** The address a client should use: the Wi-Fi address when Wi-Fi is connected, else the device's IPv4 address. */
	public static String host(Activity activity, ConnectivityManager connManager, NetworkInfo wifi, WifiManager wifiManager, WifiInfo wifiInfo) {
		// A Wi-Fi address of 0 means none has been assigned, so the interface scan below is used
		// instead.
		if (wifi != null && wifi.isConnected() && wifiInfo != null && wifiInfo.getIpAddress() != 0) {
			return Formatter.formatIpAddress(wifiInfo.getIpAddress());
		}
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getHostAddress().indexOf(':') < 0) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0.0.0.0";
	}
}
