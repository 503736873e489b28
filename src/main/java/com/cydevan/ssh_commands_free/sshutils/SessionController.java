/*
 * Holds one JSch session for the whole app in a single static instance. Callers set the user info
 * and call SshRunnable to connect, then either open a shell channel for an interactive terminal or
 * run a batch of commands through executeCommand. The outcomes of connecting and running are
 * written both to the host's last_run column and to the logs, keyed by the caller's cid.
 * disconnect closes the session and clears it, so isConnected reads false afterwards.
 */
package com.cydevan.ssh_commands_free.sshutils;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.cydevan.ssh_commands_free.DataBase;
import com.cydevan.ssh_commands_free.MainActivity;
import com.cydevan.ssh_commands_free.R;
import com.cydevan.ssh_commands_free.SshEditText;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** The one SSH session of the app, over JSch. */
public class SessionController {
	private static final SessionController controller = new SessionController();
	private SessionUserInfo userInfo;
	private Session session;

	public static SessionController getSessionController() {
		return controller;
	}

	public static boolean isConnected() {
		// Read once into a local so the null check and isConnected act on the same session.
		Session current = controller.session;
		return current != null && current.isConnected();
	}

	public void setUserInfo(SessionUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void disconnect() {
		if (session != null) {
			session.disconnect();
			session = null;
		}
	}

	private void log(Activity activity, DataBase.DBHelper database, int cid, String result, String message) {
		String time = MainActivity.time();
		// last_run becomes e.g. "error - " followed by the time, so the word before the dash is
		// the outcome.
		database.updateLastRun(cid, result + " - " + time);
		MainActivity.saveMe((result.equals("success") ? "L/Succ: " : "L/Err: ") + message + " "
				+ activity.getString(R.string.host) + userInfo.getHost() + " - " + time + "\n", "logs", activity);
	}

	/** Opens the session; returns once it is connected or has failed. */
	public void SshRunnable(Activity activity, int cid, DataBase.DBHelper database) {
		try {
			// setUserInfo must have been called first, because host, user, port and password all
			// come from it.
			Session opened = new JSch().getSession(userInfo.getUser(), userInfo.getHost(), userInfo.getPort());
			opened.setUserInfo(userInfo);
			opened.setConfig("StrictHostKeyChecking", "no");
			opened.connect(15000);
			// Stored only after connect succeeds, so a failed attempt leaves session as it was;
			// after the caller's disconnect that is null, and isConnected reads false.
			session = opened;
		} catch (JSchException e) {
			log(activity, database, cid, "error", "SSH connection failed (" + e.getMessage() + ")");
		}
	}

	/** Opens a shell channel on the connected session; the caller connects it. */
	public ChannelShell openShell() throws JSchException {
		return (ChannelShell) session.openChannel("shell");
	}

	/** Types the commands into a shell of the connected host and appends what it prints to result. */
	public void executeCommand(Activity activity, Handler handler, SshEditText editText, String commands, TextView result,
			int cid, DataBase.DBHelper database) {
		ChannelShell channel;
		InputStream in;
		OutputStream out;
		try {
			channel = openShell();
			in = channel.getInputStream();
			out = channel.getOutputStream();
			channel.connect(15000);
		} catch (JSchException | IOException e) {
			log(activity, database, cid, "error", "Shell opening exception (" + e.getMessage() + ")");
			JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			// The job id is the cid, so a second failure for the same host replaces the pending
			// job instead of adding one; a zero override deadline lets it run at once.
			scheduler.schedule(new JobInfo.Builder(cid, new ComponentName(activity, MainActivity.ScheduleJob.class))
					.setOverrideDeadline(0).build());
			return;
		}
		try {
			// A trailing newline is added only when missing, and "exit" follows, so "uptime" goes
			// out as "uptime\nexit\n"; the shell then ends after the commands and the read loop
			// below reaches end of stream.
			out.write((commands.endsWith("\n") ? commands : commands + "\n").getBytes(StandardCharsets.UTF_8));
			out.write("exit\n".getBytes(StandardCharsets.UTF_8));
			out.flush();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) > 0) {
				String output = new String(buffer, 0, read, StandardCharsets.UTF_8);
				// Each chunk is posted to the handler's thread because result is a view, and
				// chunks are appended in the order they arrive.
				handler.post(() -> result.append(output));
			}
			log(activity, database, cid, "success", "Commands run");
		} catch (IOException e) {
			log(activity, database, cid, "error", "Shell closed (" + e.getMessage() + ")");
		} finally {
			// Only the channel is closed; the session stays open for the next call.
			channel.disconnect();
		}
	}
}
