/*
 * Binds LineData entries to list_lines rows. Each row shows the line name, a star when the
 * favorites store holds that name, and the line detail followed by its matched search text. A row
 * is inflated only when no recycled view is given.
 */
package com.jalritix.antalyatt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritix.antalyatt.model.LineData;

import java.util.List;

public class LinesListAdapter extends ArrayAdapter
{
    Context context;
    List lines;
    AppUtils logger = new AppUtils();
    FavoritesDatabaseHelper favorites;

    public LinesListAdapter(Context context, List lines)
    {
        super(context,R.layout.list_lines,lines);

        this.context = context;
        favorites = new FavoritesDatabaseHelper(this.context);
        logger.logLines(new String[]{"ListLinesAdapter running"});
        this.lines = lines;

    }

    /**
     * Every field of a recycled row is set again, including clearing the star, so nothing from the
     * row's earlier item stays.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        logger.logLines(new String[]{"ListLinesAdapter getting view"});
        View row = convertView;

        if(row==null)
        {
            LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row= inflater.inflate(R.layout.list_lines,null);
        }
        TextView lineNumber = (TextView) row.findViewById(R.id.LineNumbers);
        TextView lineStartEnd = (TextView) row.findViewById(R.id.LineStations);
        ImageView imgFav = (ImageView) row.findViewById(R.id.imgLineFavorites);

        lineNumber.setText(((LineData)lines.get(position)).getName());

        // Favorites are looked up by line name, not id, once for each row as it is drawn.
        if(favorites.isLineFavoriteExist(((LineData)lines.get(position)).getName()))
        {
            imgFav.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
        }
        else
        {
            imgFav.setImageDrawable(null);
        }

        // SearchCoordinateTask clears the matched text before loading its results, so after a
        // coordinate search only the detail shows.
        lineStartEnd.setText(((LineData)lines.get(position)).getDetail() + ((LineData) lines.get(position)).getMatchedText());
        return row;

    }
}
