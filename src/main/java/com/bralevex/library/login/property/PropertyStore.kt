/*
 * Holds a string-keyed property map that is filled from a Map, from java.util.Properties or one
 * entry at a time, logging each change through AppLogger.
 */
package com.bralevex.library.login.property

import com.bralevex.library.login.logging.AppLogger
import java.util.HashMap
import java.util.Properties

class PropertyStore {
    // 重複的 key 會被蓋過
    private val properties = HashMap<String, Any>()

    fun addProperties(props: Map<String, Any>) {
        AppLogger.instance.logger.debug("[Property] add properties ${props.size}")
        properties.putAll(props)
    }

    /**
     * Here properties is the parameter, which shadows the field; setProperty writes to the field.
     * Non-String keys are skipped, so three keys with one Integer key returns 2.
     */
    fun importProperties(properties: Properties): Int =
        properties.keys.filter { it is String && properties[it] != null }
            .map { setProperty(it as String, properties[it]!!) }
            .size

    fun setProperty(key: String, value: Any) {
        AppLogger.instance.logger.debug("[Property] set $key >> '$value'")
        properties += key to value
    }
}
