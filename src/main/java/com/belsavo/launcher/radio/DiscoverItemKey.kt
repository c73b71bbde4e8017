package com.belsavo.launcher.radio

import com.belsavo.launcher.data.Station

internal object DiscoverItemKey : (Int, Station) -> Any {
    /**
     * Index 2 with station id "ab" gives key "2ab".
     */
    override fun invoke(index: Int, station: Station): Any = "$index${station.id}"
}
