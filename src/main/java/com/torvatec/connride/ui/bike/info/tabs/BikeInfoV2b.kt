package com.torvatec.connride.ui.bike.info.tabs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.torvatec.connride.R
import com.torvatec.connride.feature.v2b.Subscriber

/**
 * The bike screen's V2B tab: while the feature is on, the accounts mapped to the bike (main users, then further
 * users; a press on one removes it where removing is allowed), the approve button (off while approving or not
 * allowed), an error line and a progress circle while loading.
 */
@Composable
fun BikeInfoV2b(viewModel: BikeInfoViewModel) {
    val enabled by viewModel.enabledFlow.collectAsState(false)
    val approving by viewModel.approvalStateFlow.collectAsState(false)
    val canApprove by viewModel.canApprove.collectAsState(false)
    val canRemove by viewModel.canRemove.collectAsState(false)
    val hasErrors by viewModel.hasErrors.collectAsState(false)
    val loading by viewModel.loading.collectAsState()
    val group by viewModel.subscribers.collectAsState(null)

    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        if (!enabled) {
            Text(stringResource(R.string.s18_bike30_v2b_off))
            return@Column
        }
        if (loading) {
            CircularProgressIndicator()
        }
        if (hasErrors) {
            Text(stringResource(R.string.s18_bike30_v2b_error))
        }
        SubscriberList(stringResource(R.string.s18_bike30_v2b_primary), group?.primarySubscribers.orEmpty(), canRemove) {
            viewModel.onSubscriberClick(it)
        }
        SubscriberList(stringResource(R.string.s18_bike30_v2b_secondary), group?.secondarySubscribers.orEmpty(), canRemove) {
            viewModel.onSubscriberClick(it)
        }
        Button(onClick = { viewModel.onApprove() }, enabled = canApprove && !approving) {
            Text(stringResource(if (approving) R.string.s18_bike30_v2b_approving else R.string.s18_bike30_v2b_approve))
        }
    }
}

@Composable
private fun SubscriberList(title: String, subscribers: List<Subscriber>, canRemove: Boolean, onClick: (Subscriber) -> Unit) {
    if (subscribers.isEmpty()) return
    Text(title, modifier = Modifier.padding(top = 8.dp))
    subscribers.forEach { subscriber ->
        Text(
            listOfNotNull(subscriber.name, subscriber.brand).joinToString(" · "),
            modifier = Modifier.fillMaxWidth().clickable(enabled = canRemove) { onClick(subscriber) }.padding(vertical = 8.dp),
        )
    }
}
