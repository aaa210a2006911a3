/*
 * Builds the rows of a detail screen for one garage vehicle and handles the actions offered on it.
 * The repository's vehicle flow is mapped on each emission to one of two row lists, chosen by the
 * vehicle's type, and exposed as LiveData tied to viewModelScope. Both row builders format
 * distance in the current unit and turn missing text into the resource fallback. An appointment
 * click builds query parameters from the encrypted VIN and the favourite dealer, resolves a portal
 * URL, and posts it to one of two observable holders depending on the portal hint setting.
 */
package com.torvatec.connride.feature.garage.ui.detailedgarage

import garageitems.AppointmentAction
import garageitems.ConnectedBikeDetails
import garageitems.DividerItem
import garageitems.DividerWithTitleItem
import garageitems.ManualActionItem
import garageitems.NonConnectedBikeDetails
import garageitems.V2bActionItem
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.j_2
import androidx.lifecycle.viewModelScope
import dateformat.DateFormatter
import com.torvatec.connride.domain.bike.EncryptedVinUseCase
import com.torvatec.connride.domain.maintenance.ServicePortalHintUseCase
import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.dirc.DealerSearchUseCase
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.dirc.UserUseCase
import com.torvatec.connride.feature.garage.GarageStrings
import com.torvatec.connride.feature.garage.data.GarageAnalytics
import com.torvatec.connride.feature.garage.data.GarageRepository
import com.torvatec.connride.feature.garage.ui.GarageResourceProvider
import com.torvatec.connride.feature.v2b.reflection.V2BCalls
import com.torvatec.connride.persistence.room.entity.DealerPlaceExtension
import com.torvatec.connride.utils.BmwPortalUrlResolver
import com.torvatec.connride.utils.extensions.appendParam
import distanceunits.DistanceUnitsChangedUseCase
import java.net.URLEncoder
import java.text.DateFormat
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.launch
import distanceformat.DistanceFormatter
import distanceformat.formatDistance
import garagevehicles.BikeItem
import garagevehicles.BikeListItem
import garagevehicles.ManualAccessInfo

internal class DetailedVehicleViewModel(
    vehicleId: String,
    private val garageRepository: GarageRepository,
    private val distanceUnitsChangedUseCase: DistanceUnitsChangedUseCase,
    private val servicePortalHintUseCase: ServicePortalHintUseCase,
    private val encryptedVinUseCase: EncryptedVinUseCase,
    private val userUseCase: UserUseCase,
    private val bmwPortalUrlResolver: BmwPortalUrlResolver,
    private val distanceFormatter: DistanceFormatter,
    private val resourceProvider: GarageResourceProvider,
    private val dircDealersUseCase: DealerSearchUseCase,
    private val analytics: GarageAnalytics,
    private val v2BCalls: V2BCalls,
    private val loginStatusUseCase: LoginStatusUseCase,
) : ViewModel() {

    /**
     * Every emission rebuilds the whole list: a BikeListItem gets the connected-bike layout and a
     * BikeItem gets the dealer-data layout.
     */
    val screenItems: LiveData<List<Any>> = garageRepository.observeVehicle(vehicleId)
        .map { vehicle ->
            when (vehicle) {
                is BikeListItem -> buildConnectedBikeItems(vehicle)

                is BikeItem -> buildDealerItems(vehicle)
            }
        }.onEmpty {
            // Runs only if the vehicle flow completes without emitting anything, so the screen
            // gets an empty list rather than no value at all.
            emit(emptyList())
        }.asLiveData(viewModelScope.coroutineContext)

    /**
     * Receives the appointment URL when the portal hint should be shown; otherwise
     * onMakeAppointmentClicked sends the URL through navigationEvents instead.
     */
    val dealerUrlLiveData = j_2<String>()

    val portalUrlLiveData = j_2<String>()
    val navigationEvents = j_2<String>()

    // Null or empty values are shown as the resource fallback text.
    private fun String?.orPlaceholder(): String =
        this?.takeIf { it.isNotEmpty() } ?: resourceProvider.fallbackText

    /**
     * Takes only the first mapping visibility value and treats a flow that completes empty as not
     * visible.
     */
    private suspend fun isMappingVisible(): Boolean =
        v2BCalls.mappingVisibility.firstOrNull() ?: false

    /**
     * A missing country falls back to the resource default, and uppercasing makes "us" count as
     * US; the appointment row appears only when this returns true.
     */
    private fun isOutsideUs(): Boolean =
        (userUseCase.getCountry()?.uppercase() ?: resourceProvider.defaultCountry) != "US"

    private suspend fun buildConnectedBikeItems(
        bike: BikeListItem
    ): List<Any> {
        val name = bike.name.orPlaceholder()
        val vin = bike.vin.orPlaceholder()
        // The unit is read once per build, so a unit change shows up only when the vehicle flow
        // emits again.
        val distance = bike.distance?.let {
            distanceFormatter.formatDistance(it, distanceUnitsChangedUseCase.currentUnit())
        }.orPlaceholder()
        val regDate = bike.registrationDate?.let {
            DateFormat.getDateInstance(DateFormat.SHORT).format(it)
        }.orPlaceholder()
        // Looks up the stored item by VIN; bikeId stays null when the repository has none.
        val bikeId = garageRepository.getBikeItem(bike.vin)?.bikeId
        // Because && short-circuits, the suspending mapping lookup is skipped entirely when the
        // V2B feature is disabled.
        val showV2b = FeatureAvailability.isEnabled(FeatureId.V2B) &&
            (isMappingVisible() || bike.isV2bSupported)

        // Row order is details, the optional V2B section, the actions header, the optional
        // appointment row, then the manual row. For example, a US bike with V2B hidden yields four
        // rows: details, actions header, manual, divider.
        return buildList<Any> {
            add(
                ConnectedBikeDetails(
                    decodeBikeImage(bike),
                    bikeId,
                    name,
                    vin,
                    bike.mileage.toString(),
                    distance,
                    regDate
                )
            )
            if (showV2b) {
                add(DividerWithTitleItem(GarageStrings.v2bTitle))
                add(V2bActionItem(bike))
                add(DividerItem)
            }
            add(DividerWithTitleItem(GarageStrings.actionsTitle))
            if (isOutsideUs()) {
                add(AppointmentAction(bike))
                add(DividerItem)
            }
            add(ManualActionItem)
            add(DividerItem)
        }
    }

    /**
     * Dealer data has no image or V2B section; a non-connectable bike gets only the details row.
     */
    private fun buildDealerItems(bike: BikeItem): List<Any> = buildList {
        val distance = bike.distance?.let {
            distanceFormatter.formatDistance(it, distanceUnitsChangedUseCase.currentUnit())
        }
        add(NonConnectedBikeDetails(
            bike.name,
            bike.model,
            bike.bikeId,
            bike.modelCode.orPlaceholder(),
            DateFormatter.format(bike.firstRegistration).orPlaceholder(),
            bike.colour.orPlaceholder(),
            DateFormatter.format(bike.lastService).orPlaceholder(),
            distance.orPlaceholder()
        ))
        if(bike.isConnectable) {
            add(DividerWithTitleItem(GarageStrings.actionsTitle))
            if (isOutsideUs()) {
                add(AppointmentAction(bike))
                add(DividerItem)
            }
            add(ManualActionItem)
            add(DividerItem)
        }
    }

    /**
     * Returns a fragment in which every parameter starts with "&", ready to hand to the portal URL
     * resolver. Partner and outlet are empty when there is no favourite dealer or its extension is
     * not a DealerPlaceExtension.
     */
    private suspend fun buildBikeUrlParams(vehicle: ManualAccessInfo) = with(vehicle) {
        val bmwPartnerId = encryptedVinUseCase.getEncryptedVin(vin)
        val selectedDealer =
            dircDealersUseCase.getFavouriteDealer()?.placeExtension as? DealerPlaceExtension
        with(StringBuilder()) {
            append("&modelCode=${URLEncoder.encode(modelCode, "utf-8").orEmpty()}")
            append("&modelName=${URLEncoder.encode(modelName, "utf-8").orEmpty()}")
            append("&colourCode=${colourCode}")
            append("&mil=${distance?.value?.toString().orEmpty()}")
            appendParam("&v-evin=", URLEncoder.encode(bmwPartnerId, "utf-8"))
            appendParam("&partner=", selectedDealer?.distributionPartnerId.orEmpty())
            appendParam("&outlet=", selectedDealer?.outletId.orEmpty())
            toString()
        }
    }

    /**
     * Yields null when the bike has no image bytes or decoding throws, so the details row can be
     * built without a picture.
     */
    private fun decodeBikeImage(bike: BikeListItem): Bitmap? {
        val imageBytes = bike.image ?: return null
        return runCatching { BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size) }.getOrNull()
    }


    fun trackScreenShown() {
        analytics.trackScreenShown()
    }

    fun trackScreenHidden() {
        analytics.trackEvent()
    }

    fun sendVehicleToV2b(vehicle: ManualAccessInfo) {
        v2BCalls.sendVehicle(vehicle.vin)
    }

    fun onMakeAppointmentClicked(vehicle: ManualAccessInfo) {
        // Launched in viewModelScope, so the lookup is cancelled if the view model is cleared
        // before the encrypted VIN and dealer calls return.
        viewModelScope.launch {
            val urlParams = buildBikeUrlParams(vehicle)
            val url = bmwPortalUrlResolver.buildUrl(urlParams)

            if (servicePortalHintUseCase.shouldShowPortal()) {
                dealerUrlLiveData.c(url)
            } else {
                // The analytics event is sent only on this direct navigation path, not when the
                // portal hint is shown.
                navigationEvents.b(url)
                analytics.trackEvent()
            }
        }
    }

    fun setPortalHintVisible(visible: Boolean) {
        // The use case stores a hidden flag, so visible is inverted: passing true stores hidden as
        // false.
        servicePortalHintUseCase.setHidden(!visible)
    }
}
