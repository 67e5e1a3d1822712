/*
 * Keeps the user's favorite lines and saved or recent routes in a local SQLite database with three
 * tables. LineFavorites holds one row per favorited line name. RouteFavorites holds one header row
 * per route: the first waypoint's start, the last waypoint's end, a favorite flag and a last-open
 * time. RouteFavoritesWaypoints holds that route's inner legs, linked by the header's ID.
 * addRouteFavorite writes the header and then replaces its legs, and deleteRouteHistory removes
 * both together. The read methods rebuild FavoriteRoute and RouteWaypoint objects from the rows,
 * and reading the full history also trims old non-favorite entries.
 */
package com.jalritix.antalyatt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalritix.antalyatt.model.FavoriteRoute;
import com.jalritix.antalyatt.model.RouteWaypoint;

import java.util.ArrayList;
import java.util.HashSet;

public class FavoritesDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Every step in this helper is traced through this instance's logLines; it plays no part in
     * what is stored.
     */
    AppUtils logger = new AppUtils();

    /**
     * The file name passed to SQLiteOpenHelper; a different name would open a separate file, which
     * starts empty and runs onCreate.
     */
    static String DATABASE_NAME = "Favorites.db";
    /**
     * Any change to this number runs onUpgrade, which drops all three tables, so every stored
     * favorite and history entry is lost.
     */
    static int DATABASE_VERSION = 19;
    Context context;

    public FavoritesDatabaseHelper(Context ctx) {
        // A null CursorFactory gives the default cursors. SQLiteOpenHelper opens the file only on
        // the first getReadableDatabase or getWritableDatabase call, so onCreate and onUpgrade run
        // then, not here.
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        logger.logLines("SQL DBHelper called");
        this.context = ctx;
    }

    /**
     * Adds the line if its name is not stored yet, and removes it otherwise. It returns the new
     * row ID after an add, and -1 after a removal or a failed insert. For example, two calls with
     * the same name first return a row ID such as 1 and then -1.
     */
    public long toggleLineFavorite(int lineID, String lineName, int lineType) {

        // Favorites are matched only by LineName, so two different lineIDs that share a name count
        // as one favorite.
        boolean isExist = isLineFavoriteExist(lineName);
        long insertedid = -1;
        logger.logLines("SQL Adding to LineFavorite, is already exist:", Boolean.toString(isExist));
        if (isExist) {
            SQLiteDatabase db = this.getWritableDatabase();
            // The bound parameter deletes every row with this name, so any duplicate rows go too.
            int deletedRow = db.delete("LineFavorites", "LineName=?", new String[]{String.valueOf(lineName)});
            logger.logLines("SQL Deleted ", lineName, " in LineFavorite deleted row count: ", Integer.toString(deletedRow));

        } else {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // The numbers are stored as strings; SQLite's integer affinity on the LineID and
            // LineType columns turns them back into integers.
            contentValues.put("LineID", Integer.toString(lineID).trim());
            contentValues.put("LineName", lineName);
            contentValues.put("LineType", Integer.toString(lineType).trim());
            insertedid = db.insert("LineFavorites", null, contentValues);
            logger.logLines("SQL Added to LineFavoirte insertedid :", Long.toString(insertedid));
        }
        return insertedid;
    }

    /**
     * Saves a new route header and its inner legs, and returns the new header ID. The first
     * waypoint supplies StartName and the start coordinates; the last supplies EndName and the end
     * coordinates. With an empty list, get(0) throws inside the try, the exception is logged, and
     * the method returns -1. With ID -1, addRouteWaypoints writes nothing.
     */
    public long addRouteFavorite(ArrayList<RouteWaypoint> waypoints, boolean isFavorite, long lastOpen) {

        long insertedid = -1;
        int waypointSize = waypoints.size();

        logger.logLines("SQL Adding to RouteFavorites, isfavorited:", Boolean.toString(isFavorite), " lastopen:", Long.toString(lastOpen), " waypointsize:", Integer.toString(waypointSize));
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            // RouteName is always the literal "ROUTE" on insert; only updateRouteFavorites writes
            // a name chosen by the caller.
            contentValues.put("RouteName", "ROUTE");
            contentValues.put("StartName", waypoints.get(0).getLineName());
            contentValues.put("StartLat", Double.toString(waypoints.get(0).getStartLat()).trim());
            contentValues.put("StartLng", Double.toString(waypoints.get(0).getStartLng()).trim());
            contentValues.put("EndName", waypoints.get(waypointSize - 1).getLineName());
            contentValues.put("EndLat", Double.toString(waypoints.get(waypointSize - 1).getEndLat()).trim());
            contentValues.put("EndLng", Double.toString(waypoints.get(waypointSize - 1).getEndLng()).trim());
            contentValues.put("isFavorited", Integer.toString(isFavorite ? 1 : 0).trim());
            contentValues.put("LastOpen", Long.toString(lastOpen).trim());
            insertedid = db.insert("RouteFavorites", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
            logger.logLines("SQL addRouteFavorites inserting into RouteFavorites exception: ", e.toString());
        }
        logger.logLines("SQL Added to RouteFavorites insertedid :", Long.toString(insertedid));
        // This clears any leg rows already tied to this ID before the new ones are written, so the
        // stored legs match this call's list.
        deleteRouteWaypoints(insertedid);
        addRouteWaypoints(waypoints, insertedid);
        return insertedid;
    }

    /**
     * Stores only waypoints 1 to size-2, one row each. It needs at least three waypoints and an ID
     * of 0 or more. For example, four waypoints give rows for indices 1 and 2. It returns the last
     * inserted row ID, or -1 if nothing was inserted. No transaction wraps the loop, so rows
     * written before an exception stay in the table.
     */
    public long addRouteWaypoints(ArrayList<RouteWaypoint> waypoints, long routefavoritesID) {

        long insertedid = -1;
        int waypointSize = waypoints.size();

        logger.logLines("SQL addRouteFavoritesWaypoints working");
        SQLiteDatabase db;

        try {
            if (waypointSize > 2 && routefavoritesID > -1) {

                logger.logLines("SQL addRouteFavorites linesavaible waypointsize:", Integer.toString(waypointSize));
                for (int i = 1; i < waypointSize - 1; i++) { // first and last waypoints are skipped, start and end are kept in RouteFavorites
                    db = this.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();

                    contentValues.put("RouteFavoritesID", Long.toString(routefavoritesID).trim());
                    contentValues.put("LineID", Integer.toString(waypoints.get(i).getLineId()).trim());
                    // Only the sizes of the point and station lists are stored, not their
                    // contents.
                    contentValues.put("LinePolylineSize", Integer.toString(waypoints.get(i).getPoints().size()).trim());
                    contentValues.put("TotalStationSize", Integer.toString(waypoints.get(i).getStations().size()).trim());


                    contentValues.put("GetOnStationId", Integer.toString(waypoints.get(i).getStartStationId()).trim());
                    contentValues.put("GetOnStationLineRouteId", Integer.toString(waypoints.get(i).getOnStationLineRouteId()).trim());
                    contentValues.put("GetOnStationLat", Double.toString(waypoints.get(i).getStartLat()).trim());
                    contentValues.put("GetOnStationLng", Double.toString(waypoints.get(i).getStartLng()).trim());
                    contentValues.put("GetOnStationDefaultRoutePointsIdLat", Double.toString(waypoints.get(i).getRefStartLat()).trim());
                    contentValues.put("GetOnStationDefaultRoutePointsIdLng", Double.toString(waypoints.get(i).getRefStartLng()).trim());
                    // The get-on side takes the waypoint's start and reference-start fields; the
                    // get-off block below takes the end fields in the same column pattern.
                    contentValues.put("GetOnStationMapDataSelectedIndex", Integer.toString(waypoints.get(i).getRefStartIndex()).trim());

                    contentValues.put("GetOffStationId", Integer.toString(waypoints.get(i).getEndStationId()).trim());
                    contentValues.put("GetOffStationLineRouteId", Integer.toString(waypoints.get(i).getOffStationLineRouteId()).trim());
                    contentValues.put("GetOffStationLat", Double.toString(waypoints.get(i).getEndLat()).trim());
                    contentValues.put("GetOffStationLng", Double.toString(waypoints.get(i).getEndLng()).trim());
                    contentValues.put("GetOffStationDefaultRoutePointsIdLat", Double.toString(waypoints.get(i).getRefEndLat()).trim());
                    contentValues.put("GetOffStationDefaultRoutePointsIdLng", Double.toString(waypoints.get(i).getRefEndLng()).trim());
                    contentValues.put("GetOffStationMapDataSelectedIndex", Integer.toString(waypoints.get(i).getEndIndex()).trim());

                    insertedid = db.insert("RouteFavoritesWaypoints", null, contentValues);
                    logger.logLines("SQL added to RouteFavoritesWaypoints insetedid for lines:", Long.toString(insertedid));

                }
            } else {
                logger.logLines("SQL  RouteFavoritesWaypoints no waypoint avaible");
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.logLines("SQL addRouteFavorites inserting into RouteFavoritesWaypoints exception: ", e.toString());
        }

        logger.logLines("SQL addRouteFavoritesWaypoints is end with insertedid:", Long.toString(insertedid));
        return insertedid;
    }

    /**
     * Returns how many leg rows were removed, or 0 if the route had none. The ID goes in as the
     * quoted literal, for example '5'. SQLite applies the column's integer affinity to it, so it
     * still matches the stored integer 5.
     */
    public int deleteRouteWaypoints(long routefavoritesID) {
        logger.logLines("SQL deleteRouteFavoritesWaypoints working RouteFavoriteId:", Long.toString(routefavoritesID));
        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRow = db.delete("RouteFavoritesWaypoints", "RouteFavoritesID ='" + Long.toString(routefavoritesID) + "'", null);
        logger.logLines("SQL Deleted ", Long.toString(routefavoritesID), " in RouteFavoritesWaypoints deleted row: ", Integer.toString(deletedRow));
        return deletedRow;
    }

    /**
     * Removes the header row and all its legs, and returns both counts added together. For
     * example, one header with two legs returns 3; an unknown ID returns 0.
     */
    public int deleteRouteHistory(long routefavoritesID) {
        logger.logLines("SQL deleteRouteHistory working Id:", Long.toString(routefavoritesID));
        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRoute = db.delete("RouteFavorites", "ID ='" + Long.toString(routefavoritesID) + "'", null);
        int deletedWaypoints = db.delete("RouteFavoritesWaypoints", "RouteFavoritesID ='" + Long.toString(routefavoritesID) + "'", null);
        logger.logLines("SQL deleteRouteHistory ROW count Deleted History: ", Integer.toString(deletedRoute), " - Deleted Waypoint of it: ", Integer.toString(deletedWaypoints));
        return deletedRoute + deletedWaypoints;
    }

    /**
     * Rebuilds only the inner legs, in the order they were inserted (ascending ID). The first and
     * last waypoints live in RouteFavorites and are not included. Line names, point lists and
     * station lists are not filled in. A route with no legs gives an empty list.
     */
    public ArrayList<RouteWaypoint> getRouteWaypoints(long routefavoritesID) {

        ArrayList<RouteWaypoint> waypoints = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT LineID,LinePolylineSize,TotalStationSize,GetOnStationLat,GetOnStationLng,GetOnStationDefaultRoutePointsIdLat,GetOnStationDefaultRoutePointsIdLng,GetOnStationMapDataSelectedIndex,GetOffStationLat,GetOffStationLng,GetOffStationDefaultRoutePointsIdLat,GetOffStationDefaultRoutePointsIdLng,GetOffStationMapDataSelectedIndex,GetOnStationId,GetOffStationId,GetOnStationLineRouteId,GetOffStationLineRouteId FROM RouteFavoritesWaypoints WHERE RouteFavoritesID='" + Long.toString(routefavoritesID) + "' ORDER BY ID ASC", null);

        // These positions must follow the column order of the SELECT above; reordering the query
        // without updating them reads the wrong columns.
        int indexLineId = 0;
        int indexPolylineSize = 1;
        int indexTotalStationSize = 2;
        int indexOnLat = 3;
        int indexOnLng = 4;
        int indexOnStationDefaultRoutePointsIdLat = 5;
        int indexOnStationDefaultRoutePointsIdLng = 6;
        int indexOnStationMapDataSelectedIndex = 7;
        int indexOffLat = 8;
        int indexOffLng = 9;
        int indexOffStationDefaultRoutePointsIdLat = 10;
        int indexOffStationDefaultRoutePointsIdLng = 11;
        int indexOffStationMapDataSelectedIndex = 12;
        int indexOnStationId = 13;
        int indexOffStationId = 14;
        int indexOnStationLineRouteId = 15;
        int indexOffStationLineRouteId = 16;


        while (cursor.moveToNext()) {
            RouteWaypoint waypoint = new RouteWaypoint();
            waypoint.setLineId(cursor.getInt(indexLineId));
            waypoint.setStartLat(cursor.getDouble(indexOnLat));
            waypoint.setStartLng(cursor.getDouble(indexOnLng));

            waypoint.setRefStartLat(cursor.getDouble(indexOnStationDefaultRoutePointsIdLat));
            waypoint.setRefStartLng(cursor.getDouble(indexOnStationDefaultRoutePointsIdLng));
            // The stored MapDataSelectedIndex columns go back into refStartIndex and, below,
            // endIndex, matching the getters used when the rows were written.
            waypoint.setRefStartIndex(cursor.getInt(indexOnStationMapDataSelectedIndex));

            waypoint.setEndLat(cursor.getDouble(indexOffLat));
            waypoint.setEndLng(cursor.getDouble(indexOffLng));

            waypoint.setRefEndLat(cursor.getDouble(indexOffStationDefaultRoutePointsIdLat));
            waypoint.setRefEndLng(cursor.getDouble(indexOffStationDefaultRoutePointsIdLng));
            waypoint.setEndIndex(cursor.getInt(indexOffStationMapDataSelectedIndex));

            waypoint.setStartStationId(cursor.getInt(indexOnStationId));
            waypoint.setEndStationId(cursor.getInt(indexOffStationId));
            waypoint.setOnStationLineRouteId(cursor.getInt(indexOnStationLineRouteId));
            waypoint.setOffStationLineRouteId(cursor.getInt(indexOffStationLineRouteId));
            waypoints.add(waypoint);
        }
        cursor.close();

        return waypoints;

    }

    /**
     * Rewrites every header column, including the name and the favorite flag, for an existing ID.
     * It leaves the legs untouched. It returns the number of rows updated, 0 if the ID is missing.
     * An empty list throws IndexOutOfBoundsException, because nothing catches it here.
     */
    public int updateRouteFavorites(ArrayList<RouteWaypoint> waypoints, String routeName, boolean isFavorite, long lastOpen, long routefavoritesID) {
        logger.logLines("SQL updateRouteFavorites-ALL working for RouteFavoritesId:", Long.toString(routefavoritesID));
        int waypointsize = waypoints.size();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("RouteName", routeName);
        contentValues.put("StartName", waypoints.get(0).getLineName());
        contentValues.put("StartLat", Double.toString(waypoints.get(0).getStartLat()).trim());
        contentValues.put("StartLng", Double.toString(waypoints.get(0).getStartLng()).trim());
        contentValues.put("EndName", waypoints.get(waypointsize - 1).getLineName());
        contentValues.put("EndLat", Double.toString(waypoints.get(waypointsize - 1).getEndLat()).trim());
        contentValues.put("EndLng", Double.toString(waypoints.get(waypointsize - 1).getEndLng()).trim());
        contentValues.put("isFavorited", Integer.toString(isFavorite ? 1 : 0).trim());
        contentValues.put("LastOpen", Long.toString(lastOpen).trim());

        int updatedRow = db.update("RouteFavorites", contentValues, "ID ='" + Long.toString(routefavoritesID) + "'", null);

        logger.logLines("SQL updateRouteFavorites for RouteFavoritesId:", Long.toString(routefavoritesID), " updated row:", Integer.toString(updatedRow));

        return updatedRow;
    }

    /**
     * Like updateRouteFavorites, but RouteName and isFavorited keep their stored values; only the
     * endpoints and LastOpen change.
     */
    public int updateRouteStartEnd(ArrayList<RouteWaypoint> waypoints, long lastOpen, long routefavoritesID) {
        logger.logLines("SQL updateRouteFavorites-JUSTSOME working for RouteFavoritesId:", Long.toString(routefavoritesID));
        int waypointsize = waypoints.size();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("StartName", waypoints.get(0).getLineName());
        contentValues.put("StartLat", Double.toString(waypoints.get(0).getStartLat()).trim());
        contentValues.put("StartLng", Double.toString(waypoints.get(0).getStartLng()).trim());
        contentValues.put("EndName", waypoints.get(waypointsize - 1).getLineName());
        contentValues.put("EndLat", Double.toString(waypoints.get(waypointsize - 1).getEndLat()).trim());
        contentValues.put("EndLng", Double.toString(waypoints.get(waypointsize - 1).getEndLng()).trim());
        contentValues.put("LastOpen", Long.toString(lastOpen).trim());

        int updatedRow = db.update("RouteFavorites", contentValues, "ID ='" + Long.toString(routefavoritesID) + "'", null);

        logger.logLines("SQL updateRouteFavorites for RouteFavoritesId:", Long.toString(routefavoritesID), " updated row:", Integer.toString(updatedRow));

        return updatedRow;
    }

    /**
     * Returns the set of favorited line names, or an empty set when the table has none. Duplicate
     * names collapse into one entry.
     */
    public HashSet getAllLineFavorites() {
        String lineName;
        HashSet<String> lineFavoritesSet = new HashSet<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT LineName FROM  LineFavorites", null);

        // The count check only chooses which message to log; the loop alone would already give an
        // empty set.
        if (cursor.getCount() > 0) {
            logger.logLines("SQL data found in getAllLineFavorites and count is: ", Integer.toString(cursor.getCount()));
            int i = 0;
            while (cursor.moveToNext()) {
                i++;
                lineName = cursor.getString(0);
                logger.logLines("SQL getAllLineFavorites LineName(", Integer.toString(i), "): ", lineName);
                lineFavoritesSet.add(lineName);
            }
        } else {
            logger.logLines("SQL no data in getAllLineFavorites");
        }
        cursor.close();
        return lineFavoritesSet;
    }

    /**
     * The name is bound as a parameter. String.valueOf turns a null argument into the text "null",
     * so that is what gets searched.
     */
    public boolean isLineFavoriteExist(String line) {
        boolean favorite;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT LineName FROM LineFavorites WHERE LineName=?", new String[]{String.valueOf(line)});
        if (cursor.getCount() > 0) {
            favorite = true;
        } else {
            favorite = false;
        }
        logger.logLines("SQL isLineFavoriteExist for", line, ": ", Boolean.toString(favorite), " count is: ", Integer.toString(cursor.getCount()));
        cursor.close();
        return favorite;
    }


    /**
     * Returns the name and favorite flag of one header. The ID must exist: on an empty result,
     * moveToFirst returns false and getString(0) throws. Any isFavorited value above 0 counts as
     * favorited.
     */
    public FavoriteRoute getRouteFavorite(long routefavoritesID) {
        FavoriteRoute favoriteRoute = new FavoriteRoute();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT RouteName, isFavorited  FROM RouteFavorites WHERE ID='" + Long.toString(routefavoritesID) + "'", null);

        cursor.moveToFirst();
        favoriteRoute.setRouteName(cursor.getString(0));
        int favoritedIndex = cursor.getInt(1);
        if (favoritedIndex > 0) {
            favoriteRoute.setFavorited(true);
        } else {
            favoriteRoute.setFavorited(false);
        }
        logger.logLines("SQL getRouteFavoritesRouteName RouteFavoritesID:", Long.toString(routefavoritesID), " result count:", Integer.toString(cursor.getCount()), " result string of RouteName:", favoriteRoute.getRouteName(), " isfavorited:", Boolean.toString(favoriteRoute.isFavorited()), "(", Integer.toString(favoritedIndex), ")");
        cursor.close();
        return favoriteRoute;
    }

    /**
     * With true, returns only favorited headers; with false, returns the whole history. Both lists
     * are sorted newest LastOpen first.
     */
    public ArrayList<FavoriteRoute> getRouteFavorites(boolean isFavorite) {
        ArrayList<FavoriteRoute> favoriteRoutes = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        if (isFavorite) {
            cursor = db.rawQuery("SELECT RouteName, isFavorited, StartName,StartLat,StartLng,EndName,EndLat,EndLng,LastOpen,ID FROM RouteFavorites WHERE isFavorited=1 ORDER BY LastOpen DESC", null);
        } else {
            cursor = db.rawQuery("SELECT RouteName, isFavorited, StartName,StartLat,StartLng,EndName,EndLat,EndLng,LastOpen,ID FROM RouteFavorites ORDER BY LastOpen DESC", null);
            logger.logLines("SQL getRoueFavroitesALL history(not only favorites) count:", Integer.toString(cursor.getCount()));
        }

        // Starting at -1 makes the first row position 0, so positions 0–19 are the twenty newest
        // rows.
        int i = -1;
        while (cursor.moveToNext()) {

            i++;
            FavoriteRoute favoriteRoute = new FavoriteRoute();
            int favoritedIndex = cursor.getInt(1);
            // The ID is read as an int because FavoriteRoute.setId takes an int.
            int idIndex = cursor.getInt(9);

            // history is limited to 20 entries; older non-favorite routes are deleted
            if (!isFavorite && (i >= 20) && (favoritedIndex == 0)) {

                // Positions count every row, favorites included. With 25 rows, a non-favorite at
                // position 22 is deleted together with its legs and left out of the list. A
                // favorite at position 23 is still returned, so the list can hold more than 20
                // routes.
                deleteRouteHistory(idIndex);

            } else {

                favoriteRoute.setRouteName(cursor.getString(0));
                if (favoritedIndex > 0) {
                    favoriteRoute.setFavorited(true);
                } else {
                    favoriteRoute.setFavorited(false);
                }
                favoriteRoute.setStartName(cursor.getString(2)); //StartName
                favoriteRoute.setStartLatitude(cursor.getDouble(3)); //StartLat
                favoriteRoute.setStartLongitude(cursor.getDouble(4)); //StartLng
                favoriteRoute.setEndName(cursor.getString(5)); //EndName
                favoriteRoute.setEndLatitude(cursor.getDouble(6)); //EndLat
                favoriteRoute.setEndLongitude(cursor.getDouble(7)); //EndLng
                favoriteRoute.setLastOpen(cursor.getLong(8)); //LastOpen
                favoriteRoute.setId(idIndex); //ID
                favoriteRoutes.add(favoriteRoute);

                logger.logLines("SQL getRouteFavoritesALL index:", Integer.toString(i), "/", Integer.toString(cursor.getCount() - 1), " ID:", Integer.toString(favoriteRoute.getId()), " result string of RouteName:", favoriteRoute.getRouteName(), " isfavorited:", Boolean.toString(favoriteRoute.isFavorited()), "(", Integer.toString(favoritedIndex), ")");

            }

        }
        cursor.close();
        return favoriteRoutes;
    }

    /**
     * SQLiteOpenHelper calls this when the database file is first created, and onUpgrade calls it
     * after dropping the tables. The three statements run in order. If one fails, the exception is
     * only logged and the tables after it are not created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        logger.logLines("SQL Creating.. DBName:", DATABASE_NAME, " DBVersion:", Integer.toString(DATABASE_VERSION));
        try {

            // LineName is not null, so inserting a line favorite without a name fails and insert
            // returns -1.
            String stm = "create table " + "LineFavorites" + "(ID integer primary key autoincrement,LineID integer,LineName text not null,LineType TINYINT)";
            logger.logLines("SQL Table 1 Creating : ", stm);
            db.execSQL(stm);

            stm = "create table " + "RouteFavorites" + "(ID integer primary key autoincrement,RouteName TEXT,StartName TEXT,StartLat DOUBLE,StartLng DOUBLE,EndName TEXT,EndLat DOUBLE,EndLng DOUBLE,isFavorited integer,LastOpen REAL) ";
            logger.logLines("SQL Table 2 Creating : ", stm);
            db.execSQL(stm);

            // Every leg column is not null; the callers always supply each one because they come
            // from primitive getters.
            stm = "create table " + "RouteFavoritesWaypoints" + "(ID integer primary key autoincrement,RouteFavoritesID integer not null,LineID integer not null,LinePolylineSize integer not null,TotalStationSize integer not null,GetOnStationId integer not null,GetOnStationLineRouteId integer not null,GetOnStationLat DOUBLE not null,GetOnStationLng DOUBLE not null,GetOnStationDefaultRoutePointsIdLat DOUBLE not null,GetOnStationDefaultRoutePointsIdLng DOUBLE not null,GetOnStationMapDataSelectedIndex integer not null,GetOffStationId integer not null,GetOffStationLineRouteId integer not null,GetOffStationLat DOUBLE not null,GetOffStationLng DOUBLE not null,GetOffStationDefaultRoutePointsIdLat DOUBLE not null,GetOffStationDefaultRoutePointsIdLng DOUBLE not null,GetOffStationMapDataSelectedIndex integer not null); ";
            logger.logLines("SQL Table 3 Creating : ", stm);
            db.execSQL(stm);

            logger.logLines("SQL Table All tables must be created.. process completed ");
        } catch (Exception ex) {
            logger.logLines("SQL Table Creating Failed!:", ex.toString());
        }
    }

    /**
     * Ignores both version numbers. It drops the tables and then recreates them on the handle it
     * was given.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.logLines("SQL onUpgrade working.. for:", db.toString());
        db.execSQL("DROP TABLE IF EXISTS LineFavorites");
        db.execSQL("DROP TABLE IF EXISTS RouteFavorites");
        db.execSQL("DROP TABLE IF EXISTS RouteFavoritesWaypoints");
        logger.logLines("SQL onUpgrade ", DATABASE_NAME, " tables removed");
        // This call is required: the helper does not call onCreate for a file that already exists,
        // so without it the upgraded database would have no tables.
        onCreate(db);
        logger.logLines("SQL onUpgrade ", DATABASE_NAME, " database must be created");
    }
}
