/*
 * Callback that receives a boarding-pass total computed for a set of bookings.
 */
package jet2.com.jet2hybrid.UI.plf

interface BoardingPassCountListener {
    fun getUpdatedCount(count: Int)
}
