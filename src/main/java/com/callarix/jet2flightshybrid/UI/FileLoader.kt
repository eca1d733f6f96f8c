/*
 * Reads a named asset as UTF-8 text into one String; use closes the reader even if reading throws,
 * and a missing asset makes open throw IOException.
 */
package com.callarix.jet2flightshybrid.UI

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

object FileLoader {
    fun loadJsonFromFile(context: Context, fileName: String): String {
        val inStream = context.assets.open(fileName)
        val reader = BufferedReader(InputStreamReader(inStream, Charsets.UTF_8))
        reader.use {
            return it.readText()
        }
    }
}
