/*
 * Holds one document's name, type and path, defaulting to empty strings and pdf.
 */
package com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments

data class DocData( val fileName: String ="", val fileType: String = "pdf", val filePath: String = "")
