package com.lormezo.phone.android.growing.network;

/**
 * What NetTaskAdapter hands to IOTask for one request: command ids, the uri and how to send it.
 */
public class NetCommand {
	public int reqCmdID;
	public int respCmdID;
	public int networkType;
	public int rtType;
	public String uri;
	public boolean isSessionCmd;
	public boolean isEncrypt;
}
