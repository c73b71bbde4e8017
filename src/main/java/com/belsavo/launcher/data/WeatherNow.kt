package com.belsavo.launcher.data

/** Current weather at the location. */
data class WeatherNow(val temp: Int, val code: Int, val city: String, val isDay: Boolean)
