/*
 * Builds dealer-assignment updates and point-of-interest lookups for the customer profile. The
 * find methods turn GUIDs or dealer details into DealerMainInfo lists. postDealers wraps these in
 * a customer record and sends them with GcdmClient.updateCustomer, while the Pois methods call
 * DealersApi with a fixed client id.
 */
package com.torvatec.connride.feature.dirc.network

import androidx.lifecycle.LiveData
import com.github.leonardoxh.livedatacalladapter.Resource
import com.torvatec.connride.feature.dirc.network.n.BusinessPartner
import com.torvatec.connride.feature.dirc.network.n.CustomerData
import com.torvatec.connride.feature.dirc.network.n.DealerInfoResponse
import com.torvatec.connride.feature.dirc.network.n.DealerList2
import com.torvatec.connride.feature.dirc.network.n.DealerMainInfo

class DealersRepository(private val dealersApi: DealersApi, private val customerLoginClient: GcdmClient) {

    /**
     * Every update is sent as a PERSON business partner carrying the given dealers.
     */
    private fun postDealers(
        dealerList: List<DealerMainInfo>
    ): LiveData<Resource<CustomerData>> {
        val contractDataGroup =
            BusinessPartner(partnerCategory = "PERSON", dealers = DealerList2(dealerList))
        val body = CustomerData(businessPartnerGroup = contractDataGroup)
        return customerLoginClient.updateCustomer(body)
    }

    fun findDealer(dealerName: String, distributionPartnerId: String, outletId: String, mainDealer: Boolean): LiveData<Resource<CustomerData>> {
        val dealerMainInfo =
            DealerMainInfo(
                isMainDealer = mainDealer,
                distributionPartnerId = distributionPartnerId,
                outletId = outletId,
                dealerName = dealerName,
                brand = "BMW_MOTORRAD"
            )
        return postDealers(listOf(dealerMainInfo))
    }

    fun findDealersByGuids(dealerGUIDs: List<String>, mainDealerGUID: String?): LiveData<Resource<CustomerData>> {
        // Every listed GUID is flagged for deletion, and the main dealer, if given, is appended as
        // the main entry. For example, [a, b] with main c sends a and b deleted plus c as main. A
        // main GUID that is also in the list appears twice.
        val dealers = dealerGUIDs.map { dealerGuid -> DealerMainInfo(dealerGUID = dealerGuid, deleteFlag = true) }.let {
            if (mainDealerGUID == null)
                it
            else
                it.plus(DealerMainInfo(dealerGUID = mainDealerGUID, isMainDealer = true))
        }
        return postDealers(dealers)
    }

    /**
     * The lookup key joins the two ids with an underscore; for example, 123 and 45 give 123_45.
     */
    fun getDealerPois(
        language: String,
        distributionPartnerId: String,
        outletId: String
    ): LiveData<Resource<DealerInfoResponse>> =
        dealersApi.getPoisByKey(language, "78_CONRIDE_DLO", "${distributionPartnerId}_${outletId}")

    /**
     * Always asks for category BD and at most 10 results around the given point.
     */
    fun getNearbyPois(lat: Float, lng: Float, language: String): LiveData<Resource<DealerInfoResponse>> =
        dealersApi.getPoisByCategory("BD", "78_CONRIDE_DLO", language, lat, lng, 10)

    fun findPreferredDealers(
        allDealerGUIDs: List<String>,
        preferredDealerGUID: String
    ): LiveData<Resource<CustomerData>> {
        // Only the entry equal to preferredDealerGUID is marked main; if it is not in the list, no
        // entry is.
        val dealers = allDealerGUIDs.map { dealerGUID ->
            DealerMainInfo(dealerGUID = dealerGUID, isMainDealer = dealerGUID == preferredDealerGUID)
        }
        return postDealers(dealers)
    }
}
