/*
 * Integer codes 1 to 6 for the stages of a VPN connection, from idle to disconnected.
 */
package com.brarivik.swiferdount.model;

public class VpnState {
	public static int Idle = 1;
	public static int Testing = 2;
	public static int Connecting = 3;
	public static int Connected = 4;
	public static int Disconnecting = 5;
	public static int Disconnected = 6;

	private int state;
}
