/*
 * Searches a bus line's drawn path for streets that lie between consecutive stations, working on a
 * background thread because every lookup is a blocking Geocoder call. For each pair of
 * neighbouring entries in the activity's routePoints, it reverse-geocodes both stations and each
 * drawn mapPoints coordinate between them. It stores each new street name as a MissingStation
 * inside a NearbyStop in the application's shared nearby-stops list. When the search succeeds, the
 * main thread copies the drawn coordinates into the application's lineCoordinates and opens
 * DevAutoRouteCompleterActivity for the same line. Any exception stops the whole search and
 * reports false, which leaves the current screen open.
 */
package com.jalritix.antalyatt;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.jalritix.antalyatt.model.NearbyStop;
import com.jalritix.antalyatt.model.BusStation;
import com.jalritix.antalyatt.model.geo.Coordinate;
import com.jalritix.antalyatt.model.geo.MissingStation;

import java.util.ArrayList;
import java.util.List;

class MissingStationFinder extends AsyncTask<Void, Void, Boolean> {
    final Geocoder geocoder;
    final LineInfoActivity activity;

    MissingStationFinder(LineInfoActivity activity, Geocoder geocoder) {
        this.activity = activity;
        this.geocoder = geocoder;
    }

    /**
     * Resets the application's nearby-stops list before the search, so results from an earlier run
     * never mix with this one. The result stays true unless the catch block below runs.
     */
    protected Boolean findMissingStations(Void ... params) {
        Boolean result = Boolean.valueOf(true);
        ((MyApplication)this.activity.getApplicationContext()).getNearbyStops().clear();
        ((MyApplication)this.activity.getApplicationContext()).setNearbyStops(new ArrayList<>());
        try {
            this.activity.logger.logLines(new String[]{"Missing stations searching... routeothernotdefaultones size:", Integer.toString(this.activity.routePoints.size())});
            int stationIndex = 0;
            // Walks pairs of neighbouring stations, so the bound is size - 1 to keep stationIndex
            // + 1 valid. For example, 4 stations give the pairs 0-1, 1-2 and 2-3, while 0 or 1
            // station give no NearbyStop at all.
            while(stationIndex < this.activity.routePoints.size() - 1) {
                NearbyStop nearbyStop = new NearbyStop();
                // Only one address is requested for each point. An empty result makes get(0)
                // throw, and the catch below then ends the search with false.
                List getFromLocation = this.geocoder.getFromLocation(((BusStation) this.activity.routePoints.get(stationIndex)).getLatitude(), ((BusStation) this.activity.routePoints.get(stationIndex)).getLongitude(), 1);
                List getFromLocationNextStation = this.geocoder.getFromLocation(((BusStation) this.activity.routePoints.get(stationIndex + 1)).getLatitude(), ((BusStation) this.activity.routePoints.get(stationIndex + 1)).getLongitude(), 1);

                // getThoroughfare can be null, and the null-safe equals calls in the inner loop
                // still handle that case.
                nearbyStop.startStreetName = ((Address) getFromLocation.get(0)).getThoroughfare();
                nearbyStop.startStationName = ((BusStation) this.activity.routePoints.get(stationIndex)).getName();


                nearbyStop.endStreetName = ((Address) getFromLocationNextStation.get(0)).getThoroughfare();
                nearbyStop.endStationName = ((BusStation) this.activity.routePoints.get(stationIndex + 1)).getName();


                nearbyStop.startLatitude = ((BusStation) this.activity.routePoints.get(stationIndex)).getLatitude();
                nearbyStop.startLongitude = ((BusStation) this.activity.routePoints.get(stationIndex)).getLongitude();
                nearbyStop.endLatitude = ((BusStation) this.activity.routePoints.get(stationIndex + 1)).getLatitude();
                nearbyStop.endLongitude = ((BusStation) this.activity.routePoints.get(stationIndex + 1)).getLongitude();
                // The pair takes the line route id of its start station only.
                nearbyStop.lineRouteId = ((BusStation) this.activity.routePoints.get(stationIndex)).getLineRouteId();

                this.activity.logger.logLines(new String[]{"Avaible start LineRouteId:" + Integer.toString(nearbyStop.lineRouteId)});

                // The stop numbers are taken from each station's getType value.
                nearbyStop.startStopNo = ((BusStation) this.activity.routePoints.get(stationIndex)).getType();
                nearbyStop.endStopNo = ((BusStation) this.activity.routePoints.get(stationIndex + 1)).getType();
                // The NearbyStop joins the shared list before its street points are gathered, so
                // an exception partway through a pair leaves it in the list with only some of its
                // points.
                nearbyStop.setStopPoints(new ArrayList());
                ((MyApplication) this.activity.getApplicationContext()).getNearbyStops().add(nearbyStop);
                this.activity.logger.logLines(new String[]{"Avaible start Station:", nearbyStop.startStreetName});
                this.activity.logger.logLines(new String[]{"Avaible end Station:", nearbyStop.endStreetName});
                this.activity.logger.logLines("Drawedcoordinates will look between", Integer.toString(((BusStation) this.activity.routePoints.get(stationIndex)).getReferedStartIndex()), " to ", Integer.toString(((BusStation) this.activity.routePoints.get(stationIndex + 1)).getReferedStartIndex()));

                // Reverse-geocode each drawn coordinate between the two stations and collect streets not seen yet
                for (int coordinateIndex = ((BusStation) this.activity.routePoints.get(stationIndex)).getReferedStartIndex(); coordinateIndex < ((BusStation) this.activity.routePoints.get(stationIndex + 1)).getReferedStartIndex(); coordinateIndex++) {

                    // The coordinate range is half-open, from the start station's referred index
                    // up to but not including the next station's. For example, 10 and 14 check
                    // points 10 to 13, and indexes that are equal or reversed check nothing.
                    List addresses = this.geocoder.getFromLocation(((Coordinate) this.activity.mapPoints.get(coordinateIndex)).getLatitude(), ((Coordinate) this.activity.mapPoints.get(coordinateIndex)).getLongitude(), 1);
                    String thoroughfare = ((Address) addresses.get(0)).getThoroughfare();
                    if (thoroughfare != null && !thoroughfare.isEmpty()) {
                        // Streets named the same as either end station's street are not counted as
                        // missing. This test compares untrimmed names, while the duplicate check
                        // below trims both sides.
                        if (!thoroughfare.equals(nearbyStop.startStreetName) && !thoroughfare.equals(nearbyStop.endStreetName)) {
                            boolean stationExist = false;
                            int stopIndex = 0;
                            // Runs a single linear scan. A trimmed name match ends it with nothing
                            // added, and otherwise the street is added once after the scan. Each
                            // street is therefore recorded at the first coordinate where it
                            // appears.
                            while (true) {
                                if (stopIndex < nearbyStop.getStopPoints().size()) {
                                    if ((thoroughfare.trim()).equals(((MissingStation) nearbyStop.getStopPoints().get(stopIndex)).getName().trim())) {
                                        stationExist = true;
                                        break;
                                    }

                                    stopIndex = stopIndex + 1;
                                    continue;
                                }
                                if (!(stationExist)) {
                                    MissingStation missingStation = new MissingStation();
                                    missingStation.setName(thoroughfare);
                                    missingStation.setLatitude(((Coordinate) this.activity.mapPoints.get(coordinateIndex)).getLatitude());
                                    missingStation.setLongitude(((Coordinate) this.activity.mapPoints.get(coordinateIndex)).getLongitude());
                                    nearbyStop.getStopPoints().add(missingStation);
                                    this.activity.logger.logLines("Missing station has found Name:", thoroughfare, " Lat:", Double.toString(missingStation.getLatitude()), " Lng:", Double.toString(missingStation.getLongitude()));
                                }
                                break;
                            }
                        }
                    }
                }
                stationIndex = stationIndex + 1;
            }
            this.activity.logger.logLines(new String[]{"Missing station search ended (DEVAURCclick)"});
        } catch (Exception ex) {
            ex.printStackTrace();
            this.activity.logger.logLines(new String[]{"DEVAURCclick Coordinate Name Problem:", ex.toString()});
            result = Boolean.valueOf(false);
        }
        return result;
    }

    /**
     * Only a true result continues. It copies every drawn coordinate into fresh Coordinate objects
     * in lineCoordinates, then opens the next screen and closes this one. On false the current
     * screen stays open.
     */
    protected void handleResult(Boolean result) {
        if (result) {
            this.activity.logger.logLines(new String[]{"Drawedcordinates size was: ", Integer.toString(this.activity.mapPoints.size())});
            ((MyApplication) this.activity.getApplicationContext()).getLineCoordinates().clear();
            ((MyApplication) this.activity.getApplicationContext()).setLineCoordinates(new ArrayList<>());
            for (int i = 0; i < this.activity.mapPoints.size(); i++) {
                Coordinate coordinates = new Coordinate();
                coordinates.setLatitude(((Coordinate) this.activity.mapPoints.get(i)).getLatitude());
                coordinates.setLongitude(((Coordinate) this.activity.mapPoints.get(i)).getLongitude());
                ((MyApplication) this.activity.getApplicationContext()).getLineCoordinates().add(coordinates);
            }
            Intent intent = new Intent(this.activity, DevAutoRouteCompleterActivity.class);
            intent.putExtra("LineId", this.activity.lineId);
            // CLEAR_TOP removes any activities that sit above an existing instance of the target
            // in the task, and the finish call below also closes the line screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }

    /**
     * Runs on AsyncTask's worker thread, which keeps the blocking Geocoder calls off the main
     * thread.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        return findMissingStations(params);
    }

    /**
     * Runs on the main thread, where starting and finishing activities is done.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        // findMissingStations always returns a non-null Boolean, so handleResult can unbox it.
        handleResult(result);
    }
}
