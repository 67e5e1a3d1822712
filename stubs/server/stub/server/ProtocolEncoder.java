/*
 * STAND-IN for the app's transit API server (test and start tooling only, not part of the app).
 * The server side of the app's wire encodings, written from the app's readers:
 * - texts: the app's AppUtils.decryptByType reads base64 of a char-wise XOR with a key per type;
 *   this class only ENCODES (XOR, then base64);
 * - coordinates: the app turns a server value into a coordinate with
 *   CryptCoordinates_LatEncrypt/LngEncrypt and the session salts (CryptCoordinates_LatTeta/LngTeta
 *   of byteTotal(DeviceId)); the server sends the inverse of that conversion;
 * - polylines: the standard Google encoded polyline (1e-5 degrees), as RouteDrawer.decodePolyline
 *   reads it.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.function.DoubleUnaryOperator;

/** Encoders for the protocol between the app and its transit API server. */
public final class ProtocolEncoder {

    /** Text types of decryptByType: 1 polylines (ASCII), 2 line names/details, 3 station names, 4 place texts. */
    public static final int TYPE_POLYLINE = 1;
    public static final int TYPE_LINE_TEXT = 2;
    public static final int TYPE_STATION_NAME = 3;
    public static final int TYPE_PLACE_TEXT = 4;

    private ProtocolEncoder() {
    }

    private static String key(int type) {
        switch (type) {
            case 1:
                return "Opx5c92f<+eTyup)" + "VKx56&4941-0?3" + "Azlk";
            case 2:
                return "jn1x6o4Pe62N" + "it963*vyY" + "v0z";
            case 3:
                return "cS9r61x" + "z6v!3%6&s" + "tnKlx5zK";
            case 4:
                return "yxSr6cx" + "aEAr62!(DzCx" + "OOp17";
            default:
                throw new IllegalArgumentException("no text type " + type);
        }
    }

    private static String xor(String text, String key) {
        char[] out = new char[text.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (char) (text.charAt(i) ^ key.charAt(i % key.length()));
        }
        return new String(out);
    }

    /**
     * Encodes a text for the given decryptByType type: char-wise XOR with the type's key, then
     * base64 of the ASCII (type 1) or UTF-8 (types 2-4) bytes.
     */
    public static String encodeByType(String plain, int type) {
        String xored = xor(plain, key(type));
        if (type == TYPE_POLYLINE) {
            for (int i = 0; i < plain.length(); i++) {
                if (plain.charAt(i) > 0x7F) {
                    throw new IllegalArgumentException("type 1 text must be ASCII");
                }
            }
            return Base64.getEncoder().encodeToString(xored.getBytes(StandardCharsets.US_ASCII));
        }
        return Base64.getEncoder().encodeToString(xored.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The token the app sends as AppToken (MainActivity.createAppToken): base64 of the ASCII bytes
     * of tokenText XORed with ClientVersion + DeviceId + City + "1009".
     */
    public static String appToken(String tokenText, int clientVersion, String deviceId, int city) {
        String key = Integer.toString(clientVersion) + deviceId + Integer.toString(city) + Integer.toString(1009);
        return Base64.getEncoder().encodeToString(xor(tokenText, key).getBytes(StandardCharsets.US_ASCII));
    }

    // ----------------------------------------------------------------- coordinate salts

    /** Sum of the ASCII bytes of the device id, as AppUtils.byteTotal computes it. */
    public static int byteTotal(String deviceId) {
        byte[] bytes = deviceId.getBytes(StandardCharsets.US_ASCII);
        int total = 0;
        for (byte b : bytes) {
            total += b;
        }
        return total;
    }

    /** The latitude salt of a device (CryptCoordinates_LatTeta of byteTotal; integer division as in the app). */
    public static double latTeta(String deviceId) {
        int n = byteTotal(deviceId);
        return ((((n / 100) + 125) / 70) + 17.071695) % 40;
    }

    /** The longitude salt of a device (CryptCoordinates_LngTeta of byteTotal). */
    public static double lngTeta(String deviceId) {
        int n = byteTotal(deviceId);
        return ((((n / 125) + 189) / 62) + 13.976231) % 35;
    }

    private static double latFactor(double teta) {
        return ((3.3875 * teta / 6) * 0.0016) + 3.72;
    }

    private static double lngFactor(double teta) {
        return (((2.87963 * teta) + 16.7) / 6) - 9.41668;
    }

    /** The coordinate the client gets from a salted server latitude value (its LatEncrypt). */
    public static double clientLat(double value, double teta) {
        return ((4 * (value)) - 4.490276) / latFactor(teta) / 1.256;
    }

    /** The coordinate the client gets from a salted server longitude value (its LngEncrypt). */
    public static double clientLng(double value, double teta) {
        return ((2.41614 + (value)) / lngFactor(teta) / 0.89616);
    }

    /** The salted value to send for a latitude, so that the client recovers exactly lat where it can. */
    public static double encodeLat(double lat, double teta) {
        double value = (latFactor(teta) * (1.256 * lat) + 4.490276) / 4;
        return closest(value, lat, v -> clientLat(v, teta));
    }

    /** The salted value to send for a longitude, so that the client recovers exactly lng where it can. */
    public static double encodeLng(double lng, double teta) {
        double value = lngFactor(teta) * (0.89616 * lng) - 2.41614;
        return closest(value, lng, v -> clientLng(v, teta));
    }

    /**
     * Steps a few ulps around value for one whose client conversion gives target exactly; where
     * none does, the one whose conversion comes nearest.
     */
    private static double closest(double value, double target, DoubleUnaryOperator client) {
        double best = value;
        double bestError = Math.abs(client.applyAsDouble(value) - target);
        double up = value;
        double down = value;
        for (int i = 0; i < 64 && bestError > 0; i++) {
            up = Math.nextUp(up);
            down = Math.nextDown(down);
            for (double candidate : new double[]{up, down}) {
                double error = Math.abs(client.applyAsDouble(candidate) - target);
                if (error < bestError) {
                    best = candidate;
                    bestError = error;
                }
            }
        }
        return best;
    }

    // ----------------------------------------------------------------- polylines

    /** Standard Google encoded polyline of [lat, lng] points with 1e-5 degree precision. */
    public static String encodePolyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeSigned(sb, lat - lastLat);
            encodeSigned(sb, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeSigned(StringBuilder sb, long value) {
        long v = value < 0 ? ~(value << 1) : (value << 1);
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
