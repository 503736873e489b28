package com.cydevan.ssh_commands_free;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of a shell: output is appended with appendOutput, and each line that the user
 * types after it and ends with Enter is handed to the OnLineListener.
 */
public class SshEditText extends AppCompatEditText {

	public interface OnLineListener {
		void onLine(String line);
	}

	private OnLineListener listener;
	/**
	 * Offset where unsent input starts; everything before it is output or lines already handed on.
	 */
	private int inputStart;
	/**
	 * Set during appendOutput so that appended output is not taken as typed lines.
	 */
	private boolean printing;

	public SshEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				sendLines();
			}
		});
	}

	/** Lines typed before a listener is set wait for it. */
	public void setOnLineListener(OnLineListener listener) {
		this.listener = listener;
		sendLines();
	}

	private void sendLines() {
		String text = getText().toString();
		int end;
		// A line goes out with its '\n' only once Enter ends it; a partial line waits.
		while (!printing && listener != null && (end = text.indexOf('\n', inputStart)) >= 0) {
			String line = text.substring(inputStart, end + 1);
			inputStart = end + 1;
			listener.onLine(line);
		}
	}

	public void appendOutput(CharSequence output) {
		printing = true;
		append(output);
		printing = false;
		// Typed text not yet ended by Enter is skipped, as inputStart moves past it.
		inputStart = length();
		setSelection(length());
	}
}
