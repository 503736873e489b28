/*
 * These tests open TerminalActivity from the intent that the row popup starts, then check the
 * SshEditText: a typed line runs on the local SSH server, and a refused password is written into
 * the terminal and logged.
 */
package com.cydevan.ssh_commands_free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cydevan.ssh_commands_free.shell_controll.activities.TerminalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TerminalTest extends AppTest {

	/** Opens the shell from the row's popup, as MainActivity starts it. */
	SshEditText openShell(String pass) throws Exception {
		store("127.0.0.1", startSsh(true), pass, "echo x", "");
		launch();
		popup(0, 1);
		// Robolectric only records the started intent, so the terminal activity is built from it
		// by hand; setup() takes it through create, start and resume.
		TerminalActivity terminal = Robolectric.buildActivity(TerminalActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		return terminal.findViewById(R.id.terminal);
	}

	@Test
	public void typedLineRunsInTheShell() throws Exception {
		SshEditText terminal = openShell("secret");
		terminal.getText().append("echo hello");
		terminal.getText().append("\n");
		// The typed command text is removed first, so only a second "hello", the shell's output,
		// can pass.
		waitFor(() -> terminal.getText().toString().replace("echo hello", "").contains("hello"));
	}

	@Test
	public void wrongPasswordShowsTheFailure() throws Exception {
		SshEditText terminal = openShell("wrong");
		// A wrong password puts couldnot_connect plus the host into the terminal text.
		waitFor(() -> terminal.getText().toString().contains(activity.getString(R.string.couldnot_connect) + "127.0.0.1"));
		assertTrue(logs().contains("L/Err"));
	}
}
