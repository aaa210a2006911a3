/*
 * Lists every pluggable feature with the fully qualified class name that Features instantiates by
 * reflection at load time. The entries also carry flags that are read during loading. The optional
 * flag decides whether a missing class is skipped or makes loading fail. visible defaults to true.
 */
package com.torvatec.connride.feature

/**
 * The enum order is the load order, because loadFeatures iterates values() in declaration order.
 */
enum class FeatureId(internal val className: String, internal val optional: Boolean, internal val visible: Boolean = true) {
    SAMPLE("com.torvatec.connride.feature.sample.SampleFeature", true),
    CONHUB("com.torvatec.connride.feature.conhub.ConHubFeature", true),
    CRADLE("com.torvatec.connride.feature.cradle.CradleFeature", true),
    HUD("com.torvatec.connride.feature.hud.HudFeature", true),
    JACKET("com.torvatec.connride.feature.jacket.JacketFeature", true),
    MONA("com.torvatec.connride.feature.mona.MonaFeature", true),
    NC("com.torvatec.connride.feature.notificationcenter.NotificationCenterFeature", true),
    ALBATROS("com.torvatec.connride.feature.albatros.AlbatrosFeature", true),
    VEHICLE_INFO("com.torvatec.connride.feature.vehicle.VehicleInfoFeature", true),
    DIRC("com.torvatec.connride.feature.dirc.DircFeature", true),
    COM_HEADSET("com.torvatec.connride.feature.comheadset.ComHeadsetFeature", true),
    EXPERIENCE_HUB("com.torvatec.connride.feature.experiencehub.ExperienceHubFeature", true),
    FIREBASE_NOTIFICATION("com.torvatec.connride.feature.notification.FirebaseNotificationFeature", true),
    V2B("com.torvatec.connride.feature.v2b.V2BFeature", true),
    WEATHER_ALONG_THE_ROUTE("com.torvatec.connride.feature.weather.WeatherAlongTheRouteFeature", true),
    /**
     * This entry and the three after it pass false for visible. Every entry here is optional, so
     * none of these classes needs to be present at runtime.
     */
    CRN_NAVIGATOR("com.torvatec.connride.navigation.feature.NavigatorFeature", true, false),
    CRN_ONBOARD_COMPUTER("com.torvatec.connride.navigator.feature.onboardcomputer.OnboardComputerFeature", true, false),
    CRN_WEATHER("com.torvatec.connride.navigator.feature.weather.WeatherFeature", true, false),
    CRN_RIDES("com.torvatec.connride.navigator.feature.rides.RidesFeature", true, false),
}
