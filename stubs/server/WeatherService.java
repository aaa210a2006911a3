// Part of the replacement backend (stubs/server): the weather service that the app's
// VaisalaWeatherClient calls (GET weather/apim1.php), which can't be had here. It checks the request's
// signature (SHA-256 of time, key, language, position, products and zone, keyed with the app's
// weather_secret) and answers the daily (fcd) and hourly (fch) forecasts it is asked for, in the
// service's XML form, from a plain climate model of the position and date: temperature by latitude,
// season and hour, cloud and rain from the position and day, wind by latitude.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class WeatherService {

    /** The key the app signs with (its resource weather_secret). */
    static final String SECRET = "connride-weather";

    private WeatherService() {
    }

    static void answer(HttpExchange ex, Map<String, String> q, String secret) throws IOException {
        String time = q.get("t"), tz = q.get("tz"), lang = q.get("lang"), lat = q.get("lat"), lon = q.get("lon"), products = q.get("products");
        if (time == null || tz == null || lat == null || lon == null || products == null) {
            send(ex, 400, "<error>missing parameter</error>");
            return;
        }
        String signed = time + secret + lang + lat + lon + products + tz;
        if (!BackendServer.sha256(signed).equals(q.get("h"))) {
            send(ex, 403, "<error>bad signature</error>");
            return;
        }
        TimeZone zone = TimeZone.getTimeZone(tz);
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
        in.setTimeZone(zone);
        Date start;
        try {
            start = in.parse(time);
        } catch (ParseException e) {
            send(ex, 400, "<error>bad time</error>");
            return;
        }
        double latitude = Double.parseDouble(lat), longitude = Double.parseDouble(lon);
        List<String> wanted = List.of(products.split(","));
        boolean all = wanted.contains("all");
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.ROOT);
        out.setTimeZone(zone);
        StringBuilder xml = new StringBuilder("<weather><loc>");
        Calendar day = Calendar.getInstance(zone);
        day.setTime(start);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        if (all || wanted.contains("fcd")) {
            for (int i = 0; i < 7; i++) {
                int high = Math.round(temperature(latitude, day, 15)), low = Math.round(temperature(latitude, day, 4));
                xml.append(String.format(Locale.ROOT, "<fcd dt=\"%s\" tx=\"%d\" tn=\"%d\" s=\"%s\" wsx=\"%d\"/>",
                        out.format(day.getTime()), high, low, symbol(latitude, longitude, day, 12), wind(latitude) + 8));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        if (all || wanted.contains("fch")) {
            Calendar hour = Calendar.getInstance(zone);
            hour.setTime(start);
            hour.set(Calendar.MINUTE, 0);
            hour.set(Calendar.SECOND, 0);
            for (int i = 0; i < 24; i++) {
                int h = hour.get(Calendar.HOUR_OF_DAY);
                xml.append(String.format(Locale.ROOT, "<fch dt=\"%s\" t=\"%d\" s=\"%s\" ws=\"%d\"/>",
                        out.format(hour.getTime()), Math.round(temperature(latitude, hour, h)), symbol(latitude, longitude, hour, h), wind(latitude)));
                hour.add(Calendar.HOUR_OF_DAY, 1);
            }
        }
        send(ex, 200, xml.append("</loc></weather>").toString());
    }

    /** Mean by latitude, a season that peaks in mid-July in the north (January in the south), warmest at 15 h. */
    private static float temperature(double latitude, Calendar date, int hour) {
        double season = Math.cos(2 * Math.PI * (date.get(Calendar.DAY_OF_YEAR) - 196) / 365.0) * Math.signum(latitude);
        return (float) (27 - 0.4 * Math.abs(latitude) + 0.25 * Math.abs(latitude) * season + 4 * Math.cos(2 * Math.PI * (hour - 15) / 24.0));
    }

    /** d/n, cloud cover 0-4 from the position and day, light rain (x10) under full cover. */
    private static String symbol(double latitude, double longitude, Calendar date, int hour) {
        int cloud = Math.floorMod((int) Math.round(latitude * 7 + longitude * 3) + date.get(Calendar.DAY_OF_YEAR), 5);
        return (hour >= 6 && hour < 18 ? "d" : "n") + cloud + (cloud == 4 ? "10" : "00");
    }

    private static int wind(double latitude) {
        return 8 + (int) Math.abs(latitude) / 5;
    }

    private static void send(HttpExchange ex, int status, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
