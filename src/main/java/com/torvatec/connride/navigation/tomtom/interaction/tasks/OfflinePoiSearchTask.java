/*
 * Runs an offline POI search as a query against a location-info table and delivers the matching
 * POIs to a PoiListener in one batch. The constructor validates the input, builds a
 * LocationInfoQuery through buildQuery and hands it to a LocationInfoQueryTaskHelper. The helper's
 * callback turns each returned row into a PoiResult, adds it to the shared results list, and on
 * end of results passes the whole list to the listener and calls cleanup. The alongRoute flag is
 * set first because it chooses the selected columns, the expected row width, the column lookup in
 * columnIndex and the way distance is computed. The task can be cancelled, reports its query text
 * for search logging, and unregisters the helper when it is torn down.
 */
package com.torvatec.connride.navigation.tomtom.interaction.tasks;

import com.torvatec.connride.navigation.tomtom.reflection.datacontainers.PoiResult;
import com.obsatro.reflection2.iLocationInfo.iLocationInfo;
import com.obsatro.reflectioncontext.interaction.datacontainers.LocationInfoQuery;
import com.obsatro.reflectioncontext.interaction.datacontainers.PoiDetail;
import com.obsatro.reflectioncontext.interaction.enums.PoiSearchLocation;
import com.obsatro.reflectioncontext.interaction.listeners.Cancelable;
import com.obsatro.reflectioncontext.interaction.listeners.PoiListener;
import com.obsatro.reflectioncontext.interaction.listeners.SearchLoggable;
import com.obsatro.reflectioncontext.interaction.tasks.BaseTask;
import com.obsatro.reflectioncontext.interaction.tasks.LocationInfoQueryTaskHelper;
import com.obsatro.reflectioncontext.registry.ReflectionListenerRegistry;
import com.obsatro.reflectioncontext.registry.decorators.logging.stringconversion.LocationInfoConversion;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Each instance runs one query: the constructor starts it, and the helper callbacks carry the task
 * to its end.
 */
public class OfflinePoiSearchTask extends BaseTask<PoiListener> implements Cancelable, SearchLoggable {
    private static final Logger logger = Logger.getLogger("Task_GetOfflinePois");

    /**
     * The column names in select order for a search that is not along a route; there are ten, and
     * their positions are the indexes used to read a result row.
     */
    private String[] basicColumns;
    /**
     * The along-route column order: the ten basic columns followed by the straight-line offset,
     * driving distance and driving offset, thirteen in all.
     */
    private String[] routeColumns;
    /**
     * Collects one PoiResult per accepted row until onEndOfResults hands the whole list to the
     * listener.
     */
    private final List<PoiDetail> results = new ArrayList<>();
    /**
     * Fixed in the constructor before initColumns and buildQuery run; it chooses the column set
     * everywhere later, so changing it after construction would misalign rows and column indexes.
     */
    private boolean alongRoute;

    /**
     * Created in the constructor and kept for getQuery and unregister.
     */
    private final LocationInfoQueryTaskHelper queryHelper;

    /**
     * Order matters here: alongRoute must be set before buildQuery reads it, and the columns must
     * be initialised before any row arrives. Invalid arguments throw IllegalArgumentException
     * before any helper is created.
     */
    OfflinePoiSearchTask(ReflectionListenerRegistry reflectionListenerRegistry,
                         PoiSearchLocation poiSearchLocation, long searchCategoryValue,
                         String searchInput,
                         long searchLocationHandle, Long maxDriveTimeSeconds,
                         Long maxStraightLineDistanceMeters, int numberOfResults,
                         final PoiListener listener) {
        super(reflectionListenerRegistry, listener);
        alongRoute = (poiSearchLocation == PoiSearchLocation.POI_SEARCH_TYPE_ALONG_ROUTE);
        initColumns();
        logger.fine("Task_GetOfflinePois (category = " + searchCategoryValue + ", searchInput = " +
                    searchInput + ", searchLocationHandle = " + searchLocationHandle + ")");

        // A negative location handle is rejected only when the search is not along the route,
        // because an along-route search does not need a centre location.
        if (searchLocationHandle < 0 && !alongRoute) {
            throw new IllegalArgumentException("searchLocationHandle cannot be less then 0");
        }

        // The list is new at this point, so the clear has no effect on a freshly built task.
        results.clear();
        LocationInfoQuery query =
                buildQuery(poiSearchLocation, searchCategoryValue, searchInput, searchLocationHandle, maxDriveTimeSeconds,
                           maxStraightLineDistanceMeters, numberOfResults);

        // The anonymous listener below is where rows are parsed and where failure and completion
        // reach the task and its listener.
        queryHelper =
                new LocationInfoQueryTaskHelper(reflectionListenerRegistry, query,
                                                new LocationInfoQueryTaskHelper.LocationInfoQueryTaskHelperListener() {
                                                    @Override
                                                    public void onFail(String cause) {
                                                        // Calls to onFail inside this anonymous class
                                                        // resolve to this method, so every failure found
                                                        // while parsing a row is routed to the task's own
                                                        // onFail.
                                                        OfflinePoiSearchTask.this.onFail(cause);
                                                    }

                                                    @Override
                                                    public void onResult(
                                                            iLocationInfo.TiLocationInfoAttributeValue[] result) {
                                                        // The row width has to match the chosen column set
                                                        // exactly, because each field is read by the
                                                        // position that columnIndex returns; a width
                                                        // mismatch fails the task instead of reading the
                                                        // wrong fields.
                                                        String[] columns = alongRoute?routeColumns:basicColumns;
                                                        if (result.length != columns.length) {
                                                            onFail("Incorrect result size");
                                                            return;
                                                        }

                                                        // Each field is located by its column name rather
                                                        // than a hard-coded index, so the same parsing code
                                                        // serves both column layouts.
                                                        String name =
                                                                LocationInfoConversion.locationInfoAttributeValueToString(result[columnIndex(
                                                                        EXTRACT_POIS_COLUMN_NAME)]);
                                                        long locationHandle =
                                                                LocationInfoConversion.locationInfoAttributeValueToLocationHandle(
                                                                        result[columnIndex(
                                                                                EXTRACT_POIS_COLUMN_LOCATIONHANDLE)]);
                                                        long categoryValue =
                                                                LocationInfoConversion.locationInfoAttributeValueToLong(
                                                                        result[columnIndex(
                                                                                EXTRACT_POIS_COLUMN_CATEGORY_VALUE)]);
                                                        // This starts as the straight-line distance; along a
                                                        // route it is replaced or extended below.
                                                        long distance =
                                                                LocationInfoConversion.locationInfoAttributeValueToLong(
                                                                        result[columnIndex(
                                                                                EXTRACT_POIS_COLUMN_STRAIGHT_LINE_DISTANCE)]);
                                                        // Along a route, the reported distance should
                                                        // reflect travel along the route, not the straight
                                                        // line from the search point.
                                                        if (alongRoute) {

                                                            long ddist =
                                                                    LocationInfoConversion.locationInfoAttributeValueToLong(
                                                                            result[columnIndex(
                                                                                    EXTRACT_POIS_COLUMN_DRIVING_DISTANCE)]);
                                                            long doff =
                                                                    LocationInfoConversion.locationInfoAttributeValueToLong(
                                                                            result[columnIndex(
                                                                                    EXTRACT_POIS_COLUMN_DRIVING_OFFSET)]);
                                                            // The driving figures are used when either one is
                                                            // positive, for example a driving distance of 1200
                                                            // and an offset of 300 give 1500. When both are zero
                                                            // or negative, the straight-line offset is added
                                                            // instead, for example 800 + 250 = 1050.
                                                            if (ddist > 0 || doff > 0) {
                                                                distance = ddist + doff;
                                                            } else {
                                                                distance +=
                                                                        LocationInfoConversion.locationInfoAttributeValueToLong(
                                                                                result[columnIndex(
                                                                                        EXTRACT_POIS_COLUMN_STRAIGHT_LINE_OFFSET)]);
                                                            }
                                                        }
                                                        // A row whose location handle is zero or negative
                                                        // fails the whole task. This check comes after the
                                                        // distance is computed, so rows already collected
                                                        // are not delivered through onPois.
                                                        if (locationHandle <= 0) {
                                                            onFail("failed to retrieve offline POIs");
                                                            return;
                                                        }
                                                        // The second constructor argument is passed as null
                                                        // and the last as false for every offline result.
                                                        PoiResult poiResult =
                                                                new PoiResult(categoryValue, null,
                                                                              name, distance,
                                                                              locationHandle, false);

                                                        // The address fields are copied into the result one
                                                        // by one, each read by column name in the same way
                                                        // as the fields above.
                                                        poiResult.setCountryName(
                                                                LocationInfoConversion.locationInfoAttributeValueToString(
                                                                        result[columnIndex(
                                                                                EXTRACT_POIS_COLUMN_COUNTRY_NAME)]));
                                                        poiResult.setCityName(
                                                                LocationInfoConversion.locationInfoAttributeValueToString(
                                                                        result[columnIndex(
                                                                                EXTRACT_POIS_COLUMN_CITY_NAME)]));
                                                        poiResult.setStreetName(
                                                                LocationInfoConversion.locationInfoAttributeValueToString(
                                                                        result[columnIndex(
                                                                                EXTRACT_POIS_COLUMN_STREET_NAME)]));
                                                        poiResult.setHouseNumber(
                                                                LocationInfoConversion.locationInfoAttributeValueToString(
                                                                        result[columnIndex(
                                                                                EXTRACT_POIS_COLUMN_HOUSE_NUMBER)]));
                                                        poiResult.setPostalCode(
                                                                LocationInfoConversion.locationInfoAttributeValueToString(
                                                                        result[columnIndex(
                                                                                EXTRACT_POIS_COLUMN_POSTAL_CODE)]));
                                                        poiResult.setCountryCode(
                                                                LocationInfoConversion.locationInfoAttributeValueToString(
                                                                        result[columnIndex(
                                                                                EXTRACT_POIS_COLUMN_COUNTRY_CODE)]));
                                                        // The row is kept until end of results; nothing
                                                        // reaches the listener one row at a time.
                                                        results.add(poiResult);
                                                    }

                                                    @Override
                                                    public void onEndOfResults() {
                                                        // All collected POIs are delivered in a single call,
                                                        // and an empty list is delivered if no row was
                                                        // accepted.
                                                        listener
                                                                .onPois(results, false);
                                                        // Cleanup follows delivery so the task ends only
                                                        // after the listener has the results.
                                                        cleanup();
                                                    }
                                                });
    }

    /**
     * These names serve three purposes: they are the SELECT list sent to the query, the keys that
     * columnIndex looks up, and the WHERE clause field "name". Renaming one changes all three.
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
    private static final String EXTRACT_POIS_COLUMN_STRAIGHT_LINE_DISTANCE =
            "straightLineDistance";
    private static final String EXTRACT_POIS_COLUMN_STRAIGHT_LINE_OFFSET =
            "straightLineOffsetOnRoute";
    private static final String EXTRACT_POIS_COLUMN_DRIVING_DISTANCE = "drivingDistance";
    private static final String EXTRACT_POIS_COLUMN_DRIVING_OFFSET = "drivingOffsetOnRoute";

    /**
     * Builds both column arrays by splitting comma-joined names, so their order matches the SELECT
     * strings that buildQuery writes. Both arrays must be kept in step with that method.
     */
    private void initColumns() {
        // The null or empty guard means a repeat call leaves arrays that are already built
        // untouched.
        if (basicColumns == null || basicColumns.length == 0) {
            basicColumns =
                    (EXTRACT_POIS_COLUMN_NAME + "," + EXTRACT_POIS_COLUMN_LOCATIONHANDLE + "," +
                     EXTRACT_POIS_COLUMN_CATEGORY_VALUE + "," +
                     EXTRACT_POIS_COLUMN_COUNTRY_NAME + "," + EXTRACT_POIS_COLUMN_CITY_NAME + "," +
                     EXTRACT_POIS_COLUMN_STREET_NAME + "," + EXTRACT_POIS_COLUMN_HOUSE_NUMBER + "," +
                     EXTRACT_POIS_COLUMN_POSTAL_CODE + "," + EXTRACT_POIS_COLUMN_COUNTRY_CODE + "," +
                     EXTRACT_POIS_COLUMN_STRAIGHT_LINE_DISTANCE).split(",");
        }
        if (routeColumns == null || routeColumns.length == 0) {
            routeColumns = (EXTRACT_POIS_COLUMN_NAME + "," +
                          EXTRACT_POIS_COLUMN_LOCATIONHANDLE + "," +
                          EXTRACT_POIS_COLUMN_CATEGORY_VALUE + "," +
                          EXTRACT_POIS_COLUMN_COUNTRY_NAME + "," +
                          EXTRACT_POIS_COLUMN_CITY_NAME + "," + EXTRACT_POIS_COLUMN_STREET_NAME + "," +
                          EXTRACT_POIS_COLUMN_HOUSE_NUMBER + "," + EXTRACT_POIS_COLUMN_POSTAL_CODE + "," +
                          EXTRACT_POIS_COLUMN_COUNTRY_CODE + "," +
                          EXTRACT_POIS_COLUMN_STRAIGHT_LINE_DISTANCE + "," +
                          EXTRACT_POIS_COLUMN_STRAIGHT_LINE_OFFSET + "," +
                          EXTRACT_POIS_COLUMN_DRIVING_DISTANCE + "," +
                          EXTRACT_POIS_COLUMN_DRIVING_OFFSET).split(",");
        }
    }


    /**
     * A linear search over at most thirteen names, using whichever array alongRoute selects. For
     * example, "drivingDistance" gives 11 in the route layout.
     */
    private int columnIndex(String column) {
        String[] columns = alongRoute?routeColumns:basicColumns;
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].equals(column)) return i;
            }
        }
        // A name that is absent from the active layout gives -1, and indexing a result row with it
        // throws ArrayIndexOutOfBoundsException.
        return -1;
    }


    /**
     * Assembles the table, the SELECT list, the search area, the hit limit and the WHERE clause
     * from the constructor arguments. It reads alongRoute, so it must run after that field is set.
     */
    private LocationInfoQuery buildQuery(PoiSearchLocation poiSearchLocation, long searchCategoryValue,
                                         String searchInput, long searchLocationHandle,
                                         Long maxDriveTimeSeconds,
                                         Long maxStraightLineDistanceMeters, int numberOfResults) {

        // A null location type or a null search text throws before any query object is built.
        if (poiSearchLocation == null) {
            throw new IllegalArgumentException("poiSearchLocation cannot be null");
        } else if (searchInput == null) {
            throw new IllegalArgumentException("searchInput cannot be null");
        }

        LocationInfoQuery object = new LocationInfoQuery();
        // The search text is passed through makeSqlSafe before it is placed inside quotes in the
        // LIKE pattern below.
        searchInput = LocationInfoQueryTaskHelper.makeSqlSafe(searchInput);

        object.setTable(5);
        // This SELECT string must list the same names in the same order as initColumns, because
        // rows are read by their position in those arrays.
        object.setSelect(alongRoute
                         ? EXTRACT_POIS_COLUMN_NAME + "," + EXTRACT_POIS_COLUMN_LOCATIONHANDLE + "," +
                           EXTRACT_POIS_COLUMN_CATEGORY_VALUE + "," +
                           EXTRACT_POIS_COLUMN_COUNTRY_NAME + "," + EXTRACT_POIS_COLUMN_CITY_NAME + "," +
                           EXTRACT_POIS_COLUMN_STREET_NAME + "," + EXTRACT_POIS_COLUMN_HOUSE_NUMBER + "," +
                           EXTRACT_POIS_COLUMN_POSTAL_CODE + "," + EXTRACT_POIS_COLUMN_COUNTRY_CODE + "," +
                           EXTRACT_POIS_COLUMN_STRAIGHT_LINE_DISTANCE + "," +
                           EXTRACT_POIS_COLUMN_STRAIGHT_LINE_OFFSET + "," +
                           EXTRACT_POIS_COLUMN_DRIVING_DISTANCE + "," +
                           EXTRACT_POIS_COLUMN_DRIVING_OFFSET
                         : EXTRACT_POIS_COLUMN_NAME + "," + EXTRACT_POIS_COLUMN_LOCATIONHANDLE + "," +
                           EXTRACT_POIS_COLUMN_CATEGORY_VALUE + "," +
                           EXTRACT_POIS_COLUMN_COUNTRY_NAME + "," + EXTRACT_POIS_COLUMN_CITY_NAME + "," +
                           EXTRACT_POIS_COLUMN_STREET_NAME + "," + EXTRACT_POIS_COLUMN_HOUSE_NUMBER + "," +
                           EXTRACT_POIS_COLUMN_POSTAL_CODE + "," + EXTRACT_POIS_COLUMN_COUNTRY_CODE + "," +
                           EXTRACT_POIS_COLUMN_STRAIGHT_LINE_DISTANCE);


        // The area is derived from the location type, the category, the handle and the optional
        // drive-time and straight-line limits by SearchAreaBuilder.
        object.setSearchArea(com.torvatec.connride.navigation.tomtom.reflection.helpers.SearchAreaBuilder
                                             .buildSearchArea(poiSearchLocation, searchCategoryValue,
                                                searchLocationHandle, maxDriveTimeSeconds,
                                                maxStraightLineDistanceMeters));

        // A count of zero or less leaves the maximum number of hits unset on the query.
        if (numberOfResults > 0) {
            object.setMaxHits(numberOfResults);
        }

        // This literal is -1L with all bits set; with that category value the category filter is
        // left out and only the name substring is matched. For example, category 7 with input
        // "cafe" gives searchCategoryValue = 7 AND name LIKE '%cafe%'.
        if (searchCategoryValue != 0xFFFFFFFFFFFFFFFFl) {
            object.setWhere("searchCategoryValue = " + searchCategoryValue +
                            " AND name LIKE '%" + searchInput + "%'");

        } else {
            object.setWhere("name LIKE '%" + searchInput + "%'");
        }

        return object;
    }

    /**
     * Cancelling simply runs the shared cleanup.
     */
    @Override
    public void cancel() {
        cleanup();
    }

    /**
     * Returns the text of the query that was built in the constructor, for search logging.
     */
    @Override
    public String getQuery() {
        return queryHelper.getLocationInfoQuery().toString();
    }

    /**
     * Releases the helper's registration. The null check covers any call made before the
     * constructor has assigned queryHelper.
     */
    @Override
    protected void unregister() {
        if (queryHelper != null) {
            queryHelper.unregister();
        }
    }
}
