/*
 * Values the departure adapter compares against when deciding whether multi-selection is allowed.
 */
@file:JvmName("DepartureListAdapterKt")

package com.callarix.smart_search.ui.departure.adapter

const val JERSEY_AIRPORT_CODE = "JER"
const val UK_COUNTRY_CODE = 1
