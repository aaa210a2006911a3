/*
 * Loads feature classes by reflection, keeps the instances that exist, and drives their lifecycle
 * from the enabled flags persisted in FeatureStore. loadFeatures must run first: every query
 * consults loadedFeatures, so before loading nothing counts as enabled. A feature is enabled only
 * when it is both loaded and flagged in the store. setFeatureEnabled keeps the store and the
 * onStart/onStop calls in step.
 */
package com.torvatec.connride.feature

import androidx.lifecycle.LiveData
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

object Features : KoinComponent {

    /**
     * Resolved from Koin on the first access to the object.
     */
    private val store = get<FeatureStore>()
    /**
     * Holds only the features whose class was found and instantiated, keyed by id. Presence of a
     * key is what "loaded" means.
     */
    private val loadedFeatures = mutableMapOf<FeatureId, Feature>()

    @JvmStatic
    val instance get() = this

    @JvmStatic
    fun isFeatureEnabled(feature: FeatureId) = isFeatureLoaded(feature) && store.isEnabled(feature)

    @JvmStatic
    fun isEnabled(feature: FeatureId) = isFeatureEnabled(feature)

    @JvmStatic
    fun isFeatureLoaded(feature: FeatureId) = feature in loadedFeatures

    /**
     * A null value from the store counts as false.
     */
    @JvmStatic
    fun observeFeatureEnabled(feature: FeatureId): LiveData<Boolean> = store.observeFeature(feature).map2 { it == true && isFeatureLoaded(feature) }

    /**
     * A missing class returns null only when the feature is optional. A missing no-arg
     * constructor, or any other failure (including a class that is not a Feature), throws
     * regardless of the optional flag.
     */
    private fun instantiateFeature(className: String, optional: Boolean) = try {
        Class.forName(className).getConstructor().newInstance() as Feature
    } catch (e: ClassNotFoundException) {
        if (!optional) { // Feature missing and it's NOT optional -> fail
            throw IllegalArgumentException("Feature $className not found.", e)
        }
        null // Feature may be missing -> do nothing
    } catch (e: NoSuchMethodException) {
        throw IllegalArgumentException("Feature $className is missing no-arg constructor.", e)
    } catch (e: Exception) {
        throw IllegalArgumentException("Error while loading feature $className.", e)
    }

    private fun loadFeature(id: FeatureId) {
        instantiateFeature(id.className, id.optional)?.let {
            it.onCreate()
            loadedFeatures[id] = it
            // Loading passes true to onStart, while toggling a feature later passes false.
            if (store.isEnabled(id)) {
                it.onStart(true)
            }
        }
    }

    fun getFeatureLabel(feature: FeatureId): String? = loadedFeatures[feature]?.label

    /**
     * Builds a settings fragment only to test it for null, then discards it.
     */
    fun hasSettingsFragment(feature: FeatureId): Boolean = getSettingsFragment(feature) != null

    /**
     * Calling this twice creates new instances, runs onCreate again and replaces the map entries.
     */
    fun loadFeatures() {
        for (id in FeatureId.values()) {
            loadFeature(id)
        }
        FeatureLogger.getLogger().info(
            "Enabled features after 'load()': " +
                loadedFeatures.mapNotNull { if (store.isEnabled(it.key)) getFeatureLabel(it.key) else null }
                    .joinToString()
        )
    }

    fun getSettingsFragment(feature: FeatureId): TabChildFragment? = loadedFeatures[feature]?.newSettingsFragment()

    /**
     * Does nothing when the flag is unchanged. An unloaded feature still has its flag written to
     * the store, but no lifecycle callback runs.
     */
    fun setFeatureEnabled(feature: FeatureId, enabled: Boolean) {
        if (store.isEnabled(feature) != enabled) {
            loadedFeatures[feature]?.let {
                if (enabled) {
                    FeatureLogger.getLogger().info("Enabled feature ${it.label}")
                    it.onStart(false)
                } else {
                    FeatureLogger.getLogger().info("Disabled feature ${it.label}")
                    it.onStop()
                }
            }
            store.setEnabled(feature, enabled)
        }
    }
}
