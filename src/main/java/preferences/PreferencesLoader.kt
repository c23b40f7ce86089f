/*
 * Merges entries read from a SharedPreferencesView into the contents of an existing Preferences,
 * and entries already in proto win. A shared entry is kept when keySet is null or names it, set
 * values are copied, and names proto already holds are dropped. Each kept value gets a key typed
 * from its runtime class and is written into a copy of proto, which is returned in a new
 * MutablePreferences.
 */
package preferences

import datastore.MutablePreferences
import datastore.Preferences
import datastore.PreferencesKey
import keys.stringSetKey
import sharedprefs.SharedPreferencesView

internal suspend fun PreferencesLoader(
    dataStore: SharedPreferencesView,
    proto: Preferences
): MutablePreferences {
    val protoKeys = proto.asMap().keys.map { it.name }
    val preferences = buildMap {
        dataStore.prefs.all.onEach { (name, value) ->
            if (dataStore.keySet?.contains(name) != false) {
                put(name, value)
            }
        }
    }.mapValues { (_, value) ->
        if (value is Set<*>) value.toSet() else value
    }.filterKeys { name ->
        name !in protoKeys
    }

    val protoMutablePreferences = MutablePreferences(proto.asMap().toMutableMap(), false)

    with(protoMutablePreferences) {
        // Values of any type not listed, null included, are skipped.
        preferences.forEach { (name, value) ->
            when (value) {
                is Boolean -> setUnchecked(PreferencesKey<Boolean>(name), value)
                is Float -> setUnchecked(PreferencesKey<Float>(name), value)
                is Int -> setUnchecked(PreferencesKey<Int>(name), value)
                is Long -> setUnchecked(PreferencesKey<Long>(name), value)
                is String -> setUnchecked(PreferencesKey<String>(name), value)
                is Set<*> -> setUnchecked(stringSetKey(name), value as Set<String>)
                else -> return@forEach
            }
        }
    }

    return MutablePreferences(protoMutablePreferences.asMap().toMutableMap(), true)
}
