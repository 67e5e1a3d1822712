/*
 * Shows a searchable list of transit lines built from JSON held by the application object, plus a
 * map dialog for picking two points. onCreate reads the start name, end name and line JSON from
 * MyApplication and loads favorite names from the favorites store. It then calls parseLines, which
 * builds LineData objects, marks favorites and fills the ListView, and finally builds the map
 * dialog. Typing in the search box reaches filterLines through SearchTextWatcher, which rebuilds a
 * result list and sets each line's matched text. filterLines does nothing until parseLines has
 * finished without an exception and set dataLoaded.
 */
package com.jalritix.antalyatt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jalritix.antalyatt.model.LineData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class LineSearchActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Created once in setupSearchDialog and reused every time the set-on-map button opens it;
     * onClick_SearchSetOnMap does nothing while it is null.
     */
    Dialog mapDialog;

    AppUtils logger = new AppUtils();
    MainActivity mainActivity = new MainActivity();
    String startName, endName;
    String lineJson;
    List stationNames, lines;
    GoogleMap googleMap;

    /**
     * Built with this activity as its context at field initialization, before onCreate runs; it is
     * first queried in onCreate to fill favoriteNames.
     */
    final FavoritesDatabaseHelper favoriteStore = new FavoritesDatabaseHelper(this);
    /**
     * Holds line names; parseLines marks a line favorite when its decoded name is in this set, so
     * it must be filled before parseLines runs.
     */
    HashSet favoriteNames = new HashSet();

    Context context;
    /**
     * dataLoaded turns true only at the end of a parseLines call that did not throw; filterLines
     * checks it before touching lines.
     */
    boolean dataLoaded = false, reedit = false;
    int loginCount = 0;
    int reeditWaypointId = -1;
    byte pinState = 0; // 0 - A selected, 1- B selected.
    /**
     * All four coordinates are zeroed each time the map dialog is opened, together with pinState
     * and locationChosen.
     */
    double pointALat = 0, pointALng = 0, pointBLat = 0, pointBLng = 0;
    com.google.android.gms.maps.model.Marker pinA, pinB;
    boolean locationChosen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_search);
        context = this;
        // Replaces the default window transition with a fade in and fade out.
        overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
        logger.initActivity(this);
        logger.loadAd(this, findViewById(R.id.listLines));

        // load favorites
        favoriteNames = favoriteStore.getAllLineFavorites();

        // Marks the first tab as the current screen and clears the other two.
        findViewById(R.id.tabBar1).setSelected(true);
        findViewById(R.id.tabBar2).setSelected(false);
        findViewById(R.id.tabBar3).setSelected(false);

        logger.logLines(new String[]{"LineSearchActivity started.."});

        // When the extras are absent these default to false and -1.
        reedit = getIntent().getBooleanExtra("Reedit", false);
        reeditWaypointId = getIntent().getIntExtra("ReeditWaypointID", -1);

        loginCount = getIntent().getIntExtra("LoginCount", 0);

        // The rating prompt appears only when the LoginCount extra is exactly 7 or 13; at 13 the
        // message and the second button switch to their alternate texts.
        if (loginCount == 7 || loginCount == 13){
            String messageTxt = getResources().getString(R.string.rateapp);
            String btnTxt = getResources().getString(R.string.ratelater);

            if (loginCount == 13){
                messageTxt = getResources().getString(R.string.rateapplast);
                btnTxt = getResources().getString(R.string.ratenever);
            }

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_closeapp);

            TextView customAppCloseDialogText = (TextView) dialog.findViewById(R.id.customAppCloseDialogText);
            customAppCloseDialogText.setText(messageTxt); // message text

            Button btn = (Button) dialog.findViewById(R.id.btnCustomAppCloseDialogNo);
            btn.setText(btnTxt);
            // The second button gets a listener that is handed this dialog, while the rate button
            // below gets only the activity.
            btn.setOnClickListener(new LineSearchDialogDismissListener(this, dialog));

            btn = (Button) dialog.findViewById(R.id.btnCustomAppCloseDialogYes);
            btn.setText(getResources().getString(R.string.rateit));
            btn.setOnClickListener(new RateAppClickListener(this));

            dialog.show();
        }

        logger.logLines("LineSearchActivity Reedit:", Boolean.toString(reedit), " Waypoint ID:", Integer.toString(reeditWaypointId));
        // These values are read from the application object, so they must already be stored there
        // before this activity starts.
        startName = ((MyApplication) getApplicationContext()).getStartName();
        endName = ((MyApplication) getApplicationContext()).getEndName();
        lineJson = ((MyApplication) getApplicationContext()).getLineData();

        // parseLines loads the list itself on success, so no separate loadLines call is needed
        // here.
        parseLines(lineJson);

        setupSearchDialog();

        EditText txtSearch = (EditText) findViewById(R.id.txtSearchLines);
        // The watcher is attached after parsing, so searches typed from now on run against the
        // parsed lines.
        txtSearch.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * Each call builds a new adapter and a new click listener over the given list, so a tapped
     * position indexes into whichever list is shown, either filtered or full.
     */
    void loadLines(List lines){
        logger.logLines(new String[]{"LineSearchActivity - loadlist()"});
        ListView list = (ListView) findViewById(R.id.listLines);
        list.setAdapter(new LinesListAdapter(this, lines));
        list.setOnItemClickListener(new LineListItemClickListener(this, lines));
    }
    /**
     * getMapAsync returns at once and onMapReady stores googleMap later, so googleMap stays null
     * until then; onClick_SearchSetOnMap guards against that.
     */
    private void setupSearchDialog() {
        mapDialog = new Dialog(context);
        mapDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mapDialog.setContentView(R.layout.dialog_searchlocationsetonmap);

        // The map fragment is looked up through the activity's fragment manager, not through the
        // dialog.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapdlocationsearchonmap);
        mapFragment.getMapAsync(this);

        // for progress bar color chance.
        ProgressBar progressBar = (ProgressBar) mapDialog.findViewById(R.id.progressbar_searchlocation);
        // Tints the dialog's spinner with the tab bar color.
        progressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.tabbar), android.graphics.PorterDuff.Mode.MULTIPLY);

        Button btnA = (Button) mapDialog.findViewById(R.id.bntds_a);
        Button btnB = (Button) mapDialog.findViewById(R.id.bntds_b);
        Button btnPlaceOnMyLocation = (Button) mapDialog.findViewById(R.id.bntds_MyLoc);

        btnA.setOnClickListener(new StartModeClickListener(this,btnA,btnB));
        btnB.setOnClickListener(new EndModeClickListener(this,btnA,btnB));
        btnPlaceOnMyLocation.setOnClickListener(new CenterOnMyLocationClickListener(this));

        Button btnOk = (Button) mapDialog.findViewById(R.id.bntds_Close);

        // The same variable is reused: first the Close button gets the dismiss listener, then the
        // Ok button gets the search listener.
        btnOk.setOnClickListener(new MapDialogDismissListener(this));
        btnOk = (Button) mapDialog.findViewById(R.id.bntds_Ok);
        btnOk.setOnClickListener(new SearchLinesClickListener(this));
    }

    /**
     * Rebuilds the shown list from the search box text. A line is kept when its name contains the
     * text case-insensitively, when it is a favorite and a favorites keyword was typed, when its
     * detail contains the text, or when any station contains it. For example, with text "park" and
     * a line whose stations are "Park A", "Park A", "Park B", the first match adds the line with
     * matched text "\n" plus the label plus " Park A". The repeated "Park A" is skipped, and "Park
     * B" appends " - Park B".
     */
    final void filterLines() {

        if (dataLoaded && lines != null) {

            List lineSearchResults = new ArrayList();
            EditText txtSearch = (EditText) findViewById(R.id.txtSearchLines);
            String searchTxt = txtSearch.getText().toString().trim();

            // Clears matched text from the previous search so lines that no longer match on
            // stations show no stale text.
            for (int i = 0; i < lines.size(); i++) {
                ((LineData) lines.get(i)).setMatchedText("");
            }

            if (txtSearch.getText() != null && !txtSearch.getText().equals("") && !txtSearch.getText().equals(" ")) {
                // seach for string
                boolean showFavorites = false;
                // English and Turkish forms of the keyword make every favorite line match
                // regardless of its name.
                if (searchTxt.toLowerCase().equals("favorites") || searchTxt.toLowerCase().equals("favorite") || searchTxt.toLowerCase().equals("favoriler") || searchTxt.toLowerCase().equals("favori")) {
                    showFavorites = true;
                }

                for (int i = 0; i < lines.size(); i++) {

                    String lineDetails = "";
                    int counter = 0;

                    // A name or favorites match adds the line and skips the detail and station
                    // checks, so its matched text stays empty.
                    if (((LineData) lines.get(i)).getName().toLowerCase().contains(searchTxt.toLowerCase()) || (((LineData) lines.get(i)).isFavorite() && showFavorites == true)) {

                        logger.logLines("Search string: ", searchTxt, " found in lines. lines id:", Integer.toString(i), " value: ", ((LineData) lines.get(i)).getName());

                        // add searched text line into lines list
                        lineSearchResults.add(lines.get(i));
                    } else {
                        // line name didn't match, check line detail and stations
                        List matchedStationsInLine = new ArrayList();
                        boolean matchedInDetail = false;

                        // first check the line detail
                        if (((LineData) lines.get(i)).getDetail().toLowerCase().contains(searchTxt.toLowerCase())) {
                            lineSearchResults.add(lines.get(i));
                            matchedInDetail = true;
                        }

                        //other wise check stations in this lines
                        for (int j = 0; j < ((LineData) lines.get(i)).getStations().size(); j++) {
                            if (((String) ((LineData) lines.get(i)).getStations().get(j)).toLowerCase().contains(searchTxt.toLowerCase())) {
                                // check if it is already in the matched list
                                boolean matchIsExist =  false;
                                // Keeps matchedStationsInLine free of duplicates, so a station
                                // name repeated within one line counts once.
                                for (int k = 0; k < matchedStationsInLine.size(); k++) {
                                    if (((String) ((LineData) lines.get(i)).getStations().get(j)).equals(matchedStationsInLine.get(k))){
                                        matchIsExist = true;
                                        break;
                                    }
                                }

                                if (matchIsExist == false){
                                    matchedStationsInLine.add(((LineData) lines.get(i)).getStations().get(j));
                                    counter++;

                                    // On the first distinct station match the line is added unless
                                    // the detail already added it; either way it is now the last
                                    // result, which is why the text is set on the last element.
                                    if (counter == 1) {

                                        if (matchedInDetail == false){
                                            lineSearchResults.add(lines.get(i));
                                        }

                                        lineDetails += "\n" + getResources().getString(R.string.linedetailmatched) + " " + ((String) ((LineData) lines.get(i)).getStations().get(j));
                                        logger.logLines("Search string: ", searchTxt, " found in stations. lines id:", Integer.toString(i), " value: ", ((LineData) lines.get(i)).getName(), " station id:", Integer.toString(j), " station name:", ((String) ((LineData) lines.get(i)).getStations().get(j)) + " Matchedones string starts: " + lineDetails);

                                        ((LineData) lineSearchResults.get(lineSearchResults.size() - 1)).setMatchedText(lineDetails);
                                    } else if (counter > 15) {
                                        lineDetails += " - ...";
                                        ((LineData) lineSearchResults.get(lineSearchResults.size() - 1)).setMatchedText(lineDetails);
                                        break;
                                    } else {
                                        // counte is lower than 15 continue to add station names
                                        lineDetails += " - " + ((String) ((LineData) lines.get(i)).getStations().get(j));
                                        ((LineData) lineSearchResults.get(lineSearchResults.size() - 1)).setMatchedText(lineDetails);
                                    }
                                }
                            }
                        }
                    }
                }

                logger.logLines(new String[]{Integer.toString(lineSearchResults.size()), " search result has found and filtering"});


                if (txtSearch.getText() != null && !txtSearch.getText().equals("") && !txtSearch.getText().equals(" "))
                    loadLines(lineSearchResults);
            } else {
                // reload whole lines
                loadLines(lines);
            }


        } else {
            // Reached when parsing failed or has not run, leaving the list as it was.
            logger.logLines(new String[]{"SearchText function not working because line data didnt parsed from json data or no data found.."});
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        // Fixed default point at zoom 11; onClick_SearchSetOnMap moves back to the same point
        // whenever it opens the dialog.
        LatLng ll = new LatLng(36.89025, 30.6721);

        googleMap.setMyLocationEnabled(true);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 11));

        ////////////////////////////////////////MY LOCATION CHANGED BUILT IN MAP MY LOCATION LISTENER ///////////

        googleMap.setOnMyLocationChangeListener(new MapDialogMyLocationListener(this));
        // Map taps and location changes are passed to listeners that receive this activity.
        googleMap.setOnMapClickListener(new MapTapListener(this));
    }

    /**
     * Expects an object with a "Lines" array. Each entry holds LineId, LineType and RouteType as
     * numeric strings, LineName and LineDetail passed through decryptByType with type 2, and a
     * Stations array with type 3. Any exception, such as a missing key or a non-numeric id, is
     * logged and reported, then the method returns with lines partly filled, the list not loaded
     * and dataLoaded unchanged.
     */
    void parseLines(final String jsonResponse) {

        // Each call replaces lines with a fresh list before parsing.
        lines = new ArrayList();

        try {
            final JSONObject obj = new JSONObject(jsonResponse);

            logger.logLines(new String[]{"LinesAll Response-- Lines******** "});
            // Getting Array of Lines
            int linesSize = obj.getJSONArray("Lines").length();
            // looping through All Lines
            for (int i = 0; i < linesSize; i++) {

                LineData line = new LineData();

                line.setId(Integer.parseInt(obj.getJSONArray("Lines").getJSONObject(i).getString("LineId")));
                logger.logLines("LinesAll Response-- LineId: [",Integer.toString(i),"] ", Integer.toString(line.getId()));

                line.setName(logger.decryptByType(obj.getJSONArray("Lines").getJSONObject(i).getString("LineName"), 2));
                logger.logLines("LinesAll Response-- LineName: [", Integer.toString(i), "] ", line.getName());

                line.setDetail(logger.decryptByType(obj.getJSONArray("Lines").getJSONObject(i).getString("LineDetail"), 2));
                logger.logLines("LinesAll Response-- LineDetail: [", Integer.toString(i), "] ", line.getDetail());

                line.setMatchedText("");

                // Favorites match on the exact decoded name, so a name that changes its spelling
                // loses its favorite mark.
                if (favoriteNames.contains(line.getName())) {
                    line.setFavorite(true);
                } else {
                    line.setFavorite(false);
                }

                logger.logLines("LinesAll Response-- LineFavorited: [",Integer.toString(i),"] ", Boolean.toString(line.isFavorite()));

                line.setLineType(Integer.parseInt(obj.getJSONArray("Lines").getJSONObject(i).getString("LineType")));
                logger.logLines("LinesAll Response-- LineType: [",Integer.toString(i),"] ",Integer.toString(line.getLineType()));

                line.setRouteType(Integer.parseInt(obj.getJSONArray("Lines").getJSONObject(i).getString("RouteType")));
                logger.logLines("LinesAll Response-- RouteType: [", Integer.toString(i), "] ", Integer.toString(line.getRouteType()));

                int stationsSize = obj.getJSONArray("Lines").getJSONObject(i).getJSONArray("Stations").length();

                // A new list per line gives each LineData its own stations; after the loop the
                // field still points to the last line's list.
                stationNames = new ArrayList();

                logger.logLines(new String[]{"LinesAll Response-- Stations------:[" + Integer.toString(i), "]---"});

                for (int j = 0; j < stationsSize; j++) {
                    // adding stations into station names
                    stationNames.add(logger.decryptByType(obj.getJSONArray("Lines").getJSONObject(i).getJSONArray("Stations").get(j).toString(), 3));
                    logger.logLines("LinesAll Response-- Stations: [", Integer.toString(i), "]{", Integer.toString(j), "] ", ((String)stationNames.get(j)));
                }
                line.setStations(stationNames);

                // add the line into lines arraylist
                lines.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.logLines(new String[]{"LinesAll Exception Occured: ", e.toString()});

            logger.logMessage("LineSearchActivity", "7-JsonValuesProcess", e.toString());
            logger.sendExceptionToAnalytics(this, "LineSearchActivity JsonValuesProcess Exception: " + e.toString());
            return;
        }

        // after parsing load lines data into list
        loadLines(lines);
        // Set only after the list is loaded, so filterLines never runs on a half-built lines list.
        dataLoaded = true;
    }

    @Override
    public void onBackPressed() {

        // The back key shows the close dialog instead of finishing the activity directly.
        logger.showCloseDialog(this);
    }

    /**
     * Toggles set-on-map mode. Selection state and markers are reset first in both cases. If the
     * button is already selected, the search box is re-enabled, the button deselected and
     * filterLines rerun to restore text results; otherwise the camera is reset and the dialog
     * shown.
     */
    public void onClick_SearchSetOnMap(View v){

        if (mapDialog != null) {

            // reset selection state
            locationChosen = false;
            pinState = 0; // 0 - A selected, 1- B selected.
            pointALat = 0;
            pointALng = 0;
            pointBLat = 0;
            pointBLng = 0;

            // Ok starts disabled and A starts selected, which matches pinState 0.
            mapDialog.findViewById(R.id.bntds_Ok).setEnabled(false);
            mapDialog.findViewById(R.id.bntds_a).setSelected(true);
            mapDialog.findViewById(R.id.bntds_b).setSelected(false);
            mapDialog.findViewById(R.id.progressbar_searchlocation).setVisibility(View.INVISIBLE);

            // Removes the previous markers from the map; the fields still hold the removed marker
            // objects.
            if (pinA != null) pinA.remove();
            if (pinB != null) pinB.remove();

            if (findViewById(R.id.btn_searchSetOnMap).isSelected()) {
                findViewById(R.id.txtSearchLines).setEnabled(true);
                findViewById(R.id.btn_searchSetOnMap).setSelected(false);
                filterLines();
            } else {

                // reset camera to the default location
                LatLng ll = new LatLng(36.89025, 30.6721);
                if (googleMap != null) googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 11));

                mapDialog.show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_itembase, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Menu actions are handed to the shared helper, and the result still comes from the
        // framework's default handling.
        logger.handleMenuAction(this, id);

        return super.onOptionsItemSelected(item);
    }

}
