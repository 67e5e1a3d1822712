/*
 * STAND-IN for the app's transit API server (test and start tooling only, not part of the app).
 * The stand-in's small data set (stations, lines with their routes, places), read from the
 * line-based text file stubs/server/transit-data.txt, plus the geometry the server needs.
 */
package stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Stations, lines and places of the stand-in server. Immutable once loaded. */
public final class TransitData {

    /** A stop. stationType: 1 bus stop, 2 tram stop, 3 both. */
    public record Station(int id, int stationType, String name, double lat, double lng) {
    }

    /** One element of a route: a stop (station != null) or a shape point of the road. */
    public record RouteItem(Station station, double lat, double lng) {
        public boolean isStop() {
            return station != null;
        }
    }

    /** One direction of a line, in driving order; starts and ends with a stop. */
    public record LineRoute(int lineRouteId, List<RouteItem> items) {
        /** The stops of this route in order. */
        public List<Station> stops() {
            List<Station> stops = new ArrayList<>();
            for (RouteItem item : items) {
                if (item.isStop()) {
                    stops.add(item.station());
                }
            }
            return stops;
        }

        /** Every point of the route (stops and shape points) as [lat, lng]. */
        public List<double[]> points() {
            List<double[]> points = new ArrayList<>();
            for (RouteItem item : items) {
                points.add(new double[]{item.lat(), item.lng()});
            }
            return points;
        }
    }

    /** A line. lineType: 1 bus, 2 tram; routeType: 1 one route, 2 there and back. */
    public record Line(int id, int lineType, int routeType, String name, String detail, List<LineRoute> routes) {
        /** Station names for the line list: the first route's stops, then stops only later routes have. */
        public List<String> stationNames() {
            List<String> names = new ArrayList<>();
            for (LineRoute route : routes) {
                for (Station s : route.stops()) {
                    if (!names.contains(s.name())) {
                        names.add(s.name());
                    }
                }
            }
            return names;
        }

        public boolean serves(int stationId) {
            for (LineRoute route : routes) {
                for (Station s : route.stops()) {
                    if (s.id() == stationId) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** A searchable place (not a stop). */
    public record Place(int id, String category, String name, String englishName, String address, double lat, double lng) {
    }

    private final Map<Integer, Station> stations;
    private final Map<Integer, Line> lines;
    private final List<Place> places;

    private TransitData(Map<Integer, Station> stations, Map<Integer, Line> lines, List<Place> places) {
        this.stations = Collections.unmodifiableMap(stations);
        this.lines = Collections.unmodifiableMap(lines);
        this.places = Collections.unmodifiableList(places);
    }

    public List<Station> stations() {
        return new ArrayList<>(stations.values());
    }

    public Station station(int id) {
        return stations.get(id);
    }

    public List<Line> lines() {
        return new ArrayList<>(lines.values());
    }

    public Line line(int id) {
        return lines.get(id);
    }

    public List<Place> places() {
        return places;
    }

    // ----------------------------------------------------------------- loading

    /** Reads the data file (UTF-8). */
    public static TransitData load(Path file) throws IOException {
        return parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    /** Parses the data file's text; a malformed record throws IllegalArgumentException naming its line. */
    public static TransitData parse(String text) {
        Map<Integer, Station> stations = new LinkedHashMap<>();
        Map<Integer, int[]> lineHeads = new LinkedHashMap<>();
        Map<Integer, String[]> lineTexts = new LinkedHashMap<>();
        Map<Integer, List<LineRoute>> routes = new LinkedHashMap<>();
        List<String[]> routeRecords = new ArrayList<>();
        List<Integer> routeRecordLines = new ArrayList<>();
        List<Place> places = new ArrayList<>();

        String[] rows = text.split("\r?\n");
        for (int n = 0; n < rows.length; n++) {
            String row = rows[n].trim();
            if (row.isEmpty() || row.startsWith("#")) {
                continue;
            }
            String[] f = row.split("\\|", -1);
            try {
                switch (f[0]) {
                    case "station":
                        need(f, 6);
                        int sid = Integer.parseInt(f[1].trim());
                        stations.put(sid, new Station(sid, Integer.parseInt(f[2].trim()), f[3].trim(),
                                Double.parseDouble(f[4].trim()), Double.parseDouble(f[5].trim())));
                        break;
                    case "line":
                        need(f, 6);
                        int lid = Integer.parseInt(f[1].trim());
                        lineHeads.put(lid, new int[]{Integer.parseInt(f[2].trim()), Integer.parseInt(f[3].trim())});
                        lineTexts.put(lid, new String[]{f[4].trim(), f[5].trim()});
                        routes.put(lid, new ArrayList<>());
                        break;
                    case "route":
                        need(f, 4);
                        routeRecords.add(f);
                        routeRecordLines.add(n + 1);
                        break;
                    case "place":
                        need(f, 8);
                        places.add(new Place(Integer.parseInt(f[1].trim()), f[2].trim(), f[3].trim(), f[4].trim(),
                                f[5].trim(), Double.parseDouble(f[6].trim()), Double.parseDouble(f[7].trim())));
                        break;
                    default:
                        throw new IllegalArgumentException("unknown record type " + f[0]);
                }
            } catch (RuntimeException ex) {
                throw new IllegalArgumentException("data line " + (n + 1) + ": " + ex.getMessage(), ex);
            }
        }

        // Routes are read after all stations, so a route may name any station of the file.
        for (int r = 0; r < routeRecords.size(); r++) {
            String[] f = routeRecords.get(r);
            try {
                int lineId = Integer.parseInt(f[1].trim());
                if (!routes.containsKey(lineId)) {
                    throw new IllegalArgumentException("route of unknown line " + lineId);
                }
                List<RouteItem> items = new ArrayList<>();
                for (String token : f[3].trim().split("\\s+")) {
                    if (token.startsWith("S")) {
                        Station s = stations.get(Integer.parseInt(token.substring(1)));
                        if (s == null) {
                            throw new IllegalArgumentException("unknown station " + token);
                        }
                        items.add(new RouteItem(s, s.lat(), s.lng()));
                    } else {
                        String[] ll = token.split(",");
                        if (ll.length != 2) {
                            throw new IllegalArgumentException("bad point " + token);
                        }
                        items.add(new RouteItem(null, Double.parseDouble(ll[0]), Double.parseDouble(ll[1])));
                    }
                }
                if (items.size() < 2 || !items.get(0).isStop() || !items.get(items.size() - 1).isStop()) {
                    throw new IllegalArgumentException("a route needs two stops at least and must start and end with a stop");
                }
                routes.get(lineId).add(new LineRoute(Integer.parseInt(f[2].trim()), Collections.unmodifiableList(items)));
            } catch (RuntimeException ex) {
                throw new IllegalArgumentException("data line " + routeRecordLines.get(r) + ": " + ex.getMessage(), ex);
            }
        }

        Map<Integer, Line> lines = new LinkedHashMap<>();
        for (Map.Entry<Integer, int[]> head : lineHeads.entrySet()) {
            int id = head.getKey();
            if (routes.get(id).isEmpty()) {
                throw new IllegalArgumentException("line " + id + " has no route");
            }
            String[] texts = lineTexts.get(id);
            lines.put(id, new Line(id, head.getValue()[0], head.getValue()[1], texts[0], texts[1],
                    Collections.unmodifiableList(routes.get(id))));
        }
        return new TransitData(stations, lines, places);
    }

    private static void need(String[] fields, int count) {
        if (fields.length != count) {
            throw new IllegalArgumentException(fields[0] + " needs " + count + " fields, has " + fields.length);
        }
    }

    // ----------------------------------------------------------------- geometry and text matching

    private static final double EARTH_RADIUS_M = 6371000.0;

    /** Great-circle distance in metres. */
    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Shortest distance in metres from a point to a polyline (local flat projection around the point). */
    public static double distanceToPolylineMeters(double lat, double lng, List<double[]> polyline) {
        // The points are projected onto a flat plane around the query point, with east distances
        // scaled by the cosine of its latitude, so the result only approximates the great-circle
        // measure of distanceMeters and drifts further from it on long segments or ones far from
        // the point.
        double cos = Math.cos(Math.toRadians(lat));
        double best = Double.MAX_VALUE;
        for (int i = 0; i < polyline.size(); i++) {
            double[] a = polyline.get(i);
            double ax = Math.toRadians(a[1] - lng) * cos * EARTH_RADIUS_M;
            double ay = Math.toRadians(a[0] - lat) * EARTH_RADIUS_M;
            if (i + 1 == polyline.size()) {
                best = Math.min(best, Math.hypot(ax, ay));
                break;
            }
            double[] b = polyline.get(i + 1);
            double bx = Math.toRadians(b[1] - lng) * cos * EARTH_RADIUS_M;
            double by = Math.toRadians(b[0] - lat) * EARTH_RADIUS_M;
            double dx = bx - ax;
            double dy = by - ay;
            double len2 = dx * dx + dy * dy;
            // t is where the point's perpendicular foot falls along segment a-b, clamped to 0..1
            // so the nearest point never leaves the segment; a zero-length segment uses a.
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
            best = Math.min(best, Math.hypot(ax + t * dx, ay + t * dy));
        }
        return best;
    }

    /** Shortest distance in metres from a point to any route of the line. */
    public static double distanceToLineMeters(Line line, double lat, double lng) {
        double best = Double.MAX_VALUE;
        for (LineRoute route : line.routes()) {
            best = Math.min(best, distanceToPolylineMeters(lat, lng, route.points()));
        }
        return best;
    }

    private static final Locale TURKISH = Locale.forLanguageTag("tr");

    /** Lower case (Turkish rules) with the Turkish letters folded to ASCII, for search matching. */
    public static String fold(String s) {
        String lower = s.toLowerCase(TURKISH).replace("\u0307", "");
        StringBuilder sb = new StringBuilder(lower.length());
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            switch (c) {
                case 'ç': sb.append('c'); break;
                case 'ğ': sb.append('g'); break;
                case 'ı': sb.append('i'); break;
                case 'ö': sb.append('o'); break;
                case 'ş': sb.append('s'); break;
                case 'ü': sb.append('u'); break;
                case 'â': sb.append('a'); break;
                case 'î': sb.append('i'); break;
                case 'û': sb.append('u'); break;
                default: sb.append(c);
            }
        }
        return sb.toString().trim().replaceAll("\\s+", " ");
    }
}
