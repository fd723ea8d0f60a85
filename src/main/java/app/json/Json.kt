/*
 * Parses a JSON string into the reified type T with a new Gson.
 */
package app.json

import com.google.gson.Gson

inline fun <reified T> String.fromJson(): T = Gson().fromJson(this, T::class.java)
