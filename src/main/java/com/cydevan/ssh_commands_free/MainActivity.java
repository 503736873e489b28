/*
 * Main screen of an SSH host manager. It lists saved hosts from a local database through a shared
 * adapter, and each row's popup runs the host's commands over a shared SSH session, opens a
 * terminal, sends Wake-on-LAN, pings, or edits, copies and deletes the host. Bulk ping and bulk
 * run work in full-screen dialogs backed by AsyncTasks, which write results back through the
 * database helper and append lines to an app-private log file that the log viewer reads. Further
 * dialogs start an embedded FTP server (Apache FtpServer) and a TFTP server. The activity fields
 * hold the shared state: host list, helper, open dialogs, last server settings and the FTP running
 * flag.
 */
package com.cydevan.ssh_commands_free;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cydevan.ssh_commands_free.adapters.WakeOnLan;
import com.cydevan.ssh_commands_free.monetize.fb_intersitial;
import com.cydevan.ssh_commands_free.shell_controll.activities.TerminalActivity;
import com.cydevan.ssh_commands_free.shell_controll.databaseutils.Preference;
import com.cydevan.ssh_commands_free.sshutils.SessionController;
import com.cydevan.ssh_commands_free.sshutils.SessionUserInfo;
import com.cydevan.ssh_commands_free.tftp_server.TFTPServer;
import com.cydevan.ssh_commands_free.tftp_server.TFTP_Controller;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerConfigurationException;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletContext;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.SaltedPasswordEncryptor;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class MainActivity extends AppCompatActivity {
	/**
	 * Created in onCreate on the main thread, so the run task's posts through it update views on
	 * the UI thread.
	 */
	private Handler mHandler;
	ListView listView;
	/**
	 * Backing list of the host adapter; helper.getAllData fills it through the adapter. Its size
	 * drives the empty-list checks, the three-host limit for adding and the five-host limit for
	 * copying.
	 */
	ArrayList<Model> theList = new ArrayList<>();
	/**
	 * Read only in onCreate; while true, every stored ping status is reset on each launch.
	 */
	boolean clearPing = true;
	/**
	 * Static so the inner dialog and task classes can refresh the same list after pings, runs,
	 * edits and deletes.
	 */
	static Adapter adapter;
	ImageView empty;
	DataBase.DBHelper helper;
	/**
	 * One FTP account object for the activity; setupStart overwrites its name, password, home
	 * folder and authorities on each start.
	 */
	private final BaseUser baseUser = new BaseUser();
	/**
	 * Handed to SessionController.executeCommand together with the output view when commands run.
	 */
	SshEditText sshEditText;
	/**
	 * Loaded in onCreate; the ping and run tasks start it on their status text once all hosts are
	 * done.
	 */
	static Animation blink;
	/**
	 * Each Dialog field holds the last dialog of its kind. The inner classes find views and
	 * dismiss through these fields, so opening a dialog again replaces the reference.
	 */
	Dialog _runAllDialog;
	Button _add_data;
	/**
	 * External storage root with a trailing slash. The TFTP and FTP folder names are appended to
	 * it, so "share" becomes the root followed by "/share".
	 */
	String folder = Environment.getExternalStorageDirectory().toString()+ "/";
	Dialog _addDialog;
	Dialog _aboutDialog;
	Dialog _moreappDialog;
	Dialog _commandsDialog;
	Dialog _pingAllDialog;
	Dialog _logsDialog;
	Dialog _ftpDialog;
	Dialog _tftpDialog;
	Dialog _tempsDialog;
	/**
	 * Last FTP settings that passed the start checks. A new FTP dialog reads them back, so
	 * reopening it keeps the values for the life of the activity.
	 */
	String ftpusername = "";
	String ftppass = "";
	String ftpport = "";
	String ftpfolder = "";
	/**
	 * Last TFTP port and folder, saved when start passes validation and restored into the next
	 * TFTP dialog.
	 */
	String tftpport = "";
	String tftpfolder = "";
	/**
	 * These three factories are configured by setupStart just before the first server start.
	 */
	FtpServerFactory serverFactory = new FtpServerFactory();
	ListenerFactory factory = new ListenerFactory();
	PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
	/**
	 * Built once per activity. serverControl starts, suspends and resumes this same instance, and
	 * the FTP dialog reads isStopped and isSuspended from it to show the status.
	 */
	FtpServer finalServer = serverFactory.createServer();
	/**
	 * Request code passed with the storage permission request; the result callback does not look
	 * at it.
	 */
	final int MY_PERMISSIONS_REQUEST = 2203;
	final int REQUEST_DIRECTORY = 2108;
	/**
	 * True after a successful start or a resume, false after a suspend or a failed start. The FTP
	 * dialog's stop button and status row depend on it.
	 */
	boolean isRunning;
	/**
	 * Builds the screen. It loads the host list into the adapter, wires the hidden action buttons
	 * and the drawer rows that forward to them, clears old ping statuses, and sets up the drawer's
	 * fade in and out.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Replaces the thread policy with one that only permits network use, so network calls made
		// from click handlers on the UI thread are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.main_activity);
		// The window's navigation bar and status bar colors can only be set from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // for nav bar and status bar
			getWindow().setNavigationBarColor(getResources().getColor(R.color.cisco_main));
			getWindow().setStatusBarColor(getResources().getColor(R.color.cisco_main));
			}
		final Button close_apk = findViewById(R.id.power_button);
		// The power button goes through onBackPressed, so it asks the same exit question as the
		// back key.
		close_apk.setOnClickListener(v -> {
			onBackPressed();
			});

		sshEditText =  findViewById(R.id.fkr);
		mHandler = new Handler();
		empty = findViewById(R.id.empty_list);
		RelativeLayout layout = findViewById(R.id.tool);
		layout.setFocusableInTouchMode(true);
		layout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

		// Asks only while write access to external storage is missing. Disagreeing closes the
		// dialog without a request and the screen keeps working.
		if (ContextCompat.checkSelfPermission(activity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.storage_permission)
			.setMessage(R.string.permission_required)
			.setPositiveButton(R.string.agree,
					(dialogInterface, i) -> ActivityCompat.requestPermissions(activity(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST))
			.setNegativeButton(R.string.disagree, null)
			.show();

			}
		listView = findViewById(R.id.listView);
		// The adapter wraps theList before the helper fills it, so getAllData can add rows through
		// the adapter.
		adapter = new Adapter(getApplicationContext(), theList);
		helper = new DataBase.DBHelper(getApplicationContext());
		// Removes the FTP users file on every launch; setupStart creates it again when the FTP
		// server is first started.
		new File(Environment.getExternalStorageDirectory().getPath() + "/.users.properties").delete();
		helper.getAllData(adapter);
		listView.setAdapter(adapter);
		blink = AnimationUtils.loadAnimation(this, R.anim.blink_anim);
		final Button ping = findViewById(R.id.ping);
		final Button run_all = findViewById(R.id.run_all);
		final Button tftp_button = findViewById(R.id.tftp);
		final Button ftp_button = findViewById(R.id.ftp);
		final Button see_logs = findViewById(R.id.see_logs);
		final Button all_commands = findViewById(R.id.one_command);
		final Button menucancal = findViewById(R.id.menucancal);
		RelativeLayout runall = findViewById(R.id.draw_runall);
		RelativeLayout runping = findViewById(R.id.draw_ping);
		RelativeLayout logs = findViewById(R.id.draw_logs);
		RelativeLayout commands = this.findViewById(R.id.draw_commands);
		RelativeLayout tftp = this.findViewById(R.id.draw_tftp);
		RelativeLayout ftp_s = this.findViewById(R.id.draw_ftp);
		RelativeLayout moreapp_s = this.findViewById(R.id.draw_more);
		RelativeLayout shareit = this.findViewById(R.id.draw_share);
		RelativeLayout aboutapp = this.findViewById(R.id.draw_about);
		RelativeLayout getpro = this.findViewById(R.id.pro_rel);

		// Each drawer row runs its action and then clicks menucancal, so the drawer fades out
		// after every choice.
		aboutapp.setOnClickListener(v -> {
			new _aboutDialog().showDialog(activity());
			menucancal.callOnClick();
			});

		shareit.setOnClickListener(v -> {
			final String appPackageName = getPackageName();
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "One click SSH commands very useful and best to use: " + "https://play.google.com/store/apps/details?id=" + appPackageName);
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			menucancal.callOnClick();
			});
		
		moreapp_s.setOnClickListener(v -> {
			new moreappDialog().showDialog(activity());
			menucancal.callOnClick();
			});

		// Opens the store listing named by the market URI in an Intent.ACTION_VIEW.
		getpro.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cydevan.ssh_commands"))));



		// Drawer rows that need hosts check the list size themselves and show the empty-list toast
		// instead of forwarding.
		runall.setOnClickListener(v -> {
			if (theList.size() > 0) {
				run_all.callOnClick();
			} else {
				voids.customToast(activity(), getString(R.string.host_list_empty), "error");
				}
				menucancal.callOnClick();
			});
		
		runping.setOnClickListener(v -> {
			if (theList.size() > 0) {
				ping.callOnClick();
			} else {
				voids.customToast(activity(), getString(R.string.host_list_empty), "error");
				}
				menucancal.callOnClick();
			});

		logs.setOnClickListener(v -> {
			see_logs.callOnClick();
			menucancal.callOnClick();
			});
		commands.setOnClickListener(v -> {
			if (theList.size() > 0) {
				all_commands.callOnClick();
			} else {
				voids.customToast(activity(), getString(R.string.host_list_empty), "error");
				}
				menucancal.callOnClick();
			});

		tftp.setOnClickListener(v -> {
			tftp_button.callOnClick();
			menucancal.callOnClick();
		});

		ftp_s.setOnClickListener(v -> {
			ftp_button.callOnClick();
			menucancal.callOnClick();
		});
		// The visible drawer rows forward to these hidden buttons through callOnClick, so each
		// action has a single listener.
		see_logs.setOnClickListener(v ->new _logsDialog().showDialog());
		ftp_button.setOnClickListener(v -> new _ftpDialog().showDialog(activity()));
		// Any exception while building the TFTP dialog is only printed, and no dialog appears.
		tftp_button.setOnClickListener(v -> {
			_tftpDialog tftpDialog = new _tftpDialog();
			try {
				tftpDialog.showDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		all_commands.setOnClickListener(v -> {
			if (theList.size() > 0) {
				new _commandsDialog().showDialog(activity());
			} else {
				voids.customToast(activity(), getString(R.string.host_list_empty), "error");
			}
		});

		
		// Bulk ping passes the host count with type "all"; the per-row ping passes a cid with type
		// "single" instead.
		ping.setOnClickListener(v -> {
			final int size = theList.size();
			if (size > 0) {
				pingDialog(size, "all");
			} else {
				voids.customToast(activity(), getString(R.string.host_list_empty), "error");
			}


			});

		// After confirmation, every host runs with cid 0 and empty command text. The empty text
		// makes the task send each host's own stored commands.
		run_all.setOnClickListener(v -> {
			final int size = theList.size();
			if (size > 0) {
				new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.run_all)
				.setMessage(R.string.run_all_hosts)
				.setPositiveButton(R.string.yes,
				(dialog, which) -> new _runAllDialog().showDialog(activity(), size, "all", 0, ""))
				.setNegativeButton(R.string.no, null)
				.show();
			} else {
				voids.customToast(activity(), getString(R.string.host_list_empty), "error");
			}
		});
		// Trace with two hosts: i becomes 1, 2 and 3, so the statuses for ids 1 to 3 are removed.
		// Hosts whose ids are above the list size plus one are left as they were.
		if (clearPing) {
			int i = 0;
			while (theList.size() >= i) {
				i++;
				helper.removeStatus(String.valueOf(i));
				adapter.notifyDataSetChanged();
				}
			}
		final RelativeLayout draw_relative = findViewById(R.id.draw_menu_relative);
		final Button menu_button = findViewById(R.id.menu_button);
		// Opens the drawer: alpha starts at 0 and alphaBy(1) fades it to full over 1000 ms. The
		// menu button is hidden until the drawer closes.
		menu_button.setOnClickListener(v -> {
			draw_relative.setAlpha(0.0f);
			draw_relative.animate().setDuration(1000).alphaBy(1);
			draw_relative.setVisibility(View.VISIBLE);
			menu_button.setVisibility(View.INVISIBLE);
			draw_relative.bringToFront();
			});
		// The 1000 ms timer matches the fade, so the drawer becomes GONE and the menu button
		// returns only after the fade has ended.
		menucancal.setOnClickListener(v -> {
			draw_relative.animate().setDuration(1000).alpha(0.0f);
			new CountDownTimer(1000, 1000) {
				public void onTick(long m) {}
				public void onFinish() {
					draw_relative.setVisibility(View.GONE);
					menu_button.setVisibility(View.VISIBLE);
				}
			}.start();
			});
		// A tap on the drawer's own background closes it the same way as menucancal.
		draw_relative.setOnClickListener(v -> {
			draw_relative.animate().setDuration(1000).alpha(0.0f);
			new CountDownTimer(1000, 1000) {
				public void onTick(long m) {}
				public void onFinish() {
					draw_relative.setVisibility(View.GONE);
					menu_button.setVisibility(View.VISIBLE);

				}
			}.start();
			});
		// Starts the ad SDK that the native ad and interstitial calls elsewhere in the activity
		// depend on.
		AudienceNetworkAds.initialize(this);
		}

	/**
	 * Every exit path asks for confirmation first; only "yes" closes the app.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(activity())
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.exit_app)
		.setMessage(R.string.sure_to_exit)
		.setPositiveButton(R.string.yes, (dialog, which) -> {
			// finishAffinity closes every activity in this task, including a terminal screen
			// opened from a row.
			finishAffinity();
			dialog.dismiss();
		})
		.setNegativeButton(R.string.no, null)
		.show();
}

	/**
	 * Only passes the result to the superclass; granting or denying changes nothing here.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
		String[] permissions, int[] grantResults) {
	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
}

	/**
	 * Only passes the result to the superclass; no request code is handled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
	}

	/**
	 * Opens the host form in "add" mode with blank fields, unless three or more hosts already
	 * exist.
	 */
	public void showPopup(View v) {
				if (theList.size() >= 3) {
					voids.customToast(activity(), getString(R.string.free_5_host), "error");
				} else {
					new _editHost().showDialog(activity(), "add", "", "", "", "", "", "", "");
				}
	}

	/**
	 * For type "all", size is the number of hosts; for "single" it is one host's cid. The count
	 * text is passed unchanged to ping's -c option.
	 */
	public void pingDialog(final int size, final String type) {
		Dialog pingDialog = new Dialog(activity());
		pingDialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
		pingDialog.setCancelable(false);
		pingDialog.setContentView(R.layout.ping_dialog);
		final EditText edt = pingDialog.findViewById(R.id.count_edit_text);
		final Button start = pingDialog.findViewById(R.id.start);
		final Button cancel = pingDialog.findViewById(R.id.cancel);
		final Button clear_all_ping = pingDialog.findViewById(R.id.clear_all_ping);
		// Removes the statuses for ids 0 through the list size. The dialog is dismissed on the
		// first pass, but the loop still finishes the remaining ids.
		clear_all_ping.setOnClickListener(v -> {
			int i = 0;
			while (i <= theList.size()) {
				helper.removeStatus(String.valueOf(i));
				adapter.notifyDataSetChanged();
				i++;
				pingDialog.dismiss();
			}
		});
		// An empty count shows a toast and keeps the dialog open; any other text closes it and
		// starts the ping dialog.
		start.setOnClickListener(v -> {
			if (edt.getText().toString().equals("")) {
				voids.customToast(activity(), getString(R.string.please_enter_number), "error");
			}
			 else {
				pingDialog.dismiss();
				new _pingAllDialog().showDialog(activity(), size, edt.getText().toString(), type);
			}	
		});
	cancel.setOnClickListener(v -> pingDialog.dismiss());
	pingDialog.show();
}
	/**
	 * Writes msg to an app-private file chosen by what. "logs" and "temps" append to their own
	 * files, and any other value overwrites a third file.
	 */
	public static void saveMe(String msg, String what, Context context) {
		// An IOException is swallowed, so a failed write loses the message without any notice.
		try {

			OutputStreamWriter outputStreamWriter;
			switch (what) {

				case "logs":
					outputStreamWriter = new OutputStreamWriter(context.openFileOutput(".logs.txt", Activity.MODE_APPEND));
					break;


				case "temps":
					outputStreamWriter = new OutputStreamWriter(context.openFileOutput(".temps.txt", Activity.MODE_APPEND));
					break;

				default:
					outputStreamWriter = new OutputStreamWriter(context.openFileOutput(".md", Activity.MODE_PRIVATE));
					break;
			}
			outputStreamWriter.write(msg);
			outputStreamWriter.close();
		} catch (IOException e) {

		}
	}
	/**
	 * Returns the first count characters of value, or value itself when it is null, empty or
	 * shorter. For example ("abcdef", 3) gives "abc" and ("ab", 3) gives "ab".
	 */
	static String returnFirst(String value, int count) {
		if (!TextUtils.isEmpty(value) && value.length() >= count) {
			return value.substring(0, count);
		}
		return value;
	}

	/**
	 * Current time as day, month, two-digit year, hour and minute, formatted in UTC rather than
	 * the device's zone. The ping log lines use it.
	 */
	public static String time() {
		SimpleDateFormat formatter = new SimpleDateFormat("d.MM.yy HH:mm");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date());
	}

	/**
	 * The second argument becomes the message and the third the title. The commands view in each
	 * row passes the command text second, so it shows as the body under a "Commands" title.
	 */
	private void AlertView(Activity activity, String title, String message) {
		new AlertDialog.Builder(activity)
		.setTitle(message)
		.setMessage(title)
		.setPositiveButton("Ok", (dialog, id) -> dialog.cancel()).show();
	}

	private String validateMac(String sInput) throws IllegalArgumentException {

		boolean valid = sInput.matches("([a-zA-Z0-9]){12}");
		
		if ((sInput.contains(":")) & (valid)) {
			return "true";
			} else {
				return "false";
			}
	}
	
	/**
	 * Returns the activity itself, for lambdas and inner classes where this would mean the inner
	 * object.
	 */
	public Activity activity() {
		return this;
	}
	/**
	 * Job that appends one error line to the log file on a worker thread and then reports
	 * completion.
	 */
	public static class ScheduleJob extends JobService {
    private static final String TAG = "ExampleJobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "Job started");
        doBackgroundWork(params);
        // Returning true tells the scheduler the work continues on the thread started above until
        // jobFinished is called.
        return true;
		}


    private void doBackgroundWork(final JobParameters params) {
        new Thread(new Runnable() {
				@Override
				public void run() {
					saveMe("L/Err: " + "Shell opening exception\n", "logs", getApplicationContext());
					Log.d(TAG, "Job finished");
					// false as the second argument tells the scheduler not to reschedule this run.
					jobFinished(params, false);
				}
			}).start();
		}

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "Job cancelled before completion");
        // Returning true asks the scheduler to reschedule the job when it is stopped early.
        return true;
	}
}

	/**
	 * Row view for one host. It reads the live ping status and last-run text from the database on
	 * each render, and its popup is the entry point for every per-host action.
	 */
	class Adapter extends ArrayAdapter<Model> {
		@SuppressLint("SetTextI18n")
		@NonNull
		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {

			final Model model = getItem(position);
			
			// A recycled row view is reused and only inflated when none is given.
			if (convertView == null) {

				convertView = LayoutInflater.from(getContext()).inflate(R.layout.host_list, parent, false);
			}


			TextView textView = convertView.findViewById(R.id.t_status);
			TextView lastRun = convertView.findViewById(R.id.last_run);
			Button buttonView = convertView.findViewById(R.id.b_status); // status button
			// The status and last run are looked up by cid on every render, so model.cid must
			// parse as an int.
			textView.setText(helper.getStatus(Integer.parseInt(model.cid))); // up / down / idle from database
			lastRun.setText(helper.getLastRun(Integer.parseInt(model.cid))); // last run result from database
			
			
			// The last-run text is colored red when it contains "error" and green when it contains
			// "success".
			if (lastRun.getText().toString().contains("error")) {
				lastRun.setTextColor(getResources().getColor(R.color.red));
			} else if (lastRun.getText().toString().contains("success")) {
				lastRun.setTextColor(getResources().getColor(R.color.green));
			}
			// The status text picks the dot's drawable: "up" and "down" get their own, and
			// anything else, such as a cleared status, shows the idle one.
			if (textView.getText().toString().equals("up")) {

				buttonView.setBackground(getResources().getDrawable(R.drawable.oval_button_up));
			} else if (textView.getText().toString().equals("down")) {

				buttonView.setBackground(getResources().getDrawable(R.drawable.oval_button_down));
			} else {

				buttonView.setBackground(getResources().getDrawable(R.drawable.oval_button_idle));
			}
			final TextView dev_host = convertView.findViewById(R.id.model_host);
			final TextView dev_port = convertView.findViewById(R.id.model_port);
			final TextView dev_user = convertView.findViewById(R.id.model_user);
			final TextView dev_pass = convertView.findViewById(R.id.model_pass);
			final TextView dev_cmnds = convertView.findViewById(R.id.model_commands);
			// The empty-list image updates while some row is being drawn. A list that becomes
			// empty draws no rows, so deleting the last host shows it.
			if (theList.size() > 0) {
				empty.setVisibility(View.INVISIBLE);
			}
			else {
				empty.setVisibility(View.VISIBLE);
			}
			
			final TextView t_cid = convertView.findViewById(R.id.add_uid);
			final TextView adapter_uid = convertView.findViewById(R.id.fake_uid);
			t_cid.setText(model.cid);
			// For ArrayAdapter, getItemId returns the position, so the shown number is position +
			// 1: position 0 shows "1" and position 2 shows "3". It follows the list order, not the
			// database cid.
			if (adapter.getItemId(position) == 0) {
				adapter_uid.setText("1");
			}
			else {
				adapter_uid.setText(String.valueOf(adapter.getItemId(position) + 1));
				}
			dev_host.setText(model.host);
			dev_port.setText(model.port);
			dev_user.setText(model.user);
			// The password is never put into the row; copy and edit read it from model.pass
			// instead.
			dev_pass.setText("********");
			dev_cmnds.setOnClickListener(view1 -> AlertView(activity(), model.dbCommands, "Commands"));
			// Menu item ids 0 to 7 match the switch cases below, so reordering the adds means
			// changing the cases as well.
			convertView.setOnClickListener(v -> {
				PopupMenu popup = new PopupMenu(activity(), v);
				popup.getMenu().add(Menu.NONE, 0, 0, R.string.run);
				popup.getMenu().add(Menu.NONE, 1, 1, R.string.open_shell);
				popup.getMenu().add(Menu.NONE, 2, 2, "Send WakeOnLAN");
				popup.getMenu().add(Menu.NONE, 3, 3, R.string.ping);    
				popup.getMenu().add(Menu.NONE, 4, 4, R.string.reset_ping);
				popup.getMenu().add(Menu.NONE, 5, 5, R.string.copy);
				popup.getMenu().add(Menu.NONE, 6, 6, R.string.edit);
				popup.getMenu().add(Menu.NONE, 7, 7, R.string.delete);

				popup.show();
				popup.setOnMenuItemClickListener(item -> {
					switch (item.getItemId()) {
						case 0:

							// A single run passes the host's cid as both size and cid; the task
							// connects only to that host and then stops.
							new _runAllDialog().showDialog(activity(), Integer.parseInt(model.cid), "single", Integer.parseInt(model.cid), "");
							break;

						case 1:
							// The terminal gets the host, user, port and password as a Preference
							// parcelable under the package-named extra key.
							Preference data = new Preference("", model.host, model.user, Integer.parseInt(model.port), model.pass);
							Intent intent = new Intent(MainActivity.this, TerminalActivity.class);
							intent.putExtra("com.cydevan.ssh_commands_free.parcelable", data);
							startActivity(intent);
							break;

						case 2:
							
							// Wake-on-LAN is sent only when a MAC address is stored; an empty one
							// shows the invalid-MAC toast.
							if (!model.mac.equals("")) {
								new WakeOnLan(model.mac, model.host, activity()).execute();
							} else {
								voids.customToast(activity(), getString(R.string.invlaid_mac_address), "error");
							}
							break;

						case 3:
							pingDialog(Integer.parseInt(model.cid), "single");
							break;

						case 4:
							// Clears only this host's ping status and redraws so its dot shows
							// idle.
							helper.removeStatus(model.cid);
							adapter.notifyDataSetChanged();
							break;

						case 5:
							// Copying is refused at five or more hosts, a higher limit than the
							// three that showPopup allows for adding.
							final int add_size = theList.size();
							if (add_size >= 5) {
								voids.customToast(activity(), getString(R.string.free_5_host), "error");
							} else {
								String dev_hosts = dev_host.getText().toString();
								String dev_ports = dev_port.getText().toString();
								String dev_users = dev_user.getText().toString();
								String dev_passs = model.pass;
								// Copy mode opens the form filled with this host's values; saving
								// inserts a new row and does not use the uid.
								new _editHost().showDialog(activity(), "copy", t_cid.getText().toString(), dev_hosts, dev_ports, dev_users, dev_passs, model.dbCommands, model.mac);

							}
							break;

						case 6:
							String dev_hosts = dev_host.getText().toString();
							String dev_ports = dev_port.getText().toString();
							String dev_users = dev_user.getText().toString();
							String dev_passs = model.pass;
							// Edit mode saves over the row whose cid is passed as uid.
							new _editHost().showDialog(activity(), "edit", t_cid.getText().toString(), dev_hosts, dev_ports, dev_users, dev_passs, model.dbCommands, model.mac);
							break;

						case 7:
							new AlertDialog.Builder(activity())
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setTitle(getString(R.string.delet_dialog) + model.host)
									.setMessage(R.string.are_you_sure)
									.setPositiveButton(R.string.yes, (dialog, which) -> {
										String cids = t_cid.getText().toString();
										// _remove's return value is treated as a row count; zero
										// or less means nothing was deleted and shows an error.
										final int result = helper._remove(cids);
										if (result <= 0) {
											voids.customToast(activity(), getString(R.string.could_not_remove_entry), "error");
										} else {
											// After a delete, the adapter is cleared and refilled
											// from the database so the rows and their numbering
											// match the stored data.
											adapter.clear();
											helper.getAllData(adapter);
											listView.setAdapter(adapter);
											if (theList.isEmpty()) {
												empty.setVisibility(View.VISIBLE);
											}
											voids.customToast(activity(), getString(R.string.entry_removed), "success");
										}
										// The interstitial is shown after the confirmation whether
										// or not the delete succeeded.
										fb_intersitial.showIt(activity());
										dialog.dismiss();
									})
									.setNegativeButton("No", null)
									.show();
							break;
					}

					// Returning false reports the click as not consumed.
					return false;
				});
			});
			
			return convertView;
		}

		/**
		 * Resource id 0 is passed because getView inflates its own row layout.
		 */
		private Adapter(Context context, ArrayList<Model> models) {

			super(context, 0, models);
		}
	}

	/**
	 * Small dialog whose rows each open a store listing through a market URI.
	 */
	private class moreappDialog {

		void showDialog(final Activity activity) {
			_moreappDialog = new Dialog(activity, android.R.style.Theme_Material_Light_Dialog_MinWidth);
			_moreappDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			_moreappDialog.setCancelable(true);
			_moreappDialog.setContentView(R.layout.more_app);

			RelativeLayout sshpro = _moreappDialog.findViewById(R.id.ssh_pro);
			RelativeLayout linuxpro = _moreappDialog.findViewById(R.id.linux_pro);
			RelativeLayout linuxfree = _moreappDialog.findViewById(R.id.linux_free);
			RelativeLayout apkdevano = _moreappDialog.findViewById(R.id.apk_dev);
			RelativeLayout androiddevfree = _moreappDialog.findViewById(R.id.apk_dev_free);
			RelativeLayout ftpclient = _moreappDialog.findViewById(R.id.ftp_client);

			sshpro.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cydevan.ssh_commands"))));
			linuxpro.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cydevan_linux_btp"))));
			linuxfree.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.learn_linux_with_examples"))));
			apkdevano.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cydevan_android_dev"))));
			androiddevfree.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cydevan_apk_dev_free"))));
			ftpclient.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cydevan_ftp_client"))));

			_moreappDialog.show();
		}
	}

	/**
	 * One stored host as loaded from the database. All fields stay as strings; cid and port are
	 * parsed to int where they are used.
	 */
	public static class Model {
		/**
		 * Database id as text; row rendering, run, ping and edit all call Integer.parseInt on it.
		 */
		String cid;
		String host;
		String port;
		String user;
		String pass;
		String dbCommands;
		String mac;

		public Model(String cid, String host, String port, String user, String pass, String dbCommands, String mac) {
			
			this.cid = cid;
			this.host = host;
			this.port = port;
			this.user = user;
			this.pass = pass;
			this.dbCommands = dbCommands;
			this.mac = mac;
			
		}
	}

	/**
	 * Full-screen ping progress dialog. It runs pingtask in the background and streams each host's
	 * ping output into ping_result.
	 */
	private class _pingAllDialog {

		void showDialog(Activity activity, int size, String count, String type) {
				_pingAllDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				_pingAllDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				_pingAllDialog.setCancelable(true);
				_pingAllDialog.setContentView(R.layout.ping_process);
				TextView ping_result = _pingAllDialog.findViewById(R.id.ping_result);
				TextView ping_status = _pingAllDialog.findViewById(R.id.ping_status);
				// The task starts before the dialog is shown; its first step sets the status text
				// to running.
				AsyncTask<Void, Void, Void> pingTask = new pingtask(ping_result, ping_status, size, count, type);
				pingTask.execute();
				
				// Closing the dialog by back or outside tap cancels the task with interruption and
				// redraws the list so the new statuses appear.
				_pingAllDialog.setOnDismissListener(dialog -> {
					pingTask.cancel(true);
					adapter.notifyDataSetChanged();
					});

			
			_pingAllDialog.show();
		}

		/**
		 * Runs the system ping binary for one host, appends its output to tv chunk by chunk, and
		 * records the host's status and a log line. An IOException is only printed.
		 */
		public void ping(Activity activity, DataBase.DBHelper database, int cid, String host, String count, TextView tv) {
			try { 
                String pingResult = "";
                Process process = Runtime.getRuntime().exec("/system/bin/ping -c " + count + " " + host);
                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // Output is read in blocks of up to 4096 chars; the loop ends when read returns -1
                // at the end of the process output.
                char[] buffer = new char[4096];
                int read = 0;
                // Each chunk is added to pingResult. The status stored for the host, and the log
                // line after the loop, both follow all the output read so far.
                while ((read = in.read(buffer)) > 0) {
                    String res = new String(buffer, 0, read);
                    pingResult += res;
                        // A reply line carries "ttl=", so output holding one counts the host as
                        // up. Output with only headers or a summary marks it down.
                        if (pingResult.contains("ttl=")) {
							database.updateStatus(cid, "up");
                            
                        } else {
							database.updateStatus(cid, "down");
                            
                        }
					activity.runOnUiThread(() -> tv.setText(tv.getText().toString() + res)); 
                }
					// The log line uses the same "ttl=" test as the status, so the log and the
					// status dot agree.
					if (pingResult.contains("ttl=")) {
						saveMe("L/Succ: " + getString(R.string.ping_succes) +  host + " - " + time() + "\n", "logs", activity);
					} else {
						saveMe("L/Err: " + getString(R.string.ping_failed) + host + " - " + time() + "\n", "logs", activity); 
					}
                in.close();
                    
             } catch (IOException e) {
                e.printStackTrace();
            }
			
		}
		/**
		 * Background ping over one host or all hosts. Output and status text go to the UI thread
		 * through runOnUiThread.
		 */
		private class pingtask extends AsyncTask<Void, Void, Void> {
			TextView result;
			TextView status;
			int size;
			String count;
			String type;

			pingtask(TextView tv, TextView status, int size, String count, String type) {
				this.result = tv;
				this.status = status;
				this.size = size;
				this.count = count;
				this.type = type;

			}

			protected void onPreExecute() {

				super.onPreExecute();

			}

			protected Void doInBackground(Void... strings) {
				
				activity().runOnUiThread(() -> status.setText(R.string.running_now));

				// type is "all" or "single"; any other value does nothing and returns.
				if (type.equals("all")) {
					
					// getAllCids returns ids joined by ':' with a leading separator, e.g.
					// ":3:7:9". Dropping the first ':' before splitting gives ["3","7","9"]
					// instead of a leading empty token that parseInt would reject.
					for (String id : Arrays.asList(helper.getAllCids().replaceFirst(":", "").split(":"))) {
						List<String> all = Arrays.asList(helper.getAllbyID(Integer.parseInt(id)).split("::"));
						
						// Cancellation is checked after the record lookup and before each ping, so
						// a cancel lets the current ping finish and stops at the next host.
						if (isCancelled()) {
							break;
						}
						// Database records are split on "::", and index 1 is the host; the run
						// task reads the same layout.
						String dev_hosts = all.get(1); // host
						activity().runOnUiThread(() -> result.setText(result.getText().toString() + "\n" + getString(R.string.pinging) + dev_hosts + "\n"));
						ping(activity(), helper, Integer.parseInt(id), dev_hosts, count, result);
					}
					// Once the loop ends, the list is redrawn and the status text blinks to show
					// the task finished.
					activity().runOnUiThread(() -> {
						adapter.notifyDataSetChanged();
						status.setText(R.string.task_finished);
						status.startAnimation(blink);
					});


				} else if (type.equals("single")) {
					// In single mode, size carries the host's cid, as pingDialog passes it.
					List<String> all = Arrays.asList(helper.getAllbyID(size).split("::"));
					
					String dev_hosts = all.get(1); // host
						activity().runOnUiThread(() -> result.setText(result.getText().toString() + "\n" + getString(R.string.pinging) + dev_hosts + "\n"));
						ping(activity(), helper, size, dev_hosts, count, result);
					activity().runOnUiThread(() -> {
						adapter.notifyDataSetChanged();
						status.setText(R.string.task_finished);
						status.startAnimation(blink);
					});
				}
				return null;
			}

			/**
			 * After cancel(true), this runs on the UI thread in place of onPostExecute and shows
			 * the canceled toast.
			 */
			@Override protected void onCancelled() {
				voids.customToast(activity(), getString(R.string.task_canceled), "error");
				super.onCancelled();
			}
		}
		
	}
	
	/**
	 * Full-screen run dialog. It runs commands over SSH for one host, for every host's stored
	 * commands, or for one typed command set sent to every host.
	 */
	private class _runAllDialog {



		/**
		 * type is "all", "single" or "commands". allCommands is the typed text for "commands" and
		 * empty otherwise; cid matters only for "single".
		 */
		void showDialog(Activity activity, int size, String type, int cid, String allCommands) {
				_runAllDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				_runAllDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				_runAllDialog.setCancelable(true);
				_runAllDialog.setContentView(R.layout.show_process);
				TextView tv = _runAllDialog.findViewById(R.id.result);
				TextView checking = _runAllDialog.findViewById(R.id.checking);
				
				AsyncTask<Void, Void, Void> tasked = new task(tv, checking, size, type,cid, allCommands);
				tasked.execute();
			
			
			_runAllDialog.show();
		}

		/**
		 * Points the shared session controller at one host and connects, tagging the session with
		 * cid so results are stored against that host.
		 */
		public void connAvailabe(
				String pass,
				String host,
				String user,
				String port,
				int cid,
				DataBase.DBHelper database) {


				// The previous host's session is closed first, so each host in a bulk run gets its
				// own connection.
				SessionController.getSessionController().disconnect();
				SessionUserInfo userInfo = new SessionUserInfo(pass, host, user, Integer.parseInt(port));
				SessionController.getSessionController().setUserInfo(userInfo);
				SessionController.getSessionController().SshRunnable(activity(), cid, database);
		}
		/**
		 * Connects to each host in turn and sends the chosen commands, posting progress to
		 * checking and output to textView.
		 */
		private class task extends AsyncTask<Void, Void, Void> {

			final TextView checking;
			TextView textView;
			int cid;
			int size;
			String type;
			String all_commnads;

			task(TextView tv, TextView checking, int size, String type, int cid, String allCommands) {

				this.textView = tv;
				this.checking = checking;
				this.size = size;
				this.type = type;
				this.cid = cid;
				this.all_commnads = allCommands;

			}

			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected Void doInBackground(Void... strings) {
				
				mHandler.post(() -> {
					synchronized(checking){
					checking.setText(R.string.running_now);
					}
				});
				try {
					// The loop always walks every stored id; in single mode each pass loads the
					// same cid, and a break ends it after the first attempt.
					for (String allID : Arrays.asList(helper.getAllCids().replaceFirst(":", "").split(":"))) {
							List<String> all = null;
						if (type.equals("all") || type.equals("commands")) {
							all = Arrays.asList(helper.getAllbyID(Integer.parseInt(allID)).split("::"));
						
						} else if (type.equals("single")) {
							all = Arrays.asList(helper.getAllbyID(cid).split("::"));
						
							}

						// Field order in a record: 0 password, 1 host, 2 user, 3 port, 4 commands.
						String pass = all.get(0);
						String host = all.get(1); // host
						String user = all.get(2); // user
						String port = all.get(3); //port
						// A trailing newline is added so the last stored command is ended like the
						// others.
						String commands_edits = all.get(4) + " \n"; // commands
						
							mHandler.post(() -> {
								synchronized(checking){
								checking.setText(getString(R.string.connecting_to) + host);
								}
								});
						// Single mode tags the session with the chosen cid; the other modes use
						// the id of the current loop pass.
						connAvailabe(pass, host, user, port, type.equals("single") ? cid : Integer.parseInt(allID), helper);
							
						// The connection state is read right after connAvailabe returns and
						// decides between sending commands and reporting failure.
						if (SessionController.isConnected()) {
							
							mHandler.post(() -> {
									synchronized(checking){
										checking.setText(getString(R.string.connected_to) + host);
									}
								});
								// Trace: "all" has empty text and sends each host's stored
								// commands. "commands" with typed text reaches the third branch
								// and sends that text to every host; with empty text it matches
								// this first branch instead.
								if (all_commnads.equals("") & (!type.equals("single"))) {
						
									SessionController.getSessionController().executeCommand(activity(), mHandler, sshEditText, commands_edits, textView, Integer.parseInt(allID), helper);
								} else if (type.equals("single") & (!type.equals("commands"))) {
								
									SessionController.getSessionController().executeCommand(activity(), mHandler, sshEditText, commands_edits, textView, cid, helper);
									break; // single host runs only once
								} else if (type.equals("commands")) {
								
									SessionController.getSessionController().executeCommand(activity(), mHandler, sshEditText, all_commnads, textView, Integer.parseInt(allID), helper);
								}
								
								
				 			} else {
								// A failed connection adds a line to the output view, and the loop
								// moves on to the next host.
								mHandler.post(() -> {
									synchronized(checking){

											textView.setText(textView.getText().toString() + "\n" + getString(R.string.couldnot_connect) + host + "\n");
										}
								});
			
								if (type.equals("single")) {
				
				 					break; // only one time connect shell 
			 					} 
							}
							
					}
				// Reached only when the loop ends without an exception; the list is redrawn and
				// the finished status blinks.
				activity().runOnUiThread(() -> {
						adapter.notifyDataSetChanged();
						checking.setText(R.string.task_finished);
						checking.startAnimation(blink);
						});
			} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
				e.printStackTrace();
			}
				
				return null;
			}
		}
	}
	
	/**
	 * Dialog for typing one command set that is sent to every saved host, with a native ad below
	 * the fields.
	 */
	private class _commandsDialog {

		void showDialog(Activity activity) {

			final Button startall;
			final Button cancel;
			final EditText commands;
			_commandsDialog = new Dialog(activity, android.R.style.Theme_Material_Light_Dialog_MinWidth);
			_commandsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			_commandsDialog.setCancelable(true);
			_commandsDialog.setContentView(R.layout.commands_dialog);

			startall = _commandsDialog.findViewById(R.id.start);
			cancel = _commandsDialog.findViewById(R.id.cancel);
			commands = _commandsDialog.findViewById(R.id.commands_edit_text);


			// cid 1 is passed but only single mode reads it; the typed text becomes allCommands
			// for the "commands" run.
			startall.setOnClickListener(v -> {
					_commandsDialog.dismiss();
					new _runAllDialog().showDialog(activity(), theList.size(), "commands", 1, commands.getText().toString());
			});

			cancel.setOnClickListener(v -> _commandsDialog.dismiss());
			// The ad request starts before show; when it loads, inflateAd fills the container in
			// this dialog.
			loadNativeAd();
			_commandsDialog.show();
		}

		/**
		 * Requests a native ad for the placement id stored in the string resources; only
		 * onAdLoaded acts, and it hands the ad to inflateAd.
		 */
		public void loadNativeAd() {
			// Instantiate a NativeAd object with the placement ID from resources.
			String placementId = activity().getString(R.string.fb_native);

			final NativeAd nativeAd = new NativeAd(activity(), placementId);
			NativeAdListener nativeAdListener = new NativeAdListener() {
				@Override
				public void onMediaDownloaded(Ad ad) {
					// Native ad finished downloading all assets
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					// Native ad failed to load
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Native ad is loaded and ready to be displayed
					if (nativeAd != ad) {
						return;
					}

					inflateAd(nativeAd, activity());
				}

				@Override
				public void onAdClicked(Ad ad) {
					// Native ad clicked
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					// Native ad impression
				}
			};

			// Request an ad
			nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
			}
		/**
		 * Fills the dialog's ad container with the native ad layout and registers the title and
		 * call-to-action button as the clickable parts.
		 */
		void inflateAd(NativeAd nativeAd, Activity activity) {

			// Any earlier view registration is released before the ad is bound to the new views.
			nativeAd.unregisterView();

			// Add the AdOptionsView
			NativeAdLayout nativeAdLayout = _commandsDialog.findViewById(R.id.native_ad_container);
			LayoutInflater layoutInflater = LayoutInflater.from(activity);
			LinearLayout adView = (LinearLayout) layoutInflater.inflate(R.layout.fb_native_ads, 
				nativeAdLayout, false);
			nativeAdLayout.addView(adView);

			LinearLayout adChoicesContainer = _commandsDialog.findViewById(R.id.ad_choices_container);
			AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
			// The choices container is emptied first so only one options view is present.
			adChoicesContainer.removeAllViews();
			adChoicesContainer.addView(adOptionsView, 0);
			MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
			TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
			MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
			TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
			TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
			TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
			Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

			// Set the Text.
			nativeAdTitle.setText(nativeAd.getAdvertiserName());
			nativeAdBody.setText(nativeAd.getAdBodyText());
			nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
			nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
			nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
			sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

			// Create a list of clickable views
			List<View> clickableViews = new ArrayList<>();
			clickableViews.add(nativeAdTitle);
			clickableViews.add(nativeAdCallToAction);

			// Register the Title and CTA button to listen for clicks.
			nativeAd.registerViewForInteraction(
				adView,
				nativeAdMedia,
				nativeAdIcon,
				clickableViews);

			}
	}

	/**
	 * Host form shared by add, edit and copy. The mode picks the button label, whether the fields
	 * start filled, and whether saving inserts or updates.
	 */
	private class _editHost {

		/**
		 * what is "add", "edit" or anything else for copy. uid is the source row's cid, and wake
		 * is the stored MAC address.
		 */
		void showDialog(Activity activity, String what, String uid, String host, String port, String user, String pass, String commands, String wake) {

			Button add_db;
			_addDialog = new Dialog(activity);
			_addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			_addDialog.setCancelable(true);
			_addDialog.setContentView(R.layout.add_host);
			final EditText add_host;
			add_db = _addDialog.findViewById(R.id.add_db);
			_add_data = _addDialog.findViewById(R.id.add_db);
			add_host = _addDialog.findViewById(R.id.add_host);
			EditText add_port = _addDialog.findViewById(R.id.add_port);
			EditText add_user = _addDialog.findViewById(R.id.add_user);
			EditText add_pass = _addDialog.findViewById(R.id.add_pass);
			EditText add_commands = _addDialog.findViewById(R.id.add_commands);
			EditText add_mac = _addDialog.findViewById(R.id.add_mac);

			// Add mode starts with blank fields and inserts a new row.
			if (what.equals("add")) {
			add_db.setText(R.string.add);
			add_db.setOnClickListener(v -> {
					String adapter_host = add_host.getText().toString();
					String adapter_port = add_port.getText().toString();
					String adapter_user = add_user.getText().toString();
					String adapter_pass = add_pass.getText().toString();
					String adapter_wake = add_mac.getText().toString();
					String adapter_commands = add_commands.getText().toString();


					// Host, port, user, password and commands are required; the MAC field may stay
					// empty.
					if (adapter_host.isEmpty() || adapter_port.isEmpty() || adapter_user.isEmpty() || adapter_pass.isEmpty() || adapter_commands.isEmpty()) {
						voids.customToast(activity(), getString(R.string.please_fill_all_fileds), "error");
					} else {
						// insertData's return is read as the new row id; zero or less is reported
						// as an insert error and closes the form.
						final long dbid = helper.insertData(adapter_host, adapter_port, adapter_user, adapter_pass, adapter_commands, adapter_wake);
						if (dbid <= 0) {
							voids.customToast(activity(), getString(R.string.error_insert_data), "error");
							_addDialog.dismiss();
						} else {
							voids.customToast(activity(), getString(R.string.data_insert_success), "success");
							adapter.clear();
							helper.getAllData(adapter);
							listView.setAdapter(adapter);
							_addDialog.dismiss();
						}
					}
				});
				}
				else if (what.equals("edit")) {
					// Edit mode fills the form from the row and saves by updating the row with id
					// uid.
					add_db.setText(R.string.save);
					add_host.setText(host);
					add_port.setText(port);
					add_user.setText(user);
					add_pass.setText(pass);
					add_commands.setText(commands);
					add_mac.setText(wake);
					add_db.setOnClickListener(v -> {
						String adapter_host = add_host.getText().toString();
						String adapter_port = add_port.getText().toString();
						String adapter_user = add_user.getText().toString();
						String adapter_pass = add_pass.getText().toString();
						String adapter_commands = add_commands.getText().toString();
						String adapter_mac = add_mac.getText().toString();


						if (adapter_host.isEmpty() || adapter_port.isEmpty() || adapter_user.isEmpty() || adapter_pass.isEmpty() || adapter_commands.isEmpty()) {
							voids.customToast(activity(), getString(R.string.please_fill_all_fileds), "error");
						} else {

							// uid must be numeric, and the update's result is not checked before
							// the success toast.
							helper.updateDataByRowID(Integer.parseInt(uid), adapter_host, adapter_port, adapter_user, adapter_pass, adapter_commands, adapter_mac);
							voids.customToast(activity(), getString(R.string.data_added), "success");
							adapter.clear();
							helper.getAllData(adapter);
							listView.setAdapter(adapter);
							_addDialog.dismiss();
							fb_intersitial.showIt(activity());
						}
					});

				} else {
					// Copy mode: the fields start with the source host's values and saving inserts
					// a new row.
					add_db.setText(R.string.add);
					add_host.setText(host);
					add_port.setText(port);
					add_user.setText(user);
					add_pass.setText(pass);
					add_commands.setText(commands);
					add_mac.setText(wake);
					add_db.setOnClickListener(v -> {
						String adapter_host = add_host.getText().toString();
						String adapter_port = add_port.getText().toString();
						String adapter_user = add_user.getText().toString();
						String adapter_pass = add_pass.getText().toString();
						String adapter_commands = add_commands.getText().toString();
						String adapter_mac = add_mac.getText().toString();

						if (adapter_host.isEmpty() || adapter_port.isEmpty() || adapter_user.isEmpty() || adapter_pass.isEmpty() || adapter_commands.isEmpty()) {
							voids.customToast(activity(), getString(R.string.please_fill_all_fileds), "error");
						} else {
							final long dbid = helper.insertData(adapter_host, adapter_port, adapter_user, adapter_pass, adapter_commands, adapter_mac);
							if (dbid <= 0) {
								voids.customToast(activity(), getString(R.string.error_insert_data), "error");
								_addDialog.dismiss();
							} else {
								voids.customToast(activity(), getString(R.string.data_insert_success), "success");
								adapter.clear();
								helper.getAllData(adapter);
								listView.setAdapter(adapter);
								_addDialog.dismiss();
								fb_intersitial.showIt(activity());
							}
							adapter.clear();
							helper.getAllData(adapter);
							listView.setAdapter(adapter);
							_addDialog.dismiss();
						}

					});
				}
			
			_addDialog.show();
		}
	}
	
	/**
	 * Full-screen viewer for the log file with search, refresh and clear. Its own list and Model
	 * hide the activity's host list and host Model inside this class.
	 */
	private class _logsDialog {
		/**
		 * A separate list from the host list; it holds only log lines of the inner Model type.
		 */
		ArrayList<Model> theList = new ArrayList<>();
		ListView listView;
		Button _logs_clear;
		Button _logs_refresh;
		EditText _edt_search;
		Button _search;
		RelativeLayout _up_view;
		logsAdapter adapter;
		Animation animation;

		void showDialog() {
			_logsDialog = new Dialog(activity(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
				_logsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				_logsDialog.setCancelable(true);
				_logsDialog.setContentView(R.layout.logs_view);
				listView = _logsDialog.findViewById(R.id.logs_list);
				adapter = new logsAdapter(getApplicationContext(), theList);
				_logs_clear = _logsDialog.findViewById(R.id.logs_clear);
				_logs_refresh = _logsDialog.findViewById(R.id.logs_refresh);
				_up_view = _logsDialog.findViewById(R.id.include);
				_edt_search = _logsDialog.findViewById(R.id.logs_edt_serarch);
				_search = _logsDialog.findViewById(R.id.logs_search);
				// A search clears the current rows and reloads only the lines containing the typed
				// text, ignoring case.
				_search.setOnClickListener(v -> {
                    if (!adapter.isEmpty()) {
                        adapter.clear();
                        
                    }
                    String serarchedData = _edt_search.getText().toString();
                    readFilePrivate(activity(), "Search", serarchedData.toLowerCase());
                });
				_logs_clear.setOnClickListener(v -> new AlertDialog.Builder(activity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.clear_logs)
                        .setMessage(R.string.this_cannot_undone)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                            // The file is emptied, then a single "Logs Cleared!" line is written
                            // and the view reloads, so the list shows only that marker.
                            clearLogs(activity());
                            adapter.clear();
							// The marker with its date goes to the log file, on its own line.
							saveMe("Logs Cleared!" + getDate() + "\n", "logs", activity());
							readFilePrivate(activity(), "", "");
                        })
                        .setNegativeButton(getString(R.string.no), (dialog, which) -> {

                        }).show());
				// The adapter is attached and the file loaded 500 ms after this call, once the
				// dialog has been shown.
				new Handler(Looper.getMainLooper()).postDelayed(() -> {
					listView.setAdapter(adapter);
                    adapter.clear();
                    readFilePrivate(activity(), "", "");
                }, 500);
				// Refresh reloads the whole file from disk, which also drops any search filter.
				_logs_refresh.setOnClickListener(v -> {
                    adapter.clear();
                    readFilePrivate(activity(), "", "");

                });
			_logsDialog.show();
		}

		/**
		 * Local time with its dots turned into dashes, prefixed by "_-_" and a tab. The adapter
		 * uses that prefix to find and highlight the timestamp.
		 */
		String getDate() {
			SimpleDateFormat sdf = new SimpleDateFormat("d.MMM.yyyy HH:mm:ss");
			return "_-_" + "\t" + sdf.format(new Date()).replace(".", "-");
		}

		/**
		 * Opening the file without append mode truncates it, so writing "" leaves it empty. An
		 * IOException is swallowed.
		 */
		private void clearLogs(Context context) {

			try {
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(".logs.txt", Activity.MODE_PRIVATE));

				outputStreamWriter.write("");
				outputStreamWriter.close();
			} catch (IOException e) {

			}
		}

		/**
		 * Reads the log file line by line into the adapter. load_or_serach "Search" keeps only
		 * lines containing s, which must already be lower case; any other value loads every line.
		 */
		private void readFilePrivate(Context context, String load_or_serach, String s) {

			String fileName = ".logs.txt";

            Drawable icon = context.getResources().getDrawable(R.drawable.file);

			try {
				// A missing file raises FileNotFoundException, which the empty catch handles, so
				// the list stays empty.
				InputStream inputStream = context.openFileInput(fileName);
				if (inputStream != null) {
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					String receiveString;
                    if (load_or_serach.equals("Search")) {
                        while ((receiveString = bufferedReader.readLine()) != null) {
                            if (receiveString.toLowerCase().contains(s)) {
                                adapter.add(new Model(receiveString, icon));
                            }

                        }
                    } else {
                        while ((receiveString = bufferedReader.readLine()) != null) {
							adapter.add(new Model(receiveString, icon));
						}
                    }
					
					inputStream.close();
				}
			} catch (IOException e) {

			}
			// Posted so it runs after the list has its new rows; it scrolls to the last, newest
			// line.
			listView.post(() -> listView.setSelection(listView.getCount() - 1));

		}

        /**
         * One log line as shown, with the icon it uses unless a marker picks another.
         */
        class Model {
            String name;
            Drawable icon;


			Model(String name, Drawable icon) {
				this.name = name;
				this.icon = icon;


			}
		}

		/**
		 * Renders one log line. Markers choose the color and icon, tags are stripped, and the host
		 * label, user label and timestamp are shown in white through HTML.
		 */
		public class logsAdapter extends ArrayAdapter<Model> {

			@NonNull
			@Override
			public View getView(int position, View convertView, @NonNull ViewGroup parent) {
				Model model = getItem(position);
				if (convertView == null) {

					convertView = LayoutInflater.from(getContext()).inflate(R.layout._logs_row, parent, false);
				}

				TextView name = convertView.findViewById(R.id.displayName);
				ImageView imageView = convertView.findViewById(R.id.local_image);
				imageView.setImageDrawable(model.icon);
				// The slide animation is loaded and started for every row render, including when
				// scrolling reuses a row.
				animation = AnimationUtils.loadAnimation(activity(), R.anim.slide_left_anim);
				convertView.startAnimation(animation);
				// "L/Succ" rows are green with the success icon; "L/Err" and "Logs Cleared!" rows
				// are red with the close icon.
				if (model.name.contains("L/Succ")) {
					convertView.setBackgroundColor(getContext().getResources().getColor(R.color.green));
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.success));

				} else if (model.name.contains("L/Err")) {

					convertView.setBackgroundColor(getContext().getResources().getColor(R.color.red));
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.close_button));

				} else if (model.name.contains("Logs Cleared!")) {
					convertView.setBackgroundColor(getContext().getResources().getColor(R.color.red));
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.close_button));
				}
				String host = getString(R.string.host);
				String user = getString(R.string.user);
				String data;
				// When the line has no "_-_", data becomes just the marker, so the timestamp
				// replacements below leave the text unchanged.
				if (model.name.contains("_-_")) {
					data = model.name;
				} else {
					data = "_-_";
				}
				// Removes every "^^^Name^^^" tag from the shown text.
				String final_logs = model.name.replace("^^^Download^^^", "")
								.replace("^^^Runtime^^^", "")
								.replace("^^^Copy^^^", "")
								.replace("^^^CutMove^^^", "")
								.replace("^^^Delete^^^", "")
								.replace("^^^Upload^^^", "")
								.replace("^^^Share^^^", "")
								.replace("^^^Rename^^^", "")
								.replace("^^^Created^^^", "")
								.replace("^^^Started^^^", "")
								.replace("^^^Policy^^^", "")
								.replace("^^^Logs^^^", "")
								.replace("^^^Edit^^^", "")
								.replace("^^^Canceled^^^", "")
								.replace("^^^Connection^^^", "")
								.replace("^^^ConnectionSuc^^^", "")
								.replace("^^^Password^^^", "");
								
				String cololored_host = "<font color='#FFFFFF'>" + getString(R.string.host) + "</font>";
				String cololored_user = "<font color='#FFFFFF'>" + getString(R.string.user) + "</font>";
				// Everything from the last "_-_" to the end of the line, wrapped in a white font
				// tag.
				String cololored_edit = "<font color='#FFFFFF'>" + data.substring(data.lastIndexOf("_-_")) + "</font>";

				// Trace for "Logs Cleared!_-_\t1-Jan": the end from "_-_" is wrapped in the font
				// tag, the final replace drops the "_-_" inside it, and the timestamp shows in
				// white.
				String cleared_logs = final_logs.replace("L/Succ: ", "")
								.replace("L/Err: ", "")
								.replace(host, cololored_host)
								.replace(user, cololored_user)
								.replace(data.substring(data.lastIndexOf("_-_")), cololored_edit)
								.replace("_-_", "");
				// The result is parsed as HTML, so the font tags show as colors rather than text.
				name.setText(android.text.Html.fromHtml(cleared_logs));
				return convertView;
			}

			public logsAdapter(Context context, ArrayList<Model> models) {

				super(context, 0, models);
			}
		}
	}

	/**
	 * TFTP server dialog. It shows the server's state from TFTPServer.ss, starts it in get, put or
	 * both mode on a folder under external storage, and checks the state again 2 s after each
	 * start or stop.
	 */
	class _tftpDialog {

		private _tftpDialog() {}

		@SuppressLint("SetTextI18n")
		void showDialog() {
			_tftpDialog = new Dialog(activity(), android.R.style.Theme_Material_Light_Dialog_MinWidth);
			_tftpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			_tftpDialog.setCancelable(true);
			_tftpDialog.setContentView(R.layout.tftp_server);


			// The connectivity and Wi-Fi handles are taken once and passed to TFTPServer.host to
			// build the shown address.
			final ConnectivityManager connManager = (ConnectivityManager)
							getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			final WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			final WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			final EditText local_dir = _tftpDialog.findViewById(R.id.local_dir);
			final EditText port = _tftpDialog.findViewById(R.id.port);
			ProgressBar progress_bar = _tftpDialog.findViewById(R.id.status_progress);
			Button get_pro = _tftpDialog.findViewById(R.id.pro_only);
			get_pro.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cydevan.ssh_commands"))));

			final TextView server_status = _tftpDialog.findViewById(R.id.server_status_text);
			final TextView ip_text = _tftpDialog.findViewById(R.id.ip_text);
			TextView folder_path = _tftpDialog.findViewById(R.id.default_path);
			folder_path.setText(folder);
			Button get_folder = _tftpDialog.findViewById(R.id.set_dir);
			Button start = _tftpDialog.findViewById(R.id.start);
			Button stop = _tftpDialog.findViewById(R.id.stop);
			// Stop starts disabled; the status check below enables it only when the server reports
			// "true".
			stop.setEnabled(false);
			final CheckBox get = _tftpDialog.findViewById(R.id.get);
			final CheckBox put = _tftpDialog.findViewById(R.id.put);

			try {

				// A NullPointerException from the status check leaves the layout's defaults with
				// stop still disabled.
				if (TFTPServer.ss().equals("true")) {
						server_status.setText("up");
						start.setEnabled(false);
						stop.setEnabled(true);
						ip_text.setText(TFTPServer.host(activity(), connManager, mWifi, wifiMgr, wifiInfo));
						server_status.setTextColor(getResources().getColor(R.color.green));
						progress_bar.setVisibility(View.INVISIBLE);
					} else {
						server_status.setText("down");
						start.setEnabled(true);
						stop.setEnabled(false);
						ip_text.setText("0.0.0.0");
						server_status.setTextColor(getResources().getColor(R.color.red));
						progress_bar.setVisibility(View.INVISIBLE);
					}
			} catch (NullPointerException e) {
				
			}
			// Only checks that the folder exists under the storage root; it does not store the
			// name.
			get_folder.setOnClickListener(v -> {
				if (!local_dir.getText().toString().equals("")) {
					final String locfol = folder + local_dir.getText().toString();
					final File localPackageFile = new File(locfol);
						if (localPackageFile.exists()) {
							voids.customToast(activity(), getString(R.string.success), "success");
						} else {
							voids.customToast(activity(), getString(R.string.folder_not_exists), "error");
						}
					}  else {
						voids.customToast(activity(), getString(R.string.please_enter_foldername), "error");
					}
				});
			// Fields are refilled from the values saved at the last valid start.
			port.setText(tftpport);
			local_dir.setText(tftpfolder);
			start.setOnClickListener(v -> { // Start Server
					// Starts only with a folder and a port from 1025 to 65534; otherwise nothing
					// happens and no message is shown.
					if ((!local_dir.getText().toString().equals("")) && (!port.getText().toString().equals("")) && (Integer.parseInt(port.getText().toString()) > 1024) & (Integer.parseInt(port.getText().toString()) < 65535)) {
						try {
							// The port and folder are saved before the mode is checked, so they
							// are kept even when no mode is ticked.
							tftpport = port.getText().toString();
							tftpfolder = local_dir.getText().toString();

							// Get alone uses readOnly with GET_ONLY; put alone uses writeOnly with
							// PUT_ONLY; both use writeOnly with GET_AND_PUT; none shows a toast.
							if (get.isChecked() & (!put.isChecked())) {
								final String locfol = folder + local_dir.getText().toString();
								TFTP_Controller.readOnly(new File(locfol), TFTPServer.ServerMode.GET_ONLY, Integer.parseInt(port.getText().toString()));
						
								progress_bar.setVisibility(View.VISIBLE);
							} else if (put.isChecked() & (!get.isChecked())) {
								final String locfol = folder + local_dir.getText().toString();
								TFTP_Controller.writeOnly(new File(locfol), TFTPServer.ServerMode.PUT_ONLY, Integer.parseInt(port.getText().toString()));
								progress_bar.setVisibility(View.VISIBLE);
							} else if (get.isChecked() & put.isChecked()) {
								final String locfol = folder + local_dir.getText().toString();
								TFTP_Controller.writeOnly(new File(locfol), TFTPServer.ServerMode.GET_AND_PUT, Integer.parseInt(port.getText().toString()));
								progress_bar.setVisibility(View.VISIBLE);
							} else {
								voids.customToast(activity(), getString(R.string.select_server_mode), "error");
							}
							// 2 s later the server state is read again to set the status, the
							// address and the start and stop buttons; this runs even when no mode
							// was chosen.
							new Handler(getMainLooper()).postDelayed(() -> {
								try {

									if (TFTPServer.ss().equals("true")) {
										server_status.setText("up");
										ip_text.setText(TFTPServer.host(activity(), connManager, mWifi, wifiMgr, wifiInfo));
										server_status.setTextColor(getResources().getColor(R.color.green));
										progress_bar.setVisibility(View.INVISIBLE);
										start.setEnabled(false);
										stop.setEnabled(true);
									} else {
										server_status.setText("down");
										server_status.setTextColor(getResources().getColor(R.color.red));
										progress_bar.setVisibility(View.INVISIBLE);
										start.setEnabled(true);
										stop.setEnabled(false);
									}
								} catch (Exception e) {

									e.printStackTrace();
								}

							}, 2000);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				});

			// After shutdown, the same 2 s check decides the shown state from what the server
			// reports, not from the shutdown call.
			stop.setOnClickListener(v -> {
					try {
							TFTPServer.shutdown(); // stop server
							progress_bar.setVisibility(View.VISIBLE);
							Handler handler = new Handler(getMainLooper());
							handler.postDelayed(() -> {
								if (TFTPServer.ss().equals("true")) {
									server_status.setText("up");
									start.setEnabled(false);
									stop.setEnabled(true);
									server_status.setTextColor(getResources().getColor(R.color.green));
									progress_bar.setVisibility(View.INVISIBLE);
								} else {
									server_status.setText("down");
									start.setEnabled(true);
									stop.setEnabled(false);
									ip_text.setText("0.0.0.0");
									server_status.setTextColor(getResources().getColor(R.color.red));
									progress_bar.setVisibility(View.INVISIBLE);
								}
							}, 2000);

					} catch (Exception e) {
						e.printStackTrace();
					}
					
				});



			_tftpDialog.show();
		}

	}


	
	/**
	 * FTP server dialog over the activity's single Apache FtpServer. Start configures and starts
	 * it, stop and resume suspend and resume it, and the shown status follows finalServer and
	 * isRunning.
	 */
	private class _ftpDialog {

		Button start;
		Button stop;
		Button check;
		EditText local_dir;
		EditText user;
		EditText pass;
		ProgressBar status_progress;
		CheckBox anonymous;
		EditText port;
		TextView server_status_text;
		TextView ip_text;
		TextView default_path;
	    Button pro_only;

		/**
		 * Binds the views, restores the last settings and the running state, and wires start, stop
		 * and folder check.
		 */
		void showDialog(Activity activity) {
			_ftpDialog = new Dialog(activity, android.R.style.Theme_Material_Light_Dialog_MinWidth);
				_ftpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				_ftpDialog.setCancelable(true);
				_ftpDialog.setContentView(R.layout.ftp_server);
				start = _ftpDialog.findViewById(R.id.start);
				stop = _ftpDialog.findViewById(R.id.stop);
				check = _ftpDialog.findViewById(R.id.set_dir);
				local_dir = _ftpDialog.findViewById(R.id.local_dir);
				user = _ftpDialog.findViewById(R.id.username);
				pass = _ftpDialog.findViewById(R.id.password);
				status_progress = _ftpDialog.findViewById(R.id.status_progress);
				anonymous = _ftpDialog.findViewById(R.id.anonymous);
				port = _ftpDialog.findViewById(R.id.port);
				server_status_text = _ftpDialog.findViewById(R.id.server_status_text);
				ip_text = _ftpDialog.findViewById(R.id.ip_text);
				default_path = _ftpDialog.findViewById(R.id.default_path);
				pro_only = _ftpDialog.findViewById(R.id.pro_only);
				default_path.setText(folder);
				pro_only.setOnClickListener(v -> {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cydevan.ssh_commands")));
				});
				// Checking the box fills and disables the fields. Unchecking it enables them again,
				// still filled.
				anonymous.setOnCheckedChangeListener((buttonView, isChecked) -> {
						if (anonymous.isChecked()) {
							user.setText("anonymous");
							pass.setText("anonymous");
							user.setEnabled(false);
							pass.setEnabled(false);
						} else {
							user.setEnabled(true);
							pass.setEnabled(true);
						}
				});
				// A saved user of "anonymous" ticks the box again and locks both fields; any other
				// saved user and password are filled in editable.
				if (ftpusername.equals("anonymous")) {
					anonymous.setChecked(true);
					user.setText("anonymous");
					pass.setText("anonymous");
					user.setEnabled(false);
					pass.setEnabled(false);
				} else {

					user.setText(ftpusername);
					pass.setText(ftppass);
				}
				port.setText(ftpport);
				local_dir.setText(ftpfolder);
				// When the server is already running, the status and address show at once without
				// starting again.
				if (isRunning) {
					server_status_text.setText("up");
					server_status_text.setTextColor(getResources().getColor(R.color.green));
					ip_text.setText(wifiIpAddress(activity()) + ":" + port.getText().toString());
				}

				start.setOnClickListener(v -> {
					if ((!user.getText().toString().equals("")) && (!pass.getText().toString().equals("")) && 
						(!port.getText().toString().equals("")) && (!local_dir.getText().toString().equals(""))) {
						// Ports from 1025 to 65535 are accepted; anything lower or higher shows
						// the port toast.
						if ((Integer.parseInt(port.getText().toString()) > 1024) & (Integer.parseInt(port.getText().toString()) <= 65535)) {
							try {
								ftpusername = user.getText().toString();
								ftppass = pass.getText().toString();
								ftpport = port.getText().toString();
								ftpfolder = local_dir.getText().toString();

								// The server starts only while Wi-Fi is connected or the hotspot
								// is on; otherwise a message dialog explains why.
								if (!checkWifiOnAndConnected(activity()) && !wifiHotspotEnabled(activity())) {
									final androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity());
									dialogBuilder.setMessage(R.string.dialog_wifi_message).setTitle(R.string.dialog_wifi_title);
									dialogBuilder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
									final Dialog dialog = dialogBuilder.create();
									dialog.show();

								} else {
									// On the first start serverControl builds and starts the
									// server; after a stop it resumes the suspended one.
									serverControl(); // Start FTP Server!
									user.setEnabled(false);
									pass.setEnabled(false);
									start.setEnabled(false);
									status_progress.setVisibility(View.VISIBLE);

									// The status turns up only if the check 1 s later finds the
									// server running; otherwise the progress bar stays visible and
									// stop stays as it was.
									new Handler(getMainLooper()).postDelayed(() -> {
										// Only a server that is started and not suspended shows
										// as up.
										if (!finalServer.isStopped() && !finalServer.isSuspended()) {
											server_status_text.setText("up");
											server_status_text.setTextColor(getResources().getColor(R.color.green));
											status_progress.setVisibility(View.INVISIBLE);
											ip_text.setText(wifiIpAddress(activity()) + ":" + port.getText().toString());
											stop.setText(R.string.pause);
											stop.setEnabled(true);
											fb_intersitial.showIt(activity());
										}
									}, 1000);
								}
							} catch (InvocationTargetException | IllegalAccessException e) {
								e.printStackTrace();
							}
						} else {
							voids.customToast(activity(), getString(R.string.port_must_big), "error");
						}
					} else {
						voids.customToast(activity(), getString(R.string.please_fill_all), "error");
					}
				});
				// Stop suspends rather than shuts down: serverControl flips a running server to
				// suspended, and start then reads "resume".
				stop.setOnClickListener(v -> {
					if (isRunning) {
						serverControl();
						status_progress.setVisibility(View.VISIBLE);
						new Handler(getMainLooper()).postDelayed(() -> {
							if (!isRunning) {
								server_status_text.setText("down");
								server_status_text.setTextColor(getResources().getColor(R.color.red));
								status_progress.setVisibility(View.INVISIBLE);
								ip_text.setText("0.0.0.0");
								start.setText(R.string.resume);
								start.setEnabled(true);
								stop.setEnabled(false);
							}
						}, 1000);
					} else {
						voids.customToast(activity(), getString(R.string.server_not_running), "error");
					}

				});
				// Confirms the folder exists under the storage root; starting does not require
				// this check.
				check.setOnClickListener(v -> {
					if (!local_dir.getText().toString().equals("")) {

						final String locfol = folder + local_dir.getText().toString();
						final File localPackageFile = new File(locfol);
						if (localPackageFile.exists()) {
							voids.customToast(activity(), getString(R.string.success), "success");
						} else {
							voids.customToast(activity(), getString(R.string.folder_not_exists), "error");
						}
					}  else {
						voids.customToast(activity(), getString(R.string.please_enter_foldername), "error");
					}
				});

				_ftpDialog.show();
		}
		/**
		 * Configures the server factories before the first start: a listener on the given port, a
		 * properties-file user manager with one account homed in the chosen folder, and a
		 * pass-through Ftplet.
		 */
		private void setupStart(String ftpaccount, String ftppassword, int ftpport) {

			factory.setPort(ftpport);
			serverFactory.addListener("default", factory.createListener());
			// The users file sits at the storage root; onCreate deletes it on launch, so it is
			// recreated here when missing.
			final File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.users.properties");

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			userManagerFactory.setFile(file);
			// Passwords are stored salted and hashed in the properties file rather than as plain
			// text.
			userManagerFactory.setPasswordEncryptor(new SaltedPasswordEncryptor());
			final UserManager um = userManagerFactory.createUserManager();
			baseUser.setName(ftpaccount);
			baseUser.setPassword(ftppassword);
			// The home folder is read from the dialog's folder field, not from the saved
			// ftpfolder.
			String ftppath = Environment.getExternalStorageDirectory().getPath() + "/" + local_dir.getText().toString() + "";
			baseUser.setHomeDirectory(ftppath);

			List<Authority> authorities = new ArrayList<>();
			// WritePermission is the account's one authority, so the user can write as well as
			// read in the home folder.
			authorities.add(new WritePermission());
			baseUser.setAuthorities(authorities);

			try {
				// A save failure is only printed; the server is still given the user manager.
				um.save(baseUser);
			} catch (FtpException e1) {
				e1.printStackTrace();
			}
			serverFactory.setUserManager(um);

			// Create miaFtplet and add it to the server's Ftplet map
			Map<String, Ftplet> ftpletMap = new HashMap<>();
			// Every hook returns DEFAULT, so the server's normal handling runs unchanged.
			ftpletMap.put("miaFtplet", new Ftplet() {

				@Override
				public void init(FtpletContext ftpletContext) throws FtpException { }

				@Override
				public void destroy() { }

				@Override
				public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
					return FtpletResult.DEFAULT;
				}

				@Override
				public FtpletResult afterCommand(FtpSession session, FtpRequest request, FtpReply reply) throws FtpException, IOException {
					return FtpletResult.DEFAULT;
				}

				@Override
				public FtpletResult onConnect(FtpSession session) throws FtpException, IOException {
					return FtpletResult.DEFAULT;
				}

				@Override
				public FtpletResult onDisconnect(FtpSession session)
								throws FtpException, IOException {
					return FtpletResult.DEFAULT;
				}
			});
			serverFactory.setFtplets(ftpletMap);
			authorities.clear();
		}

		/**
		 * Address shown next to the port: a fixed address when the hotspot is on, else the first
		 * non-loopback IPv4 address, or "" when none is found.
		 */
		private String wifiIpAddress(Context context) {
			try {
				if (wifiHotspotEnabled(context)) {
					return "192.168.43.1";
				}
			} catch (InvocationTargetException | IllegalAccessException e) {
				e.printStackTrace();
			}
			return getIPAddress(true);

		}
		/**
		 * Returns the first non-loopback address of the chosen family across all interfaces. IPv6
		 * loses its zone and is upper-cased, so "fe80::1%wlan0" gives "FE80::1"; any exception or
		 * no match gives "".
		 */
		public String getIPAddress(boolean useIPv4) {
			try {
				List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface intf : interfaces) {
					List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
					for (InetAddress addr : addrs) {
						if (!addr.isLoopbackAddress()) {
							String sAddr = addr.getHostAddress();
							final boolean isIPv4 = sAddr.indexOf(':') < 0;

							if (useIPv4) {
								if (isIPv4) {
									return sAddr;
								}
							} else {
								if (!isIPv4) {
									final int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
									return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
								}
							}
						}
					}
				}
			} catch (Exception e) {

			}
			return "";
		}

		/**
		 * Reflection errors other than a missing method are thrown to the caller, which prints
		 * them.
		 */
		private boolean wifiHotspotEnabled(Context context) throws InvocationTargetException, IllegalAccessException {
			final WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			Method method = null;
			try {
				method = manager.getClass().getDeclaredMethod("isWifiApEnabled");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return false;
			}
			method.setAccessible(true);
			// isWifiApEnabled is a hidden WifiManager method, reached through reflection. If the
			// lookup fails, the hotspot counts as off.
			return (Boolean) method.invoke(manager);
		}
		/**
		 * True only when Wi-Fi is on and associated with a network.
		 */
		private boolean checkWifiOnAndConnected(Context context) {
			WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiMgr.isWifiEnabled()) { // Wi-Fi adapter is ON
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				// getNetworkId returns -1 when no network is joined, so -1 means "not connected".
				return wifiInfo.getNetworkId() != -1;
			} else {
				return false; // Wi-Fi adapter is OFF
			}
		}
		/**
		 * Steps the server through its states: stopped leads to setup and start, running leads to
		 * suspend, and suspended leads to resume. isRunning follows each step.
		 */
		void serverControl() {

			if (finalServer.isStopped()) {
				user.setEnabled(false);
				pass.setEnabled(false);
				String ftpaccount = user.getText().toString();
				String ftppassword = pass.getText().toString();
				int ftpport = Integer.parseInt(port.getText().toString());
				// A blank account name falls back to "ftp_server"; start's checks reject a blank
				// user before this point.
				if (ftpaccount.isEmpty()) {
					ftpaccount = "ftp_server";
				}
				setupStart(ftpaccount, ftppassword, ftpport);

				try {
					// The isRunning guard keeps start from being called twice; a failed start
					// clears the flag.
					if (!isRunning) {
						finalServer.start();
						isRunning = true;
					}
				} catch (FtpException | FtpServerConfigurationException e) {
					isRunning = false;
					e.printStackTrace();
				}
			} else {
				// Every call on a server that is not stopped toggles it between suspended and
				// running.
				if (finalServer.isSuspended()) {
					finalServer.resume();
					isRunning = true;
				} else {
					isRunning = false;
					finalServer.suspend();
				}
			}
		}
	}


	/**
	 * About dialog, with the same native ad flow as the commands dialog but its own container.
	 */
	private class _aboutDialog {
		void showDialog(Activity activity) {
			_aboutDialog = new Dialog(activity, android.R.style.Theme_Material_Light_Dialog_MinWidth);
				_aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				_aboutDialog.setCancelable(true);
				_aboutDialog.setContentView(R.layout.about_layout);
				loadNativeAd();
				_aboutDialog.show();
		}
		/**
		 * Requests the ad and hands it to inflateAd only when the callback is for this same ad
		 * object.
		 */
		public void loadNativeAd() {
			String placementId = activity().getString(R.string.fb_native);

			NativeAd nativeAd = new NativeAd(activity(), placementId);
			NativeAdListener nativeAdListener = new NativeAdListener() {
				@Override
				public void onMediaDownloaded(Ad ad) {

				}

				@Override
				public void onError(Ad ad, AdError adError) {
					// Native ad failed to load
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Native ad is loaded and ready to be displayed
					if (nativeAd != ad) {
						return;
					}

					inflateAd(nativeAd, activity());
				}

				@Override
				public void onAdClicked(Ad ad) {
					// Native ad clicked
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					// Native ad impression
				}
			};

			// Request an ad
			nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
			}

		/**
		 * Same binding as the commands dialog's inflateAd, but its views are looked up inside
		 * _aboutDialog.
		 */
		void inflateAd(NativeAd nativeAd, Activity activity) {

			nativeAd.unregisterView();

			// Add the AdOptionsView
			NativeAdLayout nativeAdLayout = _aboutDialog.findViewById(R.id.native_ad_container);
			LayoutInflater layoutInflater = LayoutInflater.from(activity);
			LinearLayout adView = (LinearLayout) layoutInflater.inflate(R.layout.fb_native_ads, 
				nativeAdLayout, false);
			nativeAdLayout.addView(adView);

			LinearLayout adChoicesContainer = _aboutDialog.findViewById(R.id.ad_choices_container);
			AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
			adChoicesContainer.removeAllViews();
			adChoicesContainer.addView(adOptionsView, 0);
			MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
			TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
			MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
			TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
			TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
			TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
			Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

			// Set the Text.
			nativeAdTitle.setText(nativeAd.getAdvertiserName());
			nativeAdBody.setText(nativeAd.getAdBodyText());
			nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
			nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
			nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
			sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

			// Create a list of clickable views
			List<View> clickableViews = new ArrayList<>();
			clickableViews.add(nativeAdTitle);
			clickableViews.add(nativeAdCallToAction);

			// Register the Title and CTA button to listen for clicks.
			nativeAd.registerViewForInteraction(
				adView,
				nativeAdMedia,
				nativeAdIcon,
				clickableViews);

			}
	}
}
