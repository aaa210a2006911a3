/*
 * Throttles fireBoundsChanged(false) on the map fragment through LimitedRateExecutor: after a run,
 * calls within the next 500 ms are dropped, and start must come before execute.
 */
package com.torvatec.connride.navigation.tomtom.view.internal;

import com.torvatec.connride.navigation.tomtom.map.MapFragmentTomTom;
import com.torvatec.connride.navigation.tomtom.util.LimitedRateExecutor;

public class RecenterExecutor extends LimitedRateExecutor {
    public RecenterExecutor(final MapFragmentTomTom viewModel) {
        super(new Runnable() {
            @Override
            public void run() {
                viewModel.fireBoundsChanged(false);
            }
        }, 500);
    }
}
