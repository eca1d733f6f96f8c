/*
 * Sets the per-value character limit that formatValues uses when splitting airport lists.
 */
@file:JvmName("SearchAnalyticsImplKt")

package com.callarix.smart_search.analytics

const val MAX_STRING_VALUE_LENGTH = 100
