/*
 * These tests run stored or typed commands over SSH against a local server that startSsh starts,
 * passing whether it grants a shell; the tests use "secret" as the accepted password and "wrong"
 * as a refused one. They check the dialog output, each row's last-run text, the logs, and the job
 * queued after a failure.
 */
package com.cydevan.ssh_commands_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;

public class SshTest extends AppTest {

	String output() {
		// Single-row runs are read through the run-all dialog's views as well.
		return finished(activity._runAllDialog, R.id.checking, R.id.result);
	}

	@Test
	public void runOnOneHostShowsOutputAndSuccess() throws Exception {
		// The remote shell must expand $((1+1)), so "one-2" proves that both lines ran as commands
		// and were not just echoed back.
		store("127.0.0.1", startSsh(true), "secret", "echo one-$((1+1))\necho two-$((1+2))", "");
		launch();
		popup(0, 0);
		String output = output();
		assertTrue(output, output.contains("one-2") && output.contains("two-3"));
		assertTrue(rowText(0, R.id.last_run).contains("success"));
		assertTrue(logs().contains("L/Succ"));
	}

	@Test
	public void runAllGoesOnPastAHostThatRefusesThePassword() throws Exception {
		String port = startSsh(true);
		store("127.0.0.1", port, "wrong", "echo never", "");
		store("127.0.0.1", port, "secret", "echo sum-$((2+3))", "");
		launch();
		click(R.id.run_all);
		yes();
		String output = output();
		// A refused password gives couldnot_connect plus the host, and the run still goes on to
		// row 1, which prints sum-5.
		assertTrue(output, output.contains(activity.getString(R.string.couldnot_connect) + "127.0.0.1"));
		assertTrue(output, output.contains("sum-5"));
		assertTrue(rowText(0, R.id.last_run).contains("error"));
		assertTrue(rowText(1, R.id.last_run).contains("success"));
		assertTrue(logs().contains("L/Err") && logs().contains("L/Succ"));
	}

	@Test
	public void failedRunOnSecondHostMarksThatRow() throws Exception {
		String port = startSsh(true);
		store("127.0.0.1", port, "secret", "echo first", "");
		store("127.0.0.1", port, "wrong", "echo second", "");
		launch();
		popup(1, 0);
		output();
		// Row 0 was never run, so its last-run text stays empty.
		assertEquals("", rowText(0, R.id.last_run));
		assertTrue(rowText(1, R.id.last_run).contains("error"));
	}

	@Test
	public void typedCommandsReachEveryHost() throws Exception {
		String port = startSsh(true);
		store("127.0.0.1", port, "secret", "echo stored-a", "");
		store("127.0.0.1", port, "secret", "echo stored-b", "");
		launch();
		click(R.id.one_command);
		((EditText) activity._commandsDialog.findViewById(R.id.commands_edit_text)).setText("echo typed-$((3*3))");
		activity._commandsDialog.findViewById(R.id.start).performClick();
		String output = output();
		// Splitting with limit -1 keeps trailing empty pieces, so "typed-9\ntyped-9" gives three
		// pieces and a count of 2, which is one result per host.
		assertEquals(output, 2, output.split("typed-9", -1).length - 1);
		// A typed command replaces each row's stored commands.
		assertTrue(output, !output.contains("stored-"));
	}

	@Test
	public void refusedShellLeavesErrorAndSchedulesJob() throws Exception {
		store("127.0.0.1", startSsh(false), "secret", "echo x", "");
		launch();
		popup(0, 0);
		output();
		assertTrue(rowText(0, R.id.last_run).contains("error"));
		// Index 0 assumes a job was queued; if the failure queued none, get(0) throws.
		JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
		assertEquals(MainActivity.ScheduleJob.class.getName(), job.getService().getClassName());
	}
}
