package jacket

/**
 * A page that follows the jacket controller's state ([JacketCommandService.register]): it re-reads
 * the state on each change of the jacket or of the rider's choice, and the service closes it.
 */
interface ToolbarItemListener {

    fun onRefresh()

    fun navigateBack()
}
