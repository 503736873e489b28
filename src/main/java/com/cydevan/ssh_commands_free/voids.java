package com.cydevan.ssh_commands_free;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class voids {

	/** Shows the message as a toast, on red for "error", else on green. */
	public static void customToast(Activity activity, String message, String type) {
		// setView replaces the default toast view with a padded, coloured TextView.
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		TextView view = new TextView(activity);
		view.setText(message);
		view.setPadding(32, 16, 32, 16);
		view.setTextColor(Color.WHITE);
		// Any type other than "error" gets green.
		view.setBackgroundColor(activity.getResources().getColor(type.equals("error") ? R.color.red : R.color.green));
		toast.setView(view);
		toast.show();
	}
}
