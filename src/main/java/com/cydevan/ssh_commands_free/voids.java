package com.cydevan.ssh_commands_free;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

public class voids {

	/** Shows the message as a toast, on red for "error" and on green for "success". */
	public static void customToast(Activity activity, String message, String type) {
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		TextView view = new TextView(activity);
		view.setText(message);
		view.setPadding(32, 16, 32, 16);
		view.setTextColor(0xFFFFFFFF);
		if (type.equals("error")) {
			view.setBackgroundColor(activity.getResources().getColor(R.color.red));
		} else if (type.equals("success")) {
			view.setBackgroundColor(activity.getResources().getColor(R.color.green));
		} else {
			view.setBackgroundColor(activity.getResources().getColor(R.color.cisco_main));
		}
		toast.setView(view);
		toast.show();
	}
}
