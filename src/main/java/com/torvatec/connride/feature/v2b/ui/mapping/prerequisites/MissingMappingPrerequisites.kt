/*
 * Shows the two full-screen prerequisite screens for approving a mapping: one asks for a bike
 * connection and the other asks the user to log in or register. Each screen emits a cropped
 * background image and then a column. The column holds the shared toolbar (a close icon and an
 * uppercased title), an illustration, a centred label, and actions pushed to the bottom. Every
 * close action calls the caller's onBack. NeedLogin wraps its login and register callbacks so the
 * Koin-provided ApproveMappingViewModel is told to observeLoginAndContinue after each one. Toolbar
 * places its children through the CloseIconConstraints and TitleConstraints objects.
 */
package com.torvatec.connride.feature.v2b.ui.mapping.prerequisites

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import com.torvatec.connride.feature.v2b.MappingDimens
import com.torvatec.connride.feature.v2b.MappingDrawables
import com.torvatec.connride.feature.v2b.MappingStrings
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.v2b.ui.LocalViewModelStoreOwner2
import com.torvatec.connride.feature.v2b.ui.mapping.ApproveMappingViewModel
import com.torvatec.connride.ui.MainRouter
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import org.koin.core.parameter.parametersOf
import org.koin.java.standalone.KoinJavaComponent

import org.koin.androidx.compose.koinViewModel

import theme.AppFontFamily
import theme.ButtonBackground
import theme.ButtonContent

/**
 * The screen of the prerequisite that the mapping misses, declared nowhere: written from
 * V2BFeaturesFragment's graph. A logged-out rider is asked to log in (the login page, or the
 * market picker to register, as the More tab opens them); a logged-in one lacks the bike's
 * connection (the head unit's).
 */
@Composable
fun MissingMappingPrerequisites(onBack: () -> Unit) {
    if (KoinJavaComponent.get(LoginStatusUseCase::class.java).isLoggedIn()) {
        NeedBikeConnection(onBack)
    } else {
        NeedLogin(onBack, { showDircFragment("ProfileFragment") }, { showDircFragment("MarketPickerFragment") })
    }
}

private fun showDircFragment(name: String) = KoinJavaComponent.get(MainRouter::class.java)
    .show(KoinJavaComponent.get(TabChildFragment::class.java, name, parameters = { parametersOf() }))

/**
 * Full-size background that ContentScale.Crop scales to cover both dimensions while keeping the
 * aspect ratio, cutting off whatever overflows.
 */
@Composable
private fun Background() {
    Image(
        painter = painterResource(MappingDrawables.mappingBackground),
        contentDescription = "mapping background",
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}

/**
 * Screen whose only outcome is leaving: the toolbar icon and the bottom button both call onBack.
 */
@Composable
fun NeedBikeConnection(
    onBack: () -> Unit
) {
    // Background and Column are emitted as separate siblings into the caller's layout, and neither
    // function wraps them in a Box, so how they stack depends on the caller.
    Background()

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Close button
        Toolbar(onBack)

        // Bike connection image
        Image(
            imageVector = ImageVector.vectorResource(MappingDrawables.bikeConnection),
            contentDescription = "bike connection",
            modifier = Modifier.padding(top = 54.dp).padding(horizontal = 16.dp).fillMaxWidth(),
            contentScale = ContentScale.Fit
        )

        // Bike connection label
        Text(
            text = stringResource(MappingStrings.needBikeConnection),
            modifier = Modifier.padding(top = 24.dp).padding(horizontal = 16.dp),
            color = Color.White,
            fontFamily = AppFontFamily,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis
        )

        // Keeps the button at the bottom of the remaining space
        Row(
            modifier = Modifier.weight(2f),
            verticalAlignment = Alignment.Bottom
        ) {
            // Confirm button
            Button(
                onClick = onBack,
                modifier = Modifier.padding(16.dp).height(dimensionResource(MappingDimens.buttonHeight)).fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = ButtonBackground,
                    contentColor = ButtonContent
                )
            ) {
                // The label reads as close because this button does the same thing as the toolbar
                // icon.
                Text(text = stringResource(MappingStrings.close))
            }
        }
    }
}

/**
 * Screen offering login or registration, where either path also starts the view model's login
 * observation.
 */
@Composable
fun NeedLogin(
    onBack: () -> Unit,
    onLogin: () -> Unit,
    onRegister: () -> Unit
) {
    // The flow's view model (the approval dialogs'), which holds the bike to map; the owner keeps
    // it, so recomposition reuses the same model.
    val model: ApproveMappingViewModel = koinViewModel(viewModelStoreOwner = LocalViewModelStoreOwner2.current)

    // Local functions are recreated on each recomposition and passed as ::handleLogin references,
    // so they always capture the current onLogin and model.
    fun handleLogin() {
        onLogin()
        // Runs after the caller's callback, so whatever onLogin starts is already under way when
        // observation begins.
        model.observeLoginAndContinue()
    }

    fun handleRegister() {
        onRegister()
        // The register path ends the same way as login, because registering is expected to lead to
        // a logged-in state.
        model.observeLoginAndContinue()
    }

    Background()

    // Unlike the bike screen, the actions sit in a Column, so the button and the register text
    // stack vertically at the bottom.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Close button
        Toolbar(onBack)

        // Login image
        Image(
            imageVector = ImageVector.vectorResource(MappingDrawables.cloud),
            contentDescription = "login",
            modifier = Modifier.padding(top = 54.dp).padding(horizontal = 16.dp).fillMaxWidth(),
            contentScale = ContentScale.Fit
        )

        // Login label
        Text(
            text = stringResource(MappingStrings.needLogin),
            modifier = Modifier.padding(top = 24.dp).padding(horizontal = 16.dp),
            color = Color.White,
            fontFamily = AppFontFamily,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis
        )

        // Keeps the actions at the bottom of the remaining space
        Column(
            modifier = Modifier.weight(2f),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Login button
            Button(
                onClick = ::handleLogin,
                modifier = Modifier.padding(16.dp).height(dimensionResource(MappingDimens.buttonHeight)).fillMaxWidth()
            ) {
                // The register text below this button has no background and reacts only through
                // clickable.
                Text(text = stringResource(MappingStrings.iAminTourvisor))
            }

            // Register
            Text(
                text = stringResource(MappingStrings.noAccountRegisterNow),
                modifier = Modifier.padding(bottom = 20.dp).padding(horizontal = 16.dp).clickable(onClick = ::handleRegister),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = AppFontFamily,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Toolbar 44 dp high below 10 dp of top padding. ConstraintLayout lets the title centre on the
 * full width without regard to the icon's position.
 */
@Composable
private fun Toolbar(onBack: () -> Unit) {

    ConstraintLayout(
        modifier = Modifier
            .padding(top = 10.dp)
            .fillMaxWidth()
            .height(44.dp)
    ) {
        // createRefs() destructures into one reference per child, and constrainAs then ties each
        // reference to its constraint object.
        val (closeIconRef, titleRef) = createRefs()

        // Close icon
        Icon(
            imageVector = ImageVector.vectorResource(MappingDrawables.close),
            contentDescription = "close icon",
            modifier = Modifier
                .clickable(onClick = onBack)
                .constrainAs(closeIconRef, CloseIconConstraints),
            tint = Color.White
        )

        // Additional Prerequisites info
        Text(
            text = stringResource(MappingStrings.additionalPrerequisites).uppercase(),
            modifier = Modifier.constrainAs(titleRef, TitleConstraints),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Light,
            fontFamily = AppFontFamily,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
