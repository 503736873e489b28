/*
 * Opens an interactive shell to the host given in the launching intent and wires it to an
 * SshEditText. A background thread connects the shared SessionController, opens a shell channel
 * and keeps printing what the host writes. Each line the user ends with Enter is written to the
 * channel by a single-thread executor. All view updates go through runOnUiThread, and onDestroy
 * stops the executor and drops the session.
 */
package com.cydevan.ssh_commands_free.shell_controll.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydevan.ssh_commands_free.DataBase;
import com.cydevan.ssh_commands_free.R;
import com.cydevan.ssh_commands_free.SshEditText;
import com.cydevan.ssh_commands_free.shell_controll.databaseutils.Preference;
import com.cydevan.ssh_commands_free.sshutils.SessionController;
import com.cydevan.ssh_commands_free.sshutils.SessionUserInfo;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSchException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An interactive shell on one host: its output in an SshEditText, each typed line sent to it. */
public class TerminalActivity extends AppCompatActivity {
	SshEditText terminal;
	/**
	 * One thread, so typed lines reach the host one at a time and in the order they were entered.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terminal);
		terminal = findViewById(R.id.terminal);
		Preference data = getIntent().getParcelableExtra("com.cydevan.ssh_commands_free.parcelable");
		// Connecting is network work, which Android does not allow on the main thread.
		new Thread(() -> open(data)).start();
	}

	private void open(Preference data) {
		SessionController controller = SessionController.getSessionController();
		// The controller is shared, so any session left by an earlier screen or run is closed
		// before this host's user info replaces it.
		controller.disconnect();
		controller.setUserInfo(new SessionUserInfo(data.pass, data.host, data.user, data.port));
		// No stored host goes with a terminal, so the failure is only logged (no row has id 0).
		controller.SshRunnable(this, 0, new DataBase.DBHelper(getApplicationContext()));
		if (!SessionController.isConnected()) {
			print(getString(R.string.couldnot_connect) + data.host + "\n");
			return;
		}
		try {
			ChannelShell channel = controller.openShell();
			InputStream output = channel.getInputStream();
			OutputStream input = channel.getOutputStream();
			channel.connect(15000);
			// The listener is set only once the channel is connected, and lines typed earlier wait
			// in the text field until then. Each line arrives with its own '\n', so send writes it
			// unchanged.
			runOnUiThread(() -> terminal.setOnLineListener(line -> sender.execute(() -> send(input, line))));
			byte[] buffer = new byte[4096];
			int read;
			// Blocks until the host writes; read gives -1 when the shell closes, which ends the
			// loop and the thread.
			while ((read = output.read(buffer)) > 0) {
				print(new String(buffer, 0, read, StandardCharsets.UTF_8));
			}
		} catch (JSchException | IOException e) {
			print(e.getMessage() + "\n");
		}
	}

	private void send(OutputStream input, String line) {
		try {
			input.write(line.getBytes(StandardCharsets.UTF_8));
			input.flush();
		} catch (IOException e) {
			print(e.getMessage() + "\n");
		}
	}

	private void print(String text) {
		// SshEditText is a view, so the append must run on the UI thread whichever thread calls
		// print.
		runOnUiThread(() -> terminal.appendOutput(text));
	}

	@Override
	protected void onDestroy() {
		sender.shutdown();
		SessionController.getSessionController().disconnect();
		super.onDestroy();
	}
}
