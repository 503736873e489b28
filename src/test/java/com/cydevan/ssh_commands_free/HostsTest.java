/*
 * Exercises MainActivity's host list: adding hosts through the add dialog, the limits on how many
 * may exist, and editing, copying and deleting rows through each row's popup menu, plus the status
 * display. Popup entries are picked by id: 4 resets the ping status, 5 copies a row into the add
 * dialog, 6 edits a row and 7 deletes it after a Yes.
 */
package com.cydevan.ssh_commands_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HostsTest extends AppTest {

	/** Fills the open host dialog (null leaves a field as it is) and presses its button. */
	void fill(String host, String port, String pass, String commands) {
		// The user field is always "tester", matching rows seeded with store.
		String[] values = {host, port, "tester", pass, commands};
		int[] ids = {R.id.add_host, R.id.add_port, R.id.add_user, R.id.add_pass, R.id.add_commands};
		for (int i = 0; i < ids.length; i++) {
			if (values[i] != null) {
				((EditText) activity._addDialog.findViewById(ids[i])).setText(values[i]);
			}
		}
		activity._addDialog.findViewById(R.id.add_db).performClick();
		idle();
	}

	@Test
	public void addTwoHostsInOrderWithPasswordHidden() throws Exception {
		launch();
		click(R.id.add_host_button);
		fill("10.0.0.1", "22", "pw1", "uptime");
		click(R.id.add_host_button);
		fill("10.0.0.2", "2222", "pw2", "ls");
		assertEquals(getString(R.string.data_insert_success), toast());
		assertEquals(2, activity.listView.getAdapter().getCount());
		assertEquals("10.0.0.1", rowText(0, R.id.model_host));
		assertEquals("2222", rowText(1, R.id.model_port));
		// Passwords show as eight asterisks whatever their length; "pw2" has three characters.
		assertEquals("********", rowText(1, R.id.model_pass));
		// A new row starts with the status idle, the column default.
		assertEquals("idle", rowText(1, R.id.t_status));
	}

	@Test
	public void emptyFieldFourthHostAndSixthCopyAreRefused() throws Exception {
		launch();
		click(R.id.add_host_button);
		fill("10.0.0.1", "22", "", "uptime");
		assertEquals(getString(R.string.please_fill_all_fileds), toast());
		assertEquals(0, activity.listView.getAdapter().getCount());
		// The first pass reuses the dialog from the refused attempt; after the third stored host,
		// the add button itself is refused with the free_5_host toast.
		for (int i = 0; i < 3; i++) {
			fill("10.0.0." + i, "22", "pw", "uptime");
			click(R.id.add_host_button);
		}
		assertEquals(getString(R.string.free_5_host), toast());
		assertEquals(3, activity.listView.getAdapter().getCount());
		// Copies through item 5 go past the add button's limit of three, up to five rows; a sixth
		// is refused with the same toast.
		popup(0, 5);
		fill(null, null, null, null);
		popup(0, 5);
		fill(null, null, null, null);
		assertEquals(5, activity.listView.getAdapter().getCount());
		popup(0, 5);
		assertEquals(getString(R.string.free_5_host), toast());
	}

	@Test
	public void editCopyAndDeleteRows() throws Exception {
		store("10.0.0.1", "22", "pw", "uptime", "");
		store("10.0.0.2", "22", "pw", "ls", "");
		launch();
		popup(1, 6);
		assertEquals("10.0.0.2", ((TextView) activity._addDialog.findViewById(R.id.add_host)).getText().toString());
		// Editing keeps the row in place at position 1, with the new host and port.
		fill("10.0.0.9", "2200", null, null);
		assertEquals("10.0.0.9", rowText(1, R.id.model_host));
		assertEquals("2200", rowText(1, R.id.model_port));
		popup(0, 5);
		fill(null, "23", null, null);
		assertEquals(3, activity.listView.getAdapter().getCount());
		// The copy of row 0, with port 23, is appended last at position 2, since rows follow id
		// order.
		assertEquals("10.0.0.1", rowText(2, R.id.model_host));
		assertEquals("23", rowText(2, R.id.model_port));
		popup(0, 7);
		// Delete asks for confirmation; after Yes the first row is gone and the edited host moves
		// up to position 0.
		yes();
		assertEquals(getString(R.string.entry_removed), toast());
		assertEquals(2, activity.listView.getAdapter().getCount());
		assertEquals("10.0.0.9", rowText(0, R.id.model_host));
	}

	@Test
	public void commandsDialogStatusAndResetPing() throws Exception {
		long id = store("10.0.0.1", "22", "pw", "uptime\ndf -h", "");
		launch();
		row(0).findViewById(R.id.model_commands).performClick();
		AlertDialog commands = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("uptime\ndf -h", org.robolectric.Shadows.shadowOf(commands).getMessage().toString());
		// A status changed in the database shows on the next row view, in both the text and the up
		// background drawable.
		activity.helper.updateStatus((int) id, "up");
		assertEquals("up", rowText(0, R.id.t_status));
		assertEquals(activity.getDrawable(R.drawable.oval_button_up).getConstantState(),
				row(0).findViewById(R.id.b_status).getBackground().getConstantState());
		popup(0, 4);
		assertEquals("idle", rowText(0, R.id.t_status));
		// Reset writes to the database, not only to the row view.
		assertFalse(activity.helper.getStatus((int) id).equals("up"));
	}

	String getString(int id) {
		return activity.getString(id);
	}
}
