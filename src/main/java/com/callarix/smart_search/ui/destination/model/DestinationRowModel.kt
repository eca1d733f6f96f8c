/*
 * Pairs a Destination with a mutable DestinationLevelOne list and a checked flag, which default to
 * empty and unchecked.
 */
package com.callarix.smart_search.ui.destination.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class DestinationRowModel(
    var destination: Destination,
    var region: MutableList<DestinationLevelOne> = mutableListOf(),
    var isChecked: Boolean = false
) {
    companion object {
        const val DESTINATION = 1
        const val REGION = 2

        /**
         * SOURCE retention means RowType is discarded after compilation.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class RowType
    }
}
