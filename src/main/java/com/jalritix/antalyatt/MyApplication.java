/*
 * Holds app-wide state in the Application object so activities can share it: the planned trip
 * (start and end points, names, routes, waypoints, stops), HTTP cookie and context objects, server
 * URLs, device and location values, and an analytics tracker. Apart from the tracker, which
 * getTracker builds on first use, fields are set only by the constructor or by plain setters and
 * returned as they are by getters, with no checks or copies, so callers share and can change the
 * same lists.
 */
package com.jalritix.antalyatt;

import android.app.Activity;
import android.app.Application;

import com.jalritix.antalyatt.model.LocationPoint;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shared state that outlives activities. MapActivity reads the trip from here: start and end
 * points, and routes, whose elements it casts to RouteWaypoint.
 */
public class MyApplication extends Application{
	public Activity currentActivity;
	/**
	 * Raw ArrayLists hold any element type, so readers must cast what they take out.
	 */
	public ArrayList waypoints;
	public ArrayList stops;	
	public ArrayList nearbyStops;
	public ArrayList lineCoordinates;
	public LocationPoint startPoint;
	public LocationPoint endPoint;
	public String startName;
	public String endName;
	/**
	 * setRoutes replaces this list; MapActivity casts its elements to RouteWaypoint, so any other
	 * element type throws ClassCastException there.
	 */
	public ArrayList routes;
	/**
	 * False until setRouteEnabled(true); MapActivity's layout and route drawing follow it.
	 */
	public boolean routeEnabled;
	/**
	 * Built on first use by getTracker.
	 */
	private Tracker tracker;
	public long currentRouteId;
	public String baseUrl;
	public String fallbackUrl;
	/**
	 * Made once in the constructor; cookieStore has no setter here, while setDataSource can
	 * replace the HTTP context.
	 */
	org.apache.http.client.CookieStore cookieStore;
	org.apache.http.protocol.HttpContext dataSource;

	Calendar calendar;
	String apiKey;
	String osVersion;
	AdRequest adRequest;
	/**
	 * Plain doubles that read 0.0 until setLatitude or setLongitude runs.
	 */
	double latitude;
	double longitude;
	
	public String lineData;
	
	String deviceInfo;
	
	
	/**
	 * Lists and points are created here, so their getters return non-null until a setter passes
	 * null. calendar, lineData, startName, endName and adRequest stay null until set.
	 */
	public MyApplication()
	{
		this.routes = new ArrayList();
		this.startPoint = new LocationPoint();
		this.endPoint= new LocationPoint();
		this.routeEnabled = false;
		// Stays -1 until setCurrentRouteId is called.
		this.currentRouteId = -1;
		this.waypoints = new ArrayList();
		this.stops = new ArrayList();
		this.dataSource = new org.apache.http.protocol.BasicHttpContext();
		this.cookieStore = new org.apache.http.impl.client.BasicCookieStore();
		// apiKey, deviceInfo and osVersion start as empty strings rather than null.
		this.apiKey = "";
		this.deviceInfo = "";
		this.osVersion="";
		this.baseUrl = "http://transit.example/app";
		this.fallbackUrl = "http://transit.example/app";
		this.nearbyStops = new ArrayList();
		this.lineCoordinates = new ArrayList();
		
	}

	/**
	 * synchronized, so threads calling at the same time still build only one tracker, which every
	 * later call returns.
	 */
	public synchronized Tracker getTracker() {
	    if (tracker == null) {
	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	      // The tracker is configured from the global_tracker XML resource.
	      tracker = analytics.newTracker(R.xml.global_tracker);
	    }
	    return tracker;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setCurrentRouteId(long currentRouteId) {
		this.currentRouteId = currentRouteId;
	}
	public void setDataSource(org.apache.http.protocol.HttpContext dataSource) {
		this.dataSource = dataSource;
	}
	public void setLineData(String lineData) {
		this.lineData = lineData;
	}
	public void setCurrentActivity(Activity activity)
	{
		this.currentActivity = activity;
	}
	public String getBaseUrl() {
		return baseUrl;
	}
	
	/**
	 * MapActivity calls getName, getLatitude and getLongitude on the start point, so it needs a
	 * non-null value here.
	 */
	public void setStartPoint(LocationPoint startPoint) {
		this.startPoint = startPoint;
	}
	
	public ArrayList getNearbyStops() {
		return nearbyStops;
	}

	public void setAdRequest(AdRequest adRequest) {
		this.adRequest = adRequest;
	}
	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	public ArrayList getLineCoordinates() {
		return lineCoordinates;
	}
	public void setLineCoordinates(ArrayList lineCoordinates) {
		this.lineCoordinates = lineCoordinates;
	}
	public AdRequest getAdRequest() {
		return adRequest;
	}
	
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}
	public void setRouteEnabled(boolean routeEnabled)
	{
		this.routeEnabled = routeEnabled;
	}
	public double getLatitude() {
		return latitude;
	}
	public String getApiKey() {
		return apiKey;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setEndPoint(LocationPoint endPoint) {
		this.endPoint = endPoint;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public void setNearbyStops(ArrayList nearbyStops) {
		this.nearbyStops = nearbyStops;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	
	public void setStops(ArrayList stops) {
		this.stops = stops;
	}
	public org.apache.http.client.CookieStore getCookieStore() {
		return cookieStore;
	}
	public Calendar getCalendar() {
		return calendar;
	}
	public String getEndName() {
		return endName;
	}
	
	public void setFallbackUrl(String fallbackUrl) {
		this.fallbackUrl = fallbackUrl;
	}
	public void setWaypoints(ArrayList waypoints) {
		this.waypoints = waypoints;
	}
	
	public boolean isRouteEnabled() {
		return routeEnabled;
	}
	
	/**
	 * Replaces the list; readers that fetch it again through getRoutes see the new one.
	 */
	public void setRoutes(ArrayList routes) {
		this.routes = routes;
	}
	public long getCurrentRouteId() {
		return currentRouteId;
	}
	
	public org.apache.http.protocol.HttpContext getDataSource() {
		return dataSource;
	}
	
	public ArrayList getStops() {
		return stops;
	}
	public Activity getCurrentActivity() {
		return currentActivity;
	}
	
	public void setStartName(String startName) {
		this.startName = startName;
	}
	
	public void setEndName(String endName) {
		this.endName = endName;
	}
	
	public String getStartName() {
		return startName;
	}
	
	public String getFallbackUrl() {
		return fallbackUrl;
	}
	
	public ArrayList getWaypoints() {
		return waypoints;
	}
	public LocationPoint getStartPoint() {
		return startPoint;
	}
	public LocationPoint getEndPoint() {
		return endPoint;
	}
	/**
	 * Returns the list itself, so a change made by one caller is seen by every other reader.
	 */
	public ArrayList getRoutes() {
		return routes;
	}
	
	public String getLineData() {
		return lineData;
	}
}
