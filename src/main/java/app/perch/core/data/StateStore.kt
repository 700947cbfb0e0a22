/*
 * Declares a string key-value store. load returns a nullable value for a key, and save stores one
 * under it.
 */
package app.perch.core.data

interface StateStore {
    fun load(key: String): String?

    fun save(key: String, value: String)
}
