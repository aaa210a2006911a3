package com.bosch.myspin.launcherlib.internal;

import com.bosch.myspin.launcherlib.Whitelist;

import java.util.Objects;

/**
 * One of the whitelists that the app's configuration names: its internal name, its display name
 * and its input options (1 touch, 2 focus control).
 */
public class WhitelistImpl implements Whitelist {

    private final String internalName;
    private final String displayName;
    private final int optionFlags;

    public WhitelistImpl(String internalName, String displayName, int optionFlags) {
        this.internalName = internalName;
        this.displayName = displayName;
        this.optionFlags = optionFlags;
    }

    public String getInternalName() {
        return internalName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WhitelistImpl && ((WhitelistImpl) o).internalName.equals(internalName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(internalName);
    }

    @Override
    public String toString() {
        return "WhitelistImpl{" + internalName + ", " + displayName + ", options " + optionFlags + "}";
    }
}
