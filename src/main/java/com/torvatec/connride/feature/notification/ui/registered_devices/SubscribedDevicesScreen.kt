/*
 * Renders the notification device-management screen in Compose, driven entirely by flows exposed
 * by NotificationListViewModel. SubscribedDevicesScreen collects those flows into state and shows
 * a full-screen spinner until loading ends. After that it shows a Scaffold whose top bar switch
 * opens the notification permission's explanation, and whose bottom bar shows LoggedOutPlaceholder while
 * devices are not up to date. Rows are drawn by SubscribedDeviceItem. Swiping a row toward the
 * start asks the view model to remove the device, and the row is then animated back rather than
 * left dismissed, so the list changes only when the devices flow emits again.
 */
package com.torvatec.connride.feature.notification.ui.registered_devices

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissValue
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torvatec.connride.AppColors
import com.torvatec.connride.AppDrawables
import com.torvatec.connride.StringResources
import com.torvatec.connride.feature.notification.ui.NotificationTheme
import com.torvatec.connride.ui.permissions.NotificationPermissionExplanationActivityForMap
import com.torvatec.connride.ui.permissions.BaseExplanationActivity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The opt-in is required because SwipeToDismiss, rememberDismissState, DismissValue and
 * FractionalThreshold are experimental Material APIs.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SubscribedDevicesScreen(viewModel: NotificationListViewModel) {
    // The initial null means "not yet known". The when below treats null exactly like an empty
    // list and shows the no-devices message.
    val managedDevices by viewModel.devices.collectAsState(initial = null)
    // Starting at false means the logged-out bottom bar appears until this flow first emits true.
    val areDevicesUpToDate by viewModel.areDevicesUpToDate.collectAsState(initial = false)
    // Starting at true means the switch begins checked and the top item is composed before the
    // first real value arrives.
    val areNotificationsEnabled by viewModel.areNotificationsEnabled.collectAsState(initial = true)
    val listState = rememberLazyListState()

    // The collected value is read below as a record with name, modelVariant and creationDate.
    // Those fields fill the single item above the list. While it is null, that item shows empty
    // texts and today's date.
    val isLoading by viewModel.isUIBlocked.collectAsState(initial = null)
    // Starting at true means only the spinner composes until this flow emits false.
    val showLoadingIndicator by viewModel.shouldShowLoadingIndication.collectAsState(initial = true)

    // The context is read here because composition locals are only readable in composable scope,
    // while onCheckedChange runs later as a plain callback.
    val currentContext = LocalContext.current

    if (showLoadingIndicator) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black), contentAlignment = Alignment.Center
        ) {
            // The flag passed in is the same one the enclosing if tested, so the content is always
            // visible whenever this branch is composed.
            AnimatedVisibility(visible = showLoadingIndicator, modifier = Modifier.size(64.dp)) {
                CircularProgressIndicator()
            }
        }
    } else {
        Scaffold(
            topBar = {
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = stringResource(id = StringResources.notifications_title), color = Color.White, fontSize = 18.sp)
                    Spacer(modifier = Modifier.weight(1f))

                    // The switch is controlled: checked comes only from areNotificationsEnabled,
                    // and the callback never sets it. The switch therefore moves only when that
                    // flow emits a new value.
                    androidx.compose.material.Switch(
                        checked = areNotificationsEnabled, onCheckedChange = {
                            val permissionActivity = NotificationPermissionExplanationActivityForMap::class.java
                            if (it) {
                                // Both directions open the same explanation activity with the
                                // captured context: switched on it asks for the permission,
                                // switched off it offers the app's settings to withdraw it.
                                BaseExplanationActivity.start(currentContext, permissionActivity)
                            } else {
                                BaseExplanationActivity.startForResign(currentContext, permissionActivity)
                            }
                        },
                        colors = androidx.compose.material.SwitchDefaults.colors(
                            checkedThumbColor = Color.White,
                            checkedTrackColor = NotificationTheme.colors.primary,
                            uncheckedThumbColor = Color.Gray,
                            uncheckedTrackColor = Color.DarkGray
                        )
                    )
                }
            },
            bottomBar = {
                if (!areDevicesUpToDate) {
                    // The content lambda below does not reserve space for this bar.
                    LoggedOutPlaceholder(viewModel)
                }
            },
            backgroundColor = Color.Black
        ) {
            when {
                // Comparing with true turns the nullable result into a plain condition. For
                // example, a null list gives null, null == true is false, and control falls to
                // else.
                managedDevices?.isNotEmpty() == true -> {
                    Column {
                        // The header and the top item built from the isLoading record appear only
                        // while notifications are enabled.
                        if (areNotificationsEnabled) {
                            HeaderItem(stringResource(id = StringResources.devices_header))
                            SubscribedDeviceItem(
                                isLoading?.name,
                                isLoading?.modelVariant,
                                isLoading?.creationDate?.toString(),
                            )
                        }
                        // When devices are not up to date, the Column holds at most the header and
                        // the top item, and the bottom bar offers the logged-out actions instead
                        // of the list.
                        if (areDevicesUpToDate) {
                            // padding(it) applies the Scaffold's inner padding so the list stays
                            // clear of the bars. The Column above does not apply it.
                            LazyColumn(modifier = Modifier.padding(it), state = listState) {
                                // This heading item has a fixed key and reuses the devices_header
                                // string.
                                item(key = "other_devices") {
                                    Text(text = stringResource(id = StringResources.devices_header))
                                }
                                // The fallback only satisfies the type checker, since a delegated
                                // property cannot be smart-cast; in this branch the list is
                                // non-empty. LazyColumn keys must be unique, so device ids must
                                // not repeat each other or match the index strings used for
                                // devices without an id.
                                itemsIndexed(items = managedDevices ?: listOf(), key = { index, device ->
                                    device.id ?: index.toString()
                                }) { index, device ->

                                    val dismissState = rememberDismissState(confirmStateChange = {
                                        if (it == DismissValue.DismissedToStart) {
                                            // The index counts only devices, not the heading item,
                                            // so position 0 is the first device in managedDevices.
                                            viewModel.removeDevice(device = device, position = index)
                                        }
                                        true
                                    })
                                    // Only EndToStart is allowed, so DismissedToStart is the only
                                    // dismissal that can occur. The 0.5 fractional threshold means
                                    // a row must be dragged past half its width before release to
                                    // count as dismissed.
                                    SwipeToDismiss(
                                        state = dismissState, directions = setOf(DismissDirection.EndToStart),
                                        dismissThresholds = { _ -> FractionalThreshold(0.5f) },
                                        background = {
                                            // Moves a swiped row back into place once the removal was requested
                                            if (dismissState.currentValue != DismissValue.Default) {
                                                // With Unit as the key, the effect runs once per
                                                // entry into this branch. reset() suspends while the
                                                // row animates back to Default, which removes the
                                                // branch so a later swipe can trigger it again.
                                                LaunchedEffect(Unit) {
                                                    dismissState.reset()
                                                }
                                            }

                                            Box(
                                                modifier = Modifier
                                                    .fillMaxSize()
                                                    .background(colorResource(id = AppColors.swipe_delete_background))
                                                    .padding(horizontal = 20.dp), contentAlignment = Alignment.CenterEnd
                                            ) {
                                                // scale(1f) leaves the icon at its intrinsic size.
                                                Icon(
                                                    imageVector = ImageVector.vectorResource(id = AppDrawables.ic_delete),
                                                    contentDescription = "Localized description",
                                                    modifier = Modifier.scale(1f)
                                                )
                                            }
                                        }, dismissContent = {
                                            SubscribedDeviceItem(
                                                device.name,
                                                device.modelVariant,
                                                device.creationDate?.toString()
                                            )
                                            Divider(color = Color.Gray, thickness = 0.5.dp)
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
                else -> {
                    // This is reached for a null or empty list regardless of the notification
                    // switch or login state.
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(id = StringResources.no_devices_message),
                            color = Color.White,
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a gray section title with an 8dp padding and a thin divider under it.
 */
@Composable
private fun HeaderItem(title: String) {
    Column {
        Text(text = title, modifier = Modifier.padding(8.dp), color = Color.Gray, fontSize = 16.sp)
        Divider(color = Color.Gray, thickness = 0.5.dp)
    }
}

/**
 * creationDate is expected to be epoch milliseconds written as a decimal string; any other text
 * falls back to the current time.
 */
@Composable
fun SubscribedDeviceItem(deviceName: String?, modelVariant: String?, creationDate: String?) {

    // A new formatter is built on every recomposition, using the device's default locale.
    val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    // Example: "1700000000000" parses to that Long. Null or "2023-01-01" makes toLongOrNull return
    // null, so the row shows today's date.
    val milliseconds = creationDate?.toLongOrNull() ?: System.currentTimeMillis()
    // DateFormat.format accepts a Number and treats it as milliseconds since the epoch, rendered
    // in the default time zone as day.month.year.
    val formattedDate = sdf.format(milliseconds)

    Row(
        modifier = Modifier
            .background(Color.Black)
            .padding(start = 24.dp, top = 8.dp, bottom = 8.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {

        Column {
            Text(
                text = deviceName ?: "",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = modelVariant ?: "",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal
            )
            Text(
                text = formattedDate ?: "",
                color = Color.Gray,
                fontSize = 16.sp,
                fontWeight = FontWeight.Light
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        // The right-hand column carries only a swipe hint icon. The swipe gesture itself is
        // handled by SwipeToDismiss in the caller.
        Column(
            verticalArrangement = Arrangement.Center
        ) {
            Image(
                imageVector = ImageVector.vectorResource(id = AppDrawables.ic_swipe_to_delete),
                contentDescription = "swipe to delete",
                colorFilter = ColorFilter.tint(Color.White)
            )
        }
    }
}

/**
 * Two separate actions are offered under the message: the button calls onLoggedOutButtonClick, and
 * the text below calls onLoggedOutLinkClick. Both show the logged_out_action string.
 */
@Composable
private fun LoggedOutPlaceholder(viewModel: NotificationListViewModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = StringResources.logged_out_message),
            modifier = Modifier
                .alpha(0.8f)
                .padding(top = 36.dp),
            color = Color.Gray,
            fontSize = 18.sp
        )
        // The button fills the width and uses the theme's primary color, with contentColorFor
        // choosing the matching text color for that background.
        Button(
            onClick = { viewModel.onLoggedOutButtonClick() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = NotificationTheme.colors.primary,
                contentColor = NotificationTheme.colors.contentColorFor(NotificationTheme.colors.primary)
            )
        ) {
            Text(text = stringResource(id = StringResources.logged_out_action))
        }
        // This text is made tappable with clickable rather than being a Button, so it has no
        // button styling or minimum touch size from Material.
        Text(
            text = stringResource(id = StringResources.logged_out_action),
            modifier = Modifier
                .clickable { viewModel.onLoggedOutLinkClick() },
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
