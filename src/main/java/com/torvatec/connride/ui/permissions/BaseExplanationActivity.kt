package com.torvatec.connride.ui.permissions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torvatec.connride.databinding.ActivityExplanationBinding
import com.torvatec.connride.ui.toolbar.ToolbarActivity

/**
 * Base Activity for explanation screens. These are usually shown in context of permissions,
 * as an education before the app shows the corresponding system dialog.
 */
abstract class BaseExplanationActivity : ToolbarActivity() {

    /**
     * Inflated on first access rather than at construction, because the activity's layoutInflater
     * is not usable before the activity is attached.
     */
    private val bindingLazy = lazy { ActivityExplanationBinding.inflate(layoutInflater) }
    /**
     * Convenience method for accessing the reference to the ui specific [androidx.databinding.ViewDataBinding].
     */
    val binding: ActivityExplanationBinding
        get() = bindingLazy.value

    /**
     * A missing intent, missing extras or absent flag all read as false. The value is read once
     * and cached for the life of the activity.
     */
    private val resignLazy = lazy {
        intent?.extras?.getBoolean(EXTRA_RESIGN) == true
    }
    /**
     * Convenience method for accessing the extra that indicates that a resigning was requested.
     */
    val isResignRequested: Boolean
        get() = resignLazy.value


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.getRoot())
        // Lets the layout observe LiveData in its view model. Without an owner, such bindings do
        // not update.
        binding.setLifecycleOwner(this)
    }

    companion object {

        private const val EXTRA_RESIGN = "BaseExplanationActivity.resign"

        fun start(context: Context, clazz: Class<out BaseExplanationActivity>) {
            context.startActivity(Intent(context, clazz))
        }

        /**
         * Sets the flag that isResignRequested reads. start() leaves it unset, so
         * isResignRequested is false there.
         */
        fun startForResign(context: Context, clazz: Class<out BaseExplanationActivity>) {
            val intent = Intent(context, clazz)
            intent.putExtra(EXTRA_RESIGN, true)
            context.startActivity(intent)
        }
    }

}
