/*
 * Lets the user choose a trip's start and end points and then opens route planning. onCreate
 * builds a location-finder dialog whose map arrives through onMapReady, and shows stored history;
 * favorites are one tap away, and a context menu deletes entries. startLocationSearch resets and
 * opens the dialog for the start or end point, and onPlacesResponse turns a place-search JSON
 * reply into PlaceResult rows for it. buildRouteIntent copies startPoint and endPoint into the
 * application's shared points before RoutePlanningActivity opens in Manual or Smart mode. The
 * dialog must exist before the map callback or a search runs.
 */
package com.jalritix.antalyatt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalritix.antalyatt.model.FavoriteRoute;
import com.jalritix.antalyatt.model.PlaceResult;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteActivity extends android.support.v4.app.FragmentActivity implements com.google.android.gms.maps.OnMapReadyCallback {

    //Map elements, dialog elements etc.
    com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * Created once in onCreate through createLocationDialog and shown again for each search.
     */
    Dialog locationDialog;
    View selectedResultRow;
    /**
     * Marker for the chosen place; reset at the start of each search.
     */
    com.google.android.gms.maps.model.Marker selectedMarker;
    AppUtils navigationHelper=new AppUtils();
    final Context context = this;
    /**
     * Recreated around searchResults on every successful search reply.
     */
    PlacesListAdapter placeAdapter; //Location finder list adapter
    String language="tr";
    /**
     * Set in onCreate to the fallback URL plus the place-info path, with its Input parameter left
     * open.
     */
    String placeInfoUrl=""; //web service api url for place info
    /**
     * Set by startLocationSearch before the dialog opens.
     */
    String locationType; // Start or end e.g. "Start"

    //Location finder and results
    ArrayList searchResults = new ArrayList();
    /**
     * buildRouteIntent reads its description and coordinates; endPoint is read the same way.
     */
    PlaceResult startPoint=new PlaceResult(); //start point marker data
    PlaceResult findPoint=new PlaceResult(); // Location right now find place info.
    PlaceResult endPoint=new PlaceResult(); //end point marker data
    RouteDrawer routeDrawer=new RouteDrawer(this);
    /**
     * Set true in onMapReady; googleMap is null before then.
     */
    Boolean mapReady=false;
    Boolean pickOnMapArmed=false;
    boolean startChosen =false;
    boolean endChosen=false;
    /**
     * True when the activity is opened with the Reedit extra. That hides the history and favorites
     * block and relabels the plan button OK.
     */
    boolean reedit=false;
    /**
     * The ReeditWaypointID extra, or -1 when it is absent.
     */
    int reeditWaypointId=-1;
    /**
     * Store that returns history with getRouteFavorites(false), favorites with true, and deletes
     * entries by id.
     */
    FavoritesDatabaseHelper routeStore=new FavoritesDatabaseHelper(this);
    /**
     * Backing list of the current adapter. Context-menu positions index into it, so it must be
     * replaced whenever the list view's adapter is.
     */
    ArrayList listItems=new ArrayList(); //favorite and history listview items
    /**
     * onContextItemSelected reloads the list this names after a delete.
     */
    byte listMode=0;//0-history 1-favortes
     ListView favoritesView;
    ArrayList historyItems;
    ArrayList favoriteItems;
    String pendingQuery;

    /**
     * Asks the platform Geocoder for one address at the point and joins its first two address
     * lines with a space. It skips null lines, the text "null" and "Unnamed Rd", so lines "Main
     * St" and "Centre" give "Main St Centre". With no address, get(0) throws, the catch logs and
     * reports it, and an empty string is returned.
     */
    String findLocationName(LatLng latlng)
    {
        Geocoder geocoder=new Geocoder(this, Locale.getDefault());
        String locationAddress="";
        try
        {
            List addresses=geocoder.getFromLocation(latlng.latitude, latlng.longitude,1);
            for(int  i=0;i<2;i++)
            {
                if(((Address)addresses.get(0)).getAddressLine(i)!=null && !((Address)addresses.get(0)).getAddressLine(i).equals("null") && !((Address)addresses.get(0)).getAddressLine(i).equals("Unnamed Rd"))
                {
                    if (i != 0) {
                        locationAddress += " ";
                    }
                    locationAddress+=((Address)addresses.get(0)).getAddressLine(i);
                }
            }
            navigationHelper.logLines(new String[]{"Geocoder address found: ",locationAddress});
        }
        catch (Exception e)
        {
            e.printStackTrace();
            navigationHelper.logLines(new String[]{"findLocationNameFromMap exception: ",e.toString()});
            navigationHelper.logMessage("RouteActivity", "15-FindLocationNameFromMap", e.toString());
            navigationHelper.sendExceptionToAnalytics(this, "RouteActivity FindLocationNameFromMap Exception: " + e.toString());
        }
        return locationAddress;
    }

    /**
     *
     * @param locationType -> "Start" or "End"
     */
    private void startLocationSearch(String locationType)
    {
        // Resets the finder for a new start or end search: it forgets the marker, result list and
        // pending point, empties the list view and search text, and clears the map if it is
        // loaded.
        navigationHelper.logLines(new String[] { "Searching Place Location : ", locationType, " location" });
        //Initialization
        this.locationType=locationType;
        selectedMarker=null;
        searchResults.clear();
        findPoint=new PlaceResult();

        // This local ListView shadows the searchResults field, so from here on the name means the
        // dialog's list, not the result data cleared above.
        ListView searchResults= (ListView) locationDialog.findViewById(R.id.listLocationFinder);
        searchResults.setAdapter(null);
        EditText searchText = (EditText) locationDialog.findViewById(R.id.txtLocationFinderText);
        searchText.setText("");

        if(selectedMarker != null)selectedMarker.remove();
        // googleMap stays null until the map callback onMapReady() has run, hence the check.
        if(googleMap!=null)googleMap.clear();
        //Dialog open
        locationDialog.findViewById(R.id.btndiloc_Ok).setEnabled(false);
        // The dialog is reused between searches, so all of the resets above, including disabling
        // Ok, are needed before showing it again.
        locationDialog.show();
    }
    /*Callback for places web service */
    final void onPlacesResponse(String result)
    {
        // Re-enabled before parsing, so a malformed reply still leaves the search button usable.
        locationDialog.findViewById(R.id.btnLocationFinderSearch).setEnabled(true);
        //from search task
        try
        {
            locationDialog.findViewById(R.id.locfinder_progressbar).setVisibility(View.INVISIBLE);

            //Check results found
            JSONObject json = new JSONObject(result);
            // Boolean.parseBoolean gives true only for "true", ignoring case, so any other value
            // counts as no result. A missing ResultFound or Status key throws and lands in the
            // catch.
            Boolean resultFound = Boolean.parseBoolean(json.getString("ResultFound"));

            //User not logged in
            if(json.getString("Status").equals("NOT_LOGGED_IN"))
            {
                // NOT_LOGGED_IN takes priority over the result flag: the user is sent to
                // MainActivity with the stack above it cleared, and this screen closes.
                navigationHelper.showMessage(this, getResources().getString(R.string.message_Notloggedin));
                Intent myIntent = new Intent(this, MainActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
            }

            //no result
            else if (!resultFound)
                locationDialog.findViewById(R.id.locfinder_txtnodata).setVisibility(View.VISIBLE);
            else
            {
                // Found results hide the no-data label and replace the whole result list.
                locationDialog.findViewById(R.id.locfinder_txtnodata).setVisibility(View.INVISIBLE);
                Boolean requestedToPlaces=Boolean.parseBoolean(json.getString("RequestedToPlaces"));
                JSONArray searchItems=json.getJSONArray("Results");

                //Get items to listview item data
                searchResults.clear();
                navigationHelper.logLines(new String[]{"Result count: ",Integer.toString(searchItems.length())});

                double videraLatitude = ((MyApplication)getApplicationContext()).getLatitude();
                double viderLongitude = ((MyApplication) getApplicationContext()).getLongitude();
                for(int i=0;i<searchItems.length();i++)
                {
                    PlaceResult pRes=new PlaceResult();
                    // Text fields pass through decryptByType with type 4. Coordinates arrive as
                    // strings and are stored after CryptCoordinates_LatEncrypt/_LngEncrypt with
                    // the teta values MainActivity stored in the application, the same values
                    // RaportActivity gives decryptLat/decryptLng.
                    pRes.setDescription(navigationHelper.decryptByType(searchItems.getJSONObject(i).getString("Description"), 4));
                    pRes.setAddress(navigationHelper.decryptByType(searchItems.getJSONObject(i).getString("AddressDetails"), 4));
                    pRes.setSource(searchItems.getJSONObject(i).getString("Source"));
                    pRes.setType(searchItems.getJSONObject(i).getString("Type"));
                    // Double.parseDouble throws on a non-numeric Lat or Lng. The catch then ends
                    // the loop, leaving earlier items in searchResults while the list view keeps
                    // its old adapter.
                    pRes.setLatitude(navigationHelper.CryptCoordinates_LatEncrypt(Double.parseDouble(searchItems.getJSONObject(i).getString("Lat")), videraLatitude));
                    pRes.setLongitude(navigationHelper.CryptCoordinates_LngEncrypt(Double.parseDouble(searchItems.getJSONObject(i).getString("Lng")),viderLongitude));
                    searchResults.add(pRes);
                }

                //Loading listview adapter
                ListView list= (ListView) locationDialog.findViewById(R.id.listLocationFinder);
                // A new adapter over the field list is set on every reply; list here is the
                // dialog's ListView.
                placeAdapter = new PlacesListAdapter(this,searchResults);
                list.setAdapter(placeAdapter);

            }


        }
        catch (Exception e)
        {
            // Parse and view failures are logged under code 17 and reported.
            e.printStackTrace();
            navigationHelper.logMessage("RouteActivity", "17-Response_WebServicePlaces", e.toString());
            navigationHelper.sendExceptionToAnalytics(this, "RouteActivity Response_WebServicePlaces Exception: " + e.toString());
        }
    }

    //Shows stored route history
    private void showHistory()
    {
        // Mode is set before loading so that a later delete reloads history.
        listMode=0;
        listItems=loadHistory();
        favoritesView=(ListView)findViewById(R.id.listroutes_favorites);
        RoutesFavoritesAdapter adapter = new RoutesFavoritesAdapter(this, listItems);
        favoritesView.setAdapter(adapter);
    }

    //Shows favorites in stored favorites
    private void showFavorites()
    {
        // Mode is set before loading so that a later delete reloads favorites.
        listMode=1;
        listItems=loadFavorites();
        favoritesView=(ListView)findViewById(R.id.listroutes_favorites);
        RoutesFavoritesAdapter adapter = new RoutesFavoritesAdapter(this, listItems);
        favoritesView.setAdapter(adapter);
    }

    //Loads and returns route history
    private ArrayList loadHistory()
    {
        // Marks the history tab as selected and the favorites tab as not, then reads the
        // non-favorite entries from the store; onCreate relies on this through its own loadHistory
        // call.
        findViewById(R.id.btnroute_history).setSelected(true);
        findViewById(R.id.btnroute_favorites).setSelected(false);
        return routeStore.getRouteFavorites(false);


    }
    //Loads and return favorite routes
    private ArrayList loadFavorites()
    {
        // Mirror of loadHistory for favorites.
        findViewById(R.id.btnroute_history).setSelected(false);
        findViewById(R.id.btnroute_favorites).setSelected(true);
        return routeStore.getRouteFavorites(true);

    }

   //Loads location finder dialog
    private void createLocationDialog()
    {
        //Create dialog
        locationDialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, which is the
        // order used here.
        locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        locationDialog.setContentView(R.layout.dialog_locationfinder);

        //Loading map
        selectedMarker=null;
        searchResults.clear();
        // locationDialog is assigned above before the map is requested, because the map callback
        // onMapReady() writes to its buttons.
        SupportMapFragment map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapRoutePlaceFind);
        // The map fragment is found in the activity's fragment manager, and getMapAsync later
        // calls onMapReady on this activity.
        map.getMapAsync(this);

        //Set initials
        EditText et = (EditText) locationDialog.findViewById(R.id.txtLocationFinderText);
        ListView list= (ListView) locationDialog.findViewById(R.id.listLocationFinder);

        // Starting state: no-data label and progress bar hidden, search button enabled and an
        // empty list.
        locationDialog.findViewById(R.id.locfinder_txtnodata).setVisibility(View.INVISIBLE);
        locationDialog.findViewById(R.id.locfinder_progressbar).setVisibility(View.INVISIBLE);
        locationDialog.findViewById(R.id.btnLocationFinderSearch).setEnabled(true);
        list.setAdapter(null);

        //Set listeners
        list.setOnItemClickListener(new PlaceResultItemClickListener(this));
        // Every listener receives this activity; the text watcher and search button also receive
        // the result list, and the search button gets the text field too.
        et.addTextChangedListener(new LocationSearchWatcher(this,list));
        ((Button) locationDialog.findViewById(R.id.btnLocationFinderSearch)).setOnClickListener(new PlacesSearchClickListener(this,list,et));
        ((Button) locationDialog.findViewById(R.id.btndiloc_MyLoc)).setOnClickListener(new MyLocationButtonClickListener(this));
        ((Button) locationDialog.findViewById(R.id.btndiloc_TargetOnMap)).setOnClickListener(new ChooseOnMapClickListener(this));
        ((Button) locationDialog.findViewById(R.id.btndiloc_ZoomIn)).setOnClickListener(new LocationDialogZoomInClickListener(this));
        ((Button) locationDialog.findViewById(R.id.btndiloc_ZoomOut)).setOnClickListener(new LocationDialogZoomOutClickListener(this));
        ((Button) locationDialog.findViewById(R.id.btndiloc_Close)).setOnClickListener(new LocationDialogDismissListener(this));
        ((Button) locationDialog.findViewById(R.id.btndiloc_Ok)).setOnClickListener(new PlaceSelectedClickListener(this));
    }


    /**
     * Opens route planning in manual mode
     */
    final void planManualRoute()
    {
        // Opens RoutePlanningActivity in Manual mode with the points from buildRouteIntent and
        // closes this screen; onClick_ManualRoutePlan repeats the same steps.
        Intent intent=buildRouteIntent();
        intent.putExtra("PlanType","Manual");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private Intent buildRouteIntent()
    {
        // The route's points travel through MyApplication, not intent extras. Names, types and
        // coordinates are copied there from startPoint and endPoint, and RaportActivity later
        // reads those points for its START END entry.
        Intent myIntent = new Intent(this, RoutePlanningActivity.class);
        //Save start and end point to application object
        ((MyApplication)getApplicationContext()).setEndName("RouteActivitySourced");
        ((MyApplication)getApplicationContext()).setStartName("AddMoreLine");
        ((MyApplication)getApplicationContext()).getStartPoint().setName(startPoint.getDescription());
        ((MyApplication)getApplicationContext()).getStartPoint().setType("Start");
        ((MyApplication)getApplicationContext()).getStartPoint().setLatitude(startPoint.getLatitude());
        ((MyApplication)getApplicationContext()).getStartPoint().setLongitude(startPoint.getLongitude());

        ((MyApplication)getApplicationContext()).getEndPoint().setName(endPoint.getDescription());
        ((MyApplication)getApplicationContext()).getEndPoint().setType("End");
        ((MyApplication)getApplicationContext()).getEndPoint().setLatitude(endPoint.getLatitude());
        ((MyApplication)getApplicationContext()).getEndPoint().setLongitude(endPoint.getLongitude());
        // Callers add the same flags again; addFlags ORs them in, so the repeat changes nothing.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return myIntent;
    }

    /**
     * Callback for map loads
     * @param googleMap
     */
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        // Runs once the map loads. It centres on the antalya point at zoom 11, enables the
        // my-location layer, stores the map and marks it ready, then enables the map-only dialog
        // buttons and attaches the location and click listeners. Because it writes to
        // locationDialog, the dialog must already exist.
        LatLng antalya = new LatLng(36.89025, 30.6721);
        googleMap.setMyLocationEnabled(true);
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(antalya, 11.0F));
        // Assigned only here, so googleMap is null until this callback runs.
        this.googleMap = googleMap;
        mapReady =true;
        locationDialog.findViewById(R.id.btndiloc_TargetOnMap).setEnabled(true);
        locationDialog.findViewById(R.id.btndiloc_ZoomOut).setEnabled(true);
        locationDialog.findViewById(R.id.btndiloc_ZoomIn).setEnabled(true);
        this.googleMap.setOnMyLocationChangeListener(new LocationDialogMyLocationListener(this));
        this.googleMap.setOnMapClickListener(new MapClickListener(this));
    }

    /**
     * Back shows the shared close dialog instead of finishing; super is not called.
     */
    @Override
    public void onBackPressed()
    {
        navigationHelper.showCloseDialog(this);
    }

    //========================================CLICK EVENTS========================================
    public void onClickFavorites(View view)
    {
        showFavorites();
    }
    public void onClickHistory(View view)
    {
        showHistory();
    }
    /**
     * Repeats the steps of planManualRoute.
     */
    public void onClick_ManualRoutePlan(View view)
    {
        Intent intent=buildRouteIntent();
        intent.putExtra("PlanType","Manual");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Smart mode first empties the application's route list, the same list RaportActivity shows
     * for route reports, then opens planning the same way as the manual path.
     */
    public void onClick_SmartRouteFind(View view)
    {
        //for smart planning clear old list
        ((MyApplication)getApplicationContext()).getRoutes().clear();
        Intent intent=buildRouteIntent();
        intent.putExtra("PlanType","Smart");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The menu position indexes listItems. That matches the adapter only because both are
        // replaced together in showHistory, showFavorites and onCreate.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int listPosition = info.position;
        long id=((FavoriteRoute)listItems.get(listPosition)).getId();
        // id is a long printed through Double.toString, so id 12 logs as 12.0.
        navigationHelper.logLines(new String[]{"RouteActivity favorite list ID will be removed:",Double.toString(id)});
        // The same delete call serves both history and favorite entries.
        routeStore.deleteRouteHistory(id);
        // After deleting, the list for the current mode is reloaded with a fresh adapter.
        if(listMode==1)
        {
            showFavorites();
        }
        else
        {
            showHistory();
        }

        return super.onContextItemSelected(item);
    }

    /**Start and end location click events**/
    //Location finder dialog opens
    public void onclickEndLocationText(View view)
    {
        // Both location texts open the same dialog; the argument only sets locationType.
        startLocationSearch("End");
    }

    //Location finder dialog opens
    public void onclickStartLocationText(View view)
    {
        startLocationSearch("Start");
    }

    /**
     * Sets the layout, ad, transition and tab states, builds placeInfoUrl, reads the reedit
     * extras, builds the location dialog and shows history with a delete context menu.
     */
    @Override
    //Activity on create
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        navigationHelper.initActivity(this);
        navigationHelper.loadAd(this,findViewById(R.id.lirouteLayout));
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        placeInfoUrl=((MyApplication)getApplicationContext()).getFallbackUrl()+"/api/Places/GetPlaceInfo?Input=";
        findViewById(R.id.tabBar1).setSelected(false);
        findViewById(R.id.tabBar2).setSelected(true);
        findViewById(R.id.tabBar3).setSelected(false);

        // Without the Reedit extra, resetAppState runs, the history and favorites block is shown
        // and the button gets the plan-route label. With the extra, the block is hidden and the
        // button reads OK.
        reedit=getIntent().getBooleanExtra("Reedit",false);
        reeditWaypointId=getIntent().getIntExtra("ReeditWaypointID", -1);

        if(!reedit) {
            navigationHelper.resetAppState(this);
            findViewById(R.id.layoutroutes_favorites).setVisibility(View.VISIBLE);
            ((Button)findViewById(R.id.btnManualRoutePlan)).setText(getResources().getString(R.string.button_plantheroute));
        }
        else
        {

            findViewById(R.id.layoutroutes_favorites).setVisibility(View.INVISIBLE);
            ((Button)findViewById(R.id.btnManualRoutePlan)).setText(getResources().getString(R.string.button_OK));
        }


         // locationDialog must exist before startLocationSearch or the map callback onMapReady() touches
         // it.
         createLocationDialog();

        // The screen opens in history mode, matching listMode's initial 0.
        listItems =loadHistory();
        favoritesView=(ListView)findViewById(R.id.listroutes_favorites);
        RoutesFavoritesAdapter adapter = new RoutesFavoritesAdapter(this, listItems);
        favoritesView.setAdapter(adapter);
        // Long-pressing an entry opens the menu built in onCreateContextMenu.
        registerForContextMenu(favoritesView);
        favoritesView.setOnItemClickListener(new RouteFavoriteItemClickListener(this));

        

    }
    /**
     * Adds a single Delete item whose id is the view's id. onContextItemSelected deletes the
     * pressed entry without checking which item was chosen.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        menu.add(Menu.NONE, v.getId(), 0, getResources().getString(R.string.menu_delete));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_itembase, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item id goes to handleMenuAction before the default handling.
        int id = item.getItemId();
        navigationHelper.handleMenuAction(this,id);
        return super.onOptionsItemSelected(item);
    }
}
