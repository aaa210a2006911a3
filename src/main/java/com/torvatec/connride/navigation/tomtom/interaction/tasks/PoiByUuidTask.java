/*
 * Looks up one POI by its uuid with a single-hit location-info query and delivers it to a
 * PoiListener as a one-element list. The constructor builds the query, selecting nine fixed
 * columns with a WHERE clause on the uuid and at most one hit, and passes it to a
 * LocationInfoQueryTaskHelper. The helper's callback checks the row's size and the types of its
 * first two fields, reads every field by its fixed position, builds a PoiResult and then calls
 * cleanup. Failures are logged and forwarded to the task's onFail.
 */
package com.torvatec.connride.navigation.tomtom.interaction.tasks;

import com.torvatec.connride.navigation.tomtom.reflection.datacontainers.PoiResult;
import com.obsatro.reflection2.iLocationInfo.iLocationInfo;
import com.obsatro.reflectioncontext.interaction.datacontainers.LocationInfoQuery;
import com.obsatro.reflectioncontext.interaction.listeners.PoiListener;
import com.obsatro.reflectioncontext.interaction.tasks.BaseTask;
import com.obsatro.reflectioncontext.interaction.tasks.LocationInfoQueryTaskHelper;
import com.obsatro.reflectioncontext.registry.ReflectionListenerRegistry;
import com.obsatro.reflectioncontext.registry.decorators.logging.stringconversion.LocationInfoConversion;

import java.util.Collections;
import java.util.logging.Logger;

/**
 * Delivery happens in onResult rather than at end of results, because at most one row is
 * requested.
 */
public class PoiByUuidTask extends BaseTask<PoiListener> {
    private static final Logger logger = Logger.getLogger("Task_GetPoi");

    private final LocationInfoQueryTaskHelper queryHelper;

    public PoiByUuidTask(ReflectionListenerRegistry reflectionListenerRegistry, String uuid,
                         final PoiListener listener) {
        super(reflectionListenerRegistry, listener);

        logger.fine("Task_GetPoi (uuid = " + uuid + ")");

        // The SELECT order below fixes the row positions read in onResult: 0 name, 1 location
        // handle, 2 category value, 3 to 8 the address fields.
        LocationInfoQuery query = new LocationInfoQuery();

        query.setTable(5);
        query.setSelect(EXTRACT_POIS_COLUMN_NAME + "," + EXTRACT_POIS_COLUMN_LOCATIONHANDLE + "," +
                        EXTRACT_POIS_COLUMN_CATEGORY_VALUE + "," +
                        EXTRACT_POIS_COLUMN_COUNTRY_NAME + "," + EXTRACT_POIS_COLUMN_CITY_NAME + "," +
                        EXTRACT_POIS_COLUMN_STREET_NAME + "," + EXTRACT_POIS_COLUMN_HOUSE_NUMBER + "," +
                        EXTRACT_POIS_COLUMN_POSTAL_CODE + "," + EXTRACT_POIS_COLUMN_COUNTRY_CODE);
        // The uuid is passed through makeSqlSafe before it is quoted into the WHERE clause.
        query.setWhere("uuid = '" + LocationInfoQueryTaskHelper.makeSqlSafe(uuid.toString()) + "'");
        // Limiting the query to one hit is what lets the first row complete the task.
        query.setMaxHits(1);

        queryHelper = new LocationInfoQueryTaskHelper(reflectionListenerRegistry, query,
                                                      new LocationInfoQueryTaskHelper.LocationInfoQueryTaskHelperListener() {
                                                          @Override
                                                          public void onFail(String cause) {
                                                              // Every failure, including a rejected row from
                                                              // onResult, is logged at warning level before it is
                                                              // forwarded.
                                                              logger.warning("onFail: " + cause);
                                                              PoiByUuidTask.this.onFail(cause);
                                                          }

                                                          @Override
                                                          public void onResult(
                                                                  iLocationInfo.TiLocationInfoAttributeValue[] result) {
                                                              // A row is accepted only if it is non-null, has
                                                              // exactly the nine selected fields, and its first
                                                              // two fields carry the attribute types expected for
                                                              // the name and the handle; otherwise the task fails.
                                                              if (result == null || result.length !=
                                                                                    9 ||
                                                                  result[0].type != 2 ||
                                                                  result[1].type != 3) {
                                                                  onFail(
                                                                          "Invalid result received from NavKit");
                                                                  return;
                                                              }


                                                              String name =
                                                                      LocationInfoConversion.locationInfoAttributeValueToString(
                                                                              result[0]);
                                                              long locationHandle =
                                                                      LocationInfoConversion.locationInfoAttributeValueToLocationHandle(
                                                                              result[1]);
                                                              long categoryValue =
                                                                      LocationInfoConversion.locationInfoAttributeValueToLong(
                                                                              result[2]);

                                                              // The distance is 0L because no reference location
                                                              // is part of this lookup.
                                                              PoiResult poi =
                                                                      new PoiResult(categoryValue,
                                                                                             null,
                                                                                             name,
                                                                                             0L,
                                                                                             locationHandle,
                                                                                             false);

                                                              poi.setCountryName(
                                                                      LocationInfoConversion.locationInfoAttributeValueToString(
                                                                              result[3]));
                                                              poi.setCityName(
                                                                      LocationInfoConversion.locationInfoAttributeValueToString(
                                                                              result[4]));
                                                              poi.setStreetName(
                                                                      LocationInfoConversion.locationInfoAttributeValueToString(
                                                                              result[5]));
                                                              poi.setHouseNumber(
                                                                      LocationInfoConversion.locationInfoAttributeValueToString(
                                                                              result[6]));
                                                              poi.setPostalCode(
                                                                      LocationInfoConversion.locationInfoAttributeValueToString(
                                                                              result[7]));
                                                              poi.setCountryCode(
                                                                      LocationInfoConversion.locationInfoAttributeValueToString(
                                                                              result[8]));

                                                              // The single POI goes out as an immutable
                                                              // one-element list, and cleanup then ends the task.
                                                              listener.onPois(
                                                                      Collections.singletonList(
                                                                              poi), false);
                                                              cleanup();
                                                          }

                                                          // Intentionally empty: the result was already
                                                          // delivered in onResult.
                                                          @Override
                                                          public void onEndOfResults() {
                                                          }
                                                      });
    }

    /**
     * These names make up the SELECT list above; their order there, not here, sets the row
     * indexes.
     */
    private static final String EXTRACT_POIS_COLUMN_NAME = "name";
    private static final String EXTRACT_POIS_COLUMN_LOCATIONHANDLE = "locationHandle";
    private static final String EXTRACT_POIS_COLUMN_CATEGORY_VALUE = "categoryValue";
    private static final String EXTRACT_POIS_COLUMN_COUNTRY_NAME = "countryName";
    private static final String EXTRACT_POIS_COLUMN_CITY_NAME = "cityName";
    private static final String EXTRACT_POIS_COLUMN_STREET_NAME = "streetName";
    private static final String EXTRACT_POIS_COLUMN_HOUSE_NUMBER = "houseNumber";
    private static final String EXTRACT_POIS_COLUMN_POSTAL_CODE = "postalCode";
    private static final String EXTRACT_POIS_COLUMN_COUNTRY_CODE = "countryCode";

    /**
     * Forwards to the helper. The null check covers a call made before queryHelper is assigned.
     */
    @Override
    protected void unregister() {
        if (queryHelper != null) {
            queryHelper.unregister();
        }
    }
}
