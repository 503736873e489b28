/*
 * Drives MainActivity's FTP dialog against a real FTPClient on 127.0.0.1. Each test fakes a
 * connected Wi-Fi, opens the dialog on the folder "ftp" and presses start or stop. It then checks
 * the status text, logins, uploads and the files on disk. Refusals are checked through toasts, the
 * stopped server and the dialogs shown instead.
 */
package com.cydevan.ssh_commands_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

public class FtpTest extends AppTest {
	/**
	 * Static so the value survives JUnit creating a new instance for every test; it starts at
	 * 16021 and grows by one after each test, so no test meets a port the previous one used.
	 */
	static int port = 16021;
	final FTPClient client = new FTPClient();

	/** Connects Wi-Fi, opens the FTP dialog on the folder "ftp" and fills its fields. */
	void open(String user, String pass, String portText) throws Exception {
		launch();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setNetworkId(1);
		shadowOf(wifi).setConnectionInfo(info);
		// local_dir is taken relative to activity.folder, as the upload check in the first test
		// shows, so that folder must exist before it is named.
		new File(activity.folder + "ftp").mkdirs();
		click(R.id.ftp);
		String[] values = {user, pass, portText, "ftp"};
		int[] ids = {R.id.username, R.id.password, R.id.port, R.id.local_dir};
		for (int i = 0; i < ids.length; i++) {
			((EditText) activity._ftpDialog.findViewById(ids[i])).setText(values[i]);
		}
	}

	void press(int button) {
		activity._ftpDialog.findViewById(button).performClick();
		// Runs the main-looper tasks due within the next second, so status text set after a delay
		// has appeared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	String status() {
		return ((TextView) activity._ftpDialog.findViewById(R.id.server_status_text)).getText().toString();
	}

	boolean login(String user, String pass) throws IOException {
		// Drops any earlier connection so each call starts a fresh control connection.
		if (client.isConnected()) {
			client.disconnect();
		}
		client.connect("127.0.0.1", port);
		// In passive mode the client opens the data connections to the server, so storeFile and
		// listNames need no listener on the test side.
		client.enterLocalPassiveMode();
		return client.login(user, pass);
	}

	@After
	public void stopServer() throws IOException {
		if (client.isConnected()) {
			client.disconnect();
		}
		if (activity != null) {
			// Stopped here so the next test's server does not meet one still running.
			activity.finalServer.stop();
		}
		port++;
	}

	@Test
	public void accountLogsInListsAndUploadsWhileNotPaused() throws Exception {
		open("alice", "pw1", String.valueOf(port));
		press(R.id.start);
		assertEquals("up", status());
		// The wrong password is tried first and must fail; the right one then succeeds on the same
		// running server.
		assertFalse(login("alice", "wrong"));
		assertTrue(login("alice", "pw1"));
		assertTrue(client.storeFile("up.txt", new ByteArrayInputStream("hi".getBytes())));
		// The chosen folder is the server's root: the uploaded file is its only entry and lands on
		// disk under activity.folder + "ftp".
		assertArrayEquals(new String[] {"up.txt"}, client.listNames());
		assertEquals("hi", new String(Files.readAllBytes(new File(activity.folder + "ftp/up.txt").toPath())));
		// Reopening the dialog while the server runs keeps both the status and the entered user
		// name.
		click(R.id.ftp);
		assertEquals("up", status());
		assertEquals("alice", ((EditText) activity._ftpDialog.findViewById(R.id.username)).getText().toString());

		press(R.id.stop);
		assertEquals("down", status());
		// After stop nothing listens on the port, so connecting throws rather than returning
		// false.
		assertThrows(IOException.class, () -> login("alice", "pw1"));
		press(R.id.start);
		assertEquals("up", status());
		assertTrue(login("alice", "pw1"));
	}

	@Test
	public void portInUseLeavesStatusDownAndRetryStarts() throws Exception {
		open("alice", "pw1", String.valueOf(port));
		// The socket holds the port only during the first press; try-with-resources then closes
		// it, so the retry below can bind.
		try (ServerSocket taken = new ServerSocket(port)) {
			press(R.id.start);
		}
		assertTrue(activity.finalServer.isStopped());
		assertEquals("down", status());
		click(R.id.ftp);
		press(R.id.start);
		assertEquals("up", status());
	}

	@Test
	public void anonymousBoxLetsAnonymousIn() throws Exception {
		open("", "", String.valueOf(port));
		activity._ftpDialog.findViewById(R.id.anonymous).performClick();
		press(R.id.start);
		// With the anonymous box ticked, empty user and password fields are accepted, and the name
		// "anonymous" logs in with an email-style password.
		assertTrue(login("anonymous", "guest@example.org"));
	}

	@Test
	public void emptyFieldLowPortAndNoWifiAreRefused() throws Exception {
		open("alice", "", String.valueOf(port));
		press(R.id.start);
		// An empty password is refused first, with the fill-all toast.
		assertEquals(activity.getString(R.string.please_fill_all), toast());
		((EditText) activity._ftpDialog.findViewById(R.id.password)).setText("pw1");
		((EditText) activity._ftpDialog.findViewById(R.id.port)).setText("1024");
		press(R.id.start);
		// 1024 is refused, so the port must be above 1024 for a start.
		assertEquals(activity.getString(R.string.port_must_big), toast());
		assertTrue(activity.finalServer.isStopped());
		((EditText) activity._ftpDialog.findViewById(R.id.port)).setText(String.valueOf(port));
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// With Wi-Fi off the server stays stopped, and a dialog other than the FTP one opens.
		press(R.id.start);
		assertTrue(activity.finalServer.isStopped());
		android.app.Dialog noWifi = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(noWifi.isShowing() && noWifi != activity._ftpDialog);
		// A device whose WifiManager lacks the hidden hotspot method.
		WifiManager plain = new WifiManager(app, new IWifiManager.Default(), Looper.getMainLooper()) { };
		plain.setWifiEnabled(false);
		ShadowContextImpl context = Shadow.extract(app.getBaseContext());
		// Replacing the context's Wi-Fi service makes the activity's next lookup get this manager.
		context.setSystemService(Context.WIFI_SERVICE, plain);
		press(R.id.start);
		assertTrue(activity.finalServer.isStopped());
		// The latest dialog differs from the earlier no-Wi-Fi one, so this path opens a dialog of
		// its own while the server stays stopped.
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() != noWifi);
	}
}
