/*
 * Splash screen that opens the session with the server and then hands off to line search. onCreate
 * sets up the analytics tracker and a shared HTTP context, then calls loadDeviceInfo, which
 * gathers device details, stores them on MyApplication and starts the FirstCheck request through
 * MainRequestTask. That task is given this activity and a tag ("FirstCheck" or "LinesAll") that
 * matches a handler here. handleFirstCheckResponse either asks for all lines or shows an error,
 * and handleLinesAllResponse checks the reply and opens LineSearchActivity. The device fields are
 * filled by loadDeviceInfo before any request is built, so they are null until onCreate has run.
 */
package com.jalritix.antalyatt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {
	/**
	 * Sent as ClientVersion in the FirstCheck body and also mixed into the app token key.
	 */
	public final int clientVersion = 2;
	int mapDataVersion = 1;
	String deviceId, deviceInfo, deviceOs, deviceOsDetails;
	JSONArray alternativeUrls;
	MyApplication application;
	com.google.android.gms.analytics.Tracker tracker;
	/**
	 * City code sent in FirstCheck and also part of the app token key.
	 */
	int city = 1;
	AppUtils logger = new AppUtils();
	int retryCount = 0;
	int alternativeIndex = -1;

	/**
	 * The mapDataVersion parameter shadows the field, so the value passed in is the one that gets
	 * sent.
	 */
	private void sendFirstCheck(final int appVersion, final int mapDataVersion,
			String deviceId, String deviceInfo, String deviceOs,
			String deviceOsDetails) {
		String APIURL = "";
		logger.logLines("FirstCheck running..");
		((TextView) findViewById(R.id.txtHomepageLoading))
				.setText(getResources().getString(
						R.string.mainactivity_connecting));

		// Create the app token text
		String mockAppToken = createAppToken(deviceId);
		JSONObject json = new JSONObject();
		// If building the URL or the JSON body throws, the error is logged and shown, and no
		// request is sent at all.
		try {
			APIURL = ((MyApplication) getApplicationContext()).getFallbackUrl();

			APIURL += "/api/Checks/FirstCheck";

			json.put("ClientVersion", appVersion);
			json.put("MapDataVersion", mapDataVersion);
			json.put("City", city);
			json.put("AppToken", mockAppToken);
			json.put("DeviceId", deviceId);
			json.put("DeviceInfo", deviceInfo);
			json.put("DeviceOS", deviceOs);
			json.put("DeviceOSDetails", deviceOsDetails);

		} catch (Exception ex) {
			ex.printStackTrace();
			logger.logMessage("MainActivity", "2-FirstCheck", ex.toString());
			logger.showMessage(this, "MainActivity FirstCheck Exception: "
					+ ex.toString());
			return;
		}

		// The request runs asynchronously and the activity is passed to the task, so this method
		// returns before any reply arrives.
		new MainRequestTask(MainActivity.this).execute(APIURL, "FirstCheck",
				json.toString());

	}

	/**
	 * Must run after tracker is assigned in onCreate, because it sends a screen view through it.
	 */
	final void loadDeviceInfo() {// get device information
		deviceId = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// Prefixes the platform ID, so an ANDROID_ID of "abc" gives "AND-abc". This prefixed value
		// is used as the API key, the device ID and the token input.
		deviceId = "AND-" + deviceId;

		deviceInfo = android.os.Build.MANUFACTURER + " "
				+ android.os.Build.MODEL;
		deviceOs = "Android";
		deviceOsDetails = android.os.Build.VERSION.RELEASE;

		((MyApplication) getApplicationContext()).setApiKey(deviceId);
		((MyApplication) getApplicationContext()).setDeviceInfo(deviceInfo);
		((MyApplication) getApplicationContext()).setOsVersion(deviceOsDetails);
		// The same deviceId always gives the same opData, so the latitude and longitude stored
		// below are fixed per device rather than read from a location source.
		int opData = logger.byteTotal(deviceId);
		((MyApplication) getApplicationContext()).setLatitude(logger
				.CryptCoordinates_LatTeta(opData));
		((MyApplication) getApplicationContext()).setLongitude(logger
				.CryptCoordinates_LngTeta(opData));
		tracker.setScreenName(getLocalClassName());
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().setNewSession().build());
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		logger.StartupLoad(this, getLocalClassName(),
				"DeviceID:" + deviceId + " DeviceInfo:" + deviceInfo
						+ " DeviceOS: " + deviceOs + " DeviceOSDetails:"
						+ deviceOsDetails, deviceId);
		logger.logLines("Device infos [id,info,OS,OSdetails]:", deviceId, " ",
				deviceInfo, " ", deviceOs, " ", deviceOsDetails);

		// Sends the class-level clientVersion together with the device fields just stored on the
		// application.
		sendFirstCheck(clientVersion, mapDataVersion, deviceId, deviceInfo,
				deviceOs, deviceOsDetails);
		((MyApplication) getApplicationContext()).setRouteEnabled(false);
	}

	/**
	 * Used when the FirstCheck reply cannot be parsed; the restart is handed to DelayedStartTask.
	 */
	final void retryConnection() {
		new DelayedStartTask(this).execute();
	}

	private String createAppToken(String deviceId) {
		// Values to create the app token text
		String apiKey = deviceId + ""; // They are cast as String

		// The key concatenates clientVersion, the device ID, city and 1009 as text. With
		// clientVersion 2, deviceId "AND-abc" and city 1, it is "2AND-abc11009".
		String key = "" + Integer.toString(clientVersion) + apiKey
				+ Integer.toString(city) + "" + Integer.toString(1009) + "";

		logger.logLines("DynamicAppToken text: <APP_TOKEN_TEXT> key created");

		String mockAppToken = "";

		String xorEncrypted = AppUtils.xorDecrypt(mockAppToken, key);

		logger.logLines("AppTokenCreate XOR done");

		// The XOR output is Base64 encoded before it is placed in the AppToken field.
		mockAppToken = AppUtils.base64Encode(xorEncrypted);

		logger.logLines("AppTokenCreate AppToken created");

		return mockAppToken;
	}

	void requestLinesAll() {
		String APIURL = "";

		logger.logLines("Request_LinesAll running..");

		// Uses the same fallback base URL as FirstCheck, so both calls go to the same server.
		APIURL = ((MyApplication) getApplicationContext()).getFallbackUrl();

		APIURL += "/api/Lines/All";
		new MainRequestTask(MainActivity.this).execute(APIURL, "LinesAll");
	}

	/**
	 * Counts app entries in private preferences, stores the line data on the application, then
	 * replaces this activity with the line search screen.
	 */
	void openLineSearch(String responseText) {
		// get/set #times app is entered
		SharedPreferences preferences = getSharedPreferences(
				"AppPreferences", Context.MODE_PRIVATE); // get preferences
		int appLoginCount = preferences.getInt("AppLoginCount", 0); // read value
		// Caps the counter: a stored 9999 becomes 10000, and from 10000 on it stays at 10000.
		if (appLoginCount < 10000) // limit login count
			++appLoginCount; // update value
		SharedPreferences.Editor editor = preferences.edit(); // prepare to edit preferences
		editor.putInt("AppLoginCount", appLoginCount); // overwrite value
		// commit writes synchronously, so the new count is saved before the next activity starts.
		editor.commit(); // save
		logger.logLines("AppLoginCount: ", Integer.toString(appLoginCount));

		((MyApplication) getApplicationContext()).setLineData(responseText);

		final Intent intent = new Intent(this, LineSearchActivity.class);
		// put the appLoginCount as extra filed to the intent
		intent.putExtra("LoginCount", appLoginCount);

		((MyApplication) getApplicationContext())
				.setEndName("LineActivitySourced");
		((MyApplication) getApplicationContext()).setStartName("SingleLine");
		// NEW_TASK together with CLEAR_TOP, plus the finish() below, keeps this splash screen out
		// of the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	void handleLinesAllResponse(String responseText) {
		try {
			// validate the line data version of the response
			JSONObject responseObject = new JSONObject(responseText);
			// The parsed value is discarded. The call only checks that LineDataVersion exists and
			// is an integer string; a missing key or a value like "abc" throws.
			Integer.parseInt(responseObject.getString("LineDataVersion"));
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.logMessage("MainActivity", "3-Response_LinesAll",
					ex.toString());
			logger.showMessage(this,
					"MainActivity Response_LinesAll Exception: "
							+ ex.toString());
			// On a bad reply no navigation happens, and the user is left on the splash screen with
			// a message.
			return;
		}
		// The full raw response, not a parsed object, is passed on and stored for the line search
		// screen.
		openLineSearch(responseText);
	}

	void handleFirstCheckResponse(String responseText) {
		try {
			JSONObject responseObject = null;
			responseObject = new JSONObject(responseText);
			// Confirmation is read as a string and parsed, so a missing key or a non-numeric value
			// goes to the catch block and triggers a retry.
			int confirmation = Integer.parseInt(responseObject
					.getString("Confirmation"));
			logger.logLines("Client Login Confirmation: ",
					Integer.toString(confirmation));
			logger.StartupLoad(this, getLocalClassName(),
					"MainActivity Response_FirstCheck Confirmation: "
							+ Integer.toString(confirmation),
					((MyApplication) getApplicationContext()).getApiKey());
			// Codes 1 through 4 continue to the LinesAll request. Code 1 shows the connected
			// message, and 2, 3 and 4 show the update-available message. Every other code hides
			// the progress bar, shows mainError and stops without retrying.
			if (confirmation == 1) {
				((TextView) findViewById(R.id.txtHomepageLoading))
						.setText(getResources().getString(
								R.string.mainactivity_connectedtoserver));
				requestLinesAll();

				// Stores the time the server accepted the client; this is set right after the
				// LinesAll request is started, not after it completes.
				Calendar calendar = Calendar.getInstance();
				((MyApplication) getApplicationContext())
						.setCalendar(calendar);
			} else if (confirmation == 10) {
				((TextView) findViewById(R.id.txtHomepageLoading))
						.setText(getResources()
								.getString(
										R.string.mainactivity_clientversionnolongersupport));
				// Code 10 means the client version is no longer supported.
				logger.logLines(
						"Firstcheck-> Cannot connected with server. Confirmation is ",
						Integer.toString(confirmation));
				findViewById(R.id.progressFirstLogin).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.mainError).setVisibility(View.VISIBLE);
			} else if (confirmation == 2) {
				((TextView) findViewById(R.id.txtHomepageLoading))
						.setText(getResources()
								.getString(
										R.string.mainactivity_connectedbutupdateavaible));
				requestLinesAll();

				Calendar calendar = Calendar.getInstance();
				((MyApplication) getApplicationContext())
						.setCalendar(calendar);
			} else if (confirmation == 3) {
				((TextView) findViewById(R.id.txtHomepageLoading))
						.setText(getResources()
								.getString(
										R.string.mainactivity_connectedbutupdateavaible));
				requestLinesAll();

				Calendar calendar = Calendar.getInstance();
				((MyApplication) getApplicationContext())
						.setCalendar(calendar);
			} else if (confirmation == 4) {
				((TextView) findViewById(R.id.txtHomepageLoading))
						.setText(getResources()
								.getString(
										R.string.mainactivity_connectedbutupdateavaible));
				requestLinesAll();

				Calendar calendar = Calendar.getInstance();
				((MyApplication) getApplicationContext())
						.setCalendar(calendar);
			} else if (confirmation == 0) {
				((TextView) findViewById(R.id.txtHomepageLoading))
						.setText(getResources()
								.getString(
										R.string.mainactivity_cantconnectconfirmationzero));
				logger.logLines(
						"Firstcheck-> Cannot connected with server. Confirmation is ",
						Integer.toString(confirmation));
				findViewById(R.id.progressFirstLogin).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.mainError).setVisibility(View.VISIBLE);
			} else if (confirmation == 9) {
				((TextView) findViewById(R.id.txtHomepageLoading))
						.setText(getResources().getString(
								R.string.mainactivity_temproraryunavaible));
				logger.logLines(
						"Firstcheck-> Temproary unavaible. Confirmation is ",
						Integer.toString(confirmation));
				findViewById(R.id.progressFirstLogin).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.mainError).setVisibility(View.VISIBLE);
			} else if (confirmation == 11) {
				((TextView) findViewById(R.id.txtHomepageLoading))
						.setText(getResources().getString(
								R.string.mainactivity_advserviceproblem));
				logger.logLines(
						"Firstcheck-> Cannot connected with server. Confirmation is ",
						Integer.toString(confirmation));
				findViewById(R.id.progressFirstLogin).setVisibility(
						View.INVISIBLE);
				// Codes 5, 6 and 7 ask for an app update, a map update, or both; each only shows
				// its message.
				findViewById(R.id.mainError).setVisibility(View.VISIBLE);
			} else if (confirmation == 5) {
				((TextView) findViewById(R.id.txtHomepageLoading))
						.setText(getResources().getString(
								R.string.mainactivity_mustupdateapp));
				logger.logLines(
						"Firstcheck-> Must be update the app. Confirmation is ",
						Integer.toString(confirmation));
				findViewById(R.id.progressFirstLogin).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.mainError).setVisibility(View.VISIBLE);
			} else if (confirmation == 6) {
				((TextView) findViewById(R.id.txtHomepageLoading))
						.setText(getResources().getString(
								R.string.mainactivity_mustupdatemap));
				logger.logLines(
						"Firstcheck-> Must be update the app. Confirmation is ",
						Integer.toString(confirmation));
				findViewById(R.id.progressFirstLogin).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.mainError).setVisibility(View.VISIBLE);
			} else if (confirmation == 7) {
				((TextView) findViewById(R.id.txtHomepageLoading))
						.setText(getResources().getString(
								R.string.mainactivity_mustupdateappandmap));
				logger.logLines(
						"Firstcheck-> Must be update the app. Confirmation is ",
						Integer.toString(confirmation));
				findViewById(R.id.progressFirstLogin).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.mainError).setVisibility(View.VISIBLE);
			} else if (confirmation == 8) {
				((TextView) findViewById(R.id.txtHomepageLoading))
						.setText(getResources().getString(
								R.string.mainactivity_blocked));
				logger.logLines(
						"Firstcheck-> Must be update the app. Confirmation is",
						Integer.toString(confirmation));
				findViewById(R.id.progressFirstLogin).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.mainError).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.txtHomepageLoading))
						.setText(getResources().getString(
								R.string.mainactivity_unnkownerror));
				logger.logLines("Firstcheck-> Unknown error occured when login..");
				findViewById(R.id.progressFirstLogin).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.mainError).setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			// Only this failure path schedules a retry; known error codes never retry.
			logger.logLines("FirstCheck-> Exception Accoured: ", ex.toString());
			((TextView) findViewById(R.id.txtHomepageLoading))
					.setText(getResources().getString(
							R.string.mainactivity_unnkownfatalerror));
			retryConnection();
			logger.logMessage("MainActivity", "5-Response_FirstCheck",
					ex.toString());
			logger.showMessage(this,
					"MainActivity Response_FirstCheck Exception: "
							+ ex.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		logger.logLines("Application Started");

		// Google Analytics Track Supporter
		application = (MyApplication) getApplication();
		// The tracker has to be obtained here, before loadDeviceInfo, which uses it.
		tracker = application.getTracker();

		// Shared HTTP context holding the cookie store
		org.apache.http.protocol.HttpContext BLBG = new org.apache.http.protocol.BasicHttpContext();
		// Stores the application's cookie store under the standard Apache HttpClient attribute and
		// saves the context on the application, so cookies can be shared across requests that use
		// it.
		BLBG.setAttribute("http.cookie-store",
				((MyApplication) getApplicationContext()).getCookieStore());
		((MyApplication) getApplicationContext()).setDataSource(BLBG);

		((ProgressBar) findViewById(R.id.progressFirstLogin))
				.getIndeterminateDrawable().setColorFilter(
						getResources().getColor(R.color.tabbar),
						android.graphics.PorterDuff.Mode.MULTIPLY);

		// Starts the whole connection chain; nothing else in onCreate follows it.
		loadDeviceInfo();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is ever shown for this screen.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

}
