package com.torvatec.connride.navigation.tomtom.poi;

import com.torvatec.connride.navigation.Error;
import com.torvatec.connride.navigation.component.ComponentRegistry;
import com.torvatec.connride.navigation.component.Geocoding;
import com.torvatec.connride.navigation.component.PoiSearchListener;
import com.torvatec.connride.navigation.model.GeoPosition;
import com.torvatec.connride.navigation.model.PoiCategory;
import com.torvatec.connride.navigation.model.PoiCategoryType;
import com.torvatec.connride.navigation.model.Route;
import com.torvatec.connride.navigation.tomtom.NavigationTomTom;
import com.torvatec.connride.navigation.tomtom.interaction.tasks.PoiSearchTask;
import com.torvatec.connride.navigation.tomtom.model.PoiCategoryMapping;
import com.torvatec.connride.navigation.tomtom.model.PoiCategoryTomTom;
import com.torvatec.connride.navigation.tomtom.model.RouteTomTom;
import com.obsatro.reflectioncontext.interaction.ReflectionInteraction;
import com.obsatro.reflectioncontext.interaction.enums.PoiSearchLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The PoiSearch class performs POI-related searches. It upholds the following assumptions:
 * - POI categories are loaded asynchronously.
 * - Category queries are deferred if the categories haven't been loaded yet.
 * - Cached POI categories are dropped and reloaded when the map changes.
 */
public final class PoiSearch extends ComponentRegistry {

    /**
     * Default logger
     */
    static final Logger LOG = Logger.getLogger("PoiSearchTomTom");

    /**
     * Simple listener to monitor loading of categories
     */
    interface CategoryCallback {
        /**
         * Receives a snapshot once categories are available: at once from the cache, or after a
         * load on the worker thread.
         */
        void onLoaded(final CategorySnapshot result);
    }

    /**
     * Internal class to hold references to loaded categories
     */
    final class CategorySnapshot {
        /**
         * One virtual root per mapped type, built by addRootCategories. requestCategories hands
         * out only deep copies of this list.
         */
        private final List<PoiCategory> categories = new ArrayList<>();
        /**
         * Filled by addRootCategories with the negative virtual root IDs. findCategory reads it.
         */
        final Map<Long, PoiCategoryTomTom> categoriesById = new HashMap<>();
        /**
         * Starts with the virtual roots. linkCategories then decides which loaded category stands
         * for a type.
         */
        private final Map<PoiCategoryType, PoiCategoryTomTom> categoriesByType = new HashMap<>();

        private CategorySnapshot() {}
    }

    /**
     * Stays null until the first load completes, and again after a map change until the reload
     * completes.
     */
    private volatile CategorySnapshot cachedCategories;

    /**
     * Counts map changes, so a load started for an older map does not fill the cache.
     */
    private volatile int mapGeneration;

    /**
     * Connects loaded category information to the POI mapping-definition
     *
     * @param categories Loaded categories (flat list) from TomTom
     * @param container A POI container for linked categories and their types
     */
    private void linkCategories(final List<PoiCategoryTomTom> categories, final CategorySnapshot container) {

        // Link categories with types

        for (final PoiCategoryTomTom category : categories) {
            // A category without a type cannot be matched against the mapping, so it is skipped.
            if (category.getType() != null) {
                // A category with children always takes the type's entry, so it replaces a leaf or
                // an earlier parent. Among several such categories, the last one in the list wins.
                if (category.getChildIds() != null && category.getChildIds().length > 0) {
                    container.categoriesByType.put(category.getType(), category);
                }

                // A leaf only fills a gap, so the first leaf of a type is kept if no category with
                // children exists.
                if (container.categoriesByType.get(category.getType()) == null) {
                    container.categoriesByType.put(category.getType(), category);
                }
            }
        }

        // Flesh out dummy structure generated from mapping

        for (final PoiCategory category : container.categories) {
            final List<PoiCategory> children = new ArrayList<>();

            // Root types are keys of the mapping, so this lookup has an entry. The children follow
            // the order of the mapped types.
            for (final PoiCategoryType type : PoiCategoryMapping.getMapping().get(category.getType())) {
                final PoiCategoryTomTom fullCategory = container.categoriesByType.get(type);

                if (fullCategory != null) {
                    // Walks up to the topmost ancestor of the same type, so the whole subtree is
                    // attached once. For example, if A of type X has a child B of type X, B
                    // resolves to A.
                    final PoiCategory posterior = resolveCategory(fullCategory);

                    // If the category already has a parent, we
                    // remove it as a child from that parent already,
                    // before inserting it under a different one, otherwise
                    // the category would appear twice.

                    if (posterior.getParent() != null) {
                        posterior.getParent().getChildren().remove(posterior);
                    }

                    // Moves the loaded category under the virtual root.
                    posterior.setParent(category);
                    children.add(posterior);
                }
            }

            // Replaces any previous children of the root.
            category.setChildren(children);
        }
    }

    /**
     * Creates a (deep) copy of the given list of categories.
     *
     * @param categories The categories to copy
     * @return List of copied categories.
     */
    private List<PoiCategory> copyCategories(final List<PoiCategory> categories) {
        // Gives consumers their own tree, so changes they make never reach the cached snapshot.
        // Only id, child ids, name, type and children are carried over.
        final List<PoiCategory> copies = new ArrayList<>();

        for (final PoiCategory category : categories) {
            final PoiCategory copy;

            // Keeps the TomTom subclass and its ID, so a copy can still be passed to searchPoi and
            // found by findCategory.
            if (category instanceof PoiCategoryTomTom) {
                final PoiCategoryTomTom ttCategory = (PoiCategoryTomTom) category;

                copy = new PoiCategoryTomTom(ttCategory.getId(), ttCategory.getChildIds(), ttCategory.getName());
            } else {
                copy = new PoiCategory(category.getName());
            }

            copy.setType(category.getType());
            copy.setChildren(copyCategories(category.getChildren()));

            copies.add(copy);
        }

        return copies;
    }

	private PoiSearch() {}

	/**
	 * Factory method, creates an instance of PoiSearch
	 * 
	 * @return A new instance of PoiSearch
	 */
	public static PoiSearch create() {
		final PoiSearch instance = new PoiSearch();
		// Registers the new instance globally, so each call replaces the previously registered
		// one.
		ComponentRegistry.instance = instance;
		return instance;
	}

    private String categoryName(final PoiCategoryType type) {
        final String name = type.name();

        // Strips the 10-character prefix, so "POI_GROUP_X" becomes "X". Other names are returned
        // unchanged.
        if (name.startsWith("POI_GROUP_")) {
            return name.substring(10);
        }

        return name;
    }

    /**
     * For POIs which have a parent of the same type, that parent is
     * returned instead (unless that parent has the same type, recursively).
     *
     * @param category Category to resolve
     * @return Parent or the category itself, if there was no parent.
     */
    public static PoiCategoryTomTom resolveCategory(final PoiCategoryTomTom category) {
        // The category's type must not be null. Recursion stops at the first parent with another
        // type, or at a parent that is not a PoiCategoryTomTom.
        if (category.getParent() != null && category.getParent() instanceof PoiCategoryTomTom) {
            if (category.getType().equals(category.getParent().getType())) {
                return resolveCategory((PoiCategoryTomTom) category.getParent());
            }
        }

        return category;
    }

    /**
     * Loads category information from TomTom
     *
     * @param callback Listener for completion
     */
    private void loadCategories(final CategoryCallback callback) {
        // A fresh snapshot is filled, and the cache is only assigned after the load, so readers
        // never see a half-built snapshot. The roots are added before the task is posted.
        final int generation = mapGeneration;
        final CategorySnapshot newCategories = new CategorySnapshot();
        addRootCategories(newCategories);

        runOnWorker(newCategories, new CategoryCallback() {
            @Override
            public void onLoaded(final CategorySnapshot result) {
                // Unless the map changed meanwhile, the cache is set before the callback, so the
                // callback and findCategory already see the new snapshot.
                synchronized (PoiSearch.this) {
                    if (generation == mapGeneration) {
                        cachedCategories = result;
                    }
                }
                callback.onLoaded(result);
            }
        });
    }

    /**
     * Loads the categories on a worker thread.
     *
     * @param newCategories The category snapshot to be worked with
     * @param callback Will be invoked with the loaded categories
     */
    private void runOnWorker(final CategorySnapshot newCategories, final CategoryCallback callback) {
        NavigationTomTom.getInstance().postToWorkerThread(new CategoryLoadTask(this, newCategories, callback));
    }

    /**
     * Builds a (hierarchical) category tree from a flat list of category-definitions. This
     * also invokes {@link #linkCategories(List, CategorySnapshot)}.
     *
     * @param categories Flat list of categories as returned from TomTom
     * @param container Container to store mappings and loaded categories in
     */
    final void buildCategoryTree(final List<PoiCategoryTomTom> categories, final CategorySnapshot container) {
        // Indexes the loaded categories by ID so that child IDs can be resolved. With duplicate
        // IDs, the later entry wins. Each loaded category must have non-null child IDs.
        final Map<Long, PoiCategory> map = new HashMap<>();

        for (final PoiCategoryTomTom category : categories) {
            map.put(category.getId(), category);
        }

        for (final PoiCategoryTomTom category : categories) {
            final List<PoiCategory> children = new ArrayList<>();

            for (final long cid : category.getChildIds()) {
                final PoiCategory child = map.get(cid);

                // Child IDs that are not in the list are ignored.
                if (child != null) {
                    children.add(child);
                    // If several parents list the same child, it appears in each parent's
                    // children, but its parent link is set to the last of them.
                    child.setParent(category);
                }
            }

            category.setChildren(children);
        }

        // Linking needs the parent links set above. Both cleanups run from the roots, after
        // linking, so they see the final tree.
        linkCategories(categories, container);
        clearRedundantChildren(container.categories);
        collapseSingleChildren(container.categories);
    }

    /**
     * Create a root-element for each category-type mapped in PoiCategoryMapping
     *
     * @param container in which the categories will be stored
     */
    private void addRootCategories(final CategorySnapshot container) {
        for (final PoiCategoryType type : PoiCategoryMapping.getMapping().keySet()) {
            // Gives each type a distinct negative ID: ordinal 0 gives -1, ordinal 3 gives -4.
            final int virtualId = -1 - type.ordinal();
            final PoiCategoryTomTom category = new PoiCategoryTomTom(virtualId, null, categoryName(type));

            category.setType(type);
            container.categories.add(category);
            container.categoriesByType.put(type, category);
            container.categoriesById.put(category.getId(), category);
        }
    }

    /**
     * Ensures categories are loaded before the given callback is invoked.
     *
     * @param callback Will be invoked with the loaded categories
     */
    private void withCategories(final CategoryCallback callback) {
        // With a cache, the callback runs synchronously on the caller's thread. Otherwise it runs
        // after a load, and each call made while the cache is null starts its own load.
        final CategorySnapshot cached = cachedCategories;
        if (cached != null) {
            callback.onLoaded(cached);
        } else {
            loadCategories(callback);
        }
    }

    /**
     * Reduces single-childs - replacing parent elements (categories with only one sub-category)
     * with the only remaining child to save some trouble to consumers.
     *
     * @param categories List of categories to be processed
     */
    private void collapseSingleChildren(final List<PoiCategory> categories) {
        // If a category holds only a single child, we replace it
        // with the single child.

        for (PoiCategory category : new ArrayList<>(categories)) {
            // Iterates over a copy because the list is changed inside the loop. The promoted child
            // is appended at the end, and it is not checked again for having a single child: A→B→C
            // leaves B with child C. Lists emptied by clearRedundantChildren are immutable but
            // empty, so they never reach this remove.
            if (category.getChildren().size() == 1) {
                categories.remove(category);
                categories.add(category.getChildren().get(0));
                category = category.getChildren().get(0);
            }

            if (!category.getChildren().isEmpty()) {
                collapseSingleChildren(category.getChildren());
            }
        }
    }

    /**
     * If all children have the same type as the parent, they're not needed, since all the
     * children are of the same category the parent refers to.
     *
     * @param categories List of categories to be processed
     */
    private void clearRedundantChildren(final List<PoiCategory> categories) {
        // A childless category also counts as same-type and gets the empty list. Children of type
        // X under a parent of type X are dropped. A single child of null type, or of another type,
        // keeps them all.
        for (final PoiCategory category : categories) {
            boolean isSameType = true;
            final PoiCategoryType type = category.getType();

            for (final PoiCategory child : category.getChildren()) {
                if (child.getType() == null || !child.getType().equals(type)) {
                    isSameType = false;
                    break;
                }
            }

            if (isSameType) {
                category.setChildren(Collections.<PoiCategory>emptyList());
            } else if (!category.getChildren().isEmpty()) {
                clearRedundantChildren(category.getChildren());
            }
        }
    }

    /**
     * Searches in the list of categories on this instance for the given one. If no
     * category with the given ID is found, null is returned.
     *
     * @param categoryId ID of the category to search for
     * @return Category with the given ID or null, if it wasn't found
     */
    public PoiCategoryTomTom findCategory(final long categoryId) {
        // Returns null before the first load completes and during a reload after a map change.
        final CategorySnapshot cached = cachedCategories;
        return cached != null ? cached.categoriesById.get(categoryId) : null;
    }

    /**
     * Reloads the poi-categories as soon as possible.
     */
    @Override
    public void onMapChanged() {
        super.onMapChanged();

        // Drops the old map's categories, so requests made during the reload wait for fresh ones.
        // The reload starts at once.
        synchronized (this) {
            mapGeneration++;
            cachedCategories = null;
        }
        withCategories(new CategoryCallback() {
            @Override
            public void onLoaded(CategorySnapshot result) {
                LOG.fine("POI categories reloaded after map change");
            }
        });
    }

    /**
     * Loads information on the given POI-category.
     *
     * @param type The POI category type whose information is to be loaded
     * @param callback A listener that will be invoked with the result
     * @see PoiCategoryCallback
     */
    @Override
    public void requestCategory(final PoiCategoryType type, final PoiCategoryCallback callback) {
        withCategories(new CategoryCallback() {
            @Override
            public void onLoaded(CategorySnapshot result) {
                // Hands out the cached instance itself, not a copy. An unknown type yields an
                // empty list.
                final PoiCategory category = result.categoriesByType.get(type);

                if (category != null) {
                    deliverCategories(callback, Collections.singletonList(category));
                } else {
                    deliverCategories(callback, Collections.<PoiCategory>emptyList());
                }
            }
        });
    }

    /**
     * Gets information on the available POI-categories.
     *
     * @param callback A listener that will be invoked with the result (see {@link PoiCategoryCallback})
     */
    @Override
    public void requestCategories(final PoiCategoryCallback callback) {
        withCategories(new CategoryCallback() {
            @Override
            public void onLoaded(CategorySnapshot result) {
                // Copied so consumers cannot change the cached tree.
                deliverCategories(callback, copyCategories(result.categories));
            }
        });
    }

    /**
     * Performs a POI search around the given position.
     *
     * @param position The position to start the POI search around.
     * @param category Search category for POI search, must be a PoiCategoryTomTom.
     * @param executionMode Not used by this implementation.
     * @param allowFurtherSearches Not used by this implementation.
     * @param maxResults Maximum number of POI results to be returned.
     * @param poiSearchListener Listener that will be invoked once POIs were found or if the search fails.
     * @see PoiSearchListener
     */
    @Override
    public void searchPoi(final GeoPosition position,
                          final PoiCategory category,
                          final Geocoding.SearchExecutionMode executionMode,
                          final boolean allowFurtherSearches,
                          final int maxResults,
                          final PoiSearchListener poiSearchListener) {
        final ReflectionInteraction interaction = NavigationTomTom.getInstance().getReflectionInteraction();

        // The init check comes first, so a wrong category on a disabled component reports
        // NOT_INITIALIZED instead of throwing.
        if (isDisposed() || !isEnabled() || interaction == null) {
            notifyError(poiSearchListener, Error.NOT_INITIALIZED);
        } else {
            if (!(category instanceof PoiCategoryTomTom)) {
                throw new IllegalArgumentException("Expected a PoiCategoryTomTom instance");
            }

            final PoiCategoryTomTom ttCategory = (PoiCategoryTomTom) category;

            // First resolves the coordinates to a location handle. LocationHandleCallback then
            // runs the search, and CityPoiListener applies maxResults.
            interaction.getTaskSet().getLocationHandleForCoordinates(position.getLatitudeMicroDegrees(), position.getLongitudeMicroDegrees(), new LocationHandleCallback(this, ttCategory, maxResults, poiSearchListener));
        }
    }

    /**
     * Performs a POI search along the given search route.
     *
     * @param searchRoute The route to search along, must be a RouteTomTom.
     * @param category Search category for POI search, must be a PoiCategoryTomTom.
     * @param fromOffset The offset from where the POI search shall be started.
     * @param toOffset The offset to where the POI search shall be ended.
     * @param executionMode Not used by this implementation.
     * @param allowFurtherSearches Not used by this implementation.
     * @param maxResults Maximum number of POI results to be returned.
     * @param poiSearchListener Listener that will be invoked once some POIs were found or if the search fails.
     * @see PoiSearchListener
     */
    @Override
    public void searchAlongRoute(final Route searchRoute,
                                 final PoiCategory category,
                                 final Long fromOffset,
                                 final Long toOffset,
                                 final Geocoding.SearchExecutionMode executionMode,
                                 final boolean allowFurtherSearches,
                                 final int maxResults,
                                 final PoiSearchListener poiSearchListener) {
        // Unlike searchPoi, this does not check the reflection interaction.
        if (isDisposed() || !isEnabled()) {
            notifyError(poiSearchListener, Error.NOT_INITIALIZED);
        } else {
            if (!(searchRoute instanceof RouteTomTom)) {
                throw new IllegalArgumentException("Expected a RouteTomTom instance");
            }
            if (!(category instanceof PoiCategoryTomTom)) {
                throw new IllegalArgumentException("Expected a PoiCategoryTomTom instance");
            }

            final RouteTomTom route = (RouteTomTom) searchRoute;
            final PoiCategoryTomTom ttCategory = (PoiCategoryTomTom) category;
            final PoiSearchTask searchTask = PoiSearchTask.getInstance();

            // The offsets are passed through as given, including null. maxResults goes both to the
            // task and to the listener.
            searchTask.searchAlongRoute(PoiSearchLocation.POI_SEARCH_TYPE_ALONG_ROUTE,
                    ttCategory.getId(),
                    "",
                    route.getRouteHandle(),
                    fromOffset,
                    toOffset,
                    maxResults,
                    new RoutePoiListener(this, maxResults, poiSearchListener)
            );
        }
    }

}
