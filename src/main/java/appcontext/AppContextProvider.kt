package appcontext

import android.content.Context
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * The application's context, as the container holds it.
 */
object AppContextProvider : KoinComponent {

    fun provide(): Context = get()
}
