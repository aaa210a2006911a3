/*
 * Holds one step of route guidance: position values, road, street and exit names, up to three
 * actions for the phases around the step, lane entries and signpost text. An instance is filled
 * either by one of the long constructors or through the no-argument constructor and the setters,
 * and is read back through the getters. getEffectiveAction picks one of the three phase actions
 * for display. equals and hashCode look only at offset and those three actions. toString builds a
 * compact log line that leaves out empty optional fields.
 */
package com.torvatec.connride.navigation.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a maneuver, that is a particular action on the route driven.
 *
 */
@SuppressWarnings("unused")
public class Maneuver {
    /**
     * Stays null until setId is called, because no constructor sets it, so toString prints id=null
     * for a fresh instance.
     */
    private Long id;
    private int index;
    private int offset;
    private int length;
    private String roadNumber;
    private String streetName;
    private String exitNumber;
    private int exitIndex;
    /**
     * The three action fields default to NONE, so an instance from the no-argument constructor
     * already has a defined effective action; the long constructors overwrite them and may store
     * null.
     */
    private Action earlyAction = Action.NONE;
    private Action mainAction = Action.NONE;
    private Action confirmationAction = Action.NONE;
    /**
     * Starts as an empty list, but the full constructor replaces it with whatever list the caller
     * passes, null included, which is why laneInfoText and toString both check for null.
     */
    private List<LaneInfo> laneInfos = new ArrayList<>();
    /**
     * RIGHT applies only to the no-argument constructor; the other constructors take the side as
     * an argument.
     */
    private DrivingSide drivingSide = DrivingSide.RIGHT;
    private ManeuverPhase combineWithNext = ManeuverPhase.NONE;
    private int similarSideRoads;
    private String signpostText;
    private String signpostRoadNumber;
    /**
     * Only the longest constructor sets this; the shorter ones pass 0, which toString treats as
     * absent.
     */
    private int followDistance;
    private int latitude;
    private int longitude;

    /**
     * Leaves numbers at 0, strings and id null, and the field defaults above in place; callers
     * fill it in through the setters.
     */
    public Maneuver() {
    }

    /**
     * Delegates to the full constructor with a follow distance of 0.
     */
    public Maneuver(final int index, final int offset, final int length, final String roadNumber, final String streetName, final String exitNumber, final int exitIndex,
                    final Action earlyAction, final Action mainAction, final Action confirmationAction, final List<LaneInfo> laneInfos, final DrivingSide drivingSide,
                    final ManeuverPhase combineWithNext, final int similarSideRoads, final String signpostText, final String signpostRoadNumber,
                    final int latitude, final int longitude) {
        this(index, offset, length, roadNumber, streetName, exitNumber, exitIndex, earlyAction, mainAction, confirmationAction, laneInfos, drivingSide, combineWithNext,
                similarSideRoads, signpostText, signpostRoadNumber, latitude, longitude, 0);
    }

    /**
     * Delegates to the full constructor with null signpost text, a null signpost road number and a
     * follow distance of 0.
     */
    public Maneuver(final int index, final int offset, final int length, final String roadNumber, final String streetName, final String exitNumber, final int exitIndex,
                    final Action earlyAction, final Action mainAction, final Action confirmationAction, final List<LaneInfo> laneInfos, final DrivingSide drivingSide,
                    final ManeuverPhase combineWithNext, final int similarSideRoads, final int latitude, final int longitude) {
        this(index, offset, length, roadNumber, streetName, exitNumber, exitIndex, earlyAction, mainAction, confirmationAction, laneInfos, drivingSide, combineWithNext,
                similarSideRoads, null, null, latitude, longitude, 0);
    }

    /**
     * Assigns every argument exactly as given, with no checks, so null actions, a null lane list
     * or a null driving side are stored unchanged.
     */
    @SuppressWarnings("SameParameterValue")
    public Maneuver(final int index, final int offset, final int length, final String roadNumber, final String streetName, final String exitNumber, final int exitIndex,
                    final Action earlyAction, final Action mainAction, final Action confirmationAction, final List<LaneInfo> laneInfos, final DrivingSide drivingSide,
                    final ManeuverPhase combineWithNext, final int similarSideRoads, final String signpostText, final String signpostRoadNumber,
                    final int latitude, final int longitude, final int followDistance) {
        this.index = index;
        this.offset = offset;
        this.length = length;
        this.roadNumber = roadNumber;
        this.streetName = streetName;
        this.exitNumber = exitNumber;
        this.exitIndex = exitIndex;
        this.earlyAction = earlyAction;
        this.mainAction = mainAction;
        this.confirmationAction = confirmationAction;
        // Keeps a reference to the caller's list rather than a copy, so later changes to that list
        // show up in this maneuver.
        this.laneInfos = laneInfos;
        this.drivingSide = drivingSide;
        this.combineWithNext = combineWithNext;
        this.similarSideRoads = similarSideRoads;
        this.signpostText = signpostText;
        this.signpostRoadNumber = signpostRoadNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.followDistance = followDistance;
    }

    /**
     * Concatenates the lane infos into text.
     *
     * @return A String that describes all the lane info.
     */
    private String laneInfoText() {
        // A null list and an empty list both give an empty string, so callers need not check for
        // either.
        if (laneInfos == null || laneInfos.isEmpty()) {
            return "";
        }
        final StringBuilder text = new StringBuilder();
        // Appends each entry's own string form back to back, with no separator between entries.
        for (final LaneInfo laneInfo : laneInfos) {
            text.append(laneInfo);
        }
        return text.toString();
    }

    /**
     * Returns the most meaningful {@link Action} to prompt to the UI.
     *
     * @return The most meaningful maneuver action to prompt to the main driver interface.
     */
    public Action getAction() {
        return getEffectiveAction();
    }

    public Action getEffectiveAction() {
        // Checks the phases in the order main, confirmation, early; a null or NONE value falls
        // through to the next phase.
        if (mainAction != null && mainAction != Action.NONE) {
            return mainAction;
        } else if (confirmationAction != null && confirmationAction != Action.NONE) {
            return confirmationAction;
        } else if (earlyAction != null){
            return earlyAction;
        } else {
            return Action.NONE;
        }
    }

    public DrivingSide getDrivingSide() {
        return drivingSide;
    }

    public String getExitNumber() {
        return exitNumber;
    }

    public int getLength() {
        return length;
    }

    public Long getId() {
        return id;
    }

    /**
     * Two maneuvers are equal when their offsets and all three actions match; id, index, names,
     * lanes and coordinates are not compared. A null argument gives false because instanceof
     * fails.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Maneuver)) {
            return false;
        }
        final Maneuver other = (Maneuver) obj;
        // Actions are enum constants, so == compares them directly and also treats two null
        // actions as matching.
        return other.offset == offset
                && other.earlyAction == earlyAction
                && other.mainAction == mainAction
                && other.confirmationAction == confirmationAction;
    }

    public int getIndex() {
        return index;
    }

    public int offset() {
        return offset;
    }

    public int getOffset() {
        return offset;
    }

    public String getRoadNumber() {
        return roadNumber;
    }

    /**
     * Uses exactly the fields that equals compares, so maneuvers that are equal always get equal
     * hash codes; a null action adds 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each step multiplies the running result by 31 and adds the next field's hash, and int
        // overflow simply wraps around.
        result = prime * result + offset;
        result = prime * result + ((earlyAction == null) ? 0 : earlyAction.hashCode());
        result = prime * result + ((mainAction == null) ? 0 : mainAction.hashCode());
        result = prime * result + ((confirmationAction == null) ? 0 : confirmationAction.hashCode());
        return result;
    }

    public int getExitIndex() {
        return exitIndex;
    }

    public String getSignpostRoadNumber() {
        return signpostRoadNumber;
    }

    public String getSignpostText() {
        return signpostText;
    }

    public String getStreetName() {
        return streetName;
    }

    public List<LaneInfo> getLaneInfos() {
        return laneInfos;
    }

    /** The phase in which this maneuver is announced together with the next one; NONE if never. */
    public com.torvatec.connride.navigation.component.Guiding.ManeuverPhase getMainPhase() {
        return com.torvatec.connride.navigation.component.Guiding.ManeuverPhase.valueOf(combineWithNext.name());
    }

    public void setCombineWithNext(final ManeuverPhase combineWithNext) {
        this.combineWithNext = combineWithNext;
    }

    public void setDrivingSide(final DrivingSide drivingSide) {
        this.drivingSide = drivingSide;
    }

    public void setLatitude(final int latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(final int longitude) {
        this.longitude = longitude;
    }

    /**
     * The main action takes part in equals and hashCode, so changing it on an instance held in a
     * hash-based collection leaves that instance under its old hash.
     */
    public void setMainAction(final Action mainAction) {
        this.mainAction = mainAction;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        // id, offset, the three actions, similarSideRoads, combineWithNext and both coordinates
        // are always printed; every other field appears only when it has a value.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        stringBuilder.append("id=");
        stringBuilder.append(id);
        stringBuilder.append(", offset=");
        stringBuilder.append(offset);
        // length and followDistance are printed only when above 0, and the string fields only when
        // non-null and non-empty, so a sparse maneuver gives a short line.
        if (length > 0) {
            stringBuilder.append(", length=");
            stringBuilder.append(length);
        }
        stringBuilder.append(", early action=");
        stringBuilder.append(earlyAction);
        stringBuilder.append(", main action=");
        stringBuilder.append(mainAction);
        stringBuilder.append(", confirmation action=");
        stringBuilder.append(confirmationAction);
        stringBuilder.append(", similarSideRoads=");
        stringBuilder.append(similarSideRoads);
        stringBuilder.append(", combineWithNext=");
        stringBuilder.append(combineWithNext);
        if (roadNumber != null && !roadNumber.isEmpty()) {
            stringBuilder.append(", roadNumber=");
            stringBuilder.append(roadNumber);
        }
        if (streetName != null && !streetName.isEmpty()) {
            stringBuilder.append(", streetName=");
            stringBuilder.append(streetName);
        }
        if (exitNumber != null && !exitNumber.isEmpty()) {
            stringBuilder.append(", exitNumber=");
            stringBuilder.append(exitNumber);
        }
        // Lane entries are wrapped as laneInfo=[ ... ]; the guard drops the label too, not only
        // the empty text.
        if (laneInfos != null && !laneInfos.isEmpty()) {
            stringBuilder.append(", laneInfo=[ ");
            stringBuilder.append(laneInfoText());
            stringBuilder.append(" ]");
        }
        if (signpostText != null && !signpostText.isEmpty()) {
            stringBuilder.append(", signpostText=");
            stringBuilder.append(signpostText);
        }
        if (signpostRoadNumber != null && !signpostRoadNumber.isEmpty()) {
            stringBuilder.append(", signpostRoadNumber=");
            stringBuilder.append(signpostRoadNumber);
        }
        if (followDistance > 0) {
            stringBuilder.append(", followDistance=");
            stringBuilder.append(followDistance);
        }
        stringBuilder.append(", latitude=");
        stringBuilder.append(latitude);
        stringBuilder.append(", longitude=");
        stringBuilder.append(longitude);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Offset is part of equals and hashCode as well, so the same caution applies as for
     * setMainAction.
     */
    public void setOffset(final int offset) {
        this.offset = offset;
    }

    public void setRoadNumber(final String roadNumber) {
        this.roadNumber = roadNumber;
    }

    public void setExitIndex(final int exitIndex) {
        this.exitIndex = exitIndex;
    }

    public void setSignpostText(final String signpostText) {
        this.signpostText = signpostText;
    }

    public void setStreetName(final String streetName) {
        this.streetName = streetName;
    }

    /**
     * Kinds of guidance action. A maneuver holds up to three, one per phase, and NONE marks an
     * unused phase that getEffectiveAction skips for the main and confirmation phases.
     */
    public enum Action {
        NONE,                 // No action

        ARRIVE,               // Arrived at final destination
        ARRIVE_LEFT,
        ARRIVE_RIGHT,

        VIA_POINT_APPROACH,   // Approaching a via point
        VIA_POINT_REACHED,    // Reached a via point
        VIA_POINT_LEFT,       // Reached a via point, transition to next maneuver
        VIA_POINT_RIGHT,      // Reached a via point, transition to next maneuver

        DEPART,               // Depart from start of the route

        STRAIGHT,

        FOLLOW,

        AHEAD_KEEP_RIGHT,     // Keep right soon
        KEEP_RIGHT,
        BEAR_RIGHT,
        AHEAD_RIGHT_TURN,     // Right turn soon
        TURN_RIGHT,
        SHARP_RIGHT,

        AHEAD_KEEP_LEFT,      // Keep left soon
        KEEP_LEFT,
        BEAR_LEFT,
        AHEAD_LEFT_TURN,      // Left turn soon
        TURN_LEFT,
        SHARP_LEFT,

        ENTER_MOTORWAY,       // Enter motorway
        ENTER_FREEWAY,        // Enter freeway
        ENTER_HIGHWAY,        // Enter highway

        AHEAD_TAKE_FERRY,     // Take the ferry soon
        TAKE_FERRY,

        TAKE_NTH_RIGHT,       // Take n-th visible road on the right
        TAKE_NTH_LEFT,        // Take n-th visible road on the left

        AHEAD_UTURN,          // u-turn soon
        MAKE_UTURN,
        TRY_MAKE_UTURN,       // Try u-turn

        ROUNDABOUT_CROSS,     // Cross the roundabout
        ROUNDABOUT_BACK,      // Roundabout backwards
        ROUNDABOUT_RIGHT,     // Right at roundabout
        ROUNDABOUT_LEFT,      // Left at roundabout

        AHEAD_EXIT,           // Leave motorway/roundabout at exit (generic)
        TAKE_EXIT,

        AHEAD_EXIT_RIGHT,
        MOTORWAY_EXIT_RIGHT,
        AHEAD_EXIT_LEFT,      // Leave motorway left
        MOTORWAY_EXIT_LEFT,

        SWITCH_PARALLEL,      // Switch to parallel main or high-cap road
        SWITCH_MAIN_ROAD,     // Switch main road <-> ramp
        ENTRANCE_RAMP,
        TAKE_CAR_TRAIN,
        AHEAD_TAKE_CAR_TRAIN
    }

    /**
     * Which side of the road traffic keeps to for this maneuver; RIGHT is the class default.
     */
    public enum DrivingSide {
        LEFT, RIGHT
    }
}
