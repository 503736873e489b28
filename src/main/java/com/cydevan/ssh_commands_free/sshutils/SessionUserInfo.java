/*
 * Supplies the host, user and port used to open a session, and answers JSch's authentication
 * callbacks from the stored password without showing any prompt.
 */
package com.cydevan.ssh_commands_free.sshutils;

import com.jcraft.jsch.UserInfo;

/** The connection data of one host, answering JSch with the stored password and asking nobody. */
public class SessionUserInfo implements UserInfo {
	private final String pass;
	private final String host;
	private final String user;
	private final int port;

	public SessionUserInfo(String pass, String host, String user, int port) {
		this.pass = pass;
		this.host = host;
		this.user = user;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public String getUser() {
		return user;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String getPassphrase() {
		return null;
	}

	@Override
	public String getPassword() {
		return pass;
	}

	@Override
	public boolean promptPassword(String message) {
		// Returning true makes JSch go on to call getPassword; there is no key file and so no
		// passphrase, which is why promptPassphrase declines.
		return true;
	}

	@Override
	public boolean promptPassphrase(String message) {
		return false;
	}

	@Override
	public boolean promptYesNo(String message) {
		return true;
	}

	@Override
	public void showMessage(String message) {}
}
