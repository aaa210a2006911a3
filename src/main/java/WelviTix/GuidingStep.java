package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): the phase of a guidance step, as
 * GuidingInfo works it out from the distance to the next maneuver: far away (lifesign), the
 * coming road, then the approach.
 */
public enum GuidingStep implements java.io.Serializable {
    GS0_LifesignPhase,
    GS2_ComingRoadPhase,
    GS3_1_ApproximationPhase
}
