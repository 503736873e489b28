/*
 * Builds and sends a Wake-on-LAN magic packet off the UI thread. doInBackground checks the MAC,
 * assembles six 0xff bytes followed by the MAC sixteen times, and sends the result over a
 * broadcast-enabled UDP socket to the host on port 9, returning a log line or null. onPostExecute
 * appends that line with a time to the logs and shows it as a toast.
 */
package com.cydevan.ssh_commands_free.adapters;

import android.app.Activity;
import android.os.AsyncTask;

import com.cydevan.ssh_commands_free.MainActivity;
import com.cydevan.ssh_commands_free.R;
import com.cydevan.ssh_commands_free.voids;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** Sends the Wake-on-LAN magic packet for a MAC to a host's UDP port 9. */
public class WakeOnLan extends AsyncTask<Void, Void, String> {
	private final String mac;
	private final String host;
	private final Activity activity;

	public WakeOnLan(String mac, String host, Activity activity) {
		this.mac = mac;
		this.host = host;
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... voids) {
		// Accepts twelve hex digits in pairs with one separator used throughout (':', '-' or
		// none), e.g. "AA:BB:CC:DD:EE:FF" or "aabbccddeeff"; mixed separators fail and give the
		// invalid-MAC toast.
		if (!mac.matches("[0-9a-fA-F]{2}([:-]?)[0-9a-fA-F]{2}(\\1[0-9a-fA-F]{2}){4}")) {
			return null;
		}
		String hex = mac.replaceAll("[:-]", "");
		byte[] packet = new byte[6 + 16 * 6];
		for (int i = 0; i < 6; i++) {
			packet[i] = (byte) 0xff;
		}
		for (int i = 6; i < packet.length; i++) {
			// i % 6 picks the MAC byte: packet index 6 maps to hex characters 0-2, 7 to 2-4 and 11
			// to 10-12, so every six-byte block repeats the whole MAC.
			packet[i] = (byte) Integer.parseInt(hex.substring((i % 6) * 2, (i % 6) * 2 + 2), 16);
		}
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setBroadcast(true);
			socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(host), 9));
			return "L/Succ: WakeOnLAN sent to " + mac + " " + activity.getString(R.string.host) + host;
		} catch (Exception e) {
			return "L/Err: WakeOnLAN failed (" + e.getMessage() + ") " + activity.getString(R.string.host) + host;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			voids.customToast(activity, activity.getString(R.string.invlaid_mac_address), "error");
			return;
		}
		MainActivity.saveMe(result + " - " + MainActivity.time() + "\n", "logs", activity);
		// Drops the text up to the first space, so "L/Succ: WakeOnLAN sent…" is shown as
		// "WakeOnLAN sent…", on green because of its prefix.
		voids.customToast(activity, result.substring(result.indexOf(' ') + 1), result.startsWith("L/Succ") ? "success" : "error");
	}
}
