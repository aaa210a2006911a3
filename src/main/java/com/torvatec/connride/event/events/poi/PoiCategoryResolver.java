/*
 * Builds the point-of-interest category tree shown to the rider and resolves single categories
 * from it. loadCategories fetches the tree from ComponentRegistry and drops electric charging
 * entries unless a bike is set and electric vehicles are enabled in developer settings. It then
 * swaps names for localized strings from categoryIcons, looks up the charging and petrol
 * categories, moves them to the front of the lists that hold them, and sorts every level below the
 * top. The charging and petrol categories are cached in static fields shared by all callers; while
 * a cache is empty, the getters ask the navigation search instead. Results arrive only through a
 * PoiCategoryCallback, and loadCategories and searchCategory answer with an empty list when
 * navigation is not ready.
 */
package com.torvatec.connride.event.events.poi;

import com.torvatec.connride.StringResources;
import com.torvatec.connride.event.events.RidingInfo;
import com.torvatec.connride.foundation.resources.LocaleManager;
import com.torvatec.connride.navigation.NavigationManager;
import com.torvatec.connride.navigation.component.ComponentRegistry;
import com.torvatec.connride.navigation.component.ComponentRegistry.PoiCategoryCallback;
import com.torvatec.connride.navigation.model.PoiCategory;
import com.torvatec.connride.navigation.model.PoiCategoryItem;
import com.torvatec.connride.navigation.model.PoiCategoryType;
import com.torvatec.connride.persistence.settings.DeveloperSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the two cached categories below are shared by every caller in the
 * process, and results are only available inside the callbacks passed in.
 */
public final class PoiCategoryResolver {
    /**
     * Cached charging category, set only by loadCategories from the loaded tree when the lookup
     * came back empty; it stays null until then, and also after that if the tree holds no charging
     * entry, for example after pruning.
     */
    private static PoiCategory chargingStation;
    /**
     * Cached petrol category, filled the same way as the charging cache; once non-null,
     * getPetrolStation answers from it without searching.
     */
    private static PoiCategory petrolStation;
    /**
     * Maps a category or group type to a StringResources id that localizeNames passes to
     * LocaleManager.getString; a type with no entry keeps the name it came with. Filled once when
     * the class loads.
     */
    public static final Map<PoiCategoryType, Integer> categoryIcons = new HashMap<>();

    static {
        // group categories
        categoryIcons.put(PoiCategoryType.POI_GROUP_EAT_DRINK,          StringResources.poi_group_eat_drink);
        categoryIcons.put(PoiCategoryType.POI_GROUP_HEALTH,             StringResources.poi_group_health);
        categoryIcons.put(PoiCategoryType.POI_GROUP_LODGING,            StringResources.poi_group_lodging);
        categoryIcons.put(PoiCategoryType.POI_GROUP_OTHER,              StringResources.poi_group_other);
        categoryIcons.put(PoiCategoryType.POI_GROUP_FUEL_AND_ENERGY,    StringResources.poi_group_fuel_and_energy);
        categoryIcons.put(PoiCategoryType.POI_GROUP_PARK_REST,          StringResources.poi_group_park_rest);
        categoryIcons.put(PoiCategoryType.POI_GROUP_CHARGING_STATION,    StringResources.poi_group_charging_station);
        // real categories
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_AIRLINE_ACCESS, StringResources.poi_category_airline_access);
        // Every put uses a distinct key, so no entry overwrites another; adding a type twice would
        // keep only the last id.
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_AIRPORT, StringResources.poi_category_airport);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_AMUSEMENT_PARK, StringResources.poi_category_amusement_park);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_ATM, StringResources.poi_category_atm);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_BANK, StringResources.poi_category_bank);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_BAR_OR_PUB, StringResources.poi_category_bar_or_pub);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_BUSINESS_FACILITY, StringResources.poi_category_business_facility);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_CAMPING, StringResources.poi_category_camping);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_CAR_DEALERSHIP, StringResources.poi_category_car_dealership);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_CAR_SHIPPING_TERMINAL, StringResources.poi_category_car_shipping_terminal);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_CAR_WASH, StringResources.poi_category_car_wash);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_CARAVAN_SITE, StringResources.poi_category_caravan_site);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_CINEMA, StringResources.poi_category_cinema);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_CITY_CENTER, StringResources.poi_category_city_center);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_CITY_HALL, StringResources.poi_category_city_hall);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_COACH_AND_LORRY_PARKING, StringResources.poi_category_coach_and_lorry_parking);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_COFFEE_SHOP, StringResources.poi_category_coffee_shop);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_COMMUNITY_CENTER, StringResources.poi_category_community_center);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_CONTROLLED_ACCESS_ENTRY_EXIT, StringResources.poi_category_controlled_access_entry_exit);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_CONTROLLED_ACCESS_INTERSECTION, StringResources.poi_category_controlled_access_intersection);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_CONTROLLED_ACCESS_SMART_IC, StringResources.poi_category_controlled_access_smart_ic);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_COURT_HOUSE, StringResources.poi_category_court_house);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_CURRENCY_EXCHANGE, StringResources.poi_category_currency_exchange);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_CUSTOMS, StringResources.poi_category_customs);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_DENTIST, StringResources.poi_category_dentist);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_EDUCATION, StringResources.poi_category_education);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_EMBASSY, StringResources.poi_category_embassy);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_EMERGENCY_CALL_STATION, StringResources.poi_category_emergency_call_station);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_EMERGENCY_MEDICAL_SERVICE, StringResources.poi_category_emergency_medical_service);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_EVS_CHARGING_STATION, StringResources.poi_category_evs_charging_station);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_EXHIBITION_CONFERENCE_CENTER, StringResources.poi_category_exhibition_conference_center);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_FAST_FOOD, StringResources.poi_category_fast_food);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_FERRY_TERMINAL, StringResources.poi_category_ferry_terminal);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_FIRE_BRIGADE, StringResources.poi_category_fire_brigade);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_FIRST_AID_POST, StringResources.poi_category_first_aid_post);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_FRONTIER_CROSSING, StringResources.poi_category_frontier_crossing);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_GOING_OUT, StringResources.poi_category_going_out);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_GOLF_COURSE, StringResources.poi_category_golf_course);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_GOVERNMENT_OFFICE, StringResources.poi_category_government_office);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_HAMLET, StringResources.poi_category_hamlet);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_HARBOUR, StringResources.poi_category_harbour);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_HISTORICAL_MONUMENT, StringResources.poi_category_historical_monument);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_HOSPITAL, StringResources.poi_category_hospital);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_HOTEL_MOTEL, StringResources.poi_category_hotel_motel);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_KINDERGARTEN, StringResources.poi_category_kindergarten);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_LIBRARY, StringResources.poi_category_library);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_MARINA, StringResources.poi_category_marina);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_MOTOR_CYCLE_DEALERSHIP, StringResources.poi_category_motor_cycle_dealership);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_MOTORING_ORG_OFFICE, StringResources.poi_category_motoring_org_office);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_MOUNTAIN_PASS_SUMMIT, StringResources.poi_category_mountain_pass_summit);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_MUSEUM, StringResources.poi_category_museum);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_NATIONAL_PARK, StringResources.poi_category_national_park);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_OPEN_PARKING, StringResources.poi_category_open_parking);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_PARK_AND_RIDE, StringResources.poi_category_park_and_ride);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_PARKING_GARAGE, StringResources.poi_category_parking_garage);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_PETROL_STATION, StringResources.poi_category_petrol_station);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_PHARMACY, StringResources.poi_category_pharmacy);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_PHYSICIAN, StringResources.poi_category_physician);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_PLACE_OF_WORSHIP, StringResources.poi_category_place_of_worship);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_POLICE_STATION, StringResources.poi_category_police_station);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_POST_OFFICE, StringResources.poi_category_post_office);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_PUBLIC_PHONE, StringResources.poi_category_public_phone);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_PUBLIC_RESTROOM, StringResources.poi_category_public_restroom);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_PUBLIC_TRANSIT_STOP, StringResources.poi_category_public_transit_stop);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_RAILWAY_STATION, StringResources.poi_category_railway_station);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_RECREATION, StringResources.poi_category_recreation);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_RENT_A_CAR, StringResources.poi_category_rent_a_car);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_REST_AREA, StringResources.poi_category_rest_area);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_RESTAURANT, StringResources.poi_category_restaurant);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_ROAD_ASSISTANCE, StringResources.poi_category_road_assistance);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_SHOPPING_CENTER, StringResources.poi_category_shopping_center);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_SKI_RESORT, StringResources.poi_category_ski_resort);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_SPEED_CAMERA, StringResources.poi_category_speed_camera);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_SPORTS_CENTER, StringResources.poi_category_sports_center);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_STADIUM, StringResources.poi_category_stadium);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_STORE, StringResources.poi_category_store);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_SWIMMING_POOL, StringResources.poi_category_swimming_pool);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_TAXI_STAND, StringResources.poi_category_taxi_stand);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_THEATRE, StringResources.poi_category_theatre);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_TOLL_LOCATION, StringResources.poi_category_toll_location);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_TOURIST_ATTRACTION, StringResources.poi_category_tourist_attraction);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_TOURIST_OFFICE, StringResources.poi_category_tourist_office);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_TRAVEL_AGENCY, StringResources.poi_category_travel_agency);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_TRUCK_DEALERSHIP, StringResources.poi_category_truck_dealership);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_VEHICLE_REPAIR, StringResources.poi_category_vehicle_repair);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_VETERINARIAN_SERVICE, StringResources.poi_category_veterinarian_service);
        categoryIcons.put(PoiCategoryType.POI_CATEGORY_TYPE_ZOO, StringResources.poi_category_zoo);
    }

    /**
     * Depth-first, pre-order search: a category is tested before its own children, and its
     * children before its later siblings, so the first match in that order wins; null when no node
     * at any depth has the type. Example: for [G{P}, P2] with P and P2 both of the searched type,
     * P is returned.
     */
    private static PoiCategory findCategory(final PoiCategoryType type, List<PoiCategory> in) {
        for(final PoiCategory category : in) {
            if(category.getType() == type) {
                return category;
            }

            // Only a non-null result ends the loop; a miss in this subtree moves on to the next
            // sibling.
            final PoiCategory found = findCategory(type, category.getChildren());

            if(found != null) {
                return found;
            }
        }

        return null;
    }

    /**
     * Answers at once from the cache when it is set; otherwise the answer comes from
     * searchCategory, and that search result is passed on without being stored in the cache here.
     */
    public static void getChargingStation(PoiCategoryCallback callback) {
            if(chargingStation != null) {
                callback.onResult(Collections.singletonList(chargingStation));
            } else {
                searchCategory(PoiCategoryType.POI_CATEGORY_TYPE_EVS_CHARGING_STATION, callback);
            }
    }

    /**
     * Same flow as getChargingStation, using the petrol cache and the petrol station type.
     */
    public static void getPetrolStation(PoiCategoryCallback callback) {
        if(petrolStation != null) {
            callback.onResult(Collections.singletonList(petrolStation));
        } else {
            searchCategory(PoiCategoryType.POI_CATEGORY_TYPE_PETROL_STATION, callback);
        }
    }

    /**
     * The lock is held only while this method itself runs; work done in callbacks invoked after it
     * returns is not covered by it. The steps run in a fixed order: prune, localize, resolve
     * charging, resolve petrol, reorder, sort, answer.
     */
    public static synchronized void loadCategories(final PoiCategoryCallback callback) {
        if(NavigationManager.isInitialized()) {
            ComponentRegistry.getInstance().loadCategories(categories -> {
                // remove electric charging category for non ev bikes
                if(RidingInfo.getCurrentBike() == null || !DeveloperSettings.isEnableElectricVehicle()) {
                    // Pruning runs before the lookups, so the charging fallback below finds
                    // nothing in the tree and leaves the charging cache null.
                    pruneCategories(categories);
                }

                // localize names
                localizeNames(categories);

                // The petrol lookup is nested inside the charging callback, so both categories are
                // known before any reordering and the caller's callback fires once, after both.
                getChargingStation(chargingStations -> {
                    PoiCategory chargingCategory;
                    // An empty answer means no cache and no search hit, or navigation was not
                    // ready for search, so the category is taken from the freshly loaded tree and
                    // cached; it may be null.
                    if(chargingStations.isEmpty()) {
                        chargingStation = findCategory(PoiCategoryType.POI_CATEGORY_TYPE_EVS_CHARGING_STATION, categories);
                        chargingCategory = chargingStation;
                    } else {
                        // A non-empty answer is the cached node or the first search hit, which may
                        // be a different object from any node in this tree.
                        chargingCategory = chargingStations.get(0);
                    }

                    getPetrolStation(petrolStations -> {
                        PoiCategory petrolCategory;
                        if(petrolStations.isEmpty()) {
                            petrolStation = findCategory(PoiCategoryType.POI_CATEGORY_TYPE_PETROL_STATION, categories);
                            petrolCategory = petrolStation;
                        } else {
                            petrolCategory = petrolStations.get(0);
                        }

                        // Petrol is moved first and charging second, so when both sit in the same
                        // list charging ends at index 0 and petrol at index 1.
                        if(petrolCategory != null) {
                            // move petrol station to top level
                            moveToFront(petrolCategory, categories);
                        }

                        // moveToFront only reorders a list that already holds an equal entry, so a
                        // category absent from the tree, such as a pruned charging entry, is never
                        // added to it.
                        if(chargingCategory != null) {
                            // move electric charging station to top level
                            moveToFront(chargingCategory, categories);
                        }

                        // The top-level list is not sorted, which keeps the front order set above;
                        // every list below it is sorted afterwards, which can reorder a category
                        // moved to the front of a nested list.
                        for(final PoiCategory category : categories) {
                            sortCategories(category.getChildren());
                        }

                        callback.onResult(categories);
                    });
                });

            });
        } else {
            // Without initialized navigation, the answer is an immutable empty list and
            // ComponentRegistry is not asked.
            callback.onResult(Collections.emptyList());
        }
    }

    /** Answers with the loaded category of the given type, as a one-element list, or an empty list. */
    public static void loadCategories(final PoiCategoryType type, final PoiCategoryCallback callback) {
        // Loads and prepares the whole tree on each call and searches it depth-first, so a type
        // removed by pruning is never found.
        loadCategories(categories -> {
            final PoiCategory found = findCategory(type, categories);
            // Both branches hand back a mutable ArrayList, unlike the immutable lists the other
            // paths give.
            callback.onResult(found == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(found)));
        });
    }

    /**
     * Works only while navigation is both initialized and resumed; otherwise it answers at once
     * with an immutable empty list.
     */
    public static void searchCategory(PoiCategoryType category, PoiCategoryCallback callback) {
        if(!NavigationManager.isInitialized() || !NavigationManager.isResumed()) {
            callback.onResult(Collections.emptyList());
            return;
        }

        NavigationManager.getInstance().getSearch().searchCategory(category, (items) -> {
            final List<PoiCategory> categories = new ArrayList<>();
            for (PoiCategoryItem item : items) {
                // Items are converted in the order the search returned them, and the choice of the
                // first one below depends on that order.
                categories.add(PoiCategory.from(item));
            }
            // An empty result is passed on as is, which loadCategories reads as no hit and answers
            // from the tree instead.
            if(categories.isEmpty()) {
                callback.onResult(categories);
                return;
            }

            // localize names
            localizeNames(categories);

            // always use first item
            callback.onResult(Collections.singletonList(categories.get(0)));
        });
    }

    /**
     * Removes the first equal entry of a list and reinserts it at index 0, then repeats for the
     * children of every entry. Example: [A, B, P] becomes [P, A, B], and the walk then continues
     * into the children of P, A and B.
     */
    private static void moveToFront(PoiCategory category, List<PoiCategory> in) {
        // A null category, as when neither the cache, the search nor the tree had one, leaves
        // every list unchanged.
        if(category == null) {
            return;
        }

        // List.remove(Object) drops only the first equal element, so a later duplicate in the same
        // list keeps its place.
        if(in.remove(category)) {
            // place this node at the very top
            in.add(0, category);
        }

        // The child walk also covers the reinserted entry, so equal entries in deeper lists are
        // each moved to the front of their own list.
        for(PoiCategory search : in) {
            moveToFront(category, search.getChildren());
        }
    }

    /**
     * Runs bottom-up: child lists are pruned before this list, so a group left with one child
     * after the removal is collapsed at its own level in the same pass.
     */
    private static void pruneCategories(List<PoiCategory> in) {
        for(final PoiCategory category : in) {
            pruneCategories(category.getChildren());
        }

        // Iterates over a copy because removing from the list being iterated would throw
        // ConcurrentModificationException; every charging entry in this list is removed, not only
        // the first.
        List<PoiCategory> copy = new ArrayList<>(in);
        for(PoiCategory category : copy) {
            if(category.getType() == PoiCategoryType.POI_CATEGORY_TYPE_EVS_CHARGING_STATION) {
                in.remove(category);
            }
        }

        // replace groups with a single child by that child
        copy = new ArrayList<>(in);
        // A group with exactly one child is removed and that child is appended at the end of this
        // list, not at the group's old position. Example: [G1{X}, G2{Y, Z}] becomes [G2{Y, Z}, X].
        // A group left with no children is kept, and an appended child is not checked again in
        // this pass.
        for(PoiCategory category : copy) {
            if(category.getChildren().size() == 1) {
                in.remove(category);
                in.add(category.getChildren().get(0));
            }
        }
    }

    /**
     * Sorts this list with PoiCategory.sort, then each child list, so every level of the subtree
     * is ordered, top-down.
     */
    private static void sortCategories(final List<PoiCategory> in) {
        PoiCategory.sort(in);

        for (final PoiCategory category : in) {
            sortCategories(category.getChildren());
        }
    }

    /**
     * Walks every level of the tree and renames in place, so the callers' category objects carry
     * the localized names.
     */
    private static void localizeNames(final List<PoiCategory> in) {
        for (final PoiCategory category : in) {
            if(PoiCategoryResolver.categoryIcons.containsKey(category.getType())) {
                String name = LocaleManager.getString(PoiCategoryResolver.categoryIcons.get(category.getType()));
                // An empty localized string keeps the existing name, so a missing translation
                // falls back to the name the category already had.
                if(!name.isEmpty()) {
                    category.setName(name);
                }
            }
            // Children are localized whether or not their parent's type has an entry in
            // categoryIcons.
            localizeNames(category.getChildren());
        }
    }
}
