/*
 * Public-field data holders with no logic: two report shapes that share package, uuid, message,
 * operator, timestamp and version fields, and a user-info pair of gaid and referrer.
 */
package com.brarivik.swiferdount.model;

public class VpnModels {
	public static class EventReport {
		public String packageName;
		public String uuid;
		public String message;
		public String operatorCode;
		public int result;
		public int eventId;
		public long takeup;
		public int versionCode = 0;
		public long timestamp;
	}

	public static class AdReport {
		public String packageName;
		public String uuid;
		public String message;
		public String operatorCode;
		public int event;
		public String impressionId;
		public int placementId;
		public long timestamp;
		public int versionCode = 0;
	}

	public static class UserInfo {
		public String gaid;
		public String referrer;
	}
}
