/*
 * Carries one host's name, address, user, port and password inside an Intent extra, written to and
 * read back from a Parcel.
 */
package com.cydevan.ssh_commands_free.shell_controll.databaseutils;

import android.os.Parcel;
import android.os.Parcelable;

/** The connection data that MainActivity hands to the terminal. */
public class Preference implements Parcelable {
	public final String name;
	public final String host;
	public final String user;
	public final int port;
	public final String pass;

	public Preference(String name, String host, String user, int port, String pass) {
		this.name = name;
		this.host = host;
		this.user = user;
		this.port = port;
		this.pass = pass;
	}

	public static final Creator<Preference> CREATOR = new Creator<Preference>() {
		@Override
		public Preference createFromParcel(Parcel in) {
			// Reads in the order writeToParcel writes (name, host, user, port, pass); if either
			// order changes alone, values land in the wrong fields.
			return new Preference(in.readString(), in.readString(), in.readString(), in.readInt(), in.readString());
		}

		@Override
		public Preference[] newArray(int size) {
			return new Preference[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(host);
		dest.writeString(user);
		dest.writeInt(port);
		dest.writeString(pass);
	}
}
