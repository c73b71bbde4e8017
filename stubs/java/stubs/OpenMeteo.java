// Stands in for Open-Meteo: the geocoding search (geocoding-api.open-meteo.com/v1/search) over a
// small table of cities, and the forecast (api.open-meteo.com/v1/forecast): the current weather of
// the city nearest to the asked point, from the city's climate and its local hour.
package stubs;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Locale;
import java.util.Map;

final class OpenMeteo {
    /** name, country, latitude, longitude, time zone, mean temperature, daily swing, WMO weather code. */
    static final Object[][] CITIES = {
        {"İstanbul", "TR", 41.0082, 28.9784, "Europe/Istanbul", 15.0, 6.0, 2}, {"Ankara", "TR", 39.9334, 32.8597, "Europe/Istanbul", 12.0, 9.0, 0},
        {"İzmir", "TR", 38.4237, 27.1428, "Europe/Istanbul", 18.0, 7.0, 1}, {"Trabzon", "TR", 41.0015, 39.7178, "Europe/Istanbul", 14.0, 5.0, 61},
        {"Erzurum", "TR", 39.9043, 41.2679, "Europe/Istanbul", 5.0, 10.0, 71}, {"Berlin", "DE", 52.52, 13.405, "Europe/Berlin", 10.0, 6.0, 3},
    };

    static Net.Reply handle(String host, String path, Map<String, String> q) {
        try {
            if (host.equals("geocoding-api.open-meteo.com") && path.equals("/v1/search")) return search(Net.fold(q.getOrDefault("name", "").trim()),
                q.containsKey("count") ? Integer.parseInt(q.get("count")) : 10);
            if (host.equals("api.open-meteo.com") && path.equals("/v1/forecast")) return forecast(Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")));
            return Net.notFound();
        } catch (RuntimeException e) {
            return Net.json(400, "{\"error\":true,\"reason\":" + Net.str(String.valueOf(e.getMessage())) + "}");
        }
    }

    private static Net.Reply search(String name, int count) {
        StringBuilder b = new StringBuilder();
        for (int i = 0, n = 0; i < CITIES.length && n < count && name.length() >= 2; i++) {
            Object[] c = CITIES[i];
            if (Net.fold((String) c[0]).startsWith(name)) b.append(n++ == 0 ? "" : ",").append(String.format(Locale.US,
                "{\"id\":%d,\"name\":%s,\"latitude\":%.4f,\"longitude\":%.4f,\"country_code\":\"%s\",\"timezone\":\"%s\"}", i + 1, Net.str((String) c[0]), c[2], c[3], c[1], c[4]));
        }
        // Like the real API: no match, no "results" key.
        return Net.json(200, "{" + (b.length() == 0 ? "" : "\"results\":[" + b + "],") + "\"generationtime_ms\":0.1}");
    }

    private static Net.Reply forecast(double lat, double lon) {
        Object[] best = nearest(lat, lon);
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of((String) best[4]));
        double hour = now.getHour() + now.getMinute() / 60.0;
        double temp = (double) best[5] + (double) best[6] * Math.cos((hour - 15) / 24 * 2 * Math.PI);  // warmest at 15:00
        return Net.json(200, String.format(Locale.US, "{\"latitude\":%.4f,\"longitude\":%.4f,\"timezone\":\"%s\",\"current\":{\"time\":\"%s\","
                + "\"interval\":900,\"temperature_2m\":%.1f,\"weather_code\":%d,\"is_day\":%d}}",
            lat, lon, best[4], now.toLocalDateTime().withSecond(0).withNano(0), temp, best[7], hour >= 6 && hour < 19 ? 1 : 0));
    }

    /** The table's city nearest to the point; the reverse geocoder answers with it too. */
    static Object[] nearest(double lat, double lon) {
        Object[] best = CITIES[0];
        for (Object[] c : CITIES) if (dist(c, lat, lon) < dist(best, lat, lon)) best = c;
        return best;
    }

    private static double dist(Object[] c, double lat, double lon) {
        double dLat = (double) c[2] - lat, dLon = ((double) c[3] - lon) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLon * dLon;
    }
}
