// Stand-in for IceInternal.c0_2, a class the shrinker (R8) made and no file holds: the camera's
// quick-settings page (LandscapeConHubCameraQuickSettingsFragment) calls its static a once as it is
// made, with the camera settings provider from Koin. The page then reads and sets the camera's mode
// through CameraSettingsStore, which has no other way to get a provider: a hands it to the store.
package IceInternal

import camerasettings.CameraSettingsProvider
import camerasettings.CameraSettingsStore

object c0_2 {
    @JvmStatic
    fun a(provider: CameraSettingsProvider) = CameraSettingsStore.attach(provider)
}
