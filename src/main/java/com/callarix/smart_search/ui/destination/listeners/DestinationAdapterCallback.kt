/*
 * Lists what a destination list adapter asks its host to do: refresh, draw dividers, update the
 * query and footer, log analytics events and change city selections.
 */
package com.callarix.smart_search.ui.destination.listeners

import com.callarix.smart_search.ui.destination.model.DestinationLevelOne

interface DestinationAdapterCallback {

     fun triggerRefresh()

     fun drawDivider(size: Int)

      fun updateQueryInfo()

      fun showFooterLayout(notEmpty: Boolean)
      fun sendAnalyticsEvent(region: String, isSelect: Boolean)
      fun updateSelectedCity(destinationLevelOne: DestinationLevelOne, checked: Boolean)
      fun clearDestinationDataList()
}
