package featureregistry

import android.content.Context
import androidx.room.Room
import com.torvatec.connride.feature.experiencehub.data.dataSource.headerParameters.HeaderParametersDatabase
import com.torvatec.connride.feature.experiencehub.ui.settings.ExperienceHubDeveloperSettingsViewModel
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext.loadKoinModules

/**
 * Loads the experience hub's definitions when its feature is created: the header parameter
 * database (file "header_parameters") and the view model of its developer settings page.
 */
object FeatureRegistrar {

    fun register(context: Context) {
        loadKoinModules(
            module {
                single { Room.databaseBuilder(context, HeaderParametersDatabase::class.java, "header_parameters").build() }
                viewModel { ExperienceHubDeveloperSettingsViewModel(get<HeaderParametersDatabase>().getHeaderParametersDao()) }
            }
        )
    }
}
