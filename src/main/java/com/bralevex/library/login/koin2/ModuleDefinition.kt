/*
 * Holds one module's path, eager and override flags and context, and collects its definitions and
 * nested included modules in mutable lists.
 */
package com.bralevex.library.login.koin2

import com.bralevex.library.login.koin.KoinContext

class ModuleDefinition(val path : String, val eager : Boolean, val override: Boolean, val koinContext: KoinContext) {
    val definitions = arrayListOf<org.koin.dsl.definition.a<*>>()
    val includes = arrayListOf<ModuleDefinition>()

    override fun toString(): String {
        return "ModuleDefinition[$path]"
    }
}
