package com.tallavia.guitarmusic.utils;

public class Constants {
	/**
	 * Whether the network was up when the home screen started.
	 */
	public static boolean isNetConnected;

	/**
	 * Root of the song browser's server. The system property "guitarmusic.server" points it
	 * elsewhere; without it the given address stays.
	 */
	public static String getServer() {
		return System.getProperty("guitarmusic.server", "http://203.0.113.10/guitarmusic");
	}
}
