/*
 * Shows a planned trip on a Google map and lets the user step through it with four buttons, while
 * a developer panel collects map positions into planned routes. The trip is read from
 * MyApplication on every use: start point, end point and a routes list whose elements are cast to
 * RouteWaypoint. A cursor made of mode, subMode, waypointIndex and stationIndex names the current
 * stop. Each button handler moves the cursor and then calls updateMapInfo, which rewrites the info
 * text and icon, moves the camera and redraws the single focus marker. Nothing touches the map
 * until onMapReady stores it, resets the cursor to the start and draws the routes; in developer
 * mode setupDevButtons wires buttons that call addRouteOrPoint and drawMarkers.
 */
package com.jalritix.antalyatt;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritix.antalyatt.model.PlannedRoute;
import com.jalritix.antalyatt.model.RoutePoint;
import com.jalritix.antalyatt.model.RouteWaypoint;
import com.jalritix.antalyatt.model.BusStation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stepping order through a trip is: start; then for each segment its boarding point
 * (modeWaypoint with pointStart), its stations 0 to k-1 (modeStation) and its leaving point
 * (modeWaypoint with pointEnd); and finally end. The little buttons move one place in this order,
 * and the big buttons jump between boarding and leaving points, passing over stations.
 */
public class MapActivity extends FragmentActivity implements OnMapReadyCallback {
	/**
	 * Null until onMapReady stores it; updateMapInfo, drawRoutes and drawMarkers use it directly,
	 * while onClick_MapRouteClose checks it first.
	 */
	GoogleMap map;
	AppUtils helper = new AppUtils();
	/**
	 * Developer-mode list of routes built from map positions; it is null until setupDevButtons
	 * creates it, and addRouteOrPoint, drawMarkers and the OK button all read it.
	 */
	ArrayList<PlannedRoute> plannedRoutes;
	RouteMapHelper routeMapHelper = new RouteMapHelper(this);
	RouteDrawer routeData = new RouteDrawer(this);
	/**
	 * Copy of MyApplication.isRouteEnabled(), read in onCreate and onClick_MapRouteClose;
	 * drawRoutes draws only while it is true.
	 */
	boolean routing = false;
	/**
	 * When true, onMapReady shows the developer panel and wires its buttons.
	 */
	boolean devMode = false; 
	/**
	 * The one highlight marker on the current stop; updateMapInfo removes it before adding a new
	 * one, so at most one exists at a time.
	 */
	Marker focusMarker;
	
	//debugging
	ArrayList<RoutePoint> pendingPoints = new ArrayList<RoutePoint>();
	/**
	 * Position used by addRouteOrPoint for a new route or point; while it is null, addRouteOrPoint
	 * throws inside its try and adds no route or point.
	 */
	LatLng location;
	/**
	 * Holds the last marker added by the developer OK button.
	 */
	Marker extraMarker;

	
	/**
	 * Values for mode; within this class the cursor fields are changed only by onMapReady and the
	 * four navigation handlers.
	 */
	final byte modeStart = 1;
	final byte modeEnd = 2;
	final byte modeWaypoint = 3;
	final byte modeStation = 4;
	/**
	 * Values for subMode, which matters only when mode is modeWaypoint: pointStart is the
	 * segment's boarding point and pointEnd its leaving point.
	 */
	final byte pointStart = 1;
	final byte pointEnd = 2;
	/**
	 * The cursor starts in modeStart; onMapReady sets mode and subMode again before the first
	 * updateMapInfo.
	 */
	byte mode = 1;
	byte subMode = 3;
	
	/**
	 * Index into the current segment's station list and index into MyApplication routes;
	 * updateMapInfo reads the entries at these indexes, so they must be in range for the current
	 * mode.
	 */
	int stationIndex = 0;
	int waypointIndex = 0;
	
	/**
	 * Sets the map view's margins in pixels so it sits between the top route panel and the bottom
	 * bar, and shows the top panel only when a route is shown.
	 */
	private void applyMapLayout(boolean isRouteDrawExist)
	{
		
		
		final float routeLayoutSize = 95;
		final float bottomBarSize = 80;
		
		// applyDimension multiplies dp by the screen density; at density 2.0, 95 dp gives 190 px
		// and 80 dp gives 160 px, and the int cast drops any fraction.
		float listViewSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				routeLayoutSize, getBaseContext().getResources().getDisplayMetrics());
		float bottomBarViewSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				bottomBarSize, getBaseContext().getResources().getDisplayMetrics());
		
		if(isRouteDrawExist)
		{
			// The current params are copied into RelativeLayout params, keeping width and height,
			// so only the margins change.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				((ViewGroup.LayoutParams)(findViewById(R.id.mapLayout).getLayoutParams()));
			params.setMargins(0, (int)listViewSize, 0, (int)bottomBarViewSize);
			findViewById(R.id.mapLayout).setLayoutParams(params);
			findViewById(R.id.llayout_mapactivityTOP).setVisibility(View.VISIBLE);
		}
		else
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
					((ViewGroup.LayoutParams)(findViewById(R.id.mapLayout).getLayoutParams()));
				// Without a route the map gets no top margin and the top panel is hidden.
				params.setMargins(0, 0, 0, (int)bottomBarViewSize);
				findViewById(R.id.mapLayout).setLayoutParams(params);
				findViewById(R.id.llayout_mapactivityTOP).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows the stop named by the cursor: info text, icon, camera at zoom 15 and a focus marker.
	 * It needs map set and the indexes in range for the current mode, because each branch reads
	 * the route and station lists directly.
	 */
	private void updateMapInfo() {
		boolean makeFocusMarker = false;
		
		// focusMarker is null on the first call, so it is checked before removal.
		if(focusMarker != null)
		{
			focusMarker.remove();
		}
		// Stays (0,0) only in the last else branch, where no marker is added.
		LatLng focusLatLng = new LatLng(0,0);
		
    	// Boarding point of segment waypointIndex: text is txt_Getin plus the line name, and the
    	// camera goes to the segment's start coordinates.
    	if(mode == modeWaypoint && subMode == pointStart)
    	{
    		helper.logLines("MapActivity MapInfoUpdate() going to: waypoint start" +
    				" waypoint index:",Integer.toString(waypointIndex));
    		((TextView)findViewById(R.id.txtMapInfo)).setText(getResources().getString(R.string.txt_Getin)
    				+ ((RouteWaypoint) ((MyApplication)getApplicationContext())
    				.getRoutes().get(waypointIndex)).getLineName());
    		((ImageView)findViewById(R.id.MapInfoTextIcon)).setImageDrawable(getResources().
    				getDrawable(R.drawable.busgetinduracation));
    		focusLatLng = new LatLng(((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes().get(waypointIndex)).getStartLat(),
    				((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes().get(waypointIndex)).getStartLng());
    		map.moveCamera(CameraUpdateFactory.newLatLngZoom(focusLatLng, 15));
    		makeFocusMarker = true;
    	}
    	else if(mode == modeWaypoint && subMode == pointEnd)
    	{
    		// Leaving point: like the boarding point but with txt_Getoff and the segment's end
    		// coordinates.
    		helper.logLines("MapActivity MapInfoUpdate() going to: waypoint end" +
    				" waypoint index:",Integer.toString(waypointIndex));
    		((TextView)findViewById(R.id.txtMapInfo)).setText(getResources().getString(R.string.txt_Getoff) 
    				+ ((RouteWaypoint) ((MyApplication)getApplicationContext())
    				.getRoutes().get(waypointIndex)).getLineName());
    		((ImageView)findViewById(R.id.MapInfoTextIcon)).setImageDrawable(getResources()
    				.getDrawable(R.drawable.busgetoutduracation));
    		focusLatLng = new LatLng(((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes().get(waypointIndex)).getEndLat(),
    				((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes().get(waypointIndex)).getEndLng());
    		map.moveCamera(CameraUpdateFactory.newLatLngZoom(focusLatLng, 15));
    		makeFocusMarker = true; 
    	}
    	else if(mode == modeStation)
    	{
    		// Station stationIndex of segment waypointIndex: the text is the station name and the
    		// icon depends on its type.
    		helper.logLines("MapActivity MapInfoUpdate() going to: waypoint station" +
    				" waypoint index:",Integer.toString(waypointIndex),
    				" waypoint station index:",Integer.toString(stationIndex));
    		((TextView)findViewById(R.id.txtMapInfo)).setText(((BusStation) ((RouteWaypoint) ((MyApplication)getApplicationContext())
    				.getRoutes().get(waypointIndex)).getStations().get(stationIndex)).getName());
    		focusLatLng = new LatLng(((BusStation) ((RouteWaypoint) ((MyApplication)getApplicationContext())
    				.getRoutes().get(waypointIndex)).getStations().get(stationIndex)).getLatitude(),
    				((BusStation) ((RouteWaypoint) ((MyApplication)getApplicationContext())
    				.getRoutes().get(waypointIndex)).getStations().get(stationIndex)).getLongitude());
    		map.moveCamera(CameraUpdateFactory.newLatLngZoom(focusLatLng, 15));
    		makeFocusMarker = true;
    		
    		helper.logLines("MapActivity MapInfoUpdate() PointStationType:",
    				Integer.toString(((BusStation) ((RouteWaypoint) ((MyApplication)getApplicationContext())
    				.getRoutes().get(waypointIndex)).getStations().get(stationIndex)).getType()));
    		
    		// Type 1 and every type other than 2 get the bus station icon; only type 2 gets the
    		// station-like area icon.
    		if(((BusStation) ((RouteWaypoint) ((MyApplication)getApplicationContext())
    				.getRoutes().get(waypointIndex)).getStations().get(stationIndex)).getType() == 1)
    			((ImageView)findViewById(R.id.MapInfoTextIcon)).setImageDrawable(getResources().
        				getDrawable(R.drawable.busstationicon));
    		else if(((BusStation) ((RouteWaypoint) ((MyApplication)getApplicationContext())
    				.getRoutes().get(waypointIndex)).getStations().get(stationIndex)).getType() == 2)
    			((ImageView)findViewById(R.id.MapInfoTextIcon)).setImageDrawable(getResources().
        				getDrawable(R.drawable.stationlikeareaicon));
    		else
    			((ImageView)findViewById(R.id.MapInfoTextIcon)).setImageDrawable(getResources().
        				getDrawable(R.drawable.busstationicon));
    	}
    	else if(mode == modeStart)
    	{
    		// Trip start and end read their points from MyApplication, whose constructor creates
    		// both.
    		helper.logLines("MapActivity MapInfoUpdate() going to: start route");
    		((TextView)findViewById(R.id.txtMapInfo)).setText(getResources().getString(R.string.txt_Start)
    				+ ((MyApplication)getApplicationContext())
    				.getStartPoint().getName());
    		((ImageView)findViewById(R.id.MapInfoTextIcon)).setImageDrawable(getResources()
    				.getDrawable(R.drawable.starticon));
    		focusLatLng = new LatLng(((MyApplication)getApplicationContext()).getStartPoint().getLatitude(),
    				((MyApplication)getApplicationContext()).getStartPoint().getLongitude());
    		map.moveCamera(CameraUpdateFactory.newLatLngZoom(focusLatLng, 15));
    		makeFocusMarker = true; 
    	}
    	else if(mode == modeEnd)
    	{
    		helper.logLines("MapActivity MapInfoUpdate() going to: end route");
    		((TextView)findViewById(R.id.txtMapInfo)).setText(getResources().getString(R.string.txt_Finish) 
    				+ ((MyApplication)getApplicationContext())
    				.getEndPoint().getName());
    		((ImageView)findViewById(R.id.MapInfoTextIcon)).setImageDrawable(getResources().
    				getDrawable(R.drawable.finishicon));
    		focusLatLng = new LatLng(((MyApplication)getApplicationContext()).getEndPoint().getLatitude(),
    				((MyApplication)getApplicationContext()).getEndPoint().getLongitude());
    		map.moveCamera(CameraUpdateFactory.newLatLngZoom(focusLatLng, 15));
    		makeFocusMarker = true;
    	}
    	else
    	{
    		// Reached only when mode is none of the four values; the camera does not move and no
    		// marker is added.
    		helper.logLines("MapActivity MapInfoUpdate() else working.. something must be wrong");
    	}
    	
    	if(makeFocusMarker == true)
    	{
    		focusMarker = map.addMarker
					(new MarkerOptions().position(focusLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.markerfocus)));
    	}
	}
	
	/**
	 * When routing is on, draws the whole trip from MyApplication and then adds station markers
	 * for each segment, titled with its 1-based number and line name; segment index 0 on line L is
	 * titled "(#1) L".
	 */
	private void drawRoutes() {
		helper.logLines("RouteDraw working Routing is:" + routing);
		if(routing)
		{
			routeMapHelper.drawRouteWithWaypoints(map, ((MyApplication)
					getApplicationContext()).getStartPoint(), 
					((MyApplication)getApplicationContext()).getEndPoint(), 
					((MyApplication)getApplicationContext()).getRoutes()).booleanValue();
			
			for(int i = 0; i < ((MyApplication)getApplicationContext()).getRoutes().size(); i++)
			{
				ArrayList tempPoint;
				// A segment whose station list is null gets no markers, only a log line, and the
				// loop goes on with the next one.
				if(((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes().get(i)).getStations() != null)
				{
					
					tempPoint = ((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes().get(i)).getStations();
					routeMapHelper.addStationMarkers(tempPoint, "(#"+ Integer.toString(i+1) + ") " +
							((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes().get(i)).getLineName(), map);	
				}
				else
					helper.logLines(
							"Null routemap founded and couldnt draw station marker at plannedroutelist index:",
							Integer.toString(i));
			}
		}
	}
    
    
	//////---- just debug functions..
	
	void addRouteOrPoint(int Type, boolean waypointDef)
    {
    	// Type 0 starts a new PlannedRoute at location; any other Type adds a RoutePoint at
    	// location to pendingPoints. waypointDef sets the default flag, which picks the icon in
    	// drawMarkers. Any exception, such as a non-numeric line id, a null location or an empty
    	// geocoder result, is caught and logged.
    	try
    	{
    		Geocoder gcd = new Geocoder(this, Locale.getDefault());
    		String LineID = ((EditText)findViewById(R.id.txtDEV_LineID)).getText().toString();
    		
			// Parsed before anything is added, so a bad line id leaves every list unchanged.
			int c = Integer.parseInt(LineID);
    		// The current overviewPolyline is recorded for both types and before the type check,
    		// so a later failure still leaves it in encodedRoutes.
    		routeData.encodedRoutes.add(routeData.overviewPolyline);
    		
    		helper.logLines("DEVaddRouteOrPoint Type: " + Integer.toString(Type) 
    				+ " isDefault: " +  Boolean.toString(waypointDef));
    		helper.logLines("DEVaddRouteOrPoint Saving DEVcurrentRoutePointString: " 
    				+ routeData.overviewPolyline);
    		
    		if(Type == 0)
    		{
    			
    			// At most one address is asked for; an empty result makes get(0) throw and no
    			// route is added.
    			List<Address> addresses = gcd.getFromLocation(location.latitude,
    					location.longitude, 1);
    			
    			String locality;
    			locality = addresses.get(0).getThoroughfare();
    			
    			// Stores the index of the polyline just added; after the third call it is 2.
    			routeData.routePoints.add(routeData.encodedRoutes.size() - 1);
    			// Each new route starts a fresh pending list, so later Type 1 calls collect points
    			// for this route, which the OK button hands to it again.
    			pendingPoints = new ArrayList<RoutePoint>();
    			PlannedRoute tempRoute = new PlannedRoute();
            	
    			tempRoute.setLatitude(location.latitude);
        		tempRoute.setLongitude(location.longitude);
        		tempRoute.setDefaultRoutePoint(waypointDef);
        		tempRoute.setLineId(c);
        		tempRoute.setEstimatedStationName(locality);
        		tempRoute.setIndex(0);
        		tempRoute.setPoints(pendingPoints);
        		tempRoute.getEncodedRoutes().add(routeData.overviewPolyline);
    			plannedRoutes.add(tempRoute);
    		}
    		else
    		{
    			RoutePoint newPoint = new RoutePoint();
    			
    			newPoint.setLatitude(location.latitude);
    			newPoint.setLongitude(location.longitude);
    			newPoint.setDefault(waypointDef);
    			pendingPoints.add(newPoint);
    		}
    		// Markers are drawn for all planned routes and points, not only the new one.
    		drawMarkers();
    		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		helper.logLines("DEVaddRouteOrPoint error :", e.toString());
    	}
    	
    }
	
	/**
	 * Adds a marker for each planned route and each of its points; markers are added on top of
	 * what the map already shows. Route markers use fieldicon when default and fieldicongray
	 * otherwise; points use the bus station icon when default and the station-like area icon
	 * otherwise.
	 */
	final void drawMarkers()
	{
		// A null plannedRoutes or map, or a failure inside the loop, is caught and logged and
		// stops the remaining markers.
		try
    	{
	    	for(int i = 0; i < plannedRoutes.size(); i++)
	    	{
	    		int imgID;
	    		if(plannedRoutes.get(i).isDefaultRoutePoint())
	    			imgID = R.drawable.fieldicon;
	    		else
	    			imgID = R.drawable.fieldicongray;
	    		
	    		
	    		map.addMarker(new MarkerOptions().position(new LatLng
	    				(plannedRoutes.get(i).getLatitude(),
	    				plannedRoutes.get(i).getLongitude()))
	    				.icon(BitmapDescriptorFactory.fromResource(imgID)).title(plannedRoutes.get(i).getEstimatedStationName()));
	    		
	    		for(int y = 0; y < plannedRoutes.get(i).getPoints().size(); y++)
	    		{
	    			int pointIcon;
	    			
	    			if(((RoutePoint) plannedRoutes.get(i).getPoints().get(y)).isDefault())
	    				pointIcon = R.drawable.busstationicon;
	    			else
	    				pointIcon = R.drawable.stationlikeareaicon;
			
    				// Each point's marker title is its route's estimated station name.
    				map.addMarker(new MarkerOptions().position(new LatLng(
    						((RoutePoint) plannedRoutes.get(i).getPoints().get(y)).getLatitude(),
    						((RoutePoint) plannedRoutes.get(i).getPoints().get(y)).getLongitude()
    						)).icon(BitmapDescriptorFactory.fromResource(pointIcon))
    						.title(plannedRoutes.get(i).getEstimatedStationName()));
	    			}	
	    		}
	    	}
		catch(Exception e)
	    {
	    	e.printStackTrace();
	    	helper.logLines("DEVreMarker Exception", e.toString());
	    }
	}

    /**
     * Resets the cursor to the trip start and shows it, then moves the camera to a fixed
     * coordinate at zoom 11, so this wide view replaces the zoom-15 view from updateMapInfo while
     * the start focus marker stays.
     */
    @Override
    public void onMapReady(GoogleMap map) {
    	this.map = map;
    	
    	subMode = pointStart;
    	mode = modeStart;
    	stationIndex = 0;
    	waypointIndex = 0;
    	updateMapInfo();
    	LatLng location = new LatLng(36.89025, 30.6721);
    	map.setMyLocationEnabled(true);
    	map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 11));
    	
    	// Routes are drawn after the focus marker is added.
    	drawRoutes();
    	
    	// The navigation buttons are enabled once the map exists, since updateMapInfo uses it.
    	findViewById(R.id.btnMapBackBig).setEnabled(true);
		findViewById(R.id.btnMapNextBig).setEnabled(true);
		findViewById(R.id.btnMapNextLittle).setEnabled(true);
		findViewById(R.id.btnMapBackLittle).setEnabled(true);
		    	
    	if(devMode)
    	{
    		findViewById(R.id.MapDevModeLayout).setVisibility(View.VISIBLE);
    		setupDevButtons(devMode);
    	}
    }
    
    /**
     * Creates an empty plannedRoutes and, when devMode is true, wires the developer buttons and a
     * map click listener; it must run after map is set, since the click listener is registered on
     * it.
     */
    private void setupDevButtons(boolean devMode)
	{
    	final Geocoder gcd = new Geocoder(this, Locale.getDefault());
    	plannedRoutes = new ArrayList<PlannedRoute>();
    	
    	if(devMode == true)
    	{
    		// The four add buttons differ only in their arguments: 0 adds a route, 1 adds a point,
    		// and true or false sets the default flag.
    		findViewById(R.id.btnDEV_defRoute).setOnClickListener(new OnClickListener(){
    	        @Override
    	        public void onClick(View v) {
    	        	addRouteOrPoint(0, true);
    	        }
    	    });

    		findViewById(R.id.btnDEV_defExpoint).setOnClickListener(new OnClickListener(){
    	        @Override
    	        public void onClick(View v) {
    	        	addRouteOrPoint(1,true);
    	        }
    	    });

    		findViewById(R.id.btnDEV_NOdefRoute).setOnClickListener(new OnClickListener(){
    	        @Override
    	        public void onClick(View v) {
    	        	addRouteOrPoint(0,false);
    	        }
    	    });

    		findViewById(R.id.btnDEV_NOdefExpoint).setOnClickListener(new OnClickListener(){
    	        @Override
    	        public void onClick(View v) {
    	        	addRouteOrPoint(1,false);
    	        }
    	    });
    		
    		// Removes the last pending point, if any, and draws the markers again.
    		findViewById(R.id.btnDEV_DELETE).setOnClickListener(new OnClickListener(){
    	        @Override
    	        public void onClick(View v) {
    	        	try
    	        	{
	    	        	if(pendingPoints.size() > 0)
	    	        		pendingPoints.remove(pendingPoints.size() -1);
	    	        	drawMarkers();
    	        	}
    	        	catch(Exception e)
    	        	{
    	        		helper.logLines("DEVbtnDEV_DELETE exception :", e.toString());
    	        	}
    	        }
    	    });
    		
    		// Hands pendingPoints to the newest planned route, then builds and logs two strings:
    		// the first encoded polyline of each route joined together, and a "&points=" list of
    		// coordinates.
    		findViewById(R.id.btnDEV_OK).setOnClickListener(new OnClickListener(){
    	        @Override
    	        public void onClick(View v) {
    	        	try
    	        	{
	    	        	if(pendingPoints.size() > 0)
	    	        	{
	    	        		PlannedRoute tempPlannedRoute = plannedRoutes.get(plannedRoutes.size() -1);
	    	        		tempPlannedRoute.setPoints(pendingPoints);
	    	        		plannedRoutes.set(plannedRoutes.size() -1, tempPlannedRoute);
	    	        		drawMarkers();
	    	        	}
	    	        	
	    	        	String encodedRoute = "";
	    	        	String markerLatLngs = "&points=";
	    	        	
	    	        	if(plannedRoutes.size() == 0)
	    	        	{
	    	        		helper.showOkDialog(MapActivity.this, "Warning!", 
	    	        				"You forgot to add any route before this button i guess.");
	    	        	}
	    	        	else
	    	        	{
	    	        		for(int i =0; i < plannedRoutes.size(); i++)
		    	        	{
		    	        		// Only the first encoded route of each planned route is used, and
		    	        		// each pair of backslashes becomes one.
		    	        		encodedRoute = encodedRoute + ((String) plannedRoutes.get(i).getEncodedRoutes().get(0)).replace("\\\\", "\\");
		    	        		for(int y = 0; y < plannedRoutes.get(i).getPoints().size(); y++)
		    	        		{
		    	        			// The first point of a route is only marked on the map and is
		    	        			// not added to markerLatLngs.
		    	        			if(y == 0)
		    	        			{
		    	        				LatLng tempThisLatLng = new LatLng
								        		(((RoutePoint) plannedRoutes.get(i).getPoints().get(y)).getLatitude(), 
								        		((RoutePoint) plannedRoutes.get(i).getPoints().get(y)).getLongitude());
		    	        				 
		    	        				 extraMarker = map.addMarker(new MarkerOptions().position(tempThisLatLng)
		    	        						.icon(BitmapDescriptorFactory.fromResource(R.drawable.stationlikeareaicon)));
		    	        			}
		    	        			else
		    	        			{
		    	        				LatLng tempThisLatLng = new LatLng
								        		(((RoutePoint) plannedRoutes.get(i).getPoints().get(y)).getLatitude(), 
								        		((RoutePoint) plannedRoutes.get(i).getPoints().get(y)).getLongitude());
		    	        				 LatLng tempPrevLatLng = new LatLng(((RoutePoint) plannedRoutes.get(i).getPoints().get(y -1)).getLatitude(), 
						        			 ((RoutePoint) plannedRoutes.get(i).getPoints().get(y -1)).getLongitude());
		    	        				 
		    	        				 double distance = routeMapHelper.CalculationByDistance(tempPrevLatLng, tempThisLatLng);
		    	        				 // For each later point, two points at 10% and 90% of the
		    	        				 // way from the previous point are added first; from (0,0)
		    	        				 // to (1,2) these are (0.1,0.2) and (0.9,1.8), and then
		    	        				 // the point (1,2) itself follows.
		    	        				 markerLatLngs = markerLatLngs + "|" 
		    	        						 + Double.toString(tempPrevLatLng.latitude + 
		    	        						 (tempThisLatLng.latitude - tempPrevLatLng.latitude) * 0.10)
		    	        						 + "," + Double.toString(tempPrevLatLng.longitude + (tempThisLatLng.longitude - tempPrevLatLng.longitude) * 0.10)
		    	        						 + "|" + Double.toString(tempPrevLatLng.latitude + 
				    	        						 (tempThisLatLng.latitude - tempPrevLatLng.latitude) * 0.90)
				    	        						 + "," + Double.toString(tempPrevLatLng.longitude + (tempThisLatLng.longitude - tempPrevLatLng.longitude) * 0.90);
		    	        				 // When the distance is below 0.1 in
		    	        				 // CalculationByDistance's units, the point is marked, a
		    	        				 // dialog is shown and the handler returns without logging
		    	        				 // either string.
		    	        				 if(distance < 0.1f)
		    	        				 {
		    	        					 extraMarker = map.addMarker(new MarkerOptions().position(tempThisLatLng)
		    	        							 .icon(BitmapDescriptorFactory.fromResource(R.drawable.stationlikeareaicon)));
		    	        					 
		    	        					 helper.showOkDialog(MapActivity.this, "Warning!", 
		    	        							 "A station founded very close to previous station. " +
		    	        							 "These two stations must be with a one of 'station-likearea' " +
		    	        							 "at the edge.");
		    	        					 
		    	        					 return;
		    	        				}
		    	        				 
		    	        				markerLatLngs = markerLatLngs + "|" + Double.toString
								        		(((RoutePoint) plannedRoutes.get(i).getPoints().get(y)).getLatitude()) + "," 
								        		+ Double.toString(((RoutePoint) plannedRoutes.get(i).getPoints().get(y)).getLongitude());
		    	        			}
		    	        		}
		    	        	}
		    	        	
		    	        	helper.logLines("DEVEncodedRoute: " + encodedRoute);
		    	        	helper.logLines("DEVMarkerLatLngs: " + markerLatLngs);
	    	        	}
    	        	}
    	        	catch(Exception e)
    	        	{
    	        		helper.logLines("DEVbtnDEV_OK exception :", e.toString());
    	        	}
    	        }
    	    });
    		
    		// Removing the last route, sending routes and map taps are handled by separate
    		// listener classes that get this activity; the tap listener also gets the geocoder.
    		findViewById(R.id.btnDEV_RemoveLastRoute).setOnClickListener(new RemoveLastRoutePointClickListener(this));
    		findViewById(R.id.btnDEV_SendRoutes).setOnClickListener(new SendRoutesClickListener(this));
    		map.setOnMapClickListener(new DevMapClickListener(this, gcd));
    	}
	}
    
	/**
	 * Jumps back one boarding or leaving point, passing over stations. With two segments: end goes
	 * to segment 1's leaving point, then its boarding point, then segment 0's leaving point, its
	 * boarding point, and then the trip start.
	 */
	public void onClick_MapBackBig(View v)
	{
		// From a station or a leaving point, goes to the same segment's boarding point.
		if((mode == modeWaypoint && subMode == pointEnd) || mode == modeStation)
			{
				mode = modeWaypoint;
				subMode = pointStart;
				stationIndex = 0;
			}
		else if(mode == modeEnd && ((MyApplication)getApplicationContext()).getRoutes().size() > 0)
		{
			// From end, goes to the last segment's leaving point with stationIndex on its last
			// station.
			subMode = pointEnd;
			mode = modeWaypoint;
			waypointIndex = ((MyApplication)getApplicationContext()).getRoutes().size() -1;
			// Each segment has a station list; an empty one gives -1.
			stationIndex = ((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes()
					.get(waypointIndex)).getStations().size() -1;
		}
		else if(waypointIndex > 0 && mode == modeWaypoint && subMode == pointStart)
			{
				// From a boarding point after the first, goes to the previous segment's leaving
				// point.
				waypointIndex--;
				stationIndex = ((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes()
						.get(waypointIndex)).getStations().size() -1;
				subMode = pointEnd;
				mode = modeWaypoint;
			}
		else
			mode = modeStart;
		
		
		// Every other case, including end with no routes, falls back to the trip start while
		// subMode and the indexes keep their values.
		updateMapInfo();
	}
	
	/**
	 * Steps back one place in the class's order, stopping at each station. With one segment of two
	 * stations: end, leaving point, station 1, station 0, boarding point, start.
	 */
	public void onClick_MapBackLittle(View v)
	{
		if(mode == modeEnd && ((MyApplication)getApplicationContext()).getRoutes().size() > 0)
		{
			mode = modeWaypoint;
			subMode = pointEnd;
			waypointIndex = ((MyApplication)getApplicationContext()).getRoutes().size() -1;
			stationIndex = ((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes()
					.get(waypointIndex)).getStations().size() -1;
		}
		else if(mode == modeWaypoint && subMode == pointEnd && 
				((MyApplication)getApplicationContext()).getRoutes().size() > 0)
		{
			mode = modeStation;
			stationIndex = ((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes()
			.get(waypointIndex)).getStations().size() -1;
			// A segment with no stations between its stops goes back to its boarding point.
			if(stationIndex < 0)
			{
				mode = modeWaypoint;
				subMode = pointStart;
			}
		}
		else if(mode == modeStation && stationIndex > 0 && 
				((MyApplication)getApplicationContext()).getRoutes().size() > 0)
		{
			mode = modeStation;
			stationIndex--;
		}
		else if(mode == modeStation && stationIndex == 0 && 
				((MyApplication)getApplicationContext()).getRoutes().size() > 0)
		{
			mode = modeWaypoint;
			subMode = pointStart;
		}
		else if(mode == modeWaypoint && subMode == pointStart && waypointIndex > 0 && 
				((MyApplication)getApplicationContext()).getRoutes().size() > 0)
		{
			mode = modeWaypoint;
			subMode = pointEnd;
			
			waypointIndex--;
			stationIndex = ((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes()
					.get(waypointIndex)).getStations().size() -1;
			
		}
		else
		{
			// The fallback resets the whole cursor to the trip start; with an empty routes list
			// every branch above fails, so any mode lands here.
			mode = modeStart;
			subMode = pointStart;
			waypointIndex = 0;
			stationIndex = 0;
		}
		
		
		updateMapInfo();
	}
	
	
	/**
	 * Jumps forward one boarding or leaving point, passing over stations. With two segments: start
	 * goes to segment 0's boarding point, its leaving point, segment 1's boarding point, its
	 * leaving point, and then end.
	 */
	public void onClick_MapNextBig(View v)
	{
		// From a boarding point or a station, goes to that segment's leaving point and puts
		// stationIndex on its last station.
		if((mode == modeWaypoint && subMode == pointStart) || mode == modeStation)
			{
				mode = modeWaypoint;
				subMode = pointEnd;
				stationIndex = ((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes()
				.get(waypointIndex)).getStations().size() -1;
			}
		else if(mode == modeStart && ((MyApplication)getApplicationContext()).getRoutes().size() > 0)
		{
			subMode = pointStart;
			mode = modeWaypoint;
			stationIndex = 0;
			waypointIndex = 0;
		}
		else if(waypointIndex < ((MyApplication)getApplicationContext()).getRoutes().size() - 1 
				&& mode == modeWaypoint && subMode == pointEnd)
			{
				// From a leaving point that is not the last one, goes to the next segment's
				// boarding point.
				waypointIndex++;
				stationIndex = 0;
				subMode = pointStart;
				mode = modeWaypoint;
			}
		else
			mode = modeEnd;
		
		
		// Otherwise, including start with no routes, the cursor goes to end while subMode and the
		// indexes keep their values.
		updateMapInfo();
	}
	
	
	/**
	 * Steps forward one place in the class's order, stopping at each station. With one segment of
	 * two stations: start, boarding point, station 0, station 1, leaving point, end.
	 */
	public void onClick_MapNextLittle(View v)
	{
		if(mode == modeStart && ((MyApplication)getApplicationContext()).getRoutes().size() > 0)
		{
			mode = modeWaypoint;
			subMode = pointStart;
			waypointIndex = 0;
			stationIndex = 0;
		}
		else if(mode == modeWaypoint && subMode == pointStart && 
				((MyApplication)getApplicationContext()).getRoutes().size() > 0)
		{
			mode = modeStation;
			stationIndex = 0;
			// A segment with no stations between its stops goes on to its leaving point.
			if(((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes()
					.get(waypointIndex)).getStations().isEmpty())
			{
				mode = modeWaypoint;
				subMode = pointEnd;
			}
		}
		else if(mode == modeStation && stationIndex < ((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes()
				.get(waypointIndex)).getStations().size() -1 && 
				((MyApplication)getApplicationContext()).getRoutes().size() > 0)
		{
			// Moves to the next station while one remains in this segment.
			mode = modeStation;
			stationIndex++;
		}
		else if(mode == modeStation && stationIndex == ((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes()
				.get(waypointIndex)).getStations().size() -1 && 
				((MyApplication)getApplicationContext()).getRoutes().size() > 0)
		{
			// After the last station, goes to the segment's leaving point.
			mode = modeWaypoint;
			subMode = pointEnd;
		}
		else if(mode == modeWaypoint && subMode == pointEnd && 
				waypointIndex <  ((MyApplication)getApplicationContext()).getRoutes().size() -1 && 
				((MyApplication)getApplicationContext()).getRoutes().size() > 0)
		{
			mode = modeWaypoint;
			subMode = pointStart;
			stationIndex = 0;
			waypointIndex++;
		}
		else
		{
			// Reached from the last leaving point, and from any cursor when routes is empty; when
			// routes exist, the indexes are set to the last segment and its last station.
			mode = modeEnd;
			subMode = pointEnd;
			
			
			if(((MyApplication)getApplicationContext()).getRoutes().size() > 0)
			{
				waypointIndex = ((MyApplication)getApplicationContext()).getRoutes().size() -1;
				stationIndex = ((RouteWaypoint) ((MyApplication)getApplicationContext()).getRoutes()
						.get(waypointIndex)).getStations().size() -1;
			}
		}
			
		updateMapInfo();
	}
	
	/**
	 * Resets app state through the helper, reads the route flag again, clears everything drawn on
	 * the map including the focus marker, and lays the map out for the new flag.
	 */
	public void onClick_MapRouteClose(View v)
	{
		helper.resetAppState(MapActivity.this);
		routing = ((MyApplication)getApplicationContext()).isRouteEnabled();
		if(map != null)
			map.clear();
		applyMapLayout(routing);
	}
	
	public void onClick_MapRouteEdit(View v)
	{
		// Opens RoutePlanningActivity on top of this one; this activity is not finished.
		Intent intent = new Intent(MapActivity.this,
				RoutePlanningActivity.class);
		MapActivity.this.startActivity(intent);
	}
	
	
	
	
	/**
	 * Builds the screen, asks for the map asynchronously and lays it out for the current route
	 * flag; all map work waits for onMapReady.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// Marks the third tab as the selected one.
		findViewById(R.id.tabBar1).setSelected(false);
		findViewById(R.id.tabBar2).setSelected(false);
		findViewById(R.id.tabBar3).setSelected(true);
		

        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        
        
        SupportMapFragment mapFrag = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        helper.loadAd(this, findViewById(R.id.mapLayout));
        helper.initActivity(this);
        

		// onMapReady receives the map later; until then map stays null.
		mapFrag.getMapAsync(this);
		
		routing = ((MyApplication)getApplicationContext()).isRouteEnabled();
		applyMapLayout(routing);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_itembase, menu);
		return true;
	}
	
	/**
	 * The helper acts on the chosen item id, and the default handling still runs afterwards.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		helper.handleMenuAction(this, id);
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// Back shows the helper's close dialog instead of the default back behaviour.
		helper.showCloseDialog(this);
	}
}
