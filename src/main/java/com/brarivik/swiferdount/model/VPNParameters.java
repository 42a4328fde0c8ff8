package com.brarivik.swiferdount.model;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brarivik.swiferdount.util.AesCipher;
import com.brarivik.swiferdount.util.AppConfig;
import com.brarivik.swiferdount.util.AppLog;
import com.brarivik.swiferdount.util.PrefsStore;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.VPNApp;

import java.security.SecureRandom;
import java.util.UUID;

public class VPNParameters {
	private int RANDOM_HEX_TRIES = 10;
	/**
	 * Returns the hex form of a random long, at most 16 characters with no leading zeros. It
	 * retries while the text also parses as a float, giving up after RANDOM_HEX_TRIES (10)
	 * tries. Any exception returns null.
	 */
	private String generateRandomHex()
	{
		try {
			// Create an instance of SecureRandom
			SecureRandom random = new SecureRandom();
			// Generate a long random number
			long randomLong = random.nextLong();
			// Convert the random number to a hexadecimal string
			String randomHex = Long.toHexString(randomLong);
			boolean finished = false;
			int triesLeft = RANDOM_HEX_TRIES;
			// Regenerate while the hex string would also parse as a number
			while(triesLeft > 0 && !finished)
			{
				// The counter drops before each attempt, so after 10 tries the last string is
				// returned even if it still parses as a number.
				triesLeft --;
				try {
					// Strings like "123", "1e5" or "12f" parse as floats, so they count as numeric
					// and are redrawn.
					Float.parseFloat(randomHex);
					randomLong = random.nextLong();
					// Convert the random number to a hexadecimal string
					randomHex = Long.toHexString(randomLong);
				}catch(NumberFormatException ex) {
					finished = true;
				}
			}
			return randomHex;
		}
		catch(Exception ex) {
			return null;
		}
	}
	/**
	 * The instance is created lazily, once, on first call.
	 */
	public static VPNParameters getInstance() {
		if (instance == null) {
			synchronized (VPNParameters.class) {
				if (instance == null) {
					instance = new VPNParameters();
				}
			}
		}
		return instance;
	}

	private String getAndroidId() {
		ContentResolver cr = VPNApp.getInstance().getContentResolver();
		try {
			// Any failure or missing value gives null, so getDeviceId falls back to a random
			// value.
			return Settings.System.getString(cr, Settings.Secure.ANDROID_ID);
		}catch(Exception ex) {}
		return null;
	}

	private static volatile VPNParameters instance;

	public String getPackageName(){
		return VPNApp.getInstance().getPackageName();
	}

	public String getSimOperator(){
		TelephonyManager tm =(TelephonyManager)VPNApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// Never returns null; it returns an empty string when there is no telephony service or no
		// operator.
		String simOperator = tm!=null?tm.getSimOperator():"";
		return simOperator!=null?simOperator:"";
	}

	public String getReferrer() {
		String refer = (String) PrefsStore.get("Referrer", "");
		// "UNKNOWN" in any letter case counts as absent, so the result is never null.
		return refer != null && !refer.equalsIgnoreCase("UNKNOWN") ? refer : "";
	}

	public String getDeviceId() {
		String deviceId = getAndroidId();
		if(!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}
		// The fallback is drawn fresh on every call and can be null.
		return generateRandomHex();
	}

	/**
	 * Null data gives "" rather than the JSON text "null". The log always gets the plain JSON,
	 * even when encrypt is true.
	 */
	public <T> String toEncryptedJson(T data, boolean encrypt) {
		if (data == null) {
			return "";
		}
		String jsonData = (new Gson()).toJson(data);
		String toData = jsonData;
		String password = VPNApp.getInstance().getString(R.string.app_secret_key);
		if (encrypt) {
			toData = AesCipher.encryptText(password, jsonData);
		}
		AppLog.logDebug("Event:\nClass: " + data.getClass().getName() + "\nJson: " + jsonData);
		return toData;
	}

	public VpnModels.UserInfo createUserInfo() {
		VpnModels.UserInfo userInfo = new VpnModels.UserInfo();
		userInfo.gaid = getGaid();
		userInfo.referrer = getReferrer();
		return userInfo;
	}

	/**
	 * Always encrypted.
	 */
	public <T> String toEncryptedJson(T data) {
		return toEncryptedJson(data, true);
	}

	public String getGaid() {
		String gaid = (String) PrefsStore.get("ID_V", "");
		// Same rule as getReferrer: missing or "UNKNOWN" becomes "".
		if (gaid == null || gaid.equalsIgnoreCase("UNKNOWN")) {
			return "";
		}
		return gaid;
	}

	public String generateUuid() {
		return UUID.randomUUID().toString();
	}

	public int getVersionCode() {
		return AppConfig.getVersionCode();
	}
}
