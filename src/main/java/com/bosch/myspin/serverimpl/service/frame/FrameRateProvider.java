package com.bosch.myspin.serverimpl.service.frame;

import com.bosch.myspin.serverimpl.connection.connector.IviTypeProvider;

/**
 * Returns the maximum frame rate on which should be rendered.
 */
public class FrameRateProvider implements FrameRateProviderInterface {

    private static final int DEFAULT_MAX_FPS = 30;

    private final IviTypeProvider iviTypeProvider;

    /**
     * Creates a new interface to retrieve max FPS
     * @param iviTypeProvider IviTypeProvider to retrieve the IVI type
     */
    public FrameRateProvider(IviTypeProvider iviTypeProvider) {
        this.iviTypeProvider = iviTypeProvider;
    }

    /**
     * Calculate max FPS according to current IVI type
     * @return maximum FPS
     */
    @Override
    public int getMaxFPS() {
        int maxFPS;
        switch (iviTypeProvider.getIviType()) {
            case MLA:
            case PCV:
            case NGI:
                maxFPS = 20;
                break;
            case NLI:
                maxFPS = 15;
                break;
            default:
                maxFPS = DEFAULT_MAX_FPS;
                break;
        }
        return maxFPS;
    }
}
