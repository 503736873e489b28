package com.cydevan.ssh_commands_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cydevan.ssh_commands_free.tftp_server.TFTPServer;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;
import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

public class TftpTest extends AppTest {
	/**
	 * Port 69, the usual TFTP port, is privileged, so a high port is used instead.
	 */
	static final int PORT = 16969;
	final TFTPClient client = new TFTPClient();
	File folder;

	/** Opens the TFTP dialog on a folder holding served.bin and presses Start with the boxes given. */
	void start(boolean get, boolean put) throws Exception {
		launch();
		// The dialog is given only the relative name "tftp", and the test expects the server to
		// resolve it under activity.folder.
		folder = new File(activity.folder + "tftp");
		folder.mkdirs();
		// The bytes 0 and 255 would be altered by a text-mode or signed-byte mistake.
		Files.write(new File(folder, "served.bin").toPath(), new byte[] {1, 2, 3, 0, (byte) 255});
		click(R.id.tftp);
		((EditText) activity._tftpDialog.findViewById(R.id.local_dir)).setText("tftp");
		((EditText) activity._tftpDialog.findViewById(R.id.port)).setText(String.valueOf(PORT));
		((CheckBox) activity._tftpDialog.findViewById(R.id.get)).setChecked(get);
		((CheckBox) activity._tftpDialog.findViewById(R.id.put)).setChecked(put);
		press(R.id.start);
		// The two-second timeout turns a refused or unanswered transfer into an IOException rather
		// than a hang.
		client.setDefaultTimeout(Duration.ofSeconds(2));
		client.open();
	}

	void press(int button) {
		activity._tftpDialog.findViewById(button).performClick();
		// Start and Stop take effect only after the main looper runs, so each press idles for two
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	String status() {
		return ((TextView) activity._tftpDialog.findViewById(R.id.server_status_text)).getText().toString();
	}

	void put() throws IOException {
		client.sendFile("new.bin", TFTP.BINARY_MODE, new ByteArrayInputStream(new byte[] {9, 8, 7}), "127.0.0.1", PORT);
	}

	@After
	public void stopServer() {
		client.close();
		// Shutting the server down frees port 16969 for the next test.
		TFTPServer.shutdown();
	}

	@Test
	public void getAndPutServeTheFolderUntilStop() throws Exception {
		start(true, true);
		assertEquals("up", status());
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		client.receiveFile("served.bin", TFTP.BINARY_MODE, got, "127.0.0.1", PORT);
		assertArrayEquals(new byte[] {1, 2, 3, 0, (byte) 255}, got.toByteArray());
		put();
		File written = new File(folder, "new.bin");
		// The server may finish writing after sendFile returns, so the test waits until the file
		// holds all 3 bytes.
		waitFor(() -> written.length() == 3);
		assertArrayEquals(new byte[] {9, 8, 7}, Files.readAllBytes(written.toPath()));

		press(R.id.stop);
		// ss() reports "false" once the server has stopped.
		assertEquals("false", TFTPServer.ss());
		assertEquals("down", status());
	}

	@Test
	public void noModeStartsNothingAndGetOnlyRefusesPut() throws Exception {
		start(false, false);
		assertEquals(activity.getString(R.string.select_server_mode), toast());
		assertEquals("down", status());
		// The click toggles Get from unchecked to checked, and Put stays off.
		activity._tftpDialog.findViewById(R.id.get).performClick();
		press(R.id.start);
		assertEquals("up", status());
		// With only Get enabled, the upload fails and no file is created.
		assertThrows(IOException.class, this::put);
		assertEquals(false, new File(folder, "new.bin").exists());
	}
}
