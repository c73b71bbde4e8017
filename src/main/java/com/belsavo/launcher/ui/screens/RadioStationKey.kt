package com.belsavo.launcher.ui.screens

import com.belsavo.launcher.data.Station

internal object RadioStationKey : (Int, Station) -> Any {
    /**
     * Position and id are joined, e.g. index 2 with id "40" gives key "2:40".
     */
    override fun invoke(i: Int, s: Station) = "$i:${s.id}"
}
