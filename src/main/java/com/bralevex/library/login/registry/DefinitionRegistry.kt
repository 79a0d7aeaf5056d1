/*
 * Holds a set of Koin bean definitions and resolves a lookup to exactly one of them. Definitions
 * enter through declare. Resolution takes a lazily supplied candidate list and narrows it by
 * visibility from the requesting definition and then by scope. It throws a distinct Koin exception
 * when the visibility filter rejects every candidate, when none remain, or when several remain.
 */
package com.bralevex.library.login.registry

import com.bralevex.library.login.di.AppLogger
import com.bralevex.library.login.di.name
import com.bralevex.library.login.l7.Scope
import com.bralevex.library.login.scope.matchesScope
import kotlin.reflect.KClass
import org.koin.dsl.definition.BeanDefinition
import org.koin.error.BeanOverrideException
import org.koin.error.DependencyResolutionException
import org.koin.error.NoBeanDefFoundException
import org.koin.error.NotVisibleException

class DefinitionRegistry {
    private val definitions = HashSet<BeanDefinition<*>>()

    fun getDefinitions(): HashSet<BeanDefinition<*>> = definitions

    fun declare(definition: BeanDefinition<*>) {
        // Removing before adding makes the new instance replace an equal one already held, because
        // HashSet.add keeps the existing element. When an equal one existed and the new
        // definition's a() is false, the call throws instead.
        val replaced = definitions.remove(definition)
        if (replaced && !definition.a()) throw BeanOverrideException("Try to override definition with $definition" +
            ", but override is not allowed. Use 'override' option in your definition or module.")
        definitions.add(definition)
        AppLogger.getLogger().info("[module] ${if (replaced) "override" else "declare"} $definition")
    }

    /**
     * When lastDefinition is set, a candidate passes only if lastDefinition.a(candidate) is true.
     * If candidates existed and none pass, NotVisibleException is thrown, while an empty candidate
     * list flows on to NoBeanDefFoundException.
     */
    fun <T> resolve(clazz: KClass<*>, scope: Scope?, definitionResolver: () -> List<BeanDefinition<*>>, lastDefinition: BeanDefinition<*>?): BeanDefinition<T> {
        var filteredRelatives: List<BeanDefinition<*>> =
            // if last definition
            lastDefinition?.let { dependency ->
                val relatives = definitionResolver()
                relatives.filter {
                    dependency.a(it)
                }.also { result ->
                    //check if some has been filtered and something is left
                    if (relatives.isNotEmpty() && result.isEmpty()) {
                        throw NotVisibleException("Can't proceedResolution '$clazz' - Definition is not visible from last definition : $dependency")
                    }
                }
            } ?: definitionResolver()

        filteredRelatives = filteredRelatives.toList()

        // filter Scope if any
        scope?.let {
            // A null scope skips this filter. Example: three candidates, two of them visible and
            // one of those matching the scope, gives back that single definition.
            filteredRelatives = filteredRelatives.filter { it.matchesScope(scope) }
        }

        // check if definition(s) exists
        return when {
            // The cast to BeanDefinition<T> is unchecked at runtime.
            filteredRelatives.size == 1 -> filteredRelatives.single() as BeanDefinition<T>
            // if no bean definition found
            filteredRelatives.isEmpty() -> throw NoBeanDefFoundException("No compatible definition found for type '${clazz.name()}'. Check your module definition")
            // several bean definition - impossible to choose for Koin
            else -> throw DependencyResolutionException("Multiple definitions found for type '$clazz' - Koin can't choose between :\n\t${filteredRelatives.joinToString("\n\t")}" +
                "\n\tCheck your modules definition, use inner modules visibility or definition names.")
        }

    }

    /**
     * Keeps, in a new ArrayList, the definitions whose c() contains clazz; empty input gives an
     * empty list.
     */
    fun filterByType(definitions: Collection<BeanDefinition<*>>, clazz: KClass<*>): List<BeanDefinition<*>> =
        definitions.filterTo(ArrayList()) { clazz in it.c() }

    /**
     * Works like filterByType, but g() must also equal the name exactly.
     */
    fun filterByNameAndType(definitions: Collection<BeanDefinition<*>>, name: String, clazz: KClass<*>): List<BeanDefinition<*>> =
            definitions.filterTo(ArrayList()) { name == it.g() && clazz in it.c() }
}
