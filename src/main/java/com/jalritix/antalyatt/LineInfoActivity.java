/*
 * Shows one bus line passed in through intent extras, fetches its map route from a web service and
 * draws it on a small map, then offers a dialog for choosing where to get on and off. onCreate
 * fills the header texts, asks for the map asynchronously and starts a RouteFetchTask. onMapReady
 * and onDataReceived each set their own ready flag and call drawRouteFromWebService, which does
 * nothing until both flags are true, so either can arrive first. Drawing fills mapPoints (the
 * route as one ordered coordinate list), routeGroups and routePoints (the stations), which the
 * planner dialog, moveStationPoint and buildPolylinePoints later share with fromStation and
 * toStation, whose referred start index points into mapPoints.
 */
package com.jalritix.antalyatt;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalritix.antalyatt.model.BusStation;
import com.jalritix.antalyatt.model.PolyLineString;
import com.jalritix.antalyatt.model.RouteGroup;
import com.jalritix.antalyatt.model.RouteResult;
import com.jalritix.antalyatt.model.geo.Coordinate;
import com.jalritix.antalyatt.model.location.NearestPointInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 ******************************************************************************
 * LineInfoActivity shows the selected line
 *  1 - Shows Line Information passed with the intent
 *  2 - Fetches Line Route Information from Web Service
 *  3 - Loads Map and builds the Route Graphic
 *  4 - Manages Convenience features such as Route planner dialog
 *  5 - Can open the Report screen
 *
 ******************************************************************************
 */

public class LineInfoActivity extends FragmentActivity implements OnMapReadyCallback {

	RouteDrawer dataLoader = new RouteDrawer(this);

	/**
	 * Raw JSON text stored by onDataReceived; drawRouteFromWebService parses it for the status and
	 * hands the same text to each AppUtils processing call.
	 */
	String myWebServiceResponse;

	/**
	 * Stations of the line as BusStation objects, set from the route result; each station's
	 * referred start index is a position in mapPoints. Stays null until a route is drawn.
	 */
	ArrayList routePoints;
	/**
	 * Every drawn route point as a Coordinate, appended group by group in drawing order, so an
	 * index here is a position along the whole line.
	 */
	ArrayList mapPoints = new ArrayList();
	ArrayList secondaryRoutePoints;
	/**
	 * RouteGroup list from the response; drawRouteFromWebService sets each group's end index to
	 * the last mapPoints position its points were stored at.
	 */
	ArrayList routeGroups;
	String endName;

	/**
	 * Created hidden at (0,0) once the route is drawn and moved by moveStationPoint; null before
	 * that.
	 */
	Marker getOnMarker ;
	Marker getOffMarker ;

	int waypointPlace;
	AppUtils logger = new AppUtils();

	// MAP ParAMETERS
	GoogleMap googleMap;

	/**
	 * Both flags must be true before drawRouteFromWebService does any work; each is set by its own
	 * callback.
	 */
	boolean mapIsReady = false;
	boolean myWebServiceIsReady = false;

	String lineName;
	int lineId;
	String startName;
	/**
	 * Read in loadLineDetails, which loops over it without a null check, so the
	 * ChoosenLineStations extra is required.
	 */
	String lineStations []; //We take Station Names from the intent
	int lineType = 0;

	//DATABASE
	final FavoritesDatabaseHelper favoriteDatabase = new FavoritesDatabaseHelper(this);

	/**
	 * Draws polylines and station markers on the map and returns the coordinates it drew, which
	 * feed mapPoints.
	 */
	RouteMapHelper routeMapHelper = new RouteMapHelper(this);

	// for simplicity my Activity context named context
	final Context context = this;

	//Planner Values - RoutePlanning variables
	boolean planningActive = false;

	/**
	 * Get-on and get-off points of the planner. moveStationPoint keeps the get-on referred index
	 * below the get-off one, and buildPolylinePoints draws the stretch between them.
	 */
	BusStation fromStation = new BusStation();
	BusStation toStation = new BusStation();

	//Values for Android reserved Geocoder
	boolean useGeocoder = false;
	/**
	 * Distances here are plain Euclidean on latitude and longitude degrees. One press of a move
	 * button walks this far along the route, and 1.75 times it (0.000525) counts as the two
	 * stations being close.
	 */
	double closeDistance = 0.0003; // distance in degrees used to move and compare station points

	// Route re-edit values
	boolean reedit = false;
	/**
	 * -1 is the default when the intent carries no ReeditWaypointID.
	 */
	int reeditWaypointId = -1;

	boolean locationPollingActive = false;
	/**
	 * Checked by startLocationThread together with useGeocoder before a polling thread is started.
	 */
	boolean locationEnabled = true;

	ActivityManager myManager;
	ActivityManager activityManagerOnStart;
	Context mContext;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_info);


		logger.loadAd(this, this.findViewById(R.id.liinfolayout));

		if (useGeocoder) {
		}

		this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

		//PROGRESSBAR MAKE IT ORANGE
		ProgressBar acolor = ((ProgressBar)findViewById(R.id.lineinfoprogressbar));
		// Tints the indeterminate spinner with the tab bar color using MULTIPLY blending.
		acolor.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.tabbar), PorterDuff.Mode.MULTIPLY);

		myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		mContext = this;

		// Defaults to 0 when the extra is missing; the route request below is built from this id.
		lineId = this.getIntent().getIntExtra("ChoosenLineId",0);
		// Start and end names come from the shared application object, not from the intent.
		startName = ((MyApplication) this.getApplicationContext()).getStartName();
		endName = ((MyApplication) this.getApplicationContext()).getEndName();

		waypointPlace = this.getIntent().getIntExtra("WaypointPlace",1);

		reedit = this.getIntent().getBooleanExtra("Reedit", false);
		reeditWaypointId = this.getIntent().getIntExtra("ReeditWaypointID", -1);


		logger.logLines("LineInfoActivity Reedit:",Boolean.toString(reedit), " Waypoint ID:",Integer.toString(reeditWaypointId) );

		// Reports this screen and the shown line id, passing the application's API key.
		logger.StartupLoad(this,this.getLocalClassName(),"LineInfo showing LineID:"+lineId,((MyApplication) this.getApplicationContext()).getApiKey());

		logger.initActivity(this);



		// Marks the first tab as the active one and clears the other two.
		View temxel = this.findViewById(R.id.tabBar1);
		temxel.setSelected(true);
		temxel = this.findViewById(R.id.tabBar2);
		temxel.setSelected(false);
		temxel = this.findViewById(R.id.tabBar3);
		temxel.setSelected(false);

		//Initilazie our UI
		//Fill in lineInformation passed via intent
		loadLineDetails();

		//Initialize our Map when UI is ready
		initMiniMap();


		//Create new AsyncTask and send our Retrive line route url
		String mWSDataURL = "";
		try {
			// Builds the route request from the fallback base URL and the encoded line id; if
			// encoding fails the method returns before any request is sent, leaving the route
			// unloaded.
			mWSDataURL = ((MyApplication) this.getApplicationContext()).getFallbackUrl()+ "/api/LinesMapRoutes/GetLineMapRoute?LineId=" + URLEncoder.encode(Integer.toString(lineId), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			logger.logMessage("LineInfoActivity", "8-UnsupportedEncodingException", e.toString());
			logger.sendExceptionToAnalytics(this, "LineInfoActivity UnsupportedEncodingException  Exception: " + e.toString());
			return;
		}

		// When the session has timed out no request is sent, myWebServiceIsReady stays false and the
		// route is never drawn.
		if(!logger.checkClientTimeout(this)){
			// The task is tagged "RouteGet" and receives the URL as its second argument.
			new RouteFetchTask(this).execute("RouteGet",mWSDataURL);}
	}




	// Builds the first map from the server data once both the map and the response are ready
	private void drawRouteFromWebService() {
		try {
			// Returns quietly when only one of map and response is ready; the later of the two
			// callbacks repeats the call and does the drawing.
			if ( mapIsReady && myWebServiceIsReady) {
				LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

				//Json parsing and result check
				JSONObject webJSON;
				String status = "";
				try {
					webJSON = new JSONObject(myWebServiceResponse);

					// A missing Status key or unparsable text throws into the catch below, which
					// logs and returns without drawing.
					status = webJSON.getString("Status");

					// NOT_LOGGED_IN shows a message and restarts MainActivity with CLEAR_TOP and
					// NEW_TASK, then closes this screen.
					if(status.equals("NOT_LOGGED_IN")) {

						logger.showMessage(this,getResources().getString(R.string.message_Notloggedin));

						Intent intent = new Intent(this, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						this.finish();
						return;

					}
						// Any status other than DATA_FOUND stops drawing silently, leaving the map
						// at its default camera.
						if(!status.equals("DATA_FOUND")) {
							logger.logLines(new String[]{"drawroutewithMyWebService Data Result is not Data Found it is: " + status + " so returning"});
							return;
						}

				} catch (Exception e) {
					e.printStackTrace();
					logger.logLines(new String[]{"Something wrong in result check of drawroutewithMyWebService returning :", e.toString()});
					logger.logMessage("LineInfoActivity", "10-drawroutewithMyWebService", e.toString());
					logger.sendExceptionToAnalytics(this, "LineInfoActivity drawroutewithMyWebService json  Exception: " + e.toString());
					return;
				}


				//Map Point Data Building for routes
				mapPoints.clear();

				if ("perrouteid".equals("overview")) {

					String[] connectionData = logger.processPointStrings(myWebServiceResponse);

					for (int i = 0; i < connectionData.length; i++) {
						ArrayList<Coordinate> mapConnections = new ArrayList<Coordinate>();

						if(i==0)
							mapConnections = routeMapHelper.drawRouteWithPolypoints(googleMap, connectionData[i] ,locationManager, false);
						else
							mapConnections = routeMapHelper.drawRouteWithPolypoints(googleMap, connectionData[i] ,locationManager,true);

						mapPoints.addAll(mapConnections);
					}

				} else {
					// Each RouteGroup holds one or more PolyLineString entries; every entry is
					// drawn and its returned coordinates are gathered for the group.
					routeGroups = logger.processMapPoints(myWebServiceResponse); //saves routes GROUPS. Defines ranges via indexes
					logger.logLines(new String[]{"MapPoint Per RouteID Map Point Data size:",Integer.toString(routeGroups.size())});
					int totalIndx=0;
					// Worked example: groups returning 10 and 6 points get end indexes 9 and 15,
					// matching where their points sit in mapPoints because both are appended in
					// the same order. A group returning no points repeats the previous end index,
					// or -1 if it is first.
					for (int i = 0; i < routeGroups.size(); i++) {

						ArrayList<Coordinate> mapConnections = new ArrayList<Coordinate>();
						for (int j=0; j<((RouteGroup) routeGroups.get(i)).getPolyLineStrings().size() ;j++) {
							mapConnections.addAll(routeMapHelper.drawRouteWithPolypoints(googleMap,
									((PolyLineString)((RouteGroup) routeGroups.get(i)).getPolyLineStrings().get(j)).getPointBytes()
											, locationManager,false,null));

							logger.logLines("MapPoint Per RouteID Map Point Data index:",Integer.toString(i), " PolyLineString index:",Integer.toString(j));

						}

						// the group ends at the last point index it added
						totalIndx = totalIndx + mapConnections.size();

						((RouteGroup) routeGroups.get(i)).setEndIndex(totalIndx-1);


						mapPoints.addAll(mapConnections);

					}


				}

				// Fits the camera to the route just drawn.
				routeMapHelper.zoomToRoute(googleMap);



				// Splits the stations into those tied to route points (routePoints) and the rest
				// (secondaryRoutePoints), using the groups' end indexes set above.
				RouteResult routeResult = logger.processMapRouteData(myWebServiceResponse, routeGroups,this);

				// From here routePoints is non-null; the planner dialog and the report screen both
				// read it, and the plan button is enabled only after this.
				routePoints = routeResult.getReferencedPoints();
				secondaryRoutePoints = routeResult.getNonReferencedPoints();


				//Enable Activate Available

				findViewById(R.id.btnPlanthelineroute).setEnabled(true);
				routeMapHelper.addStationMarkers(routePoints, null, googleMap);


				// Markers for Getting On and Off station

				getOnMarker = googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(0,0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.busgetinduracation))
						.visible(false)
				);

				// The get-on and get-off markers start invisible at (0,0); moveStationPoint later
				// sets their positions from fromStation and toStation.
				getOffMarker = googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(0,0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.busgetoutduracation))
						.visible(false)
						);


				// Posted to the UI thread through runOnUiThread.
				runOnUiThread(new ShowProblemRunnable(this));

				// Location polling starts only after the route and stations exist.
				startLocationThread(locationManager);

			}


		} catch (Exception e) {

            // Any failure while drawing is logged and reported; whatever was already drawn stays
            // on the map.
            e.printStackTrace();
			logger.logLines(new String[]{"drawroutewithMyWebService method exception occured :", e.toString()});
			logger.logMessage("LineInfoActivity", "11-drawroutewithMyWebService", e.toString());
			logger.sendExceptionToAnalytics(this, "LineInfoActivity drawroutewithMyWebService  Exception: " + e.toString());
		}
		}



	private void startLocationThread(LocationManager locationManager) {
		// With the defaults (locationEnabled true, useGeocoder false) a new polling thread starts
		// on every call, and each successful draw makes one call.
		if(locationEnabled && !useGeocoder){
			activityManagerOnStart = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			new LocationPollingThread(this, locationManager).start();
		}
	}



	// Moves the get on or get off station point along the route points by closeDistance
	void moveStationPoint(BusStation stationpoint, String movementDirection, String stationType) {

			logger.logLines("StationPointMove starting and current RouteMapData routes and refered indexes(",Integer.toString(stationpoint.getReferedStartIndex()),"):",Double.toString(stationpoint.getDefaultPointLatitude())," ",Double.toString(stationpoint.getDefaultPointLongitude()));

			// Stations that are already close to each other are not moved towards each other
			double realStationDistance = Math.sqrt(Math.pow((fromStation.getLatitude() - toStation.getLatitude()), 2) + Math.pow((fromStation.getLongitude() - toStation.getLongitude()), 2));
			// The first test is the degree distance between the two stations; the second is the
			// absolute gap between their referred indexes, as sqrt of a square. Example: stations
			// 0.0004 apart at indexes 100 and 110 refuse a get-on Next or get-off Back, the moves
			// toward each other, while moves apart still go ahead.
			if (realStationDistance < (closeDistance * 1.75) && Math.sqrt(Math.pow((fromStation.getReferedStartIndex() - toStation.getReferedStartIndex()), 2)) < 25) {
				if ((stationType.equals("GetOnStation") && movementDirection.equals("Next")) || (stationType.equals("GetOffStation") && movementDirection.equals("Back"))) {
					logger.logLines("StationPointMove endstart between distance(",Double.toString(realStationDistance),") < ", Double.toString((closeDistance * 1.75)), " so they are close, not moving..");
					return;
				}
			}


			// the station may not pass the route ends or its neighbour stations
			if (((stationpoint.getReferedStartIndex() < 1 && movementDirection.equals("Back")) || (stationpoint.getReferedStartIndex() > mapPoints.size() - 2 && movementDirection.equals("Next")) ||
					(movementDirection.equals("Back") && stationpoint.getStationIndex()> 0 && stationpoint.getReferedStartIndex() < ((BusStation)routePoints.get(stationpoint.getStationIndex() -1 )).getReferedStartIndex()) ||
							(movementDirection.equals("Next") && stationpoint.getStationIndex() < routePoints.size() -1  && stationpoint.getReferedStartIndex() > ((BusStation) routePoints.get(stationpoint.getStationIndex() + 1)).getReferedStartIndex())) &&
					((stationType.equals("GetOnStation") && movementDirection.equals("Next")) ||
						((stationType.equals("GetOffStation") && movementDirection.equals("Back"))))) {

                // Reached when a get-on Next or get-off Back would start from either end of
                // mapPoints or from beyond a neighbouring station's referred index; the station is
                // left unchanged.
                logger.logLines( new String[]{"StationPointMove referedstartindex limit.. current:",Integer.toString(stationpoint.getReferedStartIndex())});
                return;
			}

			logger.logLines("StationPointNext rmd station info:",Integer.toString(stationpoint.getStationIndex()),  " ",  stationpoint.getName() );

			logger.logLines("StationPointNext rmd station coordinate:",Double.toString(stationpoint.getLatitude()), " ", Double.toString(stationpoint.getLongitude()));

			// Skips a Next at the last index and a Back at index 0, where the neighbour read
			// inside the loop would fall outside mapPoints.
			if ((stationpoint.getReferedStartIndex() < mapPoints.size() - 1 || !movementDirection.equals("Next")) && (stationpoint.getReferedStartIndex() != 0  || !movementDirection.equals("Back"))) {

						// remainingDistance is the budget still to walk, and stackDirection is +1
						// for Next and -1 for Back, used to pick the neighbouring vertex.
						double remainingDistance = closeDistance;
						int stackDirection = 1;
						if (movementDirection.equals("Back")) {
							stackDirection = -1;
						}

						// The walk moves a copy of the position, and the station's coordinates are
						// written once after the loop.
						Coordinate bufferStationPoint = new Coordinate();

						bufferStationPoint.setLatitude(stationpoint.getLatitude());
						bufferStationPoint.setLongitude(stationpoint.getLongitude());
						while (remainingDistance > 0) {

							Coordinate drawPoint = ((Coordinate) mapPoints.get(stationpoint.getReferedStartIndex()));

							Coordinate nearPointUnit = ((Coordinate) mapPoints.get(stationpoint.getReferedStartIndex() + stackDirection));

							// Distance from the current position, which may lie between two
							// vertices, to the next vertex in the walking direction.
							double distanceBetweenPoints = Math.sqrt(Math.pow(( nearPointUnit.getLatitude() - bufferStationPoint.getLatitude()), 2) + Math.pow(( nearPointUnit.getLongitude() - bufferStationPoint.getLongitude()), 2));

							// Ends the walk at index 0 going back, or once the point has passed
							// the referred index of the previous station (Back) or the next
							// station (Next).
							if ((stationpoint.getReferedStartIndex() < 1 && movementDirection.equals("Back"))||
									(stationpoint.getReferedStartIndex() > mapPoints.size()-2 && movementDirection.equals("async"))||
									(stationpoint.getStationIndex()> 0 && stationpoint.getReferedStartIndex() < ((BusStation)routePoints.get(stationpoint.getStationIndex() -1 )).getReferedStartIndex() && movementDirection.equals("Back")) ||
									(stationpoint.getStationIndex() < routePoints.size() -1  && stationpoint.getReferedStartIndex() > ((BusStation) routePoints.get(stationpoint.getStationIndex() + 1)).getReferedStartIndex() && movementDirection.equals("Next")) ){
								logger.logLines(new String[]{"StationPointMove Loop referedstartindex limit.. current:",Integer.toString(stationpoint.getReferedStartIndex())});
								break;
							}


							// If the next vertex is within budget the point hops onto it and
							// spends that distance; otherwise it moves part of the way along the
							// segment and stops. Example: budget 0.0003 and vertex 0.0001 away
							// gives a hop with 0.0002 left; a vertex 0.0005 away gives a 0.0003
							// partial move.
							if (distanceBetweenPoints < remainingDistance) {

								// A neighbour index at or past either end snaps the point onto the
								// current vertex and ends the walk.
								if ((stationpoint.getReferedStartIndex() + stackDirection >= mapPoints.size() && movementDirection.equals("Next")) || (stationpoint.getReferedStartIndex() + stackDirection <= 0 && movementDirection.equals("Back"))) {

									drawPoint = ((Coordinate) mapPoints.get(stationpoint.getReferedStartIndex()));

									bufferStationPoint.setLongitude(drawPoint.getLongitude());
									bufferStationPoint.setLatitude(drawPoint.getLatitude());

									break;
								} else {
									remainingDistance = remainingDistance - distanceBetweenPoints;

									if (movementDirection.equals("Back")) {

										// The moved index must stay above 0, so a later Back still
										// has a vertex behind it.
										if (stationpoint.getReferedStartIndex() - 1 > 0 && stationpoint.getReferedStartIndex() - 1 < mapPoints.size() -1) {

											// A get-off point may not step back onto or before the
											// get-on index, which keeps fromStation's index below
											// toStation's.
											if (stationType.equals("GetOffStation") && stationpoint.getReferedStartIndex() - 1 <= fromStation.getReferedStartIndex()) {
												logger.logLines(new String[]{"ReferedStartIndexInPointArray index", Integer.toString(stationpoint.getReferedStartIndex()), " dont decrease because of limit"});
												break;
											}
											stationpoint.setReferedStartIndex( stationpoint.getReferedStartIndex() - 1);
										} else {
											logger.logLines(new String[]{"ReferedStartIndexInPointArray index", Integer.toString(stationpoint.getReferedStartIndex()), " dont decrease because of limit"});

											break;
										}
									} else { // movementDirection.equals("Next")
										// The moved index must stay below the last position, so a
										// later Next still has a vertex ahead.
										if (stationpoint.getReferedStartIndex() + 1 > 0 && stationpoint.getReferedStartIndex() + 1 < mapPoints.size() -1 ) {
											// A get-on point may not step forward onto or past the
											// get-off index, the other half of the same ordering
											// rule.
											if (stationType.equals("GetOnStation") && stationpoint.getReferedStartIndex() + 1 >= toStation.getReferedStartIndex()) {
												logger.logLines(new String[]{"ReferedStartIndexInPointArray index dont increase because of limit"});

												break;
											}
											stationpoint.setReferedStartIndex(stationpoint.getReferedStartIndex() + 1);

										} else {
											logger.logLines(new String[]{"ReferedStartIndexInPointArray index dont increase because of limit"});
											break;
										}
									}

									// After a hop the working position snaps exactly onto the new
									// vertex.
									drawPoint = ((Coordinate) mapPoints.get(stationpoint.getReferedStartIndex()));
									bufferStationPoint.setLongitude(drawPoint.getLongitude());bufferStationPoint.setLatitude(drawPoint.getLatitude());
								}

							} else {
								// vx is the latitude difference and vy the longitude difference to
								// the neighbour. The vector is scaled to the remaining length and
								// the sign kept. Example: vx 0.0003, vy -0.0004 (length 0.0005)
								// with budget 0.0002 gives scale 0.4, a move of +0.00012 latitude
								// and -0.00016 longitude.
								int signX = 1, signY = 1;


								double vx =  nearPointUnit.getLatitude() - bufferStationPoint.getLatitude();

								if (vx < 0)
									signX = -1;
								double vy = nearPointUnit.getLongitude() - bufferStationPoint.getLongitude();
								if (vy < 0)
									signY = -1;
								double scale = remainingDistance / Math.sqrt(vx * vx + vy * vy);
								vx = vx * scale;
								vy = vy * scale;

								bufferStationPoint.setLatitude(bufferStationPoint.getLatitude() + Math.sqrt(vx * vx)  * signX);
								bufferStationPoint.setLongitude(bufferStationPoint.getLongitude() + Math.sqrt(vy * vy)  * signY);


								// A partial move always uses up the whole budget, which ends the
								// loop.
								remainingDistance = 0;
							}
						}

						// The default point is the vertex at the referred index; the station's own
						// latitude and longitude hold the interpolated position, which can lie
						// between vertices.
						stationpoint.setDefaultPointLatitude(((Coordinate) mapPoints.get(stationpoint.getReferedStartIndex())).getLatitude());
						stationpoint.setDefaultPointLongitude(((Coordinate) mapPoints.get(stationpoint.getReferedStartIndex())).getLongitude());

						stationpoint.setLatitude(bufferStationPoint.getLatitude());
						stationpoint.setLongitude(bufferStationPoint.getLongitude());


						logger.logLines( new String[]{"StationPointNext rmd ReferedStartIndexInPointArray(",Integer.toString(stationpoint .getReferedStartIndex()),"):"});

						logger.logLines( "StationPointNext rmd after changes and method ends setReferedIndexDefaultPoint coordinate:",Double.toString(stationpoint.getDefaultPointLatitude()), " ", Double.toString(stationpoint.getDefaultPointLongitude()));
						logger.logLines( "StationPointNext rmd after changes and method ends coordinate:",Double.toString(stationpoint.getLatitude()), " ", Double.toString(stationpoint.getLongitude()));

						// The markers and camera read fromStation and toStation rather than
						// stationpoint, so a get-on move is expected to be passed fromStation and
						// a get-off move toStation.
						if (stationType.equals("GetOnStation")) {

							getOnMarker.setPosition(new LatLng(fromStation.getLatitude(),fromStation.getLongitude()));
							googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fromStation.getLatitude(),fromStation.getLongitude()), 15));

						} else {
							getOffMarker.setPosition(new LatLng(toStation.getLatitude(),toStation.getLongitude()));
							googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(toStation.getLatitude(),toStation.getLongitude()), 15));

						}
			}

		}



	/**
	 * Stores the response and tries to draw; if the map is not ready yet, onMapReady does the
	 * drawing later.
	 */
	void onDataReceived(String returndata){

		myWebServiceIsReady = true;
		myWebServiceResponse = returndata;
		drawRouteFromWebService();


	}

	// Points of the route between the get on and get off stations
	final ArrayList buildPolylinePoints(){

		// The stretch runs over mapPoints between the two referred indexes.
		int downStartIndex = fromStation.getReferedStartIndex();
		int downEndIndex = toStation.getReferedStartIndex();

		ArrayList<LatLng> routeDataPoints = new ArrayList<>();
		PolylineOptions  polylineOptions = new PolylineOptions();
		//DRAW PATH

		polylineOptions.color(Color.RED);

		polylineOptions.width(5.0F);
		polylineOptions.visible(true);
		polylineOptions.geodesic(true);

		// Example: get-on index 10 and get-off index 14 give the get-on position, mapPoints 11 to
		// 14, then the get-off position, six points in all. If the get-off index is not above the
		// get-on one, only the two station points are returned.
		routeDataPoints.add(new LatLng((fromStation.getLatitude()), fromStation.getLongitude()));

		for (int ix= downStartIndex + 1 ; ix <=downEndIndex ; ix++ ) {

			routeDataPoints.add(new LatLng((((Coordinate) mapPoints.get(ix)).getLatitude()), ((Coordinate) mapPoints.get(ix)).getLongitude()));

		}

		routeDataPoints.add(new LatLng((toStation.getLatitude()), toStation.getLongitude()));
		return routeDataPoints;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Starting camera position at zoom 11, used until the route is drawn and zoomed to.
		LatLng antalya = new LatLng(36.89025, 30.6721);


			googleMap.setMyLocationEnabled(true);
			//Moving Google Camera
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(antalya, 11));
		// The map is stored before the flag is set and drawing is attempted, because
		// drawRouteFromWebService draws on this field.
		this.googleMap = googleMap;
			mapIsReady = true;
			drawRouteFromWebService();
		}

	/**
	 * Shows the name of the nearest stop in the info text; the argument must not be null.
	 */
	public void showNearestStations(NearestPointInfo nearestBusStop){

			String nearbystops = "";

			nearbystops = nearestBusStop.getName();

			((TextView )findViewById(R.id.txtLineInfo_neareststations)).setText(nearbystops);

	}



	/**
	 * Does nothing unless useGeocoder is true, which it is by default not; otherwise runs
	 * MissingStationFinder with a Geocoder for the default locale.
	 */
	public void DEVAURCclick(View v){

		if(this.useGeocoder){

            Geocoder gccr = new Geocoder(this, Locale.getDefault());

		new MissingStationFinder(this, gccr).execute();

        }

    }


    /**
     * Back always goes to LineSearchActivity with CLEAR_TOP and NEW_TASK and closes this screen,
     * instead of returning to the previous one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, LineSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }



    public void onClickHelp (View v){
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    public void onClickLineFavorite (View v){

        // Toggles by name only (a new entry also stores id and type), and the button state below is
        // read back by name.
        favoriteDatabase.toggleLineFavorite(this.lineId,this.lineName, this.lineType);


		// Reloads the line id, names and waypoint place from the intent and the application
		// object.
		this.lineId = this.getIntent().getIntExtra("ChoosenLineId",0);
		startName = ((MyApplication) this.getApplicationContext()).getStartName();
		endName = ((MyApplication) this.getApplicationContext()).getEndName();

		waypointPlace = this.getIntent().getIntExtra("WaypointPlace",1);

		// The button's selected state mirrors whether the line name is now stored as a favorite.
		if(favoriteDatabase.isLineFavoriteExist(this.lineName)){
			View dilineFav = findViewById(R.id.btnLineInfo_AddtoFavorites);
			dilineFav.setSelected(true);

		} else {
			View dilineFav = findViewById(R.id.btnLineInfo_AddtoFavorites);
			dilineFav.setSelected(false);

		}
    }



    public void onClickPlanTheRoute (View v) {

        // Builds an untitled dialog from the planner layout.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_linestationplanner);



        // place the dialog below the mini map
        View hideStatusView = this.findViewById(R.id.mapmini);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.TOP;
        // Places the dialog at the top of the window, pushed down by the mini map's layout height
        // plus 5 pixels.
        wlp.y = hideStatusView.getLayoutParams().height + 5;

        window.setAttributes(wlp);

        ArrayList<String> getOnList = new ArrayList<String>();
        ArrayList<String> getOffList = new ArrayList<String>();


        // Needs at least two stations; with fewer the dialog still opens but no spinner or button
        // is set up. routePoints must already be set, which drawing does before enabling the plan
        // button.
        if(routePoints.size() > 1){
            // Pairs each station with the next one. Example: stations A, B, C give get-on choices
            // [A, B] and get-off choices [B, C], so position i in either list maps back to station
            // i or i+1.
            for (int i = 0; i < routePoints.size() ; i++) {
				if(i< routePoints.size()-1) {
					getOnList.add(((BusStation)routePoints.get(i)).getName() );
					getOffList.add(((BusStation)routePoints.get(i+1)).getName());
				}

            }

            //GET ON SPINNER
            Spinner dilineGetOnSpinner = (Spinner) dialog.findViewById(R.id.spiLineStationGetON);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    dialog.getContext(), android.R.layout.simple_spinner_item, getOnList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Set The Spinner Adapter
            dilineGetOnSpinner.setAdapter(adapter);


            // GET OFF SPINNER
            Spinner dilineGetOfSpinner = (Spinner) dialog.findViewById(R.id.spiLineStationGetOff);

            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
                    dialog.getContext(), android.R.layout.simple_spinner_item, getOffList);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            dilineGetOfSpinner.setAdapter(adapter2);

            //GET ON SPINNER ON CHNAGE
            dilineGetOnSpinner.setOnItemSelectedListener(new StationSelectedListener(this,getOffList,dilineGetOfSpinner));
            dilineGetOfSpinner.setOnItemSelectedListener(new StopSelectedListener(this,getOnList,getOffList));


            //BUTTONS PROCESS ROUTE BUTTON
            Button dilineProcessRoute = (Button) dialog.findViewById(R.id.btnDialogProcessRoute);
            // Each dialog button hands the actual work to a listener class that receives this
            // activity.
            dilineProcessRoute.setOnClickListener(new ProcessRouteClickListener(this));


			// GET ON BUTTON LISTENER
			Button getOnNextButton	 = (Button) dialog.findViewById(R.id.GetOnNext);

			getOnNextButton.setOnClickListener(new NextStopClickListener(this));

			Button getOnBackButton	 = (Button) dialog.findViewById(R.id.GetOnBack);

			getOnBackButton.setOnClickListener(new BackStopClickListener(this));

			// GET OFF BUTTON LISTENER
			Button GetOffNextButton = (Button) dialog.findViewById(R.id.GetOffNext);
			GetOffNextButton.setOnClickListener(new NextOffStopClickListener(this));

			Button GetOffBackButton = (Button) dialog.findViewById(R.id.GetOffBack);
			GetOffBackButton.setOnClickListener(new BackOffStopClickListener(this));

			Button dilineZoomButton	 = (Button) dialog.findViewById(R.id.btndilineZoomIn);
			dilineZoomButton.setOnClickListener(new LineInfoZoomInClickListener(this));


			Button dilineZoomOutButton	 = (Button) dialog.findViewById(R.id.btndilineZoomOut);
			dilineZoomOutButton.setOnClickListener(new LineInfoZoomOutClickListener(this));

			Button dilineCancelButton	 = (Button) dialog.findViewById(R.id.btndilineClose);
			dilineCancelButton.setOnClickListener(new LineInfoDialogDismissListener(this,dialog));

			Button dilineExapandZoomButton	 = (Button) dialog.findViewById(R.id.btndilineExapandZoom);
			dilineExapandZoomButton.setOnClickListener(new ZoomToRouteClickListener(this));

			Button btndilineMyLocation = (Button) dialog.findViewById(R.id.btndilineMyLocation);
			btndilineMyLocation.setOnClickListener(new CenterOnLocationClickListener(this));


			// MANUAL LOCATION CENTERS ON ENDSTATIONS
			Button dilineGetOnLoc = (Button) dialog.findViewById(R.id.GetOnLoc);
			dilineGetOnLoc.setOnClickListener(new CenterOnStationClickListener(this));

			Button dilineGetOffLoc = (Button) dialog.findViewById(R.id.GetOffLoc);
			dilineGetOffLoc.setOnClickListener(new CenterOnEndClickListener(this));

        }

        // Shown whether or not the controls were set up.
        dialog.show();
    }

	/**
	 * Passes the line's stations to the report screen through the application object: clears the
	 * stored list, then stores a new list copied from routePoints, which must not be null.
	 */
	public void onClickRaport(View view) {
		Intent intent = new Intent(this, RaportActivity.class);
		intent.putExtra("Type", "LineRaport");
		((MyApplication) this.getApplicationContext()).getStops().clear();
		((MyApplication) this.getApplicationContext()).setStops(new ArrayList(routePoints));
		this.startActivity(intent);
	}



	private void loadLineDetails() {

		//Getting Placeholders
 		TextView txtNumberView = (TextView) findViewById(R.id.txtLineInfo_linenumber);
        TextView txtStationsView = (TextView) findViewById(R.id.txtLineInfo_linestations);

		logger.logLines( new String[]{"LineInfoActivity has loaded"});

		//Unpacking intent for Line Information
		this.lineName= this.getIntent().getStringExtra("ChoosenLineName");
		// Station names are joined with "-": A, B, C shows as "A-B-C".
		this.lineStations= this.getIntent().getStringArrayExtra("ChoosenLineStations");
		this.lineType= this.getIntent().getIntExtra("ChoosenLineType",0);

		//SETTING TEXTS
		txtNumberView.setText(lineName);


		txtStationsView.setText("");
		for (int i=0;i<lineStations.length;i++) {
			txtStationsView.append(((String) lineStations[i]));
			if(i < lineStations.length -1) {
				txtStationsView.append("-");
			}
		}

		// The favorite button starts selected when a favorite with this line name exists.
		if(favoriteDatabase.isLineFavoriteExist(lineName)){

			View btnAddtoFavorites = findViewById(R.id.btnLineInfo_AddtoFavorites);
			btnAddtoFavorites.setSelected(true);

		} else {
			View btnAddtoFavorites = findViewById(R.id.btnLineInfo_AddtoFavorites);
			btnAddtoFavorites.setSelected(false);

		}
	}


	//Mini Map Manager methods
    private void initMiniMap() {
		// The map fragment calls onMapReady on this activity once the map is available.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapmini);
        mapFragment.getMapAsync(this);
    }



	/**
	 * Returning true shows the inflated menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_itembase, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// Menu actions are handled by AppUtils, then the default handling result is returned.
		logger.handleMenuAction(this, id);
		return super.onOptionsItemSelected(item);
	}


	@java.lang.Override
	public void onStop() {
		super.onStop();
	}
}
