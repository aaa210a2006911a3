package featureregistry

import android.content.Context
import androidx.room.Room
import com.torvatec.connride.feature.experiencehub.ExperienceHubCalls
import com.torvatec.connride.feature.experiencehub.ExperienceHubFeatureCalls
import com.torvatec.connride.feature.experiencehub.data.dataSource.headerParameters.HeaderParametersDatabase
import com.torvatec.connride.feature.experiencehub.data.dataSource.settings.ExperienceHubSettings
import com.torvatec.connride.feature.experiencehub.data.repository.ExperienceHubSettingsRepositoryImpl
import com.torvatec.connride.feature.experiencehub.ui.settings.ExperienceHubDeveloperSettingsViewModel
import com.torvatec.connride.feature.experiencehub.ui.webpage.ExperienceHubViewModel
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext.loadKoinModules
import v2.ExperienceHubSettingsRepository

/**
 * Loads the experience hub's definitions when its feature is created: the header parameter
 * database (file "header_parameters"), the view model of its developer settings page, its settings
 * and their repository, its service (`reflection.ExperienceHubCalls` reaches it) and the view model
 * of its web page.
 */
object FeatureRegistrar {

    fun register(context: Context) {
        loadKoinModules(
            module {
                single { Room.databaseBuilder(context, HeaderParametersDatabase::class.java, "header_parameters").build() }
                viewModel { ExperienceHubDeveloperSettingsViewModel(get<HeaderParametersDatabase>().getHeaderParametersDao()) }
                single { ExperienceHubSettings(context) }
                single<ExperienceHubSettingsRepository> { ExperienceHubSettingsRepositoryImpl(get(), get(), get()) }
                single<ExperienceHubCalls> { ExperienceHubFeatureCalls(get()) }
                viewModel { ExperienceHubViewModel(get()) }
            }
        )
    }
}
