/*
 * Exercises the dependency container under Robolectric in two ways. One test registers a throwaway
 * view model and checks that sharedViewModel gives two fragments of one activity the same
 * instance, while viewModel gives each fragment its own. The other starts the container with the
 * app's Android, XML and network modules and resolves each registered definition. For definitions
 * that need parameters, it passes the values from the parameters map. The container is stopped
 * after each test because both tests start it in the shared standalone context.
 */
package com.torvatec.connride.di

import android.app.Application
import android.speech.tts.TextToSpeech
import org.robolectric.RuntimeEnvironment
import com.torvatec.connride.setUpStart
import com.torvatec.connride.di.modules.getAndroidModule
import com.torvatec.connride.di.modules.getNetworkModule
import com.torvatec.connride.di.modules.getXmlModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import org.koin.android.ext.android.startKoin
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.parametersOf
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Starts the container with the app's own modules and resolves every definition they declare. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppModulesTest {
    // The definitions that take parameters, with what their callers pass.
    private val parameters = mapOf<Any, ParameterList>(
        TextToSpeech::class to parametersOf(TextToSpeech.OnInitListener { }, "com.google.android.tts")
    )

    @After
    fun stop() = StandAloneContext.stopKoin()

    class TripViewModel : ViewModel()

    @Test
    fun sharedViewModelIsTheActivitysAndViewModelTheFragments() {
        StandAloneContext.startKoin(listOf(module { viewModel { TripViewModel() } }))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val map = Fragment()
        val panel = Fragment()
        // commitNow attaches both fragments synchronously, so they are attached to the activity
        // before the view model lookups below.
        activity.supportFragmentManager.beginTransaction().add(map, "map").add(panel, "panel").commitNow()

        assertSame(map.sharedViewModel<TripViewModel>().value, panel.sharedViewModel<TripViewModel>().value)
        // The lazy viewModel and the eager getViewModel resolve to the same fragment-scoped
        // instance.
        assertSame(map.viewModel<TripViewModel>().value, map.getViewModel<TripViewModel>())
        assertNotSame(map.viewModel<TripViewModel>().value, panel.viewModel<TripViewModel>().value)
    }

    @Test
    fun resolvesEveryDefinitionOfTheAppModules() {
        val app = RuntimeEnvironment.getApplication()
        setUpStart()
        val koin = app.startKoin(app, listOf(getAndroidModule(), getXmlModule(), getNetworkModule()))

        val definitions = koin.instanceRegistry.definitions.toList()
        definitions.forEach { definition ->
            val request = InstanceRequest(definition.name, definition.primaryType, null) {
                parameters[definition.primaryType] ?: ParameterList()
            }
            // The definition's own text is the failure message, so it names the one that did not
            // resolve.
            assertNotNull("$definition", koin.instanceRegistry.resolve<Any>(request))
        }
        // The system services are asked for by name.
        assertEquals(
            listOf("audio", "connectivity", "notification", "phone", "power"),
            definitions.map { it.name }.filter { it.isNotEmpty() }.sorted()
        )
        // assertSame requires the module to hand out the application's own Resources instance.
        assertSame(app.resources, koin.get<android.content.res.Resources>())
    }
}
