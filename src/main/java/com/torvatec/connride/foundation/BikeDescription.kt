package com.torvatec.connride.foundation

import android.annotation.SuppressLint
import android.content.Context
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.persistence.room.entity.BikeTypeInfo
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import java.util.Collections
import java.util.TreeMap
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Singleton holding two bike type tables: one parsed from a bundled XML asset and an override set
 * supplied at runtime. Which table a getter reads differs per method, so check each one before
 * swapping calls.
 */
public class BikeDescription private constructor() {

    private var context: Context? = null

    @SuppressLint("UseSparseArrays")
    private val bikeTypeInfoById = HashMap<Int, BikeTypeInfo>()
    /**
     * Type keys are matched case-insensitively, so "abc" and "ABC" share one entry.
     */
    private val idByTypeKey = TreeMap<String, Int>(String.CASE_INSENSITIVE_ORDER)

    /**
     * The whole map is replaced by setBikeTypeInfos, and addBikeTypeInfo adds entries to it.
     */
    private var overrideBikeTypeInfoById: MutableMap<Int, BikeTypeInfo> = HashMap()
    private var overrideIdByTypeKey: MutableMap<String, Int> = TreeMap(String.CASE_INSENSITIVE_ORDER)

    /**
     * The bike categories.
     */
    public enum class BikeCategory(public val value: String) {

        ADVENTURE("Adventure"),
        SPORT1("Sport1"),
        SPORT2("Sport2"),
        SPORT3("Sport3"),
        TOUR1("Tour1"),
        TOUR2("Tour2"),
        URBAN("Urban"),
        ROADSTER("Roadster"),
        HERITAGE("Heritage"),
        UNKNOWN("Unknown")
    }

    private fun loadFromAsset(fileName: String) {
        // Clearing first makes a second init replace the XML data instead of merging with it.
        // Entries parsed before a parse error stay loaded.
        bikeTypeInfoById.clear()
        idByTypeKey.clear()

        try {
            // Requires a non-null context from init. A null context throws here, and that
            // exception is not one of the two caught below.
            val inputStream = context!!.resources.assets.open(fileName)
            inputStream.use {
                parseXml(it)
            }
        } catch (e: XmlPullParserException) {
            logger.log(Level.SEVERE, "Unable to parse bike type file '$fileName'", e)
        } catch (e: IOException) {
            logger.log(Level.SEVERE, "Unable to parse bike type file '$fileName'", e)
        }
    }

    private fun parseXml(inputStream: InputStream) {
        val xmlPullParserFactory = XmlPullParserFactory.newInstance()
        val xmlPullParser = xmlPullParserFactory.newPullParser()

        // A null encoding lets the parser detect it from the stream.
        xmlPullParser.setInput(inputStream, null)

        var eventCode = xmlPullParser.eventType
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            // The name is null for text and other non-tag events, so it never equals "type".
            val tag = xmlPullParser.name
            val isStartTag = eventCode == XmlPullParser.START_TAG
            val hasTypeTag = "type" == tag

            if (isStartTag && hasTypeTag) {
                var bikeTypeInfo = BikeTypeInfo()

                try {
                    // An element whose id is not a number is skipped entirely.
                    bikeTypeInfo.vehicleType = xmlPullParser.getAttributeValue("", "id").toInt()
                } catch (exception: NumberFormatException) {
                    logger.warning("Bike type id is not a number, skipping entry")
                    eventCode = xmlPullParser.next()
                    // The continue jumps past the loop's own next(), so the parser is advanced
                    // just above. Without that it would loop forever on the same event.
                    continue
                }

                val name = xmlPullParser.getAttributeValue("", "name")
                if (name != null) {
                    bikeTypeInfo.name = name
                }

                val variant = xmlPullParser.getAttributeValue("", "variant")
                if (variant != null) {
                    bikeTypeInfo.variant = variant
                }

                val category = xmlPullParser.getAttributeValue("", "category")
                if (category != null) {
                    bikeTypeInfo.category = getCategoryByValue(category)
                }

                val image = xmlPullParser.getAttributeValue("", "image")
                if (image != null) {
                    bikeTypeInfo.image = image
                }

                val typeKey = xmlPullParser.getAttributeValue("", "typeKey")
                if (typeKey != null) {
                    bikeTypeInfo.typeKey = typeKey
                }

                val colors = xmlPullParser.getAttributeValue("", "colors")
                if (colors != null && colors.isNotEmpty()) {
                    // Splitting on commas does not trim, so "red, blue" yields "red" and " blue".
                    bikeTypeInfo.colors = Arrays.asList(*colors.split(",").toTypedArray())
                }

                val lonAccFactor = xmlPullParser.getAttributeValue("", "lonAccFactor")
                if (lonAccFactor != null) {
                    bikeTypeInfo.lonAccFactor = lonAccFactor.toInt()
                }

                val hasSensorBox = xmlPullParser.getAttributeValue("", "hasSensorBox")
                if (hasSensorBox != null) {
                    // Only "true", ignoring case, gives true. Any other text gives false.
                    bikeTypeInfo.hasSensorBox = hasSensorBox.toBoolean()
                }
                val isElectricVehicle = xmlPullParser.getAttributeValue("", "isElectricVehicle")
                if (isElectricVehicle != null) {
                    bikeTypeInfo.isElectricVehicle = isElectricVehicle.toBoolean()
                }

                // If two elements share an id, the later one wins.
                bikeTypeInfoById[bikeTypeInfo.vehicleType] = bikeTypeInfo
                idByTypeKey[bikeTypeInfo.typeKey] = bikeTypeInfo.vehicleType
            }

            eventCode = xmlPullParser.next()
        }
    }

    /**
     * Return the bike category for the given bike type id.
     *
     * @param vehicleType Bike type ID.
     * @return the category for the given vehicle type ID.
     */
    public fun getCategory(vehicleType: Int): BikeCategory? {
        // Reads through findBikeTypeInfo, which falls back to the XML entry when no override
        // exists. getName and getModel do not fall back.
        return findBikeTypeInfo(vehicleType).category
    }

    /**
     * Return the name of the motorcycle, if available.
     *
     * @param vehicleType Bike type ID.
     * @return name of the motorcycle
     */
    public fun getName(vehicleType: Int): String? {
        return getBikeTypeInfo(vehicleType).name
    }

    /**
     * Return the name of the motorcycle or a default name if not available.
     *
     * @param vehicleType Bike type ID.
     * @return name of the motorcycle or a default name if not available.
     */
    public fun getNameOrDefault(vehicleType: Int): String?{
        val name: String?
        if (bikeTypeInfoById.containsKey(vehicleType)) {
            name = bikeTypeInfoById[vehicleType]!!.name
        } else {
            name = "Acme Motorcycles"
        }
        return name
    }

    /**
     * Get [BikeTypeInfo] for the provided bike type ID.
     *
     * @param vehicleType Bike type ID.
     * @return a default [BikeTypeInfo] if none is defined for the given bike type or
     * the [BikeTypeInfo] for the given vehicle type ID.
     */
    public fun getBikeTypeInfo(vehicleType: Int): BikeTypeInfo {
        // With the feature on, XML entries are not consulted. A type missing from the override set
        // gets a fresh default even if the XML has it.
        if (Features.isFeatureEnabled(FeatureId.VEHICLE_INFO)) {
            return overrideBikeTypeInfoById.getOrDefault(vehicleType, BikeTypeInfo())
        }
        return bikeTypeInfoById.getOrDefault(vehicleType, BikeTypeInfo())
    }

    /**
     * Return the model of the motorcycle, if available.
     *
     * @param vehicleType Bike type ID.
     * @return model of the motorcycle
     */
    public fun getModel(vehicleType: Int): String? {
        return getBikeTypeInfo(vehicleType).variant
    }

    /**
     * Return the model of the motorcycle or "Unknown" if not available.
     *
     * @param vehicleType Bike type ID.
     * @return model of the motorcycle or "Unknown" if not available.
     */
    public fun getModelOrDefault(vehicleType: Int): String?{
        val model: String?
        if (bikeTypeInfoById.containsKey(vehicleType)) {
            model = bikeTypeInfoById[vehicleType]!!.variant
        } else {
            model = "Unknown"
        }
        return model
    }

    /**
     * Matching is exact and case-sensitive, so "adventure" maps to UNKNOWN.
     */
    public fun getCategoryByValue(categoryString: String): BikeCategory {
        return BikeCategory.values().firstOrNull { it.value == categoryString } ?: BikeCategory.UNKNOWN
    }

    /**
     * Gets the color list for the provided bike type ID.
     *
     * @param vehicleType Bike type ID.
     * @return Color codes for the provided bike type ID.
     */
    public fun getColors(vehicleType: Int): List<String>? {
        return getBikeTypeInfo(vehicleType).colors
    }

    /**
     * Gets the LonAccFactor for the provided bike type ID.
     * If the vehicle info override is available, the LonAccFactor is taken from there.
     *
     * @param vehicleType Bike type ID.
     * @return LonAccFactor for the provided bike type ID.
     */
    public fun getLonAccFactor(vehicleType: Int): Int {
        // Override first, then XML. getLonAccFactorFromXml reads the XML table only.
        return findBikeTypeInfo(vehicleType).lonAccFactor
    }

    /**
     * Gets the LonAccFactor for the provided bike type ID from the XML file.
     *
     * @param vehicleType Bike type ID.
     * @return LonAccFactor for the provided bike type ID.
     */
    public fun getLonAccFactorFromXml(vehicleType: Int): Int {
        return bikeTypeInfoById.getOrDefault(vehicleType, BikeTypeInfo()).lonAccFactor
    }

    /**
     * Return the unique type key for the given bike type id.
     *
     * @param vehicleType Bike type ID.
     * @return The type key.
     */
    public fun getTypeKey(vehicleType: Int): String? {
        return getBikeTypeInfo(vehicleType).typeKey
    }

    /**
     * Return the unique type key for the given bike type id or empty string if not available.
     *
     * @param vehicleType Bike type ID.
     * @return The type key, empty if not found.
     */
    public fun getTypeKeyOrDefault(vehicleType: Int): String{
        val typeKey: String
        if (bikeTypeInfoById.containsKey(vehicleType)) {
            typeKey = bikeTypeInfoById[vehicleType]!!.typeKey
        } else {
            typeKey = ""
        }
        return typeKey
    }

    /**
     * Get the [BikeTypeInfo]s that have been read from the XML file.
     */
    public fun getBikeTypeInfosFromXml(): Map<Int, BikeTypeInfo> {
        // A read-only view, so a later init shows through it.
        return Collections.unmodifiableMap(bikeTypeInfoById)
    }

    /**
     * Return whether the given bike type id has the SensorBox.
     *
     * @param vehicleType Bike type ID.
     * @return True if the bike has sensor box.
     */
    public fun hasSensorBox(vehicleType: Int): Boolean {
        return getBikeTypeInfo(vehicleType).hasSensorBox
    }

    /**
     * Initializes bike description to load bike type information from a bundled asset file.
     *
     * @param context Context of the application
     * @param bikeTypesAssetName Name of the asset file with the bike types
     */
    public fun init(context: Context?, bikeTypesAssetName: String) {
        // The context is kept for the singleton's lifetime.
        this.context = context
        loadFromAsset(bikeTypesAssetName)
    }

    /**
     * Initializes the dynamic bike types.
     *
     * @param bikeTypeInfos List of [BikeTypeInfo]
     */
    public fun setBikeTypeInfos(bikeTypeInfos: List<BikeTypeInfo>) {
        // Replaces the whole override set. With duplicate ids or type keys, the last one wins.
        // From here on, the override key map is a LinkedHashMap and matches keys case-sensitively.
        overrideBikeTypeInfoById = bikeTypeInfos.associateTo(LinkedHashMap()) { it.vehicleType to it }
        overrideIdByTypeKey = bikeTypeInfos.associateTo(LinkedHashMap()) { it.typeKey to it.vehicleType }
    }

    /**
     * Adds bike type information to the collection.
     *
     * @param bikeTypeInfo The bike type info.
     */
    public fun addBikeTypeInfo(bikeTypeInfo: BikeTypeInfo) {
        // Adds the entry or replaces the one with the same id.
        overrideBikeTypeInfoById[bikeTypeInfo.vehicleType] = bikeTypeInfo
        overrideIdByTypeKey[bikeTypeInfo.typeKey] = bikeTypeInfo.vehicleType
    }

    /**
     * Get whether the given motorcycle type is an electric vehicle.
     * @param vehicleType Bike type ID.
     * @return true if the vehicle type is an electric vehicle.
     */
    fun isElectricVehicle(vehicleType: Int): Boolean {
        return findBikeTypeInfo(vehicleType).isElectricVehicle
    }

    /**
     * Find the [BikeTypeInfo] for the provided bike type ID.
     * If available, the data is taken from any vehicle info override, otherwise from the XML file.
     *
     * @param vehicleType Bike type ID.
     * @return a default [BikeTypeInfo] if none is defined for the given bike type or
     * the [BikeTypeInfo] for the given vehicle type ID.
     */
    public fun findBikeTypeInfo(vehicleType: Int): BikeTypeInfo {
        if (Features.isFeatureEnabled(FeatureId.VEHICLE_INFO)) {
            // Lookup order is override, then XML, then a fresh BikeTypeInfo. The fallbacks are
            // built on every call, even when the override has the entry.
            return overrideBikeTypeInfoById.getOrDefault(
                vehicleType,
                bikeTypeInfoById.getOrDefault(vehicleType, BikeTypeInfo())
            )
        }
        return bikeTypeInfoById.getOrDefault(vehicleType, BikeTypeInfo())
    }

    public companion object {

        @SuppressLint("StaticFieldLeak")
        private var sharedInstance : BikeDescription? = null

        private val logger = Logger.getLogger(BikeDescription::class.java.simpleName)

        @JvmName("obtainInstance")
        public fun getInstance(): BikeDescription = instance

        /**
         * The one and only instance of this class.
         */
        public val instance: BikeDescription
            get() {
                // Created on first access but empty until init loads the asset.
                if (sharedInstance == null) {
                    sharedInstance = BikeDescription()
                }
                return sharedInstance!!
            }

    }

}
