package com.torvatec.connride.ui.bike.info.tabs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.torvatec.connride.R
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.v2b.Subscriber

/**
 * The bike screen's V2B tab: while the feature is on, the accounts mapped to the bike (main users, then further
 * users; a press on one removes it where removing is allowed), the approve button (off while approving or not
 * allowed), an error line and a progress circle while loading, and a line while the rider is not logged in. The
 * approval and a removal are confirmed first (a question with its buttons), as the model asks (its approval and deletion events).
 */
@Composable
fun BikeInfoV2b(viewModel: BikeInfoViewModel) {
    val enabled by remember(viewModel) { viewModel.enabledFlow }.collectAsState(false)
    val approving by remember(viewModel) { viewModel.approvalStateFlow }.collectAsState(false)
    val canApprove by remember(viewModel) { viewModel.canApprove }.collectAsState(false)
    val canRemove by remember(viewModel) { viewModel.canRemove }.collectAsState(false)
    val hasErrors by remember(viewModel) { viewModel.hasErrors }.collectAsState(false)
    val loading by remember(viewModel) { viewModel.loading }.collectAsState()
    val group by remember(viewModel) { viewModel.subscribers }.collectAsState(null)
    val loginStatus by remember(viewModel) { viewModel.getLoginStatusFlow() }.collectAsState(null)
    var confirmApproval by remember { mutableStateOf(false) }
    var removing by remember { mutableStateOf<Subscriber?>(null) }
    var confirmRemoval by remember { mutableStateOf(false) }
    LaunchedEffect(viewModel) { viewModel.getApprovalEvents().collect { confirmApproval = true } }
    LaunchedEffect(viewModel) { viewModel.getDeletionEvents().collect { confirmRemoval = removing != null } }

    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        if (!enabled) {
            Text(stringResource(R.string.v2b_off))
            return@Column
        }
        if (confirmApproval) {
            Confirm(stringResource(R.string.v2b_approve_question), onDismiss = { confirmApproval = false }) { viewModel.onApproveMapping() }
        }
        removing?.takeIf { confirmRemoval }?.let { subscriber ->
            Confirm(stringResource(R.string.v2b_remove_question, subscriber.name), onDismiss = { confirmRemoval = false; removing = null }) {
                viewModel.onDeleteMapping(subscriber)
            }
        }
        if (loading) {
            CircularProgressIndicator()
        }
        if (loginStatus != null && loginStatus != LoginStatusUseCase.LoginStatus.LOGGED_IN) {
            Text(stringResource(R.string.v2b_not_logged_in))
        }
        if (hasErrors) {
            Text(stringResource(R.string.v2b_error))
        }
        SubscriberList(stringResource(R.string.v2b_primary), group?.primarySubscribers.orEmpty(), canRemove) {
            removing = it
            viewModel.onSubscriberClick(it)
        }
        SubscriberList(stringResource(R.string.v2b_secondary), group?.secondarySubscribers.orEmpty(), canRemove) {
            removing = it
            viewModel.onSubscriberClick(it)
        }
        Button(onClick = { viewModel.onApprove() }, enabled = canApprove && !approving) {
            Text(stringResource(if (approving) R.string.v2b_approving else R.string.v2b_approve))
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

/** The question [text] with its confirm and cancel buttons; confirming runs [onConfirm], either closes it. */
@Composable
private fun Confirm(text: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    Text(text, modifier = Modifier.padding(vertical = 8.dp))
    Row {
        Button(onClick = { onDismiss(); onConfirm() }) { Text(stringResource(R.string.v2b_confirm)) }
        Button(onClick = onDismiss, modifier = Modifier.padding(start = 8.dp)) { Text(stringResource(R.string.CANCEL)) }
    }
}
