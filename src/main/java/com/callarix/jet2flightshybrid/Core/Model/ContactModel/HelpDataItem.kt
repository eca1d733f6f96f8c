/*
 * Holds one contact help row: an integer viewType plus country, phone and email strings defaulting
 * empty.
 */
package com.callarix.jet2flightshybrid.Core.Model.ContactModel

class HelpDataItem(
    val viewType: Int,
    val countryName: String = "",
    val countryPhoneNumber: String = "",
    val forNewBookingPhoneNumber: String = "",
    val forExistingBookingNumber: String = "",
    val emailId: String = "",
)
