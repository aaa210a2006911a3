/*
 * Pins down, with plain JUnit and small local types, the container behaviour that the app's
 * modules rely on. It covers shared singles and rebuilt factories, named definitions, the error an
 * ambiguous unnamed request raises, positional parameters, bound types, eager singles and modules
 * loaded after start. Each test starts the standalone container and the @After stops it, so no
 * definition outlives its test. Failures are checked with expect, which passes only when the block
 * throws the named exception type.
 */
package com.torvatec.connride.di

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.koin.core.instance.BeanOverrideException
import org.koin.core.instance.DependencyResolutionException
import org.koin.core.instance.NoBeanDefFoundException
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module.module
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext
import org.koin.standalone.StandAloneContext.loadKoinModules
import org.koin.standalone.get
import org.koin.standalone.inject

/** The rules of the container that the app's modules rely on. */
class ContainerRulesTest : KoinComponent {
    private interface Store
    private class FileStore(val path: String) : Store
    private class Reader(val store: Store)

    @After
    fun stop() = StandAloneContext.stopKoin()

    @Test
    fun singleIsSharedAndFactoryIsNew() {
        StandAloneContext.startKoin(listOf(module {
            single<Store> { FileStore("a") }
            factory { Reader(get()) }
        }))
        /**
         * Each Reader is a new factory instance, but both get the one FileStore that the single
         * built.
         */
        val first = get<Reader>()
        val second = get<Reader>()
        assertNotSame(first, second)
        assertSame(first.store, second.store)
        /**
         * The Java accessor reaches the same single as the Kotlin get.
         */
        assertSame(get<Store>(), KoinJavaComponent.get(Store::class.java))
    }

    @Test
    fun namesSelectTheDefinitionAndAnUnnamedRequestOfSeveralFails() {
        StandAloneContext.startKoin(listOf(module {
            factory(name = "audio") { "audio service" }
            factory(name = "power") { "power service" }
        }))
        val audio: String by inject(name = "audio")
        assertEquals("audio service", audio)
        assertEquals("power service", get<String>("power"))
        // There are two String definitions and no name, so the request is ambiguous and throws; a
        // name with no definition throws a different exception.
        expect<DependencyResolutionException> { get<String>() }
        expect<NoBeanDefFoundException> { get<String>("phone") }
    }

    @Test
    fun parametersReachTheDefinitionInOrder() {
        StandAloneContext.startKoin(listOf(module {
            // Destructuring takes parameters by position, so parametersOf("trip", ".gpx") gives
            // the path "trip.gpx".
            factory { (path: String, suffix: String) -> FileStore(path + suffix) }
        }))
        assertEquals("trip.gpx", get<FileStore> { parametersOf("trip", ".gpx") }.path)
        // No parameters are given for a definition that destructures two, so resolution throws;
        // only the base Exception type is checked.
        expect<Exception> { get<FileStore>() }
    }

    @Test
    fun boundTypesEagerSinglesAndLoadedModules() {
        var built = 0
        StandAloneContext.startKoin(listOf(module {
            // createOnStart builds the single during startKoin, so built is 1 before any get; bind
            // makes the same instance answer requests for Store.
            single(createOnStart = true) { built++; FileStore("eager") } bind Store::class
        }))
        assertEquals(1, built)
        assertSame(get<FileStore>(), get<Store>())

        val readers = module { factory { Reader(get()) } }
        loadKoinModules(readers)
        assertEquals("eager", get<Reader>().store.let { (it as FileStore).path })
        // A second FileStore definition clashes with the existing one and is rejected; built stays
        // 1, so the first instance is not rebuilt.
        expect<BeanOverrideException> { loadKoinModules(module { single { FileStore("again") } }) }
        assertEquals(1, built)
    }

    private inline fun <reified E : Exception> expect(block: () -> Unit) {
        try {
            block()
            // fail throws AssertionError, an Error and not an Exception, so it escapes the catch
            // below and the test fails when the block threw nothing.
            fail("expected ${E::class.simpleName}")
        } catch (e: Exception) {
            assertTrue("$e", e is E)
        }
    }
}
