/*
 * Builds a problem-report or suggestion form and sends it as JSON. onCreate reads the Type extra
 * and starts CheckLoginTask. It fills the type spinner and, for line or route reports, adds one
 * check box per application stop or route, each backed by a false entry in checked. onClickSend
 * validates the e-mail address and assembles Lines, Routes, Message, Email and Type, converting
 * coordinates with the application's stored values. It then hands the JSON string to
 * RaportSendTask. returnToLogin sends the user back to MainActivity.
 */
package com.jalritix.antalyatt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritix.antalyatt.model.BusStation;
import com.jalritix.antalyatt.model.RouteWaypoint;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RaportActivity extends Activity implements Serializable{
    /**
     * Set to this activity in onCreate.
     */
    Context context;
    /**
     * Written into the JSON Type field. It starts equal to initialType in onCreate and decides
     * which coordinate list onClickSend builds.
     */
    String reportType="Other";
    /**
     * Value of the Type intent extra. It picks the spinner items and which check boxes are built.
     */
    String initialType="Other";//LineRaport,RouteRaport,Suggestion
    AppUtils helper=new AppUtils();
    /**
     * Stops from MyApplication.getStops(), loaded only for a line report. Their indexes match
     * checked.
     */
    ArrayList stations;
    /**
     * Route waypoints from MyApplication.getRoutes(), loaded only for a route report. Their
     * indexes match checked.
     */
    ArrayList routes;
    /**
     * One Boolean per check box, added as false when the box is made. onClickSend reads entry i as
     * the state of stations or routes entry i.
     */
    ArrayList checked=new ArrayList(); //checked state of each listed station or route


    /**
     * Shows the not-logged-in message and opens MainActivity with NEW_TASK and CLEAR_TOP, so
     * activities above an existing MainActivity are cleared. It then finishes this screen so Back
     * cannot return to it.
     */
    final void returnToLogin()
    {

        helper.showMessage(this, getResources().getString(R.string.message_Notloggedin));
        Intent myIntent = new Intent(this, MainActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        finish();
    }
    /**
     * Adds one check box per application route, labelled with its line name, into the shared
     * checks layout. Any failure is logged and sent to analytics, and boxes added before the
     * failure stay.
     */
    private void loadRoutes()
    {
        try {
            routes=((MyApplication)getApplicationContext()).getRoutes();

            LinearLayout layout=(LinearLayout)findViewById(R.id.layoutraport_LineStationChecks);
            for(int i=0;i<routes.size();i++)
            {
                CheckBox  cbox=new CheckBox(this);
                cbox.setText(((RouteWaypoint)routes.get(i)).getLineName());
                // Appended in the same order as the boxes, so box i, checked entry i and routes
                // entry i match; the same i is handed to the listener.
                checked.add(false);
                cbox.setOnClickListener(new RaportCheckBoxClickListener(this,i));
                layout.addView(cbox);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            helper.logMessage("RaportActivity", "23-LoadRoutes", e.toString());
            helper.sendExceptionToAnalytics(this, "LineInfoActivity LoadRoutes Exception: " + e.toString());
            helper.logLines(new String[]{"RaportActivity LoadRoutes() problem accured when loading route waypoints: ",e.toString()});
        }


    }

    /**
     * Works like loadRoutes but over the application's stops, labelling each box with the station
     * name.
     */
    private void loadStations()
    {
        try{
            stations=((MyApplication)getApplicationContext()).getStops();

            LinearLayout layout=(LinearLayout)findViewById(R.id.layoutraport_LineStationChecks);
            for(int i=0;i<stations.size();i++)
            {
                CheckBox  cbox=new CheckBox(this);
                cbox.setText(((BusStation)stations.get(i)).getName());
                // Keeps checked aligned with stations by index, as in loadRoutes.
                checked.add(false);
                cbox.setOnClickListener(new RaportCheckBoxClickListener(this,i));
                layout.addView(cbox);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            helper.logMessage("RaportActivity", "24-LoadStations", e.toString());
            helper.sendExceptionToAnalytics(this, "LineInfoActivity LoadStations Exception: " + e.toString());
            helper.logLines(new String[]{"RaportActivity LoadStations() problem accured when loading stations: ",e.toString()});
        }

    }


    /**
     * Closes the form without sending anything.
     */
    public void onClickCancel(View view)
    {
        finish();
    }
    /**
     * Reads the e-mail and message fields but checks only the e-mail. On failure it shows the
     * required-fields toast and stops, and an empty message still passes. On success the JSON body
     * is built and sent. Any exception while building is logged and reported, with no message to
     * the user.
     */
    public void onClickSend(View view)
    {
        TextView mail=(TextView)findViewById(R.id.txtraport_Email);
        TextView msg=(TextView)findViewById(R.id.txtraport_Message);
        String email=mail.getText().toString();
        String message=msg.getText().toString();

        // checking fields

        boolean valid=true;

        // A blank field fails the pattern too, so an empty e-mail also blocks sending.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            valid=false;
            helper.logLines(new String[]{"RaportActivity Email wrong.."});
        }


        if(!valid)
        {
            Toast.makeText(this,getResources().getString(R.string.toast_fillrequiredfields),Toast.LENGTH_LONG).show();
        }
        else
        {
            try{
                JSONObject postData=new JSONObject();
                JSONArray lneStations=new JSONArray();
                JSONArray routeArray=new JSONArray();
                // The arrays are attached before being filled. JSONObject keeps the array objects
                // themselves, so entries added below appear when postData.toString() runs.
                postData.put("Lines",lneStations);
                postData.put("Routes", routeArray);
                postData.put("Message", message);
                postData.put("Email", email);
                postData.put("Type",reportType);
                // The teta values MainActivity stored in the application are the second argument
                // of every station and route coordinate conversion below. RouteActivity passes the same values to
                // CryptCoordinates_LatEncrypt/CryptCoordinates_LngEncrypt.
                double videraLatitude=((MyApplication)getApplicationContext()).getLatitude();
                double viderLongitude=((MyApplication)getApplicationContext()).getLongitude();


                // Only LineRaport and RouteRaport add entries; any other type sends empty Lines
                // and Routes arrays.
                if(reportType.equals("LineRaport"))
                {

                    //lines
                    for(int i=0;i<checked.size();i++)
                    {
                        // Only checked stations are sent. The index walks checked and stations
                        // together, so both lists must have the same length.
                        boolean chck=(boolean)checked.get(i);
                        if(chck)
                        {
                            JSONObject station=new JSONObject();
                            station.put("StationId",((BusStation)stations.get(i)).getStationId());
                            station.put("StationName",((BusStation)stations.get(i)).getName());
                            station.put("StationType",((BusStation)stations.get(i)).getStationType());
                            // Stored station coordinates pass through decryptLat/decryptLng with
                            // the application's values before going into the report.
                            station.put("StationLat",helper.decryptLat(((BusStation)stations.get(i)).getLatitude(), videraLatitude));
                            station.put("StationLng",helper.decryptLng(((BusStation)stations.get(i)).getLongitude(), viderLongitude));
                            lneStations.put(station);

                        }
                    }
                }
                else if(reportType.equals("RouteRaport"))
                {
                    //routes
                    //add START END entry
                    JSONObject startEnd=new JSONObject();
                    // The first Routes entry describes the trip's start and end from the
                    // application's shared start and end points. It has zero ids and indexes and
                    // is never marked as a problem.
                    startEnd.put("LineID",0);
                    startEnd.put("WaypointName","START END");
                    startEnd.put("WaypointType","StartEnd");
                    startEnd.put("StartStationID",0);
                    startEnd.put("StartStationLineRouteID",0);
                    startEnd.put("StartStationName",((MyApplication)getApplicationContext()).getStartPoint().getName());
                    startEnd.put("StartStationStartPointIndex",0);
                    // These coordinates use a fixed linear formula rather than
                    // decryptLat/decryptLng: a latitude of 36.0 gives 36.0 * 1.10686372 + 4.1963 -
                    // 1.0 = 43.04339392.
                    startEnd.put("StartStationLat",((MyApplication)getApplicationContext()).getStartPoint().getLatitude() * 1.10686372+ 4.1963-1.0);
                    // Longitude uses its own constants: 30.0 * 1.320872 + 5.981237 - 3.2 =
                    // 42.407397.
                    startEnd.put("StartStationLng",((MyApplication)getApplicationContext()).getStartPoint().getLongitude() * 1.320872 + 5.981237 - 3.2);
                    startEnd.put("EndStationID",0);
                    startEnd.put("EndStationLineRouteID",0);
                    startEnd.put("EndStationName",((MyApplication)getApplicationContext()).getEndPoint().getName());
                    startEnd.put("EndStationStartPointIndex", 0);
                    startEnd.put("EndStationLat",((MyApplication)getApplicationContext()).getEndPoint().getLatitude() * 1.10686372+ 4.1963-1.0);
                    startEnd.put("EndStationLng", ((MyApplication)getApplicationContext()).getEndPoint().getLongitude() * 1.320872 + 5.981237 - 3.2);
                    startEnd.put("CheckedAsProblemmed",false);
                    routeArray.put(startEnd);

                    //add all routes with their checked state
                    for(int i=0;i<checked.size();i++)
                    {
                        // Unlike line reports, every route is sent whether checked or not.
                        // CheckedAsProblemmed carries each box's state, so the full list goes out
                        // with each item's flag.
                        JSONObject station=new JSONObject();
                        station.put("LineID",((RouteWaypoint)routes.get(i)).getLineId());
                        station.put("WaypointName",((RouteWaypoint)routes.get(i)).getLineName());
                        station.put("WaypointType",((RouteWaypoint)routes.get(i)).getType());
                        station.put("StartStationID",((RouteWaypoint)routes.get(i)).getStartStationId());
                        station.put("StartStationLineRouteID",((RouteWaypoint)routes.get(i)).getOnStationLineRouteId());
                        station.put("StartStationName",((RouteWaypoint)routes.get(i)).getStartStationName());
                        station.put("StartStationStartPointIndex",((RouteWaypoint)routes.get(i)).getRefStartIndex());
                        station.put("StartStationLat",helper.decryptLat(((RouteWaypoint)routes.get(i)).getStartLat(), videraLatitude));
                        station.put("StartStationLng",helper.decryptLng(((RouteWaypoint)routes.get(i)).getStartLng(), viderLongitude));
                        station.put("EndStationID",((RouteWaypoint)routes.get(i)).getEndStationId());
                        station.put("EndStationLineRouteID",((RouteWaypoint)routes.get(i)).getOffStationLineRouteId());
                        station.put("EndStationName",((RouteWaypoint)routes.get(i)).getEndStopName());
                        station.put("EndStationStartPointIndex",((RouteWaypoint)routes.get(i)).getEndIndex());
                        station.put("EndStationLat",helper.decryptLat(((RouteWaypoint)routes.get(i)).getEndLat(), videraLatitude));
                        station.put("EndStationLng",helper.decryptLng(((RouteWaypoint)routes.get(i)).getEndLng(), viderLongitude));
                        station.put("CheckedAsProblemmed",checked.get(i));
                        routeArray.put(station);
                    }



                }
                // The complete body is logged before it is handed on.
                helper.logLines(new String[]{"RaportActivity Sending json: ",postData.toString()});
                // The body goes to RaportSendTask as a single string argument to execute.
                RaportSendTask rTask=new RaportSendTask(this);
                rTask.execute(postData.toString());



            }
            catch (Exception e)
            {
                // Failures while building are logged under code 20 and reported. Nothing is sent
                // and the form stays open.
                helper.logMessage("RaportActivity", "20-onClickSend", e.toString());
                helper.sendExceptionToAnalytics(this, "LineInfoActivity onClickSend Exception: " + e.toString());
                e.printStackTrace();
            }



        }
    }

    /**
     * Loads the layout and reads the Type extra. Only when checkClientTimeout returns false does
     * it start CheckLoginTask and build the spinner and check boxes; otherwise the form stays
     * unpopulated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raport);
        helper.logLines(new String[]{"RaportActivity working.."});
        context=this;

          initialType=getIntent().getStringExtra("Type");
           // reportType begins as the requested type, so a form opened for a line report sends
           // LineRaport unless it is changed later.
           reportType=initialType;
        if (!helper.checkClientTimeout(this)) {
            CheckLoginTask checkTask = new CheckLoginTask(this);
            checkTask.execute();

            Spinner report = (Spinner)findViewById(R.id.spinnerraport_RaportType);
            String[] items = new String[] {getResources().getString(R.string.spinneritem_Suggestion), getResources().getString(R.string.spinneritem_Other) };
            // Default index 1 selects Other among the two base items.
            int selected = 1;

            if(initialType.equals("LineRaport"))
            {
                TextView check=(TextView)findViewById(R.id.txtraport_LineStationChecks);
                check.setText(getResources().getString(R.string.lbl_problemmedstations));
                // Line reports add a third spinner item, and selected = 2 points at it. The checks
                // label switches to problem stations and the stop boxes are loaded.
                items= new String[] {getResources().getString(R.string.spinneritem_Suggestion), getResources().getString(R.string.spinneritem_Other),getResources().getString(R.string.spinneritem_LineType) };
                loadStations();
                selected = 2;
            }else if(initialType.equals("RouteRaport"))
            {
                TextView check=(TextView)findViewById(R.id.txtraport_LineStationChecks);
                check.setText(getResources().getString(R.string.lbl_problemmedroutes));
                // Same as the line case, but with the routes label and route boxes.
                items= new String[] {getResources().getString(R.string.spinneritem_Suggestion), getResources().getString(R.string.spinneritem_Other),getResources().getString(R.string.spinneritem_RouteType) };
                loadRoutes();
                selected = 2;
            }
            else if(initialType.equals("Other"))
                selected = 1;
            else if(initialType.equals("Suggestion"))
                selected = 0;

            // Built after the branches so the final items array is used. An unrecognised Type
            // value keeps the two base items with Other selected.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
            report.setAdapter(adapter);
            report.setSelection(selected);
            report.setOnItemSelectedListener(new RaportTypeSelectedListener(this));
        }
    }



    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Every item goes straight to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
