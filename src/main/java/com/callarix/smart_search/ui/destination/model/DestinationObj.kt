/*
 * Wraps a single airport code string as an immutable value.
 */
package com.callarix.smart_search.ui.destination.model

data class DestinationObj(
    val aiportCode: String
)
