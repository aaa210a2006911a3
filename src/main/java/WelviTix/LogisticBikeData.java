/*
 * Holds the bike's identity members, each as a value field paired with a presence flag. A setter
 * stores the value and raises the flag, a clear method nulls the value and drops the flag, and the
 * has method reads only the flag. Presence therefore does not depend on the value: setting null
 * still counts as present, while a new object reports every member absent.
 */
package WelviTix;

/** The bike's identity as its head unit reports it (Slice class): each member is optional. */
public class LogisticBikeData implements java.io.Serializable {
    /**
     * The flag, not a null check, tells presence: after setCluster(null), getCluster() returns
     * null yet hasCluster() is true.
     */
    private ClusterType _cluster;
    private boolean _hasCluster;

    public boolean hasCluster() {
        return _hasCluster;
    }

    /**
     * Returns null both when never set and after clearCluster; call hasCluster to tell those cases
     * apart from a value set to null.
     */
    public ClusterType getCluster() {
        return _cluster;
    }

    public void setCluster(ClusterType value) {
        _cluster = value;
        _hasCluster = true;
    }

    /**
     * Puts the member back in the state of a new object, so hasCluster turns false again.
     */
    public void clearCluster() {
        _cluster = null;
        _hasCluster = false;
    }

    private String _typeKey;
    private boolean _hasTypeKey;

    public boolean hasTypeKey() {
        return _hasTypeKey;
    }

    public String getTypeKey() {
        return _typeKey;
    }

    /**
     * The string is stored as given, with no check of length or content; an empty string counts as
     * present.
     */
    public void setTypeKey(String value) {
        _typeKey = value;
        _hasTypeKey = true;
    }

    public void clearTypeKey() {
        _typeKey = null;
        _hasTypeKey = false;
    }

    private String _colorCode;
    private boolean _hasColorCode;

    public boolean hasColorCode() {
        return _hasColorCode;
    }

    public String getColorCode() {
        return _colorCode;
    }

    public void setColorCode(String value) {
        _colorCode = value;
        _hasColorCode = true;
    }

    public void clearColorCode() {
        _colorCode = null;
        _hasColorCode = false;
    }

    private String _vIN17;
    private boolean _hasVIN17;

    public boolean hasVIN17() {
        return _hasVIN17;
    }

    /**
     * Reads the value that setVIN17 stores and clearVIN17 removes; hasVIN17 tells whether one was
     * set.
     */
    public String getVin17() {
        return _vIN17;
    }

    public void setVIN17(String value) {
        _vIN17 = value;
        _hasVIN17 = true;
    }

    public void clearVIN17() {
        _vIN17 = null;
        _hasVIN17 = false;
    }

    private Version _iccVersionSwp;
    private boolean _hasIccVersionSwp;

    public boolean hasIccVersionSwp() {
        return _hasIccVersionSwp;
    }

    public Version getIccVersionSwp() {
        return _iccVersionSwp;
    }

    /**
     * Stores the given Version reference itself, so later changes to that object show through
     * getIccVersionSwp.
     */
    public void setIccVersionSwp(Version value) {
        _iccVersionSwp = value;
        _hasIccVersionSwp = true;
    }

    public void clearIccVersionSwp() {
        _iccVersionSwp = null;
        _hasIccVersionSwp = false;
    }

    private Version _iccVersionIce;
    private boolean _hasIccVersionIce;

    public boolean hasIccVersionIce() {
        return _hasIccVersionIce;
    }

    public Version getIccVersionIce() {
        return _iccVersionIce;
    }

    public void setIccVersionIce(Version value) {
        _iccVersionIce = value;
        _hasIccVersionIce = true;
    }

    public void clearIccVersionIce() {
        _iccVersionIce = null;
        _hasIccVersionIce = false;
    }

    private String _timeCriteria;
    private boolean _hasTimeCriteria;

    public boolean hasTimeCriteria() {
        return _hasTimeCriteria;
    }

    public String getTimeCriteria() {
        return _timeCriteria;
    }

    public void setTimeCriteria(String value) {
        _timeCriteria = value;
        _hasTimeCriteria = true;
    }

    public void clearTimeCriteria() {
        _timeCriteria = null;
        _hasTimeCriteria = false;
    }

    private String _sACodes;
    private boolean _hasSACodes;

    public boolean hasSACodes() {
        return _hasSACodes;
    }

    public String getSACodes() {
        return _sACodes;
    }

    /**
     * Like every setter here, a second call overwrites the first value and the flag simply stays
     * true.
     */
    public void setSACodes(String value) {
        _sACodes = value;
        _hasSACodes = true;
    }

    public void clearSACodes() {
        _sACodes = null;
        _hasSACodes = false;
    }
}
