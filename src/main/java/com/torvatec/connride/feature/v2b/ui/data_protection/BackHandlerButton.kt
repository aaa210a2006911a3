/*
 * The data protection screen of the V2B flow, declared nowhere in the tree: written from
 * V2BFeaturesFragment's call, its text and a back button that goes where the back key goes.
 */
package com.torvatec.connride.feature.v2b.ui.data_protection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.torvatec.connride.R
import com.torvatec.connride.feature.v2b.MappingStrings
import com.torvatec.connride.feature.v2b.ui.FeatureComposables

@Composable
fun BackHandlerButton(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.v2bDataProtection))
        Text(stringResource(R.string.v2bDataProtectionText), Modifier.padding(vertical = 8.dp))
        FeatureComposables.FlowButton(MappingStrings.close, onBack)
    }
}
