package com.jalritix.antalyatt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritix.antalyatt.model.Line;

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
        logger.a(new String[]{"ListLinesAdapter running"});
        this.lines = lines;

    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        logger.a(new String[]{"ListLinesAdapter getting view"});
        View row = convertView;

        if(row==null)
        {
            LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row= inflater.inflate(R.layout.list_lines,null);
        }
        TextView lineNumber = (TextView) row.findViewById(R.id.LineNumbers);
        TextView lineStartEnd = (TextView) row.findViewById(R.id.LineStations);
        ImageView imgFav = (ImageView) row.findViewById(R.id.imgLineFavorites);

        lineNumber.setText(((Line)lines.get(position)).f());

        if(favorites.a(((Line)lines.get(position)).f()))
        {
            imgFav.setImageDrawable(context.getResources().getDrawable(R.drawable.star));
        }
        else
        {
            imgFav.setImageDrawable(null);
        }

        lineStartEnd.setText(((Line)lines.get(position)).a() + ((Line) lines.get(position)).b());
        return row;

    }
}
