/*
 * Registers the customer login, policy, dealer and market feature in Koin. Named SharedPreferences
 * factories feed the repositories, and repositories plus other injected values feed the use cases.
 * Several use cases are also bound to interface types, so other code can ask for the interface and
 * get the same singleton. Each single is built once and then shared, while each factory, including
 * view models and the tab fragments looked up by name, builds a new object on every request.
 */
package com.torvatec.connride.feature.dirc.di

import android.content.Context
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.feature.dirc.DircAuthClient
import com.torvatec.connride.feature.dirc.PolicyChecker
import com.torvatec.connride.feature.dirc.DircDialogProvider
import com.torvatec.connride.feature.dirc.DircPlaceRepository
import com.torvatec.connride.feature.dirc.DircSessionStore
import com.torvatec.connride.feature.dirc.DircLoginStore
import com.torvatec.connride.feature.dirc.UserUseCase
import com.torvatec.connride.feature.dirc.data.CustomerLoginRepository
import com.torvatec.connride.feature.dirc.data.CustomerLoginUserRepository
import com.torvatec.connride.feature.dirc.data.CustomerPolicyRepository
import com.torvatec.connride.feature.dirc.data.DircDealerRepository
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUseCase
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import com.torvatec.connride.feature.dirc.domain.CustomerPolicyUseCase
import com.torvatec.connride.feature.dirc.domain.CustomerProfileRefreshUseCase
import com.torvatec.connride.feature.dirc.domain.DircDealerUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeaturePicturePopupUseCase
import com.torvatec.connride.feature.dirc.domain.LoginUrlFactory
import com.torvatec.connride.feature.dirc.d0.CountryVariantLoader
import com.torvatec.connride.feature.dirc.ui.dealer.DealerListFragment
import com.torvatec.connride.feature.dirc.ui.dealer.DealerListViewModel
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginSettingsFragment
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginViewModel
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.registration.CustomerMarketPickerFragment
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.registration.CustomerMarketPickerViewModel
import com.torvatec.connride.feature.dirc.ui.policy.CustomerPolicyConsentViewModel
import com.torvatec.connride.feature.dirc.utils.AesGcmCipher
import com.torvatec.connride.feature.dirc.utils.ImageDownloader
import com.torvatec.connride.feature.dirc.utils.KeyStoreKeyProvider
import com.torvatec.connride.ui.map.search.SearchViewModel
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

val customerLoginModule = module {
    // A factory, so getSharedPreferences runs on every lookup. The "customerLogin" name is what
    // CustomerLoginUserRepository requests below.
    factory("customerLogin") {
        androidApplication().getSharedPreferences(
            "customer_login",
            Context.MODE_PRIVATE
        )
    }

    // Resolved by the "dealers" name as the third argument of DircDealerRepository.
    factory("dealers") { androidApplication().getSharedPreferences("dealers", Context.MODE_PRIVATE) }

    single { ImageDownloader(get(), androidContext()) }

    single {
        CustomerLoginUseCase(
            get(), get()
        )
    }

    // The bind makes lookups of UserUseCase and CustomerLoginUserUseCase return this one shared
    // instance.
    single {
        CustomerLoginUserUseCase(
            get()
        )
    } bind UserUseCase::class

    single {
        // The second argument is resolved by qualifier name, so a definition registered as
        // "bmwLoginUrl" must be loaded or this lookup throws.
        LoginUrlFactory(
            get(),
            get("bmwLoginUrl")
        )
    }

    // One instance answers lookups for CustomerPolicyUseCase, DircAuthClient and PolicyChecker, so
    // state held in it is shared by all three callers.
    single {
        CustomerPolicyUseCase(get(), get(), get())
    } bind DircAuthClient::class bind PolicyChecker::class

    // Bound only as DircSessionStore, so a lookup by the concrete type does not resolve.
    // Refresh work runs on the IO dispatcher.
    single<DircSessionStore> {
        CustomerProfileRefreshUseCase(
            get(), get(), get(), get("UserProfileIconUrl"), CoroutineDispatchers.IO
        )
    }

    single {
        DircDealerUseCase(
            get(), get()
        )
    } bind DircPlaceRepository::class

    single {
        DircFeaturePicturePopupUseCase(
            get()
        )
    } bind DircDialogProvider::class

    // Exposes the customer login user use case under the DircLoginStore type
    factory<DircLoginStore> {
        // Although declared as a factory, it returns the CustomerLoginUserUseCase singleton, so
        // every DircLoginStore lookup yields the same object.
        get<CustomerLoginUserUseCase>()
    }

    single {
        CustomerLoginRepository(
            get()
        )
    }

    single {
        // The secret key is fetched when this singleton is first built, and the cipher is built
        // here rather than resolved through Koin.
        CustomerLoginUserRepository(
            get("customerLogin"), AesGcmCipher(KeyStoreKeyProvider.getOrCreateSecretKey())
        )
    }

    single {
        CustomerPolicyRepository(
            get()
        )
    }

    single {
        DircDealerRepository(
            get(),
            get(),
            get("dealers")
        )
    }

    single {
        // The asset is opened when the loader is first requested, and run hands the stream to the
        // loader as this; a missing asset makes that first lookup throw.
        androidContext().resources.assets.open("app/Markets.xml").run {
            CountryVariantLoader(
                this,
                "NA"
            )
        }
    }

    // Parameters are read by position, originIsOnboarding first, then baseFragment; the More tab and the main screen
    // pass none.
    factory<TabChildFragment>("ProfileFragment") { parameters ->
        CustomerLoginSettingsFragment.newInstance(parameters.values.getOrNull(0) as Boolean?, parameters.values.getOrNull(1) as String?)
    }
    // Unlike ProfileFragment, an absent or null first parameter becomes false, so parametersOf()
    // and parametersOf(null, "x") both pass false. A non-Boolean value in that slot throws on the
    // cast.
    factory<TabChildFragment>("MarketPickerFragment") { parameters ->
        CustomerMarketPickerFragment.newInstance(parameters.values.getOrNull(0) as Boolean? ?: false, parameters.values.getOrNull(1) as String?)
    }
    factory<TabChildFragment>("DealerListFragment") {
        DealerListFragment.newInstance()
    }

    // The SearchViewModel is destructured from the lookup parameters, so callers must pass it, as
    // in parametersOf(searchViewModel). The other two arguments come from the container.
    factory { (searchViewModel: SearchViewModel) ->
        DealerListViewModel(get(), get(), searchViewModel)
    }

    factory {
        // A fresh view model is built on every request, and the application instance is passed as
        // the last argument.
        CustomerLoginViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            androidApplication()
        )
    }

    factory {
        CustomerMarketPickerViewModel(get())
    }

    factory {
        CustomerPolicyConsentViewModel(get(), get(), get())
    }
}
