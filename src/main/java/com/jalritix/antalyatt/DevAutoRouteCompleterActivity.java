/*
 * A developer screen loads a line's nearby stops from the application object, shows them on a
 * Google Map, and lists them in a scrollable panel. Each stop point becomes a PlannedRoute with
 * marker, camera and checkbox controls. When the user presses OK, the selected points are sent as
 * JSON through AutoRouteCompleterTask. The work is ordered: onCreate asks for the map, onMapReady
 * stores it and then builds the list, and only after that does routePoints contain entries. If OK
 * is pressed before the map is ready, the request has an empty Routes array.
 */
package com.jalritix.antalyatt;

import android.app.Activity;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevAutoRouteCompleterActivity extends Activity implements
		com.google.android.gms.maps.OnMapReadyCallback {

	/**
	 * map stays null until onMapReady runs. buildRouteList uses this field, not a parameter, so it
	 * must not be called before then.
	 */
	com.google.android.gms.maps.GoogleMap map;
	Double lastLatitude, lastLongitude;
	/**
	 * Stays empty until buildRouteList runs from onMapReady. Its order must not change, because the
	 * checkboxes hold indexes into it.
	 */
	ArrayList<com.jalritix.antalyatt.model.PlannedRoute> routePoints = new ArrayList<com.jalritix.antalyatt.model.PlannedRoute>();
	com.google.android.gms.maps.model.Marker destinationMarker, originMarker;
	/**
	 * buildRouteList appends the application's nearby stops here with addAll and never clears the
	 * list.
	 */
	ArrayList<com.jalritix.antalyatt.model.NearbyStop> lineStops = new ArrayList<com.jalritix.antalyatt.model.NearbyStop>();
	/**
	 * The helper is built while the activity object is being created, so it gets a reference to
	 * this before onCreate has run.
	 */
	RouteMapHelper routeMapHelper = new RouteMapHelper(this);
	AppUtils logger = new AppUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.jalritix.antalyatt.R.layout.activity_dev_auto_route_completer);
		// The layout must contain a MapFragment with this id. If it does not, the cast fails or
		// findFragmentById returns null and getMapAsync throws.
		MapFragment mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(
						com.jalritix.antalyatt.R.id.mapDEVAUTOROUTE);
		// getMapAsync returns at once. The map arrives later through onMapReady, so no map work
		// can happen in onCreate.
		mapFragment.getMapAsync(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu;
		getMenuInflater().inflate(
				com.jalritix.antalyatt.R.menu.menu_dev_auto_route_completer,
				menu);
		return true;
	}

	private void buildRouteList() {
		routePoints = new ArrayList<com.jalritix.antalyatt.model.PlannedRoute>();
		// The origin marker is added invisible at (0, 0) and kept in originMarker. Nothing in this
		// class moves it or shows it.
		originMarker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
				.position(
						new com.google.android.gms.maps.model.LatLng(0, 0))
				.visible(false)
				.icon(
						com.google.android.gms.maps.model.BitmapDescriptorFactory
								.fromResource(com.jalritix.antalyatt.R.drawable.markerfocusedpos)));
		lineStops.addAll(((MyApplication) getApplicationContext())
				.getNearbyStops());
		LinearLayout devLayout = (LinearLayout) findViewById(com.jalritix.antalyatt.R.id.DEVInfoField);
		// If the intent has no "LineId" extra, 0 is used. That 0 then goes into every route point
		// and appears on the label.
		int lineId = getIntent().getIntExtra("LineId", 0);
		TextView lineIdLabel = new TextView(this);
		lineIdLabel.setText("LineID: " + Integer.toString(lineId));
		devLayout.addView(lineIdLabel);
		// rpCounter starts at -1 and goes up before each point is added, so it always equals the
		// index of the PlannedRoute just added. For example, a first stop with 3 points uses
		// indexes 0 to 2, and the next stop's first point gets index 3.
		int rpCounter = -1;
		for (int i = 0; i < lineStops.size(); i++) {
			// set the text of the buttons and add to the linear layout
			Button newButton = new Button(this);
			// A start station type above 0 adds "-!S!- " to the label, and an end station type
			// above 0 adds "!s> ". For example, start type 2, end type 0, area X and stop Y give
			// "-!S!- X(Y)".
			newButton.setText(((lineStops.get(i).getStartStationType() > 0) ? "-!S!- " : "")
					+ ((lineStops.get(i).getEndStationType() > 0) ? "!s> " : "")
					+ lineStops.get(i).getStartAreaName() + "("
					+ lineStops.get(i).getStartStopName() + ")");
			final double start_lat = lineStops.get(i).getStartLat();
			final double start_lng = lineStops.get(i).getStartLng();
			int resourceIcon = com.jalritix.antalyatt.R.drawable.fieldicon;
			if (lineStops.get(i).getStartStationType() > 0) {
				resourceIcon = com.jalritix.antalyatt.R.drawable.stationlikeareaicon;
			}
			com.google.android.gms.maps.model.Marker startPosition = map
					.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
							.position(new com.google.android.gms.maps.model.LatLng(
									start_lat, start_lng))
							.title(lineStops.get(i).getStartStopName())
							.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
									.fromResource(resourceIcon)));
			// The start button zooms to the visible start marker. The per-point markers below stay
			// hidden until their own buttons act on them.
			newButton
					.setOnClickListener(new MarkerZoomClickListener(this,
							start_lat, start_lng, startPosition));
			devLayout.addView(newButton);
			for (int j = 0; j < lineStops.get(i).getStopPoints().size(); j++) {
				rpCounter++;
				com.jalritix.antalyatt.model.PlannedRoute routePoint = new com.jalritix.antalyatt.model.PlannedRoute();
				routePoint.setLatitude(lineStops.get(i).getStopPoints().get(j).getLatitude());
				routePoint.setLongitude(lineStops.get(i).getStopPoints().get(j).getLongitude());
				routePoint.setSelected(true);
				routePoint.setLineId(lineId);
				routePoint.setReferedId(lineStops.get(i).getReferenceId());
				routePoint.setEstimatedStationName(lineStops.get(i).getStopPoints().get(j).getName());
				// Each generated point is marked with auto-process type 1, is not a default route
				// point, and starts with an empty points list. btnOk sends these values as they
				// are.
				routePoint.setAutoProcessType(1);
				routePoint.setDefaultRoutePoint(false);
				routePoint
						.setPoints(new ArrayList());
				routePoints.add(routePoint);

				LinearLayout horizontalLayout = new LinearLayout(this);
				horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
				com.google.android.gms.maps.model.Marker additionalMarker = map
						.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
								.position(new com.google.android.gms.maps.model.LatLng(
										routePoint.getLatitude(), routePoint.getLongitude()))
								.title(routePoint.getEstimatedStationName())
								.visible(false)
								.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
										.fromResource(com.jalritix.antalyatt.R.drawable.busstationicon)));
				Button showMarkerButton = new Button(this);
				showMarkerButton.setText("SM");
				showMarkerButton
						.setOnClickListener(new CameraMoveClickListener(
								this, routePoint, additionalMarker));
				horizontalLayout.addView(showMarkerButton);
				Button setWaitingButton = new Button(this);
				String setCaption = "CSet";
				setWaitingButton.setText(setCaption);
				setWaitingButton
						.setOnClickListener(new SetLocationClickListener(
								this, routePoint, additionalMarker));
				horizontalLayout.addView(setWaitingButton);
				CheckBox routeSelector = new CheckBox(this);
				// The checkbox starts checked, because setSelected(true) was just called. It
				// passes the list index rather than the object to the listener, which depends on
				// routePoints keeping its order.
				routeSelector.setChecked(routePoints.get(rpCounter).isSelected());
				routeSelector
						.setText(lineStops.get(i).getStopPoints().get(j)
								.getName());
				routeSelector
						.setOnCheckedChangeListener(new RouteCheckedListener(
								this, rpCounter, additionalMarker));
				horizontalLayout.addView(routeSelector);
				devLayout.addView(horizontalLayout);
			}
			Button newButton2 = new Button(this);
			newButton2
					.setText(((lineStops.get(i).getEndStationType() > 0) ? "-!S!- " : "")
							+ lineStops.get(i).getEndAreaName() + "("
							+ lineStops.get(i).getEndStopName() + ")");
			final double end_lat = lineStops.get(i).getEndLat();
			final double end_lng = lineStops.get(i).getEndLng();
			// This end button only recenters the map. Its coordinates are captured as finals so
			// the listener keeps this stop's values.
			newButton2.setOnClickListener(new CenterOnPointClickListener(this,
					end_lat, end_lng));
			devLayout.addView(newButton2);
			// Only the final stop's end point gets a map marker. Other stops' end points have
			// buttons but no markers.
			if (i == lineStops.size() - 1) {
				int lastPosResId = com.jalritix.antalyatt.R.drawable.fieldicon;
				// The end marker uses the station-like icon when the line
				// ends at a station
				if (lineStops.get(i).getEndStationType() != 0) {
					lastPosResId = com.jalritix.antalyatt.R.drawable.stationlikeareaicon;
				}
				map.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
						.position(new com.google.android.gms.maps.model.LatLng(
								end_lat, end_lng))
						.title(lineStops.get(i).getEndStopName())
						.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
								.fromResource(lastPosResId)));
			}
		}
	}

	public void btnOk(View view) {
		try {
			// routes is attached to jsonData before the loop fills it. The later toString call
			// writes out whatever the array holds by then.
			JSONObject jsonData = new JSONObject();
			JSONArray routes = new JSONArray();
			jsonData.put("Password",
					Integer.toString(957156132));
			jsonData.put("Routes", routes);
			for (int i = 0; i < routePoints.size(); i++) {
				// Points that are unchecked are skipped. If nothing is checked, the request is
				// still sent with an empty Routes array.
				if (routePoints.get(i).isSelected()) {
					JSONArray subRoutePoints = new JSONArray();

					JSONObject routeElement = new JSONObject();
					// Numbers and booleans are written as strings. For example, line id 12 becomes
					// "12" and the default-route flag becomes "false".
					routeElement.put("LineID",
							Integer.toString(routePoints.get(i).getLineId()));
					routeElement.put("Lat",
							Double.toString(routePoints.get(i).getLatitude()));
					routeElement.put("Lng",
							Double.toString(routePoints.get(i).getLongitude()));
					routeElement.put("EstimatedStationName", routePoints.get(i)
							.getEstimatedStationName());
					logger.logLines(new String[] {
							"Json sending: EstimatedStationName: ",
							routePoints.get(i).getEstimatedStationName(), " -- i: ",
							Integer.toString(i) });
					routeElement.put("AutoProcessType",
							Integer.toString(routePoints.get(i).getAutoProcessType()));
					routeElement.put("DefaultRoutePoint",
							Boolean.toString(routePoints.get(i).isDefaultRoutePoint()));
					// Each element gets an empty SubRoutePoints array, because this screen does
					// not collect sub-points.
					routeElement.put("SubRoutePoints", subRoutePoints);
					routeElement.put("ReferedId",
							Integer.toString(routePoints.get(i).getReferedId()));
					routes.put(routeElement);
				}
			}

			logger.logLines(new String[] { "Request will send with parameters, Routes="
					+ routes.toString() });
			// The request body is the whole JSON object turned into one string and passed to the
			// task's execute.
			new AutoRouteCompleterTask(this).execute(jsonData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void btnCancel(View view) {
		// This opens LineSearchActivity without calling finish, so this screen stays on the back
		// stack.
		startActivity(new Intent(this, LineSearchActivity.class));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
		com.google.android.gms.maps.model.LatLng latTurkey = new com.google.android.gms.maps.model.LatLng(
				36.89025, 30.6721);
		// This enables the blue my-location layer. The SDK throws a SecurityException if location
		// permission has not been granted.
		map.setMyLocationEnabled(true);
		// The camera starts at a fixed point, zoom 11, before any route is drawn.
		map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latTurkey,
				11));
		// The field is set before buildRouteList and the route drawing, because both read this.map
		// rather than the map parameter.
		this.map = map;
		routeMapHelper.drawRouteWithMyLatLng(this.map,
				((MyApplication) getApplicationContext()).getLineCoordinates());
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		// Map taps go to a listener that holds the Geocoder made with the device's default locale.
		map.setOnMapClickListener(new GeocodeMapClickListener(this, geocoder));
		buildRouteList();
	}

}
