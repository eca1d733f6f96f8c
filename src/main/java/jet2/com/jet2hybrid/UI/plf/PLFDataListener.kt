/*
 * Callbacks that report a fetched PLF status list, or that the fetch failed.
 */
package jet2.com.jet2hybrid.UI.plf

import com.callarix.jet2flightshybrid.Core.Entities.PLFModel

interface PLFDataListener {
    fun onPLFSuccessCallback(list: List<PLFModel>)
    fun onPLFFailureCallback()

}
