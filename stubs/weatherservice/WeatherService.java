/*
 * Stand-in for the weather service that the app's URLs name (its weather.ashx and search.ashx),
 * which can't be reached from here: a small HTTP server on a loopback port that answers in the
 * service's JSON shape, computed from each request and the places in places.txt beside this file.
 * The app's URLs stay as written; the JVM's http.proxyHost and http.proxyPort point them here.
 */
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherService {

    public static final String PLACES = "stubs/weatherservice/places.txt";
    /** Largest distance, in degrees, between a "lat,lon" query and the place it gives. */
    private static final double NEAR = 0.5;

    private final HttpServer mServer;
    private final List<String[]> mPlaces = new ArrayList<String[]>();

    /**
     * Loads the places and starts serving on a free loopback port.
     */
    public WeatherService() throws IOException {
        for (String line : Files.readAllLines(Paths.get(PLACES), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#"))
                mPlaces.add(line.split("\t"));
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Only q, num_of_days, query and num_of_results are read, so a missing or wrong key is
        // accepted, whereas the service rejects requests without a valid key.
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            if (path.endsWith("/weather.ashx"))
                body = weather(params).toString();
            else if (path.endsWith("/search.ashx"))
                body = search(params).toString();
            else {
                status = 404;
                body = error("Unknown method").toString();
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * q is "lat,lon" (the nearest place within NEAR degrees) or a name (the place whose area is the
     * name up to its first comma).
     */
    private JSONObject weather(Map<String, String> params) throws JSONException {
        String q = params.getOrDefault("q", "").trim();
        String[] place = null;
        String type;
        // A coordinate farther than NEAR from every listed place gets the not-found error, whereas
        // the service answers for any valid latitude and longitude.
        if (q.matches("-?[0-9.]+\\s*,\\s*-?[0-9.]+")) {
            type = "LatLon";
            String[] latLon = q.split(",");
            double lat = Double.parseDouble(latLon[0]), lon = Double.parseDouble(latLon[1]);
            double best = NEAR;
            for (String[] p : mPlaces) {
                double d = Math.hypot(Double.parseDouble(p[3]) - lat, Double.parseDouble(p[4]) - lon);
                if (d <= best) {
                    best = d;
                    place = p;
                }
            }
        } else {
            type = "City";
            String name = q.contains(",") ? q.substring(0, q.indexOf(',')).trim() : q;
            for (String[] p : mPlaces) {
                if (p[0].equalsIgnoreCase(name)) {
                    place = p;
                    break;
                }
            }
        }
        if (place == null)
            return error("Unable to find any matching weather location to the query submitted!");

        JSONObject data = new JSONObject();
        data.put("request", new JSONArray().put(new JSONObject().put("type", type)
                .put("query", place[0] + ", " + place[1] + ", " + place[2])));
        // Only temperature, weather code and description are sent, whereas the service's current
        // condition also carries fields such as wind speed, wind direction and icon URL.
        data.put("current_condition", new JSONArray().put(new JSONObject()
                .put("temp_C", place[5]).put("weatherCode", place[6]).put("weatherDesc", value(place[7]))));

        int days = Integer.parseInt(params.getOrDefault("num_of_days", "5"));
        JSONArray weather = new JSONArray();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < days && 8 + i < place.length; i++) {
            String[] day = place[8 + i].split("/");
            int min = Integer.parseInt(day[2]), max = Integer.parseInt(day[3]);
            weather.put(new JSONObject().put("date", today.plusDays(i).toString())
                    .put("weatherCode", day[0]).put("weatherDesc", value(day[1]))
                    .put("tempMinC", String.valueOf(min)).put("tempMinF", String.valueOf(fahrenheit(min)))
                    .put("tempMaxC", String.valueOf(max)).put("tempMaxF", String.valueOf(fahrenheit(max))));
        }
        data.put("weather", weather);
        return new JSONObject().put("data", data);
    }

    /**
     * Places whose area contains the query, case-insensitively, at most num_of_results.
     */
    private JSONObject search(Map<String, String> params) throws JSONException {
        String query = params.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        int max = Integer.parseInt(params.getOrDefault("num_of_results", "10"));
        JSONArray results = new JSONArray();
        for (String[] p : mPlaces) {
            if (results.length() < max && !query.isEmpty() && p[0].toLowerCase(Locale.ROOT).contains(query)) {
                results.put(new JSONObject().put("areaName", value(p[0])).put("region", value(p[1]))
                        .put("country", value(p[2])).put("latitude", p[3]).put("longitude", p[4]));
            }
        }
        if (results.length() == 0)
            return error("Unable to find any matching location to the query submitted!");
        return new JSONObject().put("search_api", new JSONObject().put("result", results));
    }

    private static JSONArray value(String text) throws JSONException {
        return new JSONArray().put(new JSONObject().put("value", text));
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("data", new JSONObject()
                .put("error", new JSONArray().put(new JSONObject().put("msg", message))));
    }

    private static long fahrenheit(int celsius) {
        return Math.round(celsius * 9 / 5.0 + 32);
    }
}
