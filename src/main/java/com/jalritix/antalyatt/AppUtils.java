/*
 * Shared helper for the activities: it turns server JSON for route maps into RouteGroup and
 * BusStation objects, reverses a Base64-plus-XOR string encoding and a pair of linear coordinate
 * maps, and wires common UI pieces (tab bars, ads, menus, dialogs, toasts) and analytics hits.
 * Route loading needs two calls in order. processMapPoints first builds one RouteGroup per
 * MapRouteData entry after the first. processMapRouteData then reads that list, so station i takes
 * the end index of the group built from entry i, which sits in list slot i-1. Shared state lives
 * in MyApplication, reached through the activity's application context: teta values, the cached
 * AdRequest, the tracker, the login time and route-planning data. Many methods catch their own
 * exceptions and return a fallback such as null, an empty list, "#FAILED" or false.
 */
package com.jalritix.antalyatt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalritix.antalyatt.model.BusStation;
import com.jalritix.antalyatt.model.LocationPoint;
import com.jalritix.antalyatt.model.PolyLineString;
import com.jalritix.antalyatt.model.RouteGroup;
import com.jalritix.antalyatt.model.RouteResult;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.nio.charset.Charset;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its only field is debugEnabled, so callers create their own instance, and it passes itself to
 * each tab, ad, dialog and toast listener it builds.
 */
public class AppUtils {

    final boolean debugEnabled;

    public AppUtils() {
        debugEnabled = false;
    }

	/**
	 * XORs each input char with the key char at i % key length, cycling the key; a 5-char input
	 * with a 3-char key uses key chars 0, 1, 2, 0, 1. XOR is its own inverse, so a second pass
	 * with the same key gives the input back. A null input or a zero-length key throws inside the
	 * try (NullPointerException, or ArithmeticException from i % 0), and the method then returns
	 * null.
	 */
	public static String xorDecrypt(String string, String key) {
		/*
		 * This method is used to decrypt strings decoded from Base64
		 */
        String temporaryString = null;
        try {
            char[] iKey = key.toCharArray();
            char[] iInput = string.toCharArray();
            int iLen = iInput.length;
            int iModulo = iKey.length;

            char[] iOutput = new char[iLen];
            for (int i = 0; i < iLen; i++) {
                iOutput[i] = (char) (iInput[i] ^ iKey[i % iModulo]);
            }

            temporaryString = new String(iOutput);
            temporaryString = new String(temporaryString);
        } catch (Exception ignored) {
            //    ignore
        }

        return temporaryString;
    }
	
	/**
	 * NO_WRAP keeps the output free of line breaks; any exception, such as a null argument, gives
	 * null.
	 */
	public static String base64Encode(String stringToEncode) {
		try {
			return Base64.encodeToString(stringToEncode.getBytes("ASCII"),
					Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Malformed Base64 or a null input is caught and gives null, which decryptByType then hands to
	 * xorDecrypt.
	 */
	public static String base64DecodeAscii(String stringToDecode) {
		try {
			byte[] bytes = Base64.decode(stringToDecode, Base64.NO_WRAP);
			return new String(bytes, "ASCII");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same as base64DecodeAscii but reads the bytes as UTF-8; decryptByType uses it for types 2 to
	 * 4.
	 */
	public static String base64DecodeUtf8(String stringToDecode) {
		try {
			byte[] bytes = Base64.decode(stringToDecode, Base64.NO_WRAP);
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
    /**
     * The layout must contain tabBar1, tabBar2 and tabBar3; a missing one makes findViewById
     * return null and setOnClickListener throw, which initActivity catches and reports.
     */
    private void setupTabBars(final Activity currentActivity) {
    	/* Tabbar in app layout */
        ImageButton lineSearchTab = (ImageButton) currentActivity.findViewById(R.id.tabBar1);
        ImageButton routePlanTab = (ImageButton) currentActivity.findViewById(R.id.tabBar2);
        ImageButton mapTab = (ImageButton) currentActivity.findViewById(R.id.tabBar3);

        lineSearchTab.setOnClickListener(new LineSearchTabListener(this,currentActivity));
        routePlanTab.setOnClickListener(new RoutePlanTabListener(this,currentActivity));
        mapTab.setOnClickListener(new MapTabClickListener(this,currentActivity));
    }

    /**
     * Computes result = (4*lat - 4.490276) / k / 1.256 with k = (3.3875*teta/6)*0.0016 + 3.72;
     * decryptLat undoes it for the same teta. With teta 0, k = 3.72, and lat 36.9 gives (147.6 -
     * 4.490276) / 3.72 / 1.256 ≈ 30.6293; decryptLat(30.6293, 0) returns about 36.9.
     */
    public double CryptCoordinates_LatEncrypt(double lat, double teta) {
        double result = 0;
        logLines("CryptCoordinates Lat Encrypted: " + Double.toString(lat));
        result = ((4 * (lat)) - 4.490276) / ((((3.3875 * teta / 6) * 0.0016) + 3.72)) / 1.256;
        logLines("CryptCoordinates Lat Final: " + Double.toString(result));
        return result;
    }

    /**
     * The integer divisions truncate before the double constant is added, then % 40 is applied.
     * For 12345: 12345/100 = 123, 123+125 = 248, 248/70 = 3, 3 + 17.071695 = 20.071695, and % 40
     * leaves it unchanged.
     */
    public double CryptCoordinates_LatTeta(int randomNumber) {
        double teta = 0;
        teta = ((((randomNumber / 100) + 125) / 70) + 17.071695) % 40;
        logLines("CryptCoordinates Lat Salted: " + Double.toString(teta));
        return teta;
    }

    /**
     * Connect timeout is 30 s and socket timeout 15 s; http uses plain sockets on port 80 and
     * https uses TlsSocketFactory on 443. The KeyStore loaded with null is an empty store of the
     * default type, handed to TlsSocketFactory. ThreadSafeClientConnManager lets several threads
     * share the client. If any step throws, a plain DefaultHttpClient without these timeouts or
     * this scheme registry is returned, so the result is not null.
     */
    public org.apache.http.client.HttpClient createHttpClient() {
        logLines("MyFunction createHttpClient working..");
        org.apache.http.client.HttpClient httpClient = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            TlsSocketFactory sf = new TlsSocketFactory(trustStore);
            sf.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            org.apache.http.params.BasicHttpParams params = new org.apache.http.params.BasicHttpParams();
            org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params, 30000);
            org.apache.http.params.HttpConnectionParams.setSoTimeout(params, 15000);

            org.apache.http.conn.scheme.SchemeRegistry schemeRegistry = new org.apache.http.conn.scheme.SchemeRegistry();
            schemeRegistry.register(new org.apache.http.conn.scheme.Scheme("http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new org.apache.http.conn.scheme.Scheme("https", sf, 443));

            org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager ccm = new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(params, schemeRegistry);

            httpClient = new org.apache.http.impl.client.DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            e.printStackTrace();
            logLines("MyFunction createHttpClient exception : ", e.toString());
            httpClient = new org.apache.http.impl.client.DefaultHttpClient();
        }
        return httpClient;
    }

    /**
     * Walks the enabled providers from last to first and returns the first non-null last-known
     * fix, so later entries of getProviders' list win. It returns null if none has a fix or a
     * lookup throws, for example a SecurityException without location permission. getProviders
     * runs outside the try, so its exceptions reach the caller.
     */
    public Location getLastKnownLocation(LocationManager mLocationManager) {
        logLines("getLastKnownLocation running");
        Location bestLocation = null;
        List<String> matchingProviders = mLocationManager.getProviders(true);

        try {
            for (int i = matchingProviders.size() - 1; i >= 0; i--) {
                logLines("getLastKnownLocation-> Location provider using :", matchingProviders.get(i));
                Location l = mLocationManager.getLastKnownLocation(matchingProviders.get(i));
                if (l != null) {
                    bestLocation = l;
                    break;
                }
            }
        } catch (Exception e) {
            logLines("getLastKnownLocation exception", e.toString());
        }

        return bestLocation;
    }

    /**
     * Each MapRouteData entry becomes a BusStation in either the referenced or the non-referenced
     * list of the RouteResult. Every field arrives as a JSON string and is parsed; names go
     * through decryptByType type 3 and coordinates through the coordinate maps. polyLineGroupList
     * must come from processMapPoints on the same JSON. A parse error or a short group list ends
     * the loop, but stations added before it are still returned.
     */
    public RouteResult processMapRouteData(String jsonString, ArrayList polyLineGroupList, Activity currentActivity) {
        // These stored latitude and longitude values are used here only as the teta arguments of
        // the coordinate maps.
        double LatTeta = ((MyApplication) currentActivity.getApplicationContext()).getLatitude();
        double LngTeta = ((MyApplication) currentActivity.getApplicationContext()).getLongitude();
        RouteResult mapRouteResults = new RouteResult();
        ArrayList<BusStation> mapPointsReferenced = new ArrayList<BusStation>();
        ArrayList<BusStation> mapPointsNonReferenced = new ArrayList<BusStation>();

        try {
            JSONObject rootJson = new JSONObject(jsonString);
            // Entry 0 always raises this counter to 1, so polyline indices start at 1.
            int currentReferencedPolyIndex = 0;
            for (int i = 0; i < rootJson.getJSONArray("MapRouteData").length(); i++) {
                int lineRouteID = 0;
                BusStation MapRoutePoint = new BusStation();

                lineRouteID = Integer.parseInt((rootJson.getJSONArray("MapRouteData").getJSONObject(i).getString("LineRouteId")));
                byte lineRouteComplusoryStation = Byte.parseByte((rootJson.getJSONArray("MapRouteData").getJSONObject(i).getString("LineRouteComplusoryStation")));
                int stationId = Integer.parseInt((rootJson.getJSONArray("MapRouteData").getJSONObject(i).getString("StationId")));
                String stationName = this.decryptByType((rootJson.getJSONArray("MapRouteData").getJSONObject(i).getString("StationName")), 3);
                byte stationType = Byte.parseByte((rootJson.getJSONArray("MapRouteData").getJSONObject(i).getString("StationType")));
                double pointLat = this.CryptCoordinates_LatEncrypt(Double.parseDouble(rootJson.getJSONArray("MapRouteData").getJSONObject(i).getString("PointLat")), LatTeta);
                double pointLng = this.CryptCoordinates_LngEncrypt(Double.parseDouble(rootJson.getJSONArray("MapRouteData").getJSONObject(i).getString("PointLng")), LngTeta);
                byte pointStationType = Byte.parseByte((rootJson.getJSONArray("MapRouteData").getJSONObject(i).getString("PointStationType")));
                boolean defaultStationReference = Boolean.parseBoolean((rootJson.getJSONArray("MapRouteData").getJSONObject(i).getString("DefaultStationReference")));

                MapRoutePoint.setLineRouteId(lineRouteID);
                MapRoutePoint.setLineRouteComplusoryStation(lineRouteComplusoryStation);
                MapRoutePoint.setStationId(stationId);
                MapRoutePoint.setName(stationName);
                MapRoutePoint.setStationType(stationType);
                MapRoutePoint.setLatitude(pointLat);
                MapRoutePoint.setLongitude(pointLng);
                MapRoutePoint.setType(pointStationType);
                MapRoutePoint.setReferenced(defaultStationReference);

                /* SetReferencedStartIndex Logic */
                if (MapRoutePoint.isReferenced()) {
                    if (i == 0) {
                        currentReferencedPolyIndex++;
                    } else if (i > 0 && MapRoutePoint.getLineRouteId() != Integer.parseInt((rootJson.getJSONArray("MapRouteData").getJSONObject(i - 1).getString("LineRouteId")))) {
                        currentReferencedPolyIndex++;
                    }
                } else {
                    if (i == 0) {
                        currentReferencedPolyIndex++;
                    } else if ((i > 0 && i < (rootJson.getJSONArray("MapRouteData").length() - 1)) && MapRoutePoint.getLineRouteId() == Integer.parseInt((rootJson.getJSONArray("MapRouteData").getJSONObject(i + 1).getString("LineRouteId")))) {
                        currentReferencedPolyIndex++;
                    }
                }
                MapRoutePoint.setReferencedPolyIndex(currentReferencedPolyIndex);

                /* SetReferencedStartIndex Logic End */

                if (i == 0) {
                    MapRoutePoint.setReferedStartIndex(0);
                } else {
                    RouteGroup linkedPolyLineGroup = (RouteGroup) polyLineGroupList.get(i - 1);
                    MapRoutePoint.setReferedStartIndex(linkedPolyLineGroup.getEndIndex());
                }

                this.logLines("(", Integer.toString(i), ") ReferedSTartIndex set:", Integer.toString(MapRoutePoint.getReferedStartIndex()));

                if (!MapRoutePoint.isReferenced()) {
                    mapPointsNonReferenced.add(MapRoutePoint);
                } else {
                    mapPointsReferenced.add(MapRoutePoint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logMessage("MyFunctions", "42-ProcessMapRouteDataFromMyWebService ", e.toString());
            this.logLines("ProcessMapRouteDataFromMyWebService exception occured: ", e.toString());
        }

        mapRouteResults.setReferencedPoints(mapPointsReferenced);
        mapRouteResults.setNonReferencedPoints(mapPointsNonReferenced);
        return mapRouteResults;
    }

    /**
     * Type 1 decodes Base64 as ASCII and types 2 to 4 as UTF-8, each followed by XOR with its own
     * fixed key; any other type returns "!!" without decoding. This class uses type 1 for polyline
     * strings and type 3 for station names. A failed Base64 step gives null, xorDecrypt then
     * returns null too, so callers must handle null.
     */
    public String decryptByType(String string, int DeviceType) {
        String key = "";
        String temporaryString = "";
        if (DeviceType == 1) {
            key = "Opx5c92f<+eTyup)" + "VKx56&4941-0?3" + "Azlk";
            temporaryString = base64DecodeAscii(string);
        } else if (DeviceType == 2) {
            key = "jn1x6o4Pe62N" + "it963*vyY" + "v0z";
            temporaryString = base64DecodeUtf8(string);
        } else if (DeviceType == 3) {
            key = "cS9r61x" + "z6v!3%6&s" + "tnKlx5zK";
            temporaryString = base64DecodeUtf8(string);
        } else if (DeviceType == 4) {
            key = "yxSr6cx" + "aEAr62!(DzCx" + "OOp17";
           temporaryString = base64DecodeUtf8(string);
        } else {
            return "!!";
        }
        string = xorDecrypt(temporaryString, key);
        return string;
    }

    /**
     * Builds one RouteGroup per MapRouteData entry from index 1 on: n entries give n-1 groups, and
     * a single entry gives an empty list. Each group holds RoutePointsId, LineRouteId and every
     * PointStringsOfRoutePointID string, decoded with type 1 and stored as ASCII bytes in a
     * PolyLineString. Any failure clears the list, so the caller gets all groups or none.
     */
    public ArrayList processMapPoints(String jsonString) {
        ArrayList<RouteGroup> polyLineGroupList = new ArrayList<RouteGroup>();
        try {
            JSONObject rootJson = new JSONObject(jsonString);
            int i = rootJson.getJSONArray("MapRouteData").length();
            if (i < 1) {
                polyLineGroupList.clear();
            } else {
                for (int MapRouteDataIndex = 1; MapRouteDataIndex < i; MapRouteDataIndex++) {
                    int s = rootJson.getJSONArray("MapRouteData").getJSONObject(MapRouteDataIndex).getJSONArray("PointStringsOfRoutePointID").length();
                    RouteGroup tempPolylineGroup = new RouteGroup();
                    tempPolylineGroup.setRoutePointsId(Integer.parseInt(rootJson.getJSONArray("MapRouteData").getJSONObject(MapRouteDataIndex).getString("RoutePointsId")));
                    tempPolylineGroup.setLineRouteId(Integer.parseInt(rootJson.getJSONArray("MapRouteData").getJSONObject(MapRouteDataIndex).getString("LineRouteId")));
                    logLines("ProcessMapPointsResponseFromMyWebServicePerRouteID Maproutedata index:", Integer.toString(MapRouteDataIndex), " PointString size: ", Integer.toString(s));
                    for (int j = 0; j < s; j++) {
                        PolyLineString tempPolylineString = new PolyLineString();
                        logLines("ProcessMapPointsResponseFromMyWebServicePerRouteID loop i: ", Integer.toString(MapRouteDataIndex), " s:", Integer.toString(j));
                        String PointString = rootJson.getJSONArray("MapRouteData").getJSONObject(MapRouteDataIndex).getJSONArray("PointStringsOfRoutePointID").toString();
                        JSONArray temp = new JSONArray(PointString);
                        logLines("ProcessMapPointsResponseFromMyWebServicePerRouteID Polyline Json: " + temp.getString(j));
                        // A null result here makes getBytes below throw, and the catch then
                        // empties the whole list.
                        PointString = decryptByType((temp.getString(j)), 1);
                        logLines("ProcessMapPointsResponseFromMyWebServicePerRouteID Polyline Decrypted: " + PointString);

                        tempPolylineString.setPointBytes(PointString.getBytes(Charset.forName("ASCII")));
                        tempPolylineGroup.getPolyLineStrings().add(tempPolylineString);


                    }
                    polyLineGroupList.add(tempPolylineGroup);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
            this.logMessage("MyFunctions", "43-ProcessMapPointsResponseFromMyWebServicePerRouteID ", e.toString());
            this.logLines("ProcessMapPointsResponseFromMyWebServicePerRouteID exception occured: " + e);
            polyLineGroupList.clear();
        }
        return polyLineGroupList;
    }

    /**
     * The AdRequest is built once, with the emulator and configured test devices, and cached in
     * MyApplication, so later screens reuse it. The layout must contain R.id.adView, which also
     * gets an AdLayoutListener.
     */
    public void loadAd(Activity currentActivity, View marginView) {
        AdView adView = (AdView) currentActivity.findViewById(R.id.adView);
        adView.setAdListener(new AdLayoutListener(this, adView, currentActivity, marginView));
        if (((MyApplication) currentActivity.getApplicationContext()).getAdRequest() == null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            builder.addTestDevice(currentActivity.getResources().getString(R.string.AdmobTestDeviceId));
            builder.addTestDevice("EFC4BF032E23CC3486F05C143E648057");
            ((MyApplication) currentActivity.getApplicationContext()).setAdRequest(builder.build());
        }
        adView.loadAd(((MyApplication) (currentActivity.getApplicationContext())).getAdRequest());
    }

    public void logMessage(String className, String functionName, String eventText){
        
    }

    /**
     * Sends a fatal exception hit, then the same text as an event whose action starts with "EXC::
     * " and whose label is the application's API key. StartupLoad checks that prefix, so a failure
     * while reporting is not reported again; failures here are only logged.
     */
    public void sendExceptionToAnalytics(Activity currentActivity, String Description) {
        try {
            MyApplication myGlobal = (MyApplication) currentActivity.getApplication();
            com.google.android.gms.analytics.Tracker defaultTracker = myGlobal.getTracker();
            defaultTracker.send((new com.google.android.gms.analytics.HitBuilders.ExceptionBuilder()
                    .setDescription(Description)
                    .setFatal(true)
                    .build()));
            StartupLoad(currentActivity, currentActivity.getLocalClassName(), "EXC:: " + Description, ((MyApplication) currentActivity.getApplication()).getApiKey());
        } catch (Exception e) {
            logMessage("MyFunctions","40-SendExceptionToAnalytics ",e.toString());
            logLines("SendExceptionToAnalytics Exception:", e.toString());
        }
    }

    /**
     * The screen name is set before the event, so the hit is attributed to this activity's local
     * class name.
     */
    public final void StartupLoad(Activity startingActivity, String category, String action, String label) {
        try {
            MyApplication myGlobal = (MyApplication) startingActivity.getApplication();
            com.google.android.gms.analytics.Tracker defaultTracker = myGlobal.getTracker();
            defaultTracker.setScreenName(startingActivity.getLocalClassName());

            defaultTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        } catch (Exception e) {
            logMessage("MyFunctions","41-StartupLoad ",e.toString());
            logLines("StartupLoad Exception: " + e.toString());
            // An event that reports an exception is not reported again, or the two would call each
            // other without end.
            if (!action.startsWith("EXC:: "))
                sendExceptionToAnalytics(startingActivity, "StartupLoad Exception: " + e.toString());

        }

    }

    /**
     * Sums the ASCII byte values: "A1" gives 65 + 49 = 114. Unmappable characters become the
     * charset's replacement byte, so each term is 0 to 127; a null string throws.
     */
    public int byteTotal(String stringData) {
        byte[] bytes = stringData.getBytes(Charset.forName("ASCII"));
        int i = 0;
        for (int j = 0; j < bytes.length; j++) {
            i = i + bytes[j];
        }
        logLines("ByteTotalDeiviceId : " + Integer.toString(i));
        return i;
    }

    public final void logLines(String... string) {
        // Joins the parts; the line itself is not written anywhere
        String outString = "";
        for (String line : string) {
            outString = outString + line;
        }
    }

    /**
     * Returns true when the session counts as expired: no stored login time, or now is past the
     * login time plus two calendar days. A login at 09:30 gives a deadline of 09:30 two days
     * later. A call at 09:31 that day shows the not-logged-in toast, opens MainActivity with
     * CLEAR_TOP and NEW_TASK, and finishes this screen. With no stored time it returns true
     * without redirecting; an exception while checking returns false.
     */
    public boolean checkClientTimeout(Activity currentActivity){
        Intent mainActivityIntent;
        try{
           if(((MyApplication) currentActivity.getApplicationContext()).getCalendar() == null){
               return true;
           }

            Calendar ClientLoginTime = ((MyApplication) currentActivity.getApplicationContext()).getCalendar();
            Calendar ClientTimeOut = Calendar.getInstance();
            ClientTimeOut.setTime(ClientLoginTime.getTime());
            // Calendar.DATE adds calendar days, so the clock time is kept even across a
            // daylight-saving change.
            ClientTimeOut.add(Calendar.DATE, 2);
            Calendar TimeNow = Calendar.getInstance();

            
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a");
            logLines("ClientTimeoutCheck ClientLoginTime: " + sdf.format(ClientLoginTime.getTime()).toString());
            logLines("ClientTimeoutCheck ClientTimeOut: " + sdf.format(ClientTimeOut.getTime()).toString());
            logLines("ClientTimeoutCheck TimeNow: " + sdf.format(TimeNow.getTime()).toString());


            // Equal times are not "after", so the session stays valid up to and including the
            // deadline.
            if(!TimeNow.after(ClientTimeOut)){
                return false;
            }
            logLines("ClientTimeoutCheck ClientTimeOut is bigger than TimeNow");
            showMessage(currentActivity, currentActivity.getResources().getString(R.string.message_Notloggedin));
            mainActivityIntent = new Intent(currentActivity, MainActivity.class);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        }catch (Exception e){
            e.printStackTrace();
            logLines("ClientTimeoutCheck Exception", e.toString());
            return false;
        }

        // The redirect sits in its own try, so a failed startActivity or finish is only logged and
        // the method still returns true.
        try {
            currentActivity.startActivity(mainActivityIntent);
            currentActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            logLines("ClientTimeoutCheck Exception", e.toString());
        }

        return true;
    }


	/**
	 * The report screen gets the Type extra "Other" for action_raport and "Suggestion" for
	 * action_suggestion. Every id returns true, including unhandled ones.
	 */
	public boolean handleMenuAction(Activity currentActivity, int id) {
		// Handle item selection
		if (id == R.id.action_about) {
			logLines("Action action_about pressed");
			Intent myIntent = new Intent(currentActivity, AboutActivity.class);
			currentActivity.startActivity(myIntent);
		} else if (id == R.id.action_raport) {
			logLines("Action action_raport pressed");
			Intent myIntent = new Intent(currentActivity, RaportActivity.class);
			myIntent.putExtra("Type", "Other");
			currentActivity.startActivity(myIntent);
		} else if (id == R.id.action_suggestion) {
			logLines("Action action_suggestion pressed");
			Intent myIntent = new Intent(currentActivity, RaportActivity.class);
			myIntent.putExtra("Type", "Suggestion");
			currentActivity.startActivity(myIntent);
		}
		return true;
	}

	/**
	 * Computes result = (lng + 2.41614) / m / 0.89616 with m = (2.87963*teta + 16.7)/6 - 9.41668;
	 * decryptLng undoes it. With teta 20, m ≈ 2.96542, and lng 30.7 gives about 12.4614. When m is
	 * 0 (teta about 13.82), the double division yields Infinity or NaN.
	 */
	public double CryptCoordinates_LngEncrypt(double lng, double teta) {
        double result = 0;
        logLines("CryptCoordinates Lng Encrypted: " + Double.toString(lng));
        result = ((2.41614 + (lng)) / ((((2.87963  * teta) + 16.7) / 6) - 9.41668 ) / 0.89616);
        logLines("CryptCoordinates Lng Final: " + Double.toString(result));
        return result;
    }

    /**
     * The integer divisions truncate first: 12345/125 = 98, 98+189 = 287, 287/62 = 4, 4 +
     * 13.976231 = 17.976231, and % 35 leaves it unchanged.
     */
    public double CryptCoordinates_LngTeta(int randomNumber) {
        double teta = 0;
        teta = ((((randomNumber / 125) + 189) / 62) + 13.976231) % 35;
        logLines("CryptCoordinates Lng Salted: " + Double.toString(teta));
        return teta;
    }

    /**
     * Clears route-planning state in MyApplication: new empty start and end points, route id -1,
     * routing disabled and fixed start and end name tags. Routes and waypoints are cleared before
     * being replaced, so any code still holding the old list objects also sees them empty.
     */
    public void resetAppState(Activity currentActivity) {
        ((MyApplication) currentActivity.getApplicationContext()).setEndPoint(new LocationPoint());
        ((MyApplication) currentActivity.getApplicationContext()).setStartPoint(new LocationPoint());
        ((MyApplication) currentActivity.getApplicationContext()).getRoutes().clear();
        ((MyApplication) currentActivity.getApplicationContext()).setRoutes(new ArrayList());
        ((MyApplication) currentActivity.getApplicationContext()).getWaypoints().clear();
        ((MyApplication) currentActivity.getApplicationContext()).setWaypoints(new ArrayList());
        ((MyApplication) currentActivity.getApplicationContext()).setStartName("SingleLine");
        ((MyApplication) currentActivity.getApplicationContext()).setEndName("LineActivitySourced");
        ((MyApplication) currentActivity.getApplicationContext()).setCurrentRouteId(-1);
        ((MyApplication) currentActivity.getApplicationContext()).setRouteEnabled(false);
    }

    /**
     * Posting a ToastRunnable to the UI thread lets this be called from background threads.
     */
    public void showMessage(Activity currentActivity, String msg) {
        logLines("Showing message:", msg);
        currentActivity.runOnUiThread(new ToastRunnable(this, currentActivity, msg));
    }

    /**
     * Returns the PointStrings entries, or the single element "#FAILED" when the array is empty or
     * missing or the JSON cannot be parsed. The result is therefore never null or empty.
     */
    public String[] processPointStrings(String jsonString) {
        String[] returnArray = {"#FAILED"};

        try {
            JSONObject rootJson = new JSONObject(jsonString);
            int i = rootJson.getJSONArray("PointStrings").length();
            String[] pointStringArray = new String[i];
            if (i < 1) {

            } else {
                for (int ii = 0; ii < i; ii++) {
                    pointStringArray[ii] = rootJson.getJSONArray("PointStrings").getString(ii);
                }
                returnArray = pointStringArray;
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.logMessage("MyFunctions", "44-ProcessMapPointsResponseFromMyWebService ", e.toString());
        }
        return returnArray;
    }


    /**
     * Undoes CryptCoordinates_LatEncrypt for the same teta: multiplies by 1.256 and k, adds
     * 4.490276 and divides by 4.
     */
    public double decryptLat(double lat, double teta) {
        logLines("CryptCoordinates Lat DECrypted: " + Double.toString(lat));
        double encryptedLat = 0;
        encryptedLat = ((((3.3875 * teta / 6)  * 0.0016) + 3.72) * (1.256 * lat) + (4.490276)) / 4;
        logLines("CryptCoordinates Lat Encrypted: " + Double.toString(encryptedLat));
        return encryptedLat;
    }

    /**
     * Wires the tab bar, stores the activity in MyApplication as the current one, and sends a
     * screen view that starts a new session. Any exception, including a missing tab button, skips
     * the remaining steps and goes to sendExceptionToAnalytics.
     */
    public final void initActivity(Activity currentActivity) {
        try {
            setupTabBars(currentActivity);
            logLines("Current Activity is :", currentActivity.getLocalClassName());
            ((MyApplication) currentActivity.getApplicationContext()).setCurrentActivity(currentActivity);
            com.google.android.gms.analytics.Tracker defaultTracker = ((MyApplication) currentActivity.getApplication()).getTracker();
            defaultTracker.setScreenName(currentActivity.getLocalClassName());
            defaultTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().setNewSession().build());
        } catch (Exception e) {
            logLines("StartupLoad Exception: " + e.toString());
            logMessage("MyFunctions", "45-StartupLoad ", e.toString());
            sendExceptionToAnalytics(currentActivity, "StartupLoad Exception: " + e.toString());
        }
    }

    /**
     * Undoes CryptCoordinates_LngEncrypt for the same teta; with teta 20, the value 12.4614 gives
     * back about 30.7.
     */
    public double decryptLng(double lng, double teta) {
        logLines("CryptCoordinates Lng DECrypted: " + Double.toString(lng));
        double encryptedLng = 0;
        encryptedLng = ((((2.87963  * teta) + 16.7) / 6) - 9.41668) * (0.89616 * lng) - 2.41614;
        logLines("CryptCoordinates Lng Encrypted: " + Double.toString(encryptedLng));
        return encryptedLng;
    }



    /**
     * No gets DialogDismissListener, and Yes gets CloseAppClickListener, whose finishAffinity ends
     * every activity of the task.
     */
    public void showCloseDialog(Activity currentActivity) {

        final Dialog dialog = new Dialog(currentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_closeapp);

        Button dialogButtonNo = (Button) dialog.findViewById(R.id.btnCustomAppCloseDialogNo);

        dialogButtonNo.setOnClickListener(new DialogDismissListener(this,dialog));

        Button dialogButtonYes = (Button) dialog.findViewById(R.id.btnCustomAppCloseDialogYes);
        dialogButtonYes.setOnClickListener(new CloseAppClickListener(this, currentActivity));
        dialog.show();

    }

    /**
     * The OK button has no listener, so pressing it only closes the dialog.
     */
    public void showOkDialog(Activity currentActivity, String title, String message) {
        new AlertDialog.Builder(currentActivity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

}
