package settings

/** The device types that the cradle's connection guides know. */
object CradleSettingsRepository {

    /** The handlebar's multi-controller (MMC), which the cradle's screens are driven by. */
    fun mmcDeviceType() = "MMC"
}
