/*
 * Gives animation resource ids Java-style names. Several names are aliases: backEnter and
 * back_enter both hold R.anim.back_enter, and enterBackward holds the same id as
 * AnimIds.enter_backward.
 */
package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (animation): each is the id of R.
 */
public final class AnimRes {
    /**
     * Each value is an int id, not an Animation. AnimationUtils.loadAnimation turns it into one,
     * or it is passed as an id to calls that accept anim resources. Renaming a file under res/anim
     * removes its R field and stops this class compiling.
     */
    public static final int backEnter = R.anim.back_enter;
    public static final int backExit = R.anim.back_exit;
    public static final int back_enter = R.anim.back_enter;
    public static final int back_exit = R.anim.back_exit;
    public static final int closeEnter = R.anim.close_enter;
    public static final int closeExit = R.anim.close_exit;
    public static final int enter = R.anim.enter;
    public static final int enterAlt = R.anim.enter_alt;
    public static final int enterAnim = R.anim.enter_anim;
    public static final int enterBackward = R.anim.enter_backward;
    public static final int enterForward = R.anim.enter_forward;
    public static final int exit = R.anim.exit;
    public static final int exitAlt = R.anim.exit_alt;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int exitAnimation = R.anim.exit_animation;
    public static final int exitBackward = R.anim.exit_backward;
    public static final int exitForward = R.anim.exit_forward;
    public static final int fadeIn = R.anim.fade_in;
    public static final int fadeOut = R.anim.fade_out;
    public static final int popEnter = R.anim.pop_enter;
    public static final int popEnterAnim = R.anim.pop_enter_anim;
    public static final int popExit = R.anim.pop_exit;
    public static final int popExitAnim = R.anim.pop_exit_anim;
    public static final int slideInFromLeft = R.anim.slide_in_from_left;
    public static final int slideInFromRight = R.anim.slide_in_from_right;
    public static final int slideOutToLeft = R.anim.slide_out_to_left;
    public static final int slideOutToRight = R.anim.slide_out_to_right;

    /**
     * Private, so the class is used only for its constants.
     */
    private AnimRes() {
    }
}
