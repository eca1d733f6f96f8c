/*
 * Callback through which the how-it-works list reports its button click, passing a link.
 */
package jet2.com.jet2hybrid.UI.bookedState.howItWork

interface IHowItWork {
    fun checkTravelRequirementButtonClick(modalLink: String)
}
