package com.belsavo.launcher.radio

import com.belsavo.launcher.data.Station

private object DiscoverItemKey : (Int, Station) -> Int {
    /**
     * Index 2 with station id 40 gives key 42, and the Int sum wraps on overflow.
     */
    override fun invoke(index: Int, station: Station): Int = index + station.id
}
