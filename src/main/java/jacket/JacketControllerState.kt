package jacket

/**
 * What the jacket's switch page shows of the jacket: whether it has reported its state since it
 * connected, and the parts it reported (a part it reports as 0xFF it does not have). Before a
 * report, illumination is taken as the jacket's only part.
 */
data class JacketControllerState(
    private val synced: Boolean,
    private val lightControls: Boolean,
    private val venting: Boolean
) {
    fun isSynced() = synced

    fun hasLightControls() = lightControls

    fun showsVenting() = venting

    companion object {
        /** No state read yet: differs from every state the service gives. */
        fun empty() = JacketControllerState(synced = false, lightControls = false, venting = false)
    }
}
