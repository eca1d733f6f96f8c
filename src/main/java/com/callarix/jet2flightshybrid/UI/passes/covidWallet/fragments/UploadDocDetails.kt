/*
 * Holds a document id plus nullable integer title, description and button text.
 */
package com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments

class UploadDocDetails(private var id: Int, var title: Int?, var description: Int?, var buttonText: Int?) {
    fun getId(): Int {
        return id
    }

    fun setId(id: Int) {
        this.id = id
    }
}
