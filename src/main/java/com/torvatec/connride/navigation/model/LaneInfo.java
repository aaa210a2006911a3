/*
 * Describes the lanes at a point as a set of Lane2 entries, each with a direction and whether the
 * vehicle should follow it, plus one divider type. Each enum constant carries display symbols.
 * toString concatenates one symbol per lane followed by the divider's symbol. equals and hashCode
 * walk the lane sets in iteration order, so the set's ordering is part of the value.
 */
package com.torvatec.connride.navigation.model;

import java.util.Iterator;
import java.util.Set;

/**
 * This class contains lane status information to at least one lane
 *
 * @see DividerType
 * @see Lane2
 */
public class LaneInfo {

    /**
     * Represents the direction of a lane / lanes
     */
    public enum DirectionType {
        /**
         * Drive straight ahead
         */
        turnStraight("\u21d1", "\u2191"),
        /**
         * Drive in a slight right direction
         */
        turnSlightRight("\u21d7", "\u2197"),
        /**
         * Drive in a right direction
         */
        turnRight("\u21d2", "\u2192"),
        /**
         * Drive in a sharp right direction
         */
        turnSharpRight("\u21d8", "\u2198"),
        /**
         * Drive in a sharp U-turn to the right
         */
        turnRightUTurn("\u21db", "\u21b7"),
        /**
         * Drive in a slight left direction
         */
        turnSlightLeft("\u21d6", "\u2196"),
        /**
         * Drive in a left direction
         */
        turnLeft("\u21d0", "\u2190"),
        /**
         * Drive in a sharp left direction
         */
        turnSharpLeft("\u21d9", "\u2199"),
        /**
         * Drive in a sharp U-turn to the left
         */
        turnLeftUTurn("\u21da", "\u21b6");

        /**
         * toString uses recommendedSymbol for lanes whose leading type is follow and symbol for
         * all others.
         */
        private final String recommendedSymbol;
        private final String symbol;

        DirectionType(String recommendedSymbol, String symbol) {
            this.recommendedSymbol = recommendedSymbol;
            this.symbol = symbol;
        }

        public String getRecommendedSymbol() {
            return recommendedSymbol;
        }

        public String getSymbol() {
            return symbol;
        }
    }

    /**
     * Type of lane divider
     */
    public enum DividerType {
        dividerUndefined(" "),
        dividerInterruptedLong("\u254e"),
        dividerInterruptedShort("\u2506"),
        dividerSolidSingle("\u2502"),
        dividerSolidDouble("\u2551"),
        dividerSolidInterrupted("\u2560"),
        dividerInterruptedSolid("\u2563");

        private final String symbol;

        DividerType(String symbol) {
            this.symbol = symbol;
        }

        public String getSymbol() {
            return symbol;
        }
    }

    public enum LeadingType {
        /**
         * The lane is recommended for the vehicle
         * (i.e. a lane leading towards the destination)
         */
        follow,
        /**
         * The vehicle should not take this lane
         * (i.e. a lane leading to a freeway exit where the vehicle is not leaving)
         */
        doNotFollow
    }

    /**
     * Defaults to dividerUndefined, whose symbol is a single space.
     */
    private DividerType dividerType = DividerType.dividerUndefined;

    /**
     * Null after the no-arg constructor; hasFollowingLane then returns false.
     */
    private Set<Lane2> lanes;

    public LaneInfo() {

    }

    public LaneInfo(LaneInfo laneInfo) {
        // Shares the source's Set instance rather than copying it, because getLanes returns the
        // field itself; changes to that set show in both objects.
        lanes = laneInfo.getLanes();
        dividerType = laneInfo.getDividerType();
    }

    public LaneInfo(Set<Lane2> lanes, DividerType dividerType) {
        this.lanes = lanes;
        this.dividerType = dividerType;
    }

    public DividerType getDividerType() {
        return dividerType;
    }

    public Set<Lane2> getLanes() {
        return lanes;
    }

    /**
     * Whether the cradle draws this lane's arrow mirrored: the lanes turn to the left.
     */
    public boolean getShouldMirror() {
        if (lanes == null) {
            return false;
        }
        for (Lane2 lane : lanes) {
            if (lane.getDirection() != null && lane.getDirection().name().contains("Left")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFollowingLane() {
        // Returns true at the first lane whose leading type is follow; an empty set gives false.
        if (lanes == null) {
            return false;
        }
        for (Lane2 lane : lanes) {
            if (LeadingType.follow.equals(lane.getLeadingType())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof LaneInfo)) {
            return false;
        }

        LaneInfo otherLaneInfo = (LaneInfo) object;

        // Lanes are compared position by position through two iterators, by direction and leading
        // type only. Two sets holding the same lanes in a different iteration order are unequal.
        if (lanes != null && otherLaneInfo.lanes != null) {
            if (lanes.size() != otherLaneInfo.lanes.size()) {
                return false;
            }

            Iterator<Lane2> it1 = lanes.iterator();
            Iterator<Lane2> it2 = otherLaneInfo.lanes.iterator();
            while (it1.hasNext()) {
                Lane2 lane1 = it1.next();
                Lane2 lane2 = it2.next();
                if (lane1.getDirection() != lane2.getDirection() || lane1.getLeadingType() != lane2.getLeadingType()) {
                    return false;
                }
            }
            // The divider is compared only here. When both lane sets are null, the objects are
            // equal whatever their dividers.
            return dividerType == otherLaneInfo.dividerType;
        }

        return (lanes == null && otherLaneInfo.lanes == null);
    }

    @Override
    public int hashCode() {
        int result = lanes == null ? 0 : dividerType.ordinal();
        int prime = 5;
        if (lanes != null) {
            for (Lane2 lane2 : lanes) {
                // Each lane adds its ordinals weighted by prime+7 and prime+11, and prime grows by
                // 13 per lane so position matters. Example: dividerSolidSingle (ordinal 3) with
                // one lane turnRight (2) and follow (0) gives 3 + 2*12 + 0*16 = 27; a second lane
                // would use weights 25 and 29.
                result += lane2.getDirection().ordinal() * (prime + 7) + lane2.getLeadingType().ordinal() * (prime + 11);
                prime += 13;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // A null or empty lane set gives an empty string, so the divider symbol is not shown
        // either.
        if (lanes == null || lanes.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Lane2 lane2 : lanes) {
            if (Lane2.leadingTypeOf(lane2) == LeadingType.follow) {
                builder.append(lane2.getDirection().getRecommendedSymbol());
            } else {
                builder.append(lane2.getDirection().getSymbol());
            }
        }
        // Exactly one divider symbol follows all the lane symbols; two lanes give three symbols in
        // total.
        builder.append(dividerType.getSymbol());
        return builder.toString();
    }

    public static class Lane2 {

        private DirectionType direction;
        private LeadingType leadingType;

        public Lane2() {

        }

        public Lane2(DirectionType direction, LeadingType leadingType) {
            this.direction = direction;
            this.leadingType = leadingType;
        }

        /**
         * Package-level static read of leadingType that returns the same value as getLeadingType.
         */
        static LeadingType leadingTypeOf(Lane2 lane) {
            return lane.leadingType;
        }

        public DirectionType getDirection() {
            return direction;
        }

        public LeadingType getLeadingType() {
            return leadingType;
        }
    }
}
