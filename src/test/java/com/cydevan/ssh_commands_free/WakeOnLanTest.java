package com.cydevan.ssh_commands_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public class WakeOnLanTest extends AppTest {

	/** Sends WakeOnLAN from the row's popup to a UDP socket on 127.0.0.1 port 9 and gives what arrived. */
	DatagramPacket wake(String mac) throws Exception {
		// The socket is bound before launch so that the packet cannot arrive before anyone
		// listens, and try-with-resources frees port 9 again.
		try (DatagramSocket host = new DatagramSocket(9, InetAddress.getByName("127.0.0.1"))) {
			// Without this timeout, a wake that sends nothing would block forever; with it,
			// receive throws SocketTimeoutException.
			host.setSoTimeout(3000);
			store("127.0.0.1", "22", "pw", "uptime", mac);
			launch();
			popup(0, 2);
			// The 200-byte buffer is larger than any valid packet, so getLength gives the real
			// size.
			DatagramPacket packet = new DatagramPacket(new byte[200], 200);
			host.receive(packet);
			return packet;
		}
	}

	@Test
	public void magicPacketCarriesTheMacSixteenTimes() throws Exception {
		DatagramPacket packet = wake("01:23:45:67:89:aB");
		assertEquals(102, packet.getLength());
		byte[] data = Arrays.copyOf(packet.getData(), 102);
		// "aB" is parsed as 0xab, so hex case does not matter.
		byte[] mac = {1, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab};
		assertArrayEquals(new byte[] {-1, -1, -1, -1, -1, -1}, Arrays.copyOf(data, 6));
		// i takes the values 6, 12, … 96, which is 16 copies.
		for (int i = 6; i < 102; i += 6) {
			assertArrayEquals(mac, Arrays.copyOfRange(data, i, i + 6));
		}
		waitFor(() -> toast().contains("WakeOnLAN"));
		assertTrue(logs().contains("L/Succ: WakeOnLAN"));
	}

	@Test
	public void malformedMacSendsNothing() {
		// A MAC with five groups sends nothing, so receive times out, yet launch has already run,
		// so the toast can be read.
		assertThrows(SocketTimeoutException.class, () -> wake("01:23:45:67:89"));
		assertEquals(activity.getString(R.string.invlaid_mac_address), toast());
	}
}
