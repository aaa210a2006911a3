// Stand-in for Koin 1.0.x (org.koin:koin-core, not served): the container's definitions and the
// singles built from them.
package org.koin.core.instance

import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import kotlin.reflect.KClass

class NoBeanDefFoundException(msg: String) : Exception(msg)
class DependencyResolutionException(msg: String) : Exception(msg)
class BeanOverrideException(msg: String) : Exception(msg)
class BeanInstanceCreationException(msg: String, cause: Throwable) : Exception(msg, cause)

class InstanceRegistry {
    val definitions = LinkedHashSet<BeanDefinition<*>>()
    private val singles = HashMap<BeanDefinition<*>, Any?>()
    private val resolving = ThreadLocal.withInitial { ArrayList<BeanDefinition<*>>() }

    /** Adds [definition]; one with the same name and type is replaced only when either allows it. */
    fun declare(definition: BeanDefinition<*>, override: Boolean = false) = synchronized(this) {
        val existing = definitions.firstOrNull { it.name == definition.name && it.primaryType == definition.primaryType }
        if (existing != null) {
            if (!override && !definition.allowOverride) {
                throw BeanOverrideException("Try to override definition with $definition, but override is not allowed")
            }
            definitions.remove(existing)
            singles.remove(existing)
        }
        definitions.add(definition)
    }

    private fun findDefinition(name: String, clazz: KClass<*>): BeanDefinition<*> {
        val found = synchronized(this) { definitions.filter { it.canResolve(name, clazz) } }
        return when (found.size) {
            0 -> throw NoBeanDefFoundException("No definition found for class '${clazz.java.name}'" + if (name.isEmpty()) "" else " and name '$name'")
            1 -> found[0]
            else -> throw DependencyResolutionException("Multiple definitions found for class '${clazz.java.name}' and name '$name': $found")
        }
    }

    /**
     * The instance that [request] asks for: a single's one instance, or a new one of a factory.
     * A definition runs holding no registry lock (a single holds only its own), so that what it
     * starts on other threads can resolve meanwhile.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(request: InstanceRequest): T {
        val definition = findDefinition(request.name, request.clazz)
        if (definition.kind != Kind.Single) return create(definition, request)
        synchronized(definition) {
            synchronized(this) { if (singles.containsKey(definition)) return singles[definition] as T }
            val instance = create<T>(definition, request)
            synchronized(this) { singles[definition] = instance }
            return instance
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> create(definition: BeanDefinition<*>, request: InstanceRequest): T {
        val resolving = resolving.get()
        if (definition in resolving) {
            throw DependencyResolutionException("Cyclic call while resolving $definition: ${resolving.joinToString(" -> ")}")
        }
        resolving.add(definition)
        try {
            return try {
                definition.definition(request.parameters()) as T
            } catch (e: Exception) {
                if (e is NoBeanDefFoundException || e is DependencyResolutionException || e is BeanInstanceCreationException) throw e
                throw BeanInstanceCreationException("Can't create definition for $definition due to error: $e", e)
            }
        } finally {
            resolving.remove(definition)
        }
    }

    /** Builds the singles declared to start with the container. */
    fun createEagerInstances() {
        synchronized(this) { definitions.filter { it.isEager && it.kind == Kind.Single } }
            .forEach { resolve<Any?>(InstanceRequest(it.name, it.primaryType, null) { org.koin.core.parameter.ParameterList() }) }
    }

    fun close() = synchronized(this) {
        definitions.clear()
        singles.clear()
    }
}
