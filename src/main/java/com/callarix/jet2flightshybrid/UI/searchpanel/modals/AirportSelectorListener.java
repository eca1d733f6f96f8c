/*
 * Callback that receives the airport picked from either airport list.
 */
package com.callarix.jet2flightshybrid.UI.searchpanel.modals;

import com.callarix.jet2flightshybrid.Core.Entities.Airport;

public interface AirportSelectorListener
{
    void onAirportSelected(Airport airport);
}
