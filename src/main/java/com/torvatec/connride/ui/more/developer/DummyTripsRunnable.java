/*
 * Runnable that captures a set of DAOs, a context, a bike entity and generation parameters, and
 * later hands them all to DummyDataGenerator$generateRecordedTrips$1$1.a. Building it only stores
 * the values; nothing is read or written until run() is called, on whichever thread or executor it
 * is given to.
 */
package com.torvatec.connride.ui.more.developer;

import android.content.Context;

import com.torvatec.connride.persistence.room.dao.ImageDao;
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao;
import com.torvatec.connride.persistence.room.dao.RouteSegmentDao;
import com.torvatec.connride.persistence.room.dao.TrackPointDao;
import com.torvatec.connride.persistence.room.entity.Bike;

public final class DummyTripsRunnable implements Runnable {
        /**
         * Every field is final and is fixed at construction, so each run() call passes the same
         * values.
         */
        public final RecordedTrackDao recordDao;
        public final int tripCount;
        public final int daysBack;
        public final Bike vehicleEntity;
        public final RouteSegmentDao tripDao;
        public final Context context;
        public final ImageDao routeDao;
        public final boolean includeEvents;
        public final TrackPointDao eventDao;

        public DummyTripsRunnable(RecordedTrackDao recordDao, int tripCount, int daysBack, Bike vehicleEntity, RouteSegmentDao tripDao, Context context, ImageDao routeDao, boolean includeEvents, TrackPointDao eventDao) {
            this.recordDao = recordDao;
            this.tripCount = tripCount;
            this.daysBack = daysBack;
            this.vehicleEntity = vehicleEntity;
            this.tripDao = tripDao;
            this.context = context;
            this.routeDao = routeDao;
            this.includeEvents = includeEvents;
            this.eventDao = eventDao;
        }

        @Override
        public final void run() {
            // Arguments are passed in constructor order: RecordedTrackDao, trip count, days back,
            // Bike, RouteSegmentDao, Context, ImageDao, the events flag, then TrackPointDao.
            DummyDataGenerator$generateRecordedTrips$1$1.a(this.recordDao, this.tripCount, this.daysBack, this.vehicleEntity, this.tripDao, this.context, this.routeDao, this.includeEvents, this.eventDao);
        }
}
