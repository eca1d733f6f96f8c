/*
 * apiValue stays null and updatedAt stays 0 until a reader fills them.
 */
package com.callarix.storage.models

/**
 * A stored value read back from the smart-search store, parsed to T, with the time it was written.
 */
class ApiResponsePOJO<T>(var apiKey: String?) {
    var apiValue: T? = null
    var updatedAt: Long = 0
}
