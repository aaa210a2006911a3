package com.torvatec.connride.feature.k06.ui.developer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.torvatec.connride.feature.k06.K06Layout
import com.torvatec.connride.ui.tabfragment.BaseTabFragment

/**
 * The k06 feature's settings page: its layout, through the binding that the k06 mapper makes.
 */
class K06DeveloperSettingsFragment : BaseTabFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DataBindingUtil.inflate<ViewDataBinding>(inflater, K06Layout.k06_developer_settings_fragment, container, false).root
}
