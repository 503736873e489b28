package com.cydevan.ssh_commands_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class PingLogsTest extends AppTest {

	/** Enters the count in the ping dialog and presses Start. */
	void count(String count) {
		// Takes the most recently shown dialog, so it must be called right after the ping dialog
		// opens, whether that came from Ping All or from a row.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.count_edit_text)).setText(count);
		dialog.findViewById(R.id.start).performClick();
		idle();
	}

	String pingOutput() {
		// Single-row pings are read through this too, so their output goes to the same ping-all
		// dialog views.
		return finished(activity._pingAllDialog, R.id.ping_status, R.id.ping_result);
	}

	@Test
	public void pingAllMarksRowsAndLogsEachHost() throws Exception {
		store("127.0.0.1", "22", "pw", "uptime", "");
		store("nowhere.invalid", "22", "pw", "uptime", "");
		launch();
		click(R.id.ping);
		// An empty count is refused with a toast before any host is pinged, and the second count
		// call still finds the dialog as the latest one.
		count("");
		assertEquals(activity.getString(R.string.please_enter_number), toast());
		count("2");
		String output = pingOutput();
		// With a count of 2 there must be a reply line for the second echo; the "ttl=" suffix
		// matches a reply and not the echo request.
		assertTrue(output, output.contains("icmp_seq=2 ttl="));
		assertEquals("up", rowText(0, R.id.t_status));
		// Only "not up" is required for the failed host, because its exact status text is not
		// fixed.
		assertTrue(!rowText(1, R.id.t_status).equals("up"));
		// Each log entry is a tag, then the localized message, then the host.
		assertTrue(logs().contains("L/Succ: " + activity.getString(R.string.ping_succes) + "127.0.0.1"));
		assertTrue(logs().contains("L/Err: " + activity.getString(R.string.ping_failed) + "nowhere.invalid"));

		click(R.id.ping);
		// Clearing from a reopened ping dialog sets every row back to "idle".
		ShadowDialog.getLatestDialog().findViewById(R.id.clear_all_ping).performClick();
		assertEquals("idle", rowText(0, R.id.t_status));
	}

	@Test
	public void pingOneHostFromItsRow() throws Exception {
		store("nowhere.invalid", "22", "pw", "uptime", "");
		store("127.0.0.1", "22", "pw", "uptime", "");
		launch();
		popup(1, 3);
		count("1");
		// The output is not checked here; the call only sits between starting the ping and the row
		// checks.
		pingOutput();
		assertEquals("up", rowText(1, R.id.t_status));
		// Row 0 stays idle, so only the chosen row was pinged.
		assertEquals("idle", rowText(0, R.id.t_status));
	}

	@Test
	public void logsListSearchAndClear() throws Exception {
		// Log entries are newline-ended lines saved under the key "logs" before launch.
		MainActivity.saveMe("L/Succ: first host - 1.01.26 10:00\n", "logs", app);
		MainActivity.saveMe("L/Err: second host - 1.01.26 10:01\n", "logs", app);
		launch();
		click(R.id.see_logs);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView list = activity._logsDialog.findViewById(R.id.logs_list);
		assertEquals(2, list.getAdapter().getCount());
		((EditText) activity._logsDialog.findViewById(R.id.logs_edt_serarch)).setText("SECOND");
		activity._logsDialog.findViewById(R.id.logs_search).performClick();
		assertEquals(1, list.getAdapter().getCount());
		TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.displayName);
		// The displayed row has lost its "L/Err: " tag.
		assertEquals("second host - 1.01.26 10:01", row.getText().toString());

		activity._logsDialog.findViewById(R.id.logs_clear).performClick();
		yes();
		assertEquals(1, list.getAdapter().getCount());
		row = list.getAdapter().getView(0, null, list).findViewById(R.id.displayName);
		// After confirming, the same ListView holds one entry: "Logs Cleared!" followed by a
		// day-month-year stamp and a time.
		assertTrue(row.getText().toString(), row.getText().toString().matches("Logs Cleared!\\s+\\d+-\\w+-\\d{4} [\\d:]+"));
	}
}
