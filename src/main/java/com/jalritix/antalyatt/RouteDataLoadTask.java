/*
 * Refreshes each saved route entry from the server on a worker thread, then hands the refreshed
 * list to the application and starts route planning. For each index, historyItems supplies the
 * saved line id, station ids, coordinates and indexes. The favoriteItems entry at the same index
 * receives the resolved start, end, path points and in-between stations. loadRouteData does the
 * network and matching work and reports whether all entries were processed. handleRouteResult then
 * hides the progress bar and either publishes favoriteItems or shows a toast. A not-logged-in
 * reply stops the loop and sends the user to MainActivity instead.
 */
package com.jalritix.antalyatt;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;

import android.content.Intent;
import android.os.AsyncTask;

import com.jalritix.antalyatt.model.BusStation;
import com.jalritix.antalyatt.model.PolyLineString;
import com.jalritix.antalyatt.model.RouteGroup;
import com.jalritix.antalyatt.model.RouteWaypoint;
import com.jalritix.antalyatt.model.geo.Coordinate;
import com.google.android.gms.maps.model.LatLng;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

class RouteDataLoadTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Activity whose lists, helper objects and views are read and written here, from both the
     * worker thread and the UI thread.
     */
    final RouteActivity routeActivity;
    /**
     * Set when the server answers NOT_LOGGED_IN. handleRouteResult checks it and skips the
     * cannot-load toast, because the user has already been shown a message and redirected.
     */
    boolean notLoggedIn = false;

    RouteDataLoadTask(RouteActivity routeactivity) {
        super();
        routeActivity = routeactivity;
    }

    /**
     * Runs on the worker thread through doInBackground. Returns true only if every history entry
     * was fetched and resolved without an exception, and an empty history list gives true at once.
     * The first exception skips the remaining entries and returns false, but favorites already
     * updated for earlier entries keep their changes.
     */
    protected Boolean loadRouteData(String... strings) {
        routeActivity.navigationHelper.logLines(new String[]{
            "AsyncWebDefaultPrwRequests doInBackground running.."
        });
        // The progress bar is a view, so showing it is posted to the UI thread rather than done
        // here.
        routeActivity.runOnUiThread(new ShowProgressRunnable(this));
        String requestType = strings[0];
        String baseUrl = strings[1];
        Boolean success = false;
        // Declared outside the try so the catch block can log which entry failed.
        int index = 0;
        try {
            routeActivity.navigationHelper.logLines(new String[]{
                "AsyncWebDefaultPrwRequests in try dbprw size:", Integer.toString(routeActivity.historyItems.size())
            });
            // historyItems and favoriteItems are walked with the same index. If favoriteItems has
            // fewer entries, get(index) throws and the load fails.
            for (index = 0; index < routeActivity.historyItems.size(); index++) {
                // The line id is URL-encoded and appended to baseUrl, so baseUrl must end where
                // the id belongs; for example, a base ending in "=" with id 42 gives "...=42".
                String requestUrl = (new StringBuilder()).append(baseUrl).append(URLEncoder.encode(Integer.toString(((RouteWaypoint) routeActivity.historyItems.get(index)).getLineId()), "UTF-8")).toString();
                routeActivity.navigationHelper.logLines(new String[]{
                    "AsyncWebDefaultPrwRequests Sending request... GET URL: \n ", requestUrl
                });
                routeActivity.navigationHelper.logLines(new String[]{
                    "AsyncWebDefaultPrwRequests Current Index:", Integer.toString(index), "/", Integer.toString(-1 + routeActivity.historyItems.size()), "-LineId:", Integer.toString(((RouteWaypoint) routeActivity.historyItems.get(index)).getLineId()), "-WaypointName", ((RouteWaypoint) routeActivity.historyItems.get(index)).getLineName()
                });
                // BasicResponseHandler throws for a status of 300 or above, and that exception
                // reaches the catch and fails the whole load.
                String response = new AppUtils().createHttpClient().execute(new HttpGet(requestUrl), new BasicResponseHandler(), ((MyApplication) routeActivity.getApplicationContext()).getDataSource());
                routeActivity.navigationHelper.logLines(new String[]{
                    "AsyncWebDefaultPrwRequests Get Request Response: ", response
                });
                // A body that is not a JSON object, or that lacks Status or LineName, throws
                // JSONException and aborts the load the same way.
                JSONObject json = new JSONObject(response);
                // Not being logged in ends the whole task. MainActivity is started with CLEAR_TOP
                // and NEW_TASK, this activity finishes, and false is returned without touching
                // later entries.
                if (json.getString("Status").equals("NOT_LOGGED_IN")) {
                    notLoggedIn = true;
                    routeActivity.navigationHelper.showMessage(routeActivity, routeActivity.getResources().getString(R.string.message_Notloggedin));
                    Intent intent = new Intent(routeActivity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    routeActivity.startActivity(intent);
                    routeActivity.finish();
                    return false;
                }
                ((RouteWaypoint) routeActivity.historyItems.get(index)).setLineName(json.getString("LineName"));
                routeActivity.navigationHelper.logLines(new String[]{
                    "AsyncWebDefaultPrwRequests json linename:", ((RouteWaypoint) routeActivity.historyItems.get(index)).getLineName()
                });
                ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setLineName(((RouteWaypoint) routeActivity.historyItems.get(index)).getLineName());
                // mapPoints holds the route groups with their encoded polylines, and stations
                // holds the bus stations the route data references. The code below relies on the
                // station list's order: the first and last stations serve as fallbacks, and the
                // stations between the boarding and alighting positions become the in-between
                // stops.
                ArrayList mapPoints = routeActivity.navigationHelper.processMapPoints(response);
                ArrayList stations = routeActivity.navigationHelper.processMapRouteData(response, mapPoints, routeActivity).getReferencedPoints();
                // Polylines are appended in group order, then line order, so an index into
                // polyPoints counts across the whole route. The saved refStartIndex and endIndex,
                // and each station's getReferedStartIndex(), are indexes into this list.
                ArrayList polyPoints = new ArrayList();
                routeActivity.navigationHelper.logLines(new String[]{
                    "MapPointData Polylinebytes size (i:", Integer.toString(index), "):", Integer.toString(mapPoints.size())
                });
                // Decode every polyline of every route group into one point list
                for (int groupIndex = 0; groupIndex < mapPoints.size(); groupIndex++) {
                    for (int lineIndex = 0; lineIndex < ((RouteGroup) mapPoints.get(groupIndex)).getPolyLineStrings().size(); lineIndex++) {
                        polyPoints.addAll(routeActivity.routeDrawer.decodePolyline(((PolyLineString) ((RouteGroup) mapPoints.get(groupIndex)).getPolyLineStrings().get(lineIndex)).getPointBytes(), false));
                        routeActivity.navigationHelper.logLines(new String[]{
                            "polypoint for s:", Integer.toString(groupIndex), " size:", Integer.toString(polyPoints.size())
                        });
                    }

                }

                // onIndex and offIndex are the positions in stations of the boarding and alighting
                // matches; each stays 0 when nothing matches. If an id occurs more than once the
                // last match wins, because the loop never breaks.
                int offIndex = 0;
                int onIndex = 0;
                boolean startFound = false;
                // endFound is used only as a 0/1 flag, the int counterpart of startFound.
                int endFound = 0;
                for (int stationIndex = 0; stationIndex < stations.size(); stationIndex++) {
                    // A match also copies the station's name into the history entry, and the later
                    // cases pass that name on to the favorite.
                    if (((RouteWaypoint) routeActivity.historyItems.get(index)).getStartStationId() == ((BusStation) stations.get(stationIndex)).getStationId()) {
                        routeActivity.navigationHelper.logLines(new String[]{
                            "AsyncWebDefaultPrwRequests (end) StationID same with routemapdatastationid at index:", Integer.toString(stationIndex)
                        });
                        startFound = true;
                        ((RouteWaypoint) routeActivity.historyItems.get(index)).setStartStationName(((BusStation) stations.get(stationIndex)).getName());
                        onIndex = stationIndex;
                    }
                    if (((RouteWaypoint) routeActivity.historyItems.get(index)).getEndStationId() == ((BusStation) stations.get(stationIndex)).getStationId()) {
                        routeActivity.navigationHelper.logLines(new String[]{
                            "AsyncWebDefaultPrwRequests (end) StationID same with routemapdatastationid at index:", Integer.toString(stationIndex)
                        });
                        ((RouteWaypoint) routeActivity.historyItems.get(index)).setEndStopName(((BusStation) stations.get(stationIndex)).getName());
                        endFound = 1;
                        offIndex = stationIndex;
                    }
                }

                routeActivity.navigationHelper.logLines(new String[]{
                    "AsyncWebDefaultPrwRequests StartLat check info getinfound:", Boolean.toString(startFound), " i:", Integer.toString(index), " getReferedStartIndexInPointArrayforStart:" + Integer.toString(((RouteWaypoint) routeActivity.historyItems.get(index)).getRefStartIndex())
                });
                // Start case 1: the saved start coordinate equals, by exact ==, the polyline point
                // at the saved refStartIndex, so the saved reference start still holds and is
                // copied unchanged. A refStartIndex past the end of polyPoints throws and fails
                // the load.
                if (((RouteWaypoint) routeActivity.historyItems.get(index)).getStartLat() == ((Coordinate) polyPoints.get(((RouteWaypoint) routeActivity.historyItems.get(index)).getRefStartIndex())).getLatitude() && ((RouteWaypoint) routeActivity.historyItems.get(index)).getStartLng() == ((Coordinate) polyPoints.get(((RouteWaypoint) routeActivity.historyItems.get(index)).getRefStartIndex())).getLongitude()) {
                    routeActivity.navigationHelper.logLines(new String[]{
                        "AsyncWebDefaultPrwRequests 1 Refered Start Location is same with polypoint data"
                    });
                    ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefStartLat(((RouteWaypoint) routeActivity.historyItems.get(index)).getRefStartLat());
                    ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefStartLng(((RouteWaypoint) routeActivity.historyItems.get(index)).getRefStartLng());
                    ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setStartStationName(((RouteWaypoint) routeActivity.historyItems.get(index)).getStartStationName());
                    ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setOnStationLineRouteId(((RouteWaypoint) routeActivity.historyItems.get(index)).getOnStationLineRouteId());
                    ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setStartStationName(((RouteWaypoint) routeActivity.historyItems.get(index)).getStartStationName());
                    ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefStartIndex(((RouteWaypoint) routeActivity.historyItems.get(index)).getRefStartIndex());
                } else {
                    routeActivity.navigationHelper.logLines(new String[]{
                        "AsyncWebDefaultPrwRequests Refered Start Location is NOT same with polypoint data"
                    });
                    // Start case 3 is the fallback: either no boarding station matched or its
                    // coordinates differ from the saved start. The start snaps to the first
                    // polyline point at index 0 and takes the first station's line route id. The
                    // name set from stations.get(0) is then overwritten by the saved start name.
                    // Because !startFound short-circuits, stations.get(onIndex) is only read after
                    // a match.
                    if (!startFound || ((RouteWaypoint) routeActivity.historyItems.get(index)).getStartLat() != ((BusStation) stations.get(onIndex)).getLatitude() || ((RouteWaypoint) routeActivity.historyItems.get(index)).getStartLng() != ((BusStation) stations.get(onIndex)).getLongitude()) {
                        routeActivity.navigationHelper.logLines(new String[]{
                            "AsyncWebDefaultPrwRequests 3 Default Start Location is NOT same with routemapdata and polypointdata totaly different!"
                        });
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefStartLat(((Coordinate) polyPoints.get(0)).getLatitude());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefStartLng(((Coordinate) polyPoints.get(0)).getLongitude());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setStartStationName(((BusStation) stations.get(0)).getName());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setOnStationLineRouteId(((BusStation) stations.get(0)).getLineRouteId());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setStartStationName(((RouteWaypoint) routeActivity.historyItems.get(index)).getStartStationName());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefStartIndex(0);
                        routeActivity.navigationHelper.logLines(new String[]{
                            "AsyncWebDefaultPrwRequests 3 Route data is not correct returning!! (Start have problem)"
                        });
                    } else {
                        // Case 2: the saved start equals the found boarding station, so that
                        // station's getReferedStartIndex() becomes the ref start index.
                        routeActivity.navigationHelper.logLines(new String[]{
                            "AsyncWebDefaultPrwRequests 2 Default Start Location is same with routemapdata stations data"
                        });
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefStartLat(((RouteWaypoint) routeActivity.historyItems.get(index)).getStartLat());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefStartLng(((RouteWaypoint) routeActivity.historyItems.get(index)).getStartLng());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setStartStationName(((RouteWaypoint) routeActivity.historyItems.get(index)).getStartStationName());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setOnStationLineRouteId(((RouteWaypoint) routeActivity.historyItems.get(index)).getOnStationLineRouteId());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setStartStationName(((RouteWaypoint) routeActivity.historyItems.get(index)).getStartStationName());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefStartIndex(((BusStation) stations.get(onIndex)).getReferedStartIndex());
                    }
                }
                routeActivity.navigationHelper.logLines(new String[]{
                    "AsyncWebDefaultPrwRequests time to look for end stations"
                });
                // End case 4 mirrors case 1: when the saved end coordinate exactly equals the
                // polyline point at the saved endIndex, the saved reference end is copied
                // unchanged.
                if (((RouteWaypoint) routeActivity.historyItems.get(index)).getEndLat() == ((Coordinate) polyPoints.get(((RouteWaypoint) routeActivity.historyItems.get(index)).getEndIndex())).getLatitude() && ((RouteWaypoint) routeActivity.historyItems.get(index)).getEndLng() == ((Coordinate) polyPoints.get(((RouteWaypoint) routeActivity.historyItems.get(index)).getEndIndex())).getLongitude()) {
                    routeActivity.navigationHelper.logLines(new String[]{
                        "AsyncWebDefaultPrwRequests 4 Refered End Location is same with polypoint data"
                    });
                    ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefEndLat(((RouteWaypoint) routeActivity.historyItems.get(index)).getRefEndLat());
                    ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefEndLng(((RouteWaypoint) routeActivity.historyItems.get(index)).getRefEndLng());
                    ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setEndStopName(((RouteWaypoint) routeActivity.historyItems.get(index)).getEndStopName());
                    ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setOffStationLineRouteId(((RouteWaypoint) routeActivity.historyItems.get(index)).getOffStationLineRouteId());
                    ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setEndStopName(((RouteWaypoint) routeActivity.historyItems.get(index)).getEndStopName());
                    ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setEndIndex(((RouteWaypoint) routeActivity.historyItems.get(index)).getEndIndex());
                } else {
                    routeActivity.navigationHelper.logLines(new String[]{
                        "AsyncWebDefaultPrwRequests 5 Refered End Location is NOT same with polypoint data"
                    });
                    // End case 6: the alighting station matched and lies exactly at the saved end.
                    // The saved end becomes the reference end, and that station's
                    // getReferedStartIndex() becomes endIndex. endFound is tested first, so
                    // offIndex is only used after a match.
                    if (endFound == 1 && ((RouteWaypoint) routeActivity.historyItems.get(index)).getEndLat() == ((BusStation) stations.get(offIndex)).getLatitude() && ((RouteWaypoint) routeActivity.historyItems.get(index)).getEndLng() == ((BusStation) stations.get(offIndex)).getLongitude()) {
                        routeActivity.navigationHelper.logLines(new String[]{
                            "AsyncWebDefaultPrwRequests 6 Default end Location is same with routemapdata stations data"
                        });
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefEndLat(((RouteWaypoint) routeActivity.historyItems.get(index)).getEndLat());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefEndLng(((RouteWaypoint) routeActivity.historyItems.get(index)).getEndLng());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setEndStopName(((RouteWaypoint) routeActivity.historyItems.get(index)).getEndStopName());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setOffStationLineRouteId(((RouteWaypoint) routeActivity.historyItems.get(index)).getOffStationLineRouteId());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setEndStopName(((RouteWaypoint) routeActivity.historyItems.get(index)).getEndStopName());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setEndIndex(((BusStation) stations.get(offIndex)).getReferedStartIndex());
                    } else {
                        // End case 7 is the fallback: the end snaps to the last polyline point and
                        // takes the last station's line route id; for example, 120 decoded points
                        // give endIndex 119. As at the start, the station name is overwritten by
                        // the saved end stop name.
                        routeActivity.navigationHelper.logLines(new String[]{
                            "AsyncWebDefaultPrwRequests 7 Default end Location is NOT same with routemapdata and polypointdata totaly different!"
                        });
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefEndLat(((Coordinate) polyPoints.get(-1 + polyPoints.size())).getLatitude());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setRefEndLng(((Coordinate) polyPoints.get(-1 + polyPoints.size())).getLongitude());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setEndStopName(((BusStation) stations.get(-1 + stations.size())).getName());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setOffStationLineRouteId(((BusStation) stations.get(-1 + stations.size())).getLineRouteId());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setEndStopName(((RouteWaypoint) routeActivity.historyItems.get(index)).getEndStopName());
                        ((RouteWaypoint) routeActivity.favoriteItems.get(index)).setEndIndex(-1 + polyPoints.size());
                        routeActivity.navigationHelper.logLines(new String[]{
                            "AsyncWebDefaultPrwRequests 7 Route data is not correct returning!! (end have problem)"
                        });
                    }
                }
                routeActivity.navigationHelper.logLines(new String[]{
                    "AsyncWebDefaultPrwRequests filteredpoints working for i:", Integer.toString(index)
                });
                // Route points: start, the polyline points between start and end index, end
                ((RouteWaypoint) routeActivity.favoriteItems.get(index)).getPoints().add(new LatLng(((RouteWaypoint) routeActivity.favoriteItems.get(index)).getRefStartLat(), ((RouteWaypoint) routeActivity.favoriteItems.get(index)).getRefStartLng()));
                // Both bounds are exclusive. For example, refStartIndex 3 and endIndex 7 add
                // points 4, 5 and 6 (filteredCount 3), which gives five points together with the
                // two reference ends. If endIndex is at most refStartIndex + 1, the loop adds
                // nothing and only the two ends are added.
                int startIndex = ((RouteWaypoint) routeActivity.favoriteItems.get(index)).getRefStartIndex();
                int filteredCount = 0;
                for (int pointIndex = startIndex + 1; pointIndex < ((RouteWaypoint) routeActivity.favoriteItems.get(index)).getEndIndex(); pointIndex++) {
                    filteredCount++;
                    ((RouteWaypoint) routeActivity.favoriteItems.get(index)).getPoints().add(new LatLng(((Coordinate) polyPoints.get(pointIndex)).getLatitude(), ((Coordinate) polyPoints.get(pointIndex)).getLongitude()));
                }

                ((RouteWaypoint) routeActivity.favoriteItems.get(index)).getPoints().add(new LatLng(((RouteWaypoint) routeActivity.favoriteItems.get(index)).getRefEndLat(), ((RouteWaypoint) routeActivity.favoriteItems.get(index)).getRefEndLng()));
                routeActivity.navigationHelper.logLines(new String[]{
                    "AsyncWebDefaultPrwRequests filteredpoints (i:", Integer.toString(index), ") finished and size is:", Integer.toString(filteredCount)
                });
                // Collects the stations strictly between boarding and alighting; for example,
                // onIndex 2 and offIndex 6 give stations 3, 4 and 5. Adjacent or unmatched
                // positions give an empty list. The positions come from the id scan even when a
                // fallback case moved the start or the end.
                ArrayList betweenStations = new ArrayList();
                routeActivity.navigationHelper.logLines(new String[]{
                    "AsyncWebDefaultPrwRequests will work routemapdata load if getinx+1<getoffx.. getinx:", Integer.toString(onIndex), " getoffx:", Integer.toString(offIndex)
                });
                if (onIndex + 1 < offIndex) {
                    for (int stationIndex = onIndex + 1; stationIndex < offIndex; stationIndex++) {
                        routeActivity.navigationHelper.logLines(new String[]{
                            "AsyncWebDefaultPrwRequests RouteMapData Station adding current index:", Integer.toString(stationIndex)
                        });
                        betweenStations.add(stations.get(stationIndex));
                    }

                }
                ((RouteWaypoint) routeActivity.favoriteItems.get(index)).getStations().clear();
                ((RouteWaypoint) routeActivity.favoriteItems.get(index)).getStations().addAll(betweenStations);
            }
            // Reached only after every entry has been processed, including when historyItems is
            // empty.
            success = true;
        } catch (Exception exception) {
            // index still points at the entry being processed when the exception was thrown, so
            // the log names the failing line.
            routeActivity.navigationHelper.logLines(new String[]{
                "AsyncWebDefaultPrwRequests problem occured at(Index:", Integer.toString(index), "/", Integer.toString(-1 + routeActivity.historyItems.size()), "-LineId:", Integer.toString(((RouteWaypoint) routeActivity.historyItems.get(index)).getLineId()), "-WaypointName:", ((RouteWaypoint) routeActivity.historyItems.get(index)).getLineName(), "): ", exception.toString()
            });
            success = false;
            routeActivity.navigationHelper.logMessage("RouteActivity", "18-AsyncWebDefaultPrwRequests", exception.toString());
            routeActivity.navigationHelper.sendExceptionToAnalytics(routeActivity, (new StringBuilder()).append("RouteActivity AsyncWebDefaultPrwRequests Exception: ").append(exception.toString()).toString());
        }
        routeActivity.navigationHelper.logLines(new String[] {
            "AsyncWebDefaultPrwRequests returning success:", Boolean.toString(success.booleanValue())
        });
        return success;
    }

    /**
     * Runs on the UI thread from onPostExecute. On success, favoriteItems is stored on the
     * application and planManualRoute takes over. On failure, a toast is shown unless the failure
     * was the not-logged-in redirect.
     */
    protected void handleRouteResult(Boolean success) {
        // This already runs on the UI thread, so runOnUiThread executes the runnable immediately.
        routeActivity.runOnUiThread(new HideProgressRunnable(this));
        if (success) {
            routeActivity.navigationHelper.logLines(new String[]{
                "AsncWebDefaultPrwRequest onPostExecute all thing is ok.. Intent working!"
            });
            ((MyApplication) routeActivity.getApplicationContext()).setRoutes(routeActivity.favoriteItems);
            routeActivity.planManualRoute();
            return;
        }
        routeActivity.navigationHelper.logLines(new String[]{
            "AsncWebDefaultPrwRequest not succeeded. This is because giving error message to user with using toast"
        });
        // The not-logged-in path has already shown a message and left the activity, so the toast
        // is only shown for other failures.
        if (!notLoggedIn) {
            routeActivity.runOnUiThread(new CannotLoadToastRunnable(this));
        }
    }

    /**
     * params holds the request type and the base URL.
     */
    protected Boolean doInBackground(String... params) {
        return (loadRouteData(params));
    }

    protected void onPostExecute(Boolean result) {
        handleRouteResult(result);
    }
}
