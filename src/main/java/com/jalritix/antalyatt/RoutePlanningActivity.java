/*
 * Shows the planned route as a list with a start location first, the planned transit legs held in
 * the shared application object next, and a final location last, and keeps that route stored in
 * the favorites database. onCreate reads the current route id and a source marker from the
 * application object, and may copy the end point from the last leg. rebuildWaypoints then builds
 * the list, binds it to the list view and calls loadCurrentRoute, which inserts or refreshes the
 * stored row. Delete and move actions in the row context menu change the shared legs list, rebuild
 * the list and save it again. Buttons open other screens, or flip the favorite flag and save it at
 * once.
 */
package com.jalritix.antalyatt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritix.antalyatt.model.RouteWaypoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class RoutePlanningActivity extends Activity {


    /**
     * Helper used for logging, the close dialog, ads and options menu handling.
     */
    AppUtils logger = new AppUtils();


    /**
     * Raw list rebuilt from scratch by rebuildWaypoints: index 0 is the start, the last index is
     * the final location, and the legs sit in between in their application order, so its size is
     * always legs + 2.
     */
    ArrayList waypoints;

    String routeType = "";
    String routeName = "";
    FavoritesDatabaseHelper routeStore = new FavoritesDatabaseHelper(this);
    /**
     * Taken from the application object in onCreate; loadCurrentRoute replaces -1 with the
     * inserted row id and stores that id back in the application object.
     */
    long routeId = -1; // if it is -1 then it is new route
    /**
     * Mirrors the stored favorite flag; loadCurrentRoute reads it from the store and
     * onClickRouteFavorite flips it.
     */
    boolean isFavorite = false;


    /**
     * Makes sure a stored row exists for the current waypoints, then takes the name and favorite
     * flag from the store. A new route is inserted and named with a resource prefix plus its id
     * (for id 7, prefix + "7"). An existing route has its waypoint rows replaced and its start/end
     * data updated.
     */
    private void loadCurrentRoute()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Epoch milliseconds used as the update time; the formatted date only goes to the log.
        Long updatedCurrentTime = c.getTime().getTime();
        String formattedDate = df.format(c.getTime().getTime()).toString();
        logger.logLines("CurrentRouteIdCheck working.. updated current time:",Long.toString(updatedCurrentTime),  " dateformat:", formattedDate);

        routeName = ((TextView) findViewById(R.id.txtrouteplanning_routename)).getText().toString();

        if(routeId == -1)  // route is not saved yet
        {
            // The insert returns the new id, which is stored in the application object so later
            // loads take the else branch.
            routeId = routeStore.addRouteFavorite(waypoints, false, updatedCurrentTime);
            ((MyApplication) this.getApplicationContext()).setCurrentRouteId(routeId);
            routeName = getResources().getString(R.string.txt_RouteNameEditText) + Long.toString(((MyApplication) this.getApplicationContext()).getCurrentRouteId());
            // A second write is needed because the default name depends on the id, which is only
            // known after the insert.
            routeStore.updateRouteFavorites(waypoints, routeName, false, updatedCurrentTime, routeId);
        }
        else
        {
            // Old waypoint rows are deleted before adding so that re-adding does not duplicate
            // them.
            routeStore.deleteRouteWaypoints(routeId);
            routeStore.addRouteWaypoints(waypoints,routeId);
            routeStore.updateRouteStartEnd(waypoints,updatedCurrentTime,routeId);
        }

        // Reading back makes the stored name and flag what the text box and favorite button show.
        com.jalritix.antalyatt.model.FavoriteRoute favRoute = routeStore.getRouteFavorite(routeId);
        routeName = favRoute.getRouteName();
        isFavorite = favRoute.isFavorited();


        ((EditText) findViewById(R.id.txtrouteplanning_routename)).setText(routeName);
        findViewById(R.id.btnrouteplanning_AddtoFavorites).setSelected(isFavorite);
    }

    /**
     * Writes the current waypoints, the text box name and isFavorite to row routeId, so it relies
     * on loadCurrentRoute having already set routeId.
     */
    final void saveRoute()
    {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Long updatedCurrentTime = c.getTime().getTime();
        String formattedDate = df.format(c.getTime().getTime()).toString();
        logger.logLines("onAnyUpdateinRoute working.. updated current time:",Long.toString(updatedCurrentTime),  " dateformat:", formattedDate, " RouteName:", routeName, " isFavorited:", Boolean.toString(isFavorite));

        // The name is read after the log line, so the log shows the previous name.
        routeName = ((TextView) findViewById(R.id.txtrouteplanning_routename)).getText().toString();

        routeStore.deleteRouteWaypoints(routeId);
        routeStore.addRouteWaypoints(waypoints,routeId);
        routeStore.updateRouteFavorites(waypoints, routeName, isFavorite, updatedCurrentTime, routeId);
        findViewById(R.id.btnrouteplanning_AddtoFavorites).setSelected(isFavorite);

    }
    /**
     * Loops legs + 2 times. For 2 legs: i=0 builds the start, i=1 and i=2 take legs 0 and 1, and
     * i=3 builds the final location, giving a list of size 4.
     */
    private void rebuildWaypoints() {
        String printStartEnd = "";
        waypoints = new ArrayList();
        int routeSelected = ((MyApplication)getApplicationContext()).getRoutes().size();

        // start location, the planned lines, then the final location
        for (int i = 0; i < routeSelected + 2; i++)
        {
            RouteWaypoint selected = new RouteWaypoint();
            if(i==0)
            {
                selected.setType("StartLocation");
                selected.setLineName(((MyApplication)getApplicationContext()).getStartPoint().getName());
                selected.setStartLat(((MyApplication)getApplicationContext()).getStartPoint().getLatitude());
                selected.setStartLng(((MyApplication)getApplicationContext()).getStartPoint().getLongitude());
                // Replaces the literal type set above, so the row's type is whatever the start
                // point holds.
                selected.setType(((MyApplication)getApplicationContext()).getStartPoint().getType());
                waypoints.add(selected);

                printStartEnd += "Start:" + selected.getLineName() + " Waypoints: ";
            }
            else if(i==routeSelected+1)
            {
                selected.setType("FinalLocation");
                selected.setLineName(((MyApplication)getApplicationContext()).getEndPoint().getName());
                selected.setEndLat(((MyApplication)getApplicationContext()).getEndPoint().getLatitude());
                selected.setEndLng(((MyApplication)getApplicationContext()).getEndPoint().getLongitude());
                // As for the start, the end point's own type replaces the literal.
                selected.setType(((MyApplication)getApplicationContext()).getEndPoint().getType());
                waypoints.add(selected);
                printStartEnd += " End:" +selected.getLineName();
            }
            else
            {
                // Legs are added as the same objects held in the application list.
                selected = (RouteWaypoint) (((MyApplication) getApplicationContext()).getRoutes()).get(i-1);
                waypoints.add(selected);

                printStartEnd +="{LineID:" + selected.getLineId() + ", StartStation: "+selected.getStartStationName() +
                        "(" +Integer.toString(selected.getStartStationId()) + "->" +
                        Integer.toString(selected.getRefStartIndex()) +"), " +
                        "EndStation: "+ selected.getEndStopName()+"(" +
                        Integer.toString(selected.getEndStationId()) + "->"+
                        Integer.toString(selected.getEndIndex())+")}, ";
            }
        }
        logger.logLines(new String[]{"RoutePlanning set:" + printStartEnd});

        logger.StartupLoad(this,this.getLocalClassName(),"RoutePlanning Set "+ printStartEnd,(((MyApplication) this.getApplicationContext()).getApiKey()));

        ListView lv = (ListView) findViewById(R.id.listRouteWaypoints);
        RouteWaypointsAdapter adapter = new RouteWaypointsAdapter(this, waypoints);
        lv.setAdapter(adapter);
        // Registering the list lets a long press on a row reach onCreateContextMenu.
        registerForContextMenu(lv);

        // Runs last because it stores the waypoints built above.
        loadCurrentRoute();
    }



    @Override
    public void onBackPressed() {
        // Back shows the close dialog instead of finishing the screen.
        logger.showCloseDialog(RoutePlanningActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_planning);

        logger.initActivity(RoutePlanningActivity.this);
        logger.loadAd(RoutePlanningActivity.this, findViewById(R.id.listRouteWaypoints));


        routeId = ((MyApplication)getApplicationContext()).getCurrentRouteId();


        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

        // Marks the second tab as the active one.
        findViewById(R.id.tabBar1).setSelected(false);
        findViewById(R.id.tabBar2).setSelected(true);
        findViewById(R.id.tabBar3).setSelected(false);


        //checking endname to understand where it is sourced
        if(((MyApplication)getApplicationContext()).getEndName() != null)
        {
            // The end name acts as a source marker; routeType stays "" when it is null, so the
            // equals check below cannot fail on null.
            routeType = ((MyApplication)getApplicationContext()).getEndName();
            logger.logLines(new String[]{"RoutePlanningActivity  Routeplanningtype:", routeType});
        }

        if(routeType.equals("LineActivitySourced")) {

            // the end location is taken from the last planned waypoint
            logger.logLines(new String[]{"RoutePlanningActivity setting end location from end waypoint end loc"});

            // Needs at least one planned leg; with none, finalIndex is -1 and the get call fails.
            int finalIndex = ((MyApplication) getApplicationContext()).getRoutes().size() - 1;

            ((MyApplication)getApplicationContext()).getEndPoint().setName(
                    ((RouteWaypoint) (((MyApplication) getApplicationContext()).getRoutes()).get(finalIndex)).getEndStopName());
            ((MyApplication)getApplicationContext()).getEndPoint().setLatitude(
                    ((RouteWaypoint) (((MyApplication) getApplicationContext()).getRoutes()).get(finalIndex)).getEndLat());
            ((MyApplication)getApplicationContext()).getEndPoint().setLongitude(
                    ((RouteWaypoint) (((MyApplication) getApplicationContext()).getRoutes()).get(finalIndex)).getEndLng());
            ((MyApplication)getApplicationContext()).getEndPoint().setType("FinalLocation");

        }

        logger.logLines(new String[]{"RoutePlanningActivity Loaded"});
        logger.logLines(new String[]{"Planned Line Data Count is:" + Integer.toString(((MyApplication)getApplicationContext()).getRoutes().size())});
        logger.logLines(new String[]{((MyApplication)getApplicationContext()).getStartPoint().getType() +" Location:"+
                ((MyApplication)getApplicationContext()).getStartPoint().getName() + "-->" +
                Double.toString(((MyApplication)getApplicationContext()).getStartPoint().getLatitude()) +","+
                Double.toString(((MyApplication)getApplicationContext()).getStartPoint().getLongitude())});
        logger.logLines(new String[]{((MyApplication)getApplicationContext()).getEndPoint().getType() +" Location:"+
                ((MyApplication)getApplicationContext()).getEndPoint().getName()  + "-->"+
                Double.toString(((MyApplication)getApplicationContext()).getEndPoint().getLatitude()) +","+
                Double.toString(((MyApplication)getApplicationContext()).getEndPoint().getLongitude())});

        ((MyApplication)getApplicationContext()).setStartName("AddMoreLine");
        ((MyApplication)getApplicationContext()).setRouteEnabled(true);
        // Runs after the end point may have been copied from the last leg, so the final row shows
        // that stop.
        rebuildWaypoints();

        ((EditText) findViewById(R.id.txtrouteplanning_routename)).addTextChangedListener(new RouteNameWatcher(this));

    }

    /**
     * Offers actions by row position, with n as the waypoint count. Every row gets Edit. Only leg
     * rows get Delete. Place Top appears on every leg except the first, and Place Bottom on every
     * leg except the last. With n=4, row 1 gets Edit, Delete and Place Bottom, and row 2 gets
     * Edit, Delete and Place Top. All items share one id, so the choice is later told apart by
     * title.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int menuSize = 0;

        if (waypoints != null)
            menuSize = waypoints.size();

        logger.logLines("onCreateContextMenu working Menu size:", Integer.toString(menuSize));

        menu.add(0, v.getId(), 0, getResources().getString(R.string.menu_edit));


        if(info.position != 0 && info.position != menuSize - 1)
            menu.add(0, v.getId(), 0, getResources().getString(R.string.menu_delete));

        if( info.position != 1 &&  //line1
            info.position != 0 &&  //start
            info.position != menuSize - 1) //finallocation
            menu.add(0, v.getId(), 0, getResources().getString(R.string.menu_placetop));

        if(info.position != menuSize - 2 && //final line
            info.position != 0 &&   // start
            info.position != menuSize - 1 )  //finallocation
            menu.add(0, v.getId(), 0, getResources().getString(R.string.menu_placebottom));
    }

    /**
     * Tells the chosen action apart by comparing the item title with the menu strings, because
     * every item has the same id.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        int menuSize = 0;

        if (waypoints != null)
            menuSize = waypoints.size();


        // With the final row chosen, menuSize drops to its position, so the check below treats it
        // like the start. For n=4, row 3 gives menuSize 3.
        if (info.position == menuSize - 1) // final location
            menuSize--;

        if (item.getTitle().equals(getResources().getString(R.string.menu_edit))) {

            logger.logLines(new String[]{"onContextItemSelected Edit selected"});


            if (info.position == 0 || info.position == menuSize) {

                Intent intent = new Intent(RoutePlanningActivity.this, RouteActivity.class);
                intent.putExtra("Reedit", true);
                // Row 0 sends -1, the final row sends the leg count, and a leg row sends its index
                // in the application legs list.
                intent.putExtra("ReeditWaypointID", info.position - 1); //info.position starts 0 but our route waypoint list begins with 1.
                startActivity(intent);


            } else {

                Intent intent = new Intent(RoutePlanningActivity.this, LineSearchActivity.class);
                intent.putExtra("Reedit", true);
                intent.putExtra("ReeditWaypointID", info.position - 1); //info.position starts 0 but our route waypoint list begins with 1.
                startActivity(intent);

            }
        } else if (item.getTitle().equals(getResources().getString(R.string.menu_delete))) {

            int deletePos = info.position;

            // Turns the row position into a leg index, so row 1 becomes leg 0.
            deletePos -= 1;

            logger.logLines(new String[]{"onContextItemSelected Delete selected at index:"});
            ((MyApplication)getApplicationContext()).getRoutes().remove(deletePos);

            // The rebuild comes before the save so the new leg order is written; the rebuild's
            // loadCurrentRoute already rewrites the waypoints of an existing row.
            rebuildWaypoints();
            saveRoute();

        } else if (item.getTitle().equals(getResources().getString(R.string.menu_placetop))) {


            logger.logLines(new String[]{"onContextItemSelected Place Top selected"});
            // Swaps the leg with the one before it; the menu only offers this from row 2 onward,
            // so index position-2 is never below 0.
            Collections.swap(((MyApplication)getApplicationContext()).getRoutes(),info.position-1,info.position-2);

            rebuildWaypoints();
            saveRoute();
        } else if (item.getTitle().equals(getResources().getString(R.string.menu_placebottom))) {

            logger.logLines(new String[]{"onContextItemSelected Place Bottom selected"});
            // Swaps the leg with the one after it; the menu hides this on the last leg row, so
            // position stays a valid leg index.
            Collections.swap(((MyApplication)getApplicationContext()).getRoutes(),info.position-1,info.position);

            rebuildWaypoints();

            saveRoute();

        }

        // Returns the superclass result after any handled action.
        return super.onContextItemSelected(item);
    }

    public void onClickRouteFavorite(View view) {
        // Flips the flag and saves at once; saveRoute also updates the button's selected state.
        isFavorite = !isFavorite;
        logger.logLines(new String[]{"RoutePlanningActivity onClickRouteFavorite:", Boolean.toString(isFavorite)});
        saveRoute();
    }

    public void onClickRouteClean(View view) {
        Intent intent = new Intent(RoutePlanningActivity.this, RouteActivity.class);
        // Clears the activities above the target and finishes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void onClickRouteAdd(View view) {


        Intent intent = new Intent(RoutePlanningActivity.this, LineSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void onClickProcessRoutePlan(View view) {

        Intent intent = new Intent(RoutePlanningActivity.this, MapActivity.class);
        // The "Routing" extra is passed with MapActivity.
        intent.putExtra("Routing", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    public void onClickRaport(View view) {
        Intent intent = new Intent(RoutePlanningActivity.this, RaportActivity.class);
        // Passes "RouteRaport" as the report type.
        intent.putExtra("Type","RouteRaport");
        startActivity(intent);
    }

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

        // Every options menu action is passed to the shared handler along with its item id.
        logger.handleMenuAction(RoutePlanningActivity.this,id);

        return super.onOptionsItemSelected(item);

    }
}
