/*
 * Finds current weather for one place through the Open-Meteo geocoding and forecast services.
 * fetch picks coordinates in a fixed order: a typed city name from Prefs, then the device's newest
 * last known location, then a built-in default. It then queries the forecast and maps the current
 * block into WeatherNow. lastLocation and cityName serve only the device-location branch. Any
 * exception inside fetch yields null rather than propagating.
 */
package com.belsavo.launcher.data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import androidx.core.content.ContextCompat
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt
import org.json.JSONObject

object WeatherRepo {

    /** Current weather; null on failure. */
    suspend fun fetch(ctx: Context): WeatherNow? = withContext(Dispatchers.IO) {
        // Work runs on the IO dispatcher, and runCatching turns network, JSON or geocoding
        // failures into a null result.
        runCatching {
            // These defaults stay when the typed city has no search result or no location is
            // known.
            var lat = 41.0082; var lon = 28.9784; var city = "İstanbul"  // fallback
            val typed = Prefs.city.value.trim()
            if (typed.isNotEmpty()) {
                // Manual override takes priority over the device location.
                val geo = JSONObject(Http.get("https://geocoding-api.open-meteo.com/v1/search?count=1&language=tr&name=" +
                    URLEncoder.encode(typed, "UTF-8"))).optJSONArray("results")?.optJSONObject(0)
                // A search with no results keeps the defaults; the typed text is used as the name
                // only when the result lacks a name field.
                if (geo != null) { lat = geo.getDouble("latitude"); lon = geo.getDouble("longitude"); city = geo.optString("name", typed) }
            } else ctx.lastLocation()?.let { loc ->
                lat = loc.first; lon = loc.second
                // If reverse geocoding returns null, the default city name stays even though the
                // coordinates changed.
                city = cityName(ctx, lat, lon) ?: city
            }

            // Locale.US keeps a dot decimal separator, so 41.0082 formats as "41.0082" rather than
            // "41,0082" in comma locales.
            val url = "https://api.open-meteo.com/v1/forecast?latitude=%.4f&longitude=%.4f&current=temperature_2m,weather_code,is_day&timezone=auto".format(Locale.US, lat, lon)
            // A missing current object throws and so becomes null; a missing is_day counts as day.
            val cur = JSONObject(Http.get(url)).getJSONObject("current")
            WeatherNow(
                temp = cur.getDouble("temperature_2m").roundToInt(),
                code = cur.getInt("weather_code"),
                city = city,
                isDay = cur.optInt("is_day", 1) == 1
            )
        }.getOrNull()
    }

    /** Most recent last known location over all providers; null if permission is missing or none is known. */
    private fun Context.lastLocation(): Pair<Double, Double>? {
        // Only the coarse permission is checked.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return null
        val lm = getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        // A provider whose call throws is skipped, and the fix with the newest timestamp wins.
        return listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .mapNotNull { runCatching { lm.getLastKnownLocation(it) }.getOrNull() }
            .maxByOrNull { it.time }
            ?.let { it.latitude to it.longitude }
    }

    /** Reverse geocode (lat,lon → city name). */
    private fun cityName(ctx: Context, lat: Double, lon: Double): String? {
        return runCatching {
            // This return leaves cityName itself, because the runCatching lambda is inline.
            if (!Geocoder.isPresent()) return null
            // The province name is preferred, with " İli" stripped, so "İstanbul İli" becomes
            // "İstanbul". Locality and then sub-admin area are used when it is missing.
            Geocoder(ctx, Locale("tr")).getFromLocation(lat, lon, 1)?.firstOrNull()
                ?.let { it.adminArea?.removeSuffix(" İli") ?: it.locality ?: it.subAdminArea }
        }.getOrNull()
    }
}
