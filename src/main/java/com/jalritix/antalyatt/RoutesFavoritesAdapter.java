/*
 * Binds FavoriteRoute entries to list_routesfavorites rows, showing each route's name and a star
 * when the route itself reports being favorited. Recycled rows are reused, and the star is cleared
 * for routes that are not favorited so it does not carry over.
 */
package com.jalritix.antalyatt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritix.antalyatt.model.FavoriteRoute;

import java.util.List;

public class RoutesFavoritesAdapter extends ArrayAdapter
{
    AppUtils logger = new AppUtils();
    Context context;
    List routes;
    FavoritesDatabaseHelper favorites;

    public RoutesFavoritesAdapter(Context context,  List routes)
    {
        // The same list goes to ArrayAdapter and to the routes field, so the row count and getView
        // read one list.
        super(context,R.layout.list_routesfavorites,routes);

        this.context = context;
        favorites = new FavoritesDatabaseHelper(this.context);
        logger.logLines(new String[]{"ListRoutesFavoritesAdapter running"});
        this.routes = routes;

    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        logger.logLines("ListLinesAdapter getting view:",Integer.toString(position)," ",((FavoriteRoute)routes.get(position)).getRouteName());

        View row = convertView;

        if(row==null)
        {
            LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row= inflater.inflate(R.layout.list_routesfavorites,null);
        }
        TextView routeName = (TextView) row.findViewById(R.id.RouteFavoriteName);
        ImageView routeFav = (ImageView) row.findViewById(R.id.imgRouteFavorite);

        routeName.setText(((FavoriteRoute) routes.get(position)).getRouteName());

        // The star comes from the model's own flag, not from a favorites lookup by name as in
        // LinesListAdapter.
        if(((FavoriteRoute) routes.get(position)).isFavorited())
        {
            routeFav.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
        }
        else
        {
            routeFav.setImageDrawable(null);
        }

        return row;

    }
}
