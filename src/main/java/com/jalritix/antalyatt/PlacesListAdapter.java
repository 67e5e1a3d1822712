/*
 * Binds PlaceResult entries to list_places rows, showing each place's description and address and
 * choosing an icon by the place's source. Recycled rows are reused, and every field, the icon
 * included, is set again for the new position.
 */
package com.jalritix.antalyatt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritix.antalyatt.model.PlaceResult;

import java.util.List;

public class PlacesListAdapter extends ArrayAdapter {
    Context context;
    List places;
    AppUtils logger = new AppUtils();

    public PlacesListAdapter(Context context, List places)
    {
        super(context,R.layout.list_places,places);

        this.context = context;
        logger.logLines(new String[]{"ListPlacesAdapter running"});
        this.places = places;

    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        logger.logLines(new String[]{"ListPlacesAdapter getting view"});
        View row = convertView;

        if(row==null)
        {
            LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the row is not attached here; the list adds it.
            row= inflater.inflate(R.layout.list_places,null);
        }
        TextView placeDescription = (TextView) row.findViewById(R.id.places_Description);
        TextView placeAddress = (TextView) row.findViewById(R.id.places_Address);
        ImageView placeIcon = (ImageView) row.findViewById(R.id.places_Icon);

        placeDescription.setText(((PlaceResult)places.get(position)).getDescription());
        placeAddress.setText(((PlaceResult) places.get(position)).getAddress());
        ((PlaceResult)places.get(position)).getType();

        // Only the exact source string "WebServiceStations" gets the bus station icon, and any
        // other source gets the generic place icon. getSource() must not be null, since equals is
        // called on it.
        if (((PlaceResult)places.get(position)).getSource().equals("WebServiceStations"))
        {
            placeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.busstationicon));
        } else {
            placeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.place30x));
        }

        return row;

    }
}
