package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (animation): each is the id of R.
 */
public final class AnimIds {
    public static final int enter_backward = R.anim.enter_backward;
    public static final int enter_forward = R.anim.enter_forward;
    public static final int exit_backward = R.anim.exit_backward;
    public static final int exit_forward = R.anim.exit_forward;

    private AnimIds() {
    }
}
