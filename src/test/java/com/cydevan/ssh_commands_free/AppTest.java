/*
 * Gives the app's Robolectric tests a shared harness. It grants storage permission before each
 * test, launches the manifest's launcher activity, seeds hosts straight into the database and can
 * run a local SSH server for those hosts to point at. Helpers click views, pick popup entries,
 * answer dialogs and read toasts, each idling the main looper so that work posted to it has run
 * before any check. waitFor and finished poll for the results of background SSH work, and the
 * server is stopped after each test.
 */
package com.cydevan.ssh_commands_free;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Launches MainActivity as the app does and drives its screens; an SSH server on 127.0.0.1 for the SSH jobs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	Application app;
	MainActivity activity;
	SshServer sshd;

	@Before
	public void grant() {
		app = RuntimeEnvironment.getApplication();
		// Granted before launch so the activity finds the permission already held.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stopSsh() throws Exception {
		if (sshd != null) {
			sshd.stop(true);
		}
	}

	/** Starts the launcher activity that the manifest names, as the device does. */
	MainActivity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the intent, so the cast below fails the test if the manifest's
		// launcher is not MainActivity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume, as a device launch does.
		activity = (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
		return activity;
	}

	long store(String host, String port, String pass, String commands, String mac) {
		// The helper is closed after the single insert; the user is always "tester", and the
		// returned id is the row's cid.
		try (DataBase.DBHelper helper = new DataBase.DBHelper(app)) {
			return helper.insertData(host, port, "tester", pass, commands, mac);
		}
	}

	/** An SSH server on 127.0.0.1 that takes the password "secret" and, with a shell, runs /bin/sh. */
	String startSsh(boolean shell) throws Exception {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 lets the system choose a free port, which is returned as text for a host's port
		// field.
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, password, session) -> "secret".equals(password));
		if (shell) {
			sshd.setShellFactory(new ProcessShellFactory("/bin/sh", "/bin/sh"));
		}
		sshd.start();
		return String.valueOf(sshd.getPort());
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	View row(int position) {
		// Builds a fresh view from the adapter on each call, so it reflects the adapter's current
		// data rather than what is on screen.
		return activity.listView.getAdapter().getView(position, null, activity.listView);
	}

	String rowText(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	/** Picks an entry of a row's popup menu. */
	void popup(int position, int item) {
		row(position).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The entry is chosen by menu item id, not by position.
		menu.getMenu().performIdentifierAction(item, 0);
		idle();
	}

	/** Answers Yes to the latest confirm dialog. */
	void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast().toString();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void waitFor(BooleanSupplier condition) {
		// Gives background work up to 20 seconds, polling every 50 ms and running posted
		// main-looper tasks before each check, so that results posted through handlers have
		// landed.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("timed out");
	}

	/** Waits for a progress screen's status to read task_finished and gives its output. */
	String finished(android.app.Dialog screen, int status, int result) {
		TextView statusView = screen.findViewById(status);
		waitFor(() -> statusView.getText().toString().equals(activity.getString(R.string.task_finished)));
		return ((TextView) screen.findViewById(result)).getText().toString();
	}

	String logs() throws Exception {
		java.io.File file = app.getFileStreamPath(".logs.txt");
		// Before anything is logged the file does not exist, which reads as "".
		return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath())) : "";
	}
}
