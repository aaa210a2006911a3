/*
 * Hosts the cloud backup login or account-creation screen, chosen by the ContentType in the
 * "extra_content_type" extra, and closes itself with a result code. onCreate sets the layout and
 * starts observing login status, so the activity finishes with RESULT_OK once the user is logged
 * in. It then resolves the matching TabChildFragment from Koin under a named qualifier and adds it
 * to the container. A missing extra ends the activity with RESULT_CANCELED, and completeOnboarding
 * marks cloud backup as shown and finishes with a custom code.
 */
package com.torvatec.connride.ui.onboarding.cloudbackup

import android.app.Activity
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.torvatec.connride.AnimRes
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.ui.BaseActivity
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.usecase.execute
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.java.standalone.KoinJavaComponent

class CloudBackupOnboardingActivity : BaseActivity() {

    enum class ContentType {
        LOGIN, CREATE_ACCOUNT
    }

    private val loginStatusUseCase: LoginStatusUseCase by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DataBindingUtil.setContentView<ViewDataBinding>(this, LayoutIds.cloudBackupOnboarding)

        // The observer is registered before any content is added, so a status that is already
        // logged in can finish the activity before its screen is used.
        loginStatusUseCase.execute().observe(this) {loginStatus ->
            finishIfLoggedIn(loginStatus)
        }

        // The as? cast gives null for a missing extra or a value of another type, and that null
        // leads to the cancel branch.
        when (intent.getSerializableExtra("extra_content_type") as? ContentType) {
            ContentType.LOGIN ->
                KoinJavaComponent.get(TabChildFragment::class.java, "ProfileFragment", parameters = {
                    parametersOf(
                        true,
                        CloudBackupOnboardingFragment::class.java.name
                    )
                })

            ContentType.CREATE_ACCOUNT ->
                KoinJavaComponent.get(TabChildFragment::class.java, "MarketPickerFragment", parameters = {
                    parametersOf(
                        true,
                        CloudBackupOnboardingFragment::class.java.name
                    )
                })
            null -> null
        }?.let { fragment ->
            showContentFragment(fragment, false)
        } ?: run {
            // Reached only when no fragment was resolved, because showContentFragment returns a
            // non-null Unit.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

    }

    private fun showContentFragment(fragment: Fragment, addToBackStack: Boolean) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(AnimRes.enter, AnimRes.exit, AnimRes.popEnter, AnimRes.popExit)
            // Tagged with the fragment's class name; when addToBackStack is false, the back stack
            // cannot pop this transaction.
            add(ResIdTable.fragmentContainer, fragment, fragment::class.java.name)
            if(addToBackStack) addToBackStack(fragment::class.java.name)
            commit()
        }
    }

    fun completeOnboarding() {
        AppSettings.setCloudBackupShown(true)
        // A custom code, separate from RESULT_OK and RESULT_CANCELED;
        // CloudBackupOnboardingFragment forwards any result that is not cancelled as its continue
        // event.
        setResult(3213)
        finish()
    }

    private fun finishIfLoggedIn(loginStatus: LoginStatusUseCase.LoginStatus?) {
        if(loginStatus == LoginStatusUseCase.LoginStatus.LOGGED_IN) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
