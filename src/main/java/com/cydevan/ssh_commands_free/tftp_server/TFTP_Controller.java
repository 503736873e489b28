package com.cydevan.ssh_commands_free.tftp_server;

import java.io.File;
import java.io.IOException;

/** Starts the TFTP server on a folder; the mode says whether clients may get, put or both. */
public class TFTP_Controller {

	/**
	 * Both methods do the same; the mode alone decides what clients may do.
	 */
	public static void readOnly(File folder, TFTPServer.ServerMode mode, int port) throws IOException {
		TFTPServer.start(folder, mode, port);
	}

	public static void writeOnly(File folder, TFTPServer.ServerMode mode, int port) throws IOException {
		TFTPServer.start(folder, mode, port);
	}
}
