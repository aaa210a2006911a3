/*
 * Holds the system data of one bike snapshot: its current date and time, the distance and date of
 * the next service, and the mapping and network registration status. Each member is a nullable
 * reference whose has method tests for null and whose get and set read and replace the stored
 * reference without copying.
 */
package WelviTix;

/** The system section of {@link MotorbikeData}: each member is optional and present only when the bike sent it. */
public class MotorbikeDataSystem implements java.io.Serializable {
    /**
     * dateTime and nextServiceDueDate share MutableDateTime, so the compiler will not catch one
     * being set into the other.
     */
    private MutableDateTime _dateTime;

    public boolean hasDateTime() {
        return _dateTime != null;
    }

    public MutableDateTime getDateTime() {
        return _dateTime;
    }

    public void setDateTime(MutableDateTime value) {
        _dateTime = value;
    }

    public void clearDateTime() {
        _dateTime = null;
    }

    private Km _distanceToNextService;

    public boolean hasDistanceToNextService() {
        return _distanceToNextService != null;
    }

    public Km getDistanceToNextService() {
        return _distanceToNextService;
    }

    public void setDistanceToNextService(Km value) {
        _distanceToNextService = value;
    }

    public void clearDistanceToNextService() {
        _distanceToNextService = null;
    }

    private MutableDateTime _nextServiceDueDate;

    public boolean hasNextServiceDueDate() {
        return _nextServiceDueDate != null;
    }

    public MutableDateTime getNextServiceDueDate() {
        return _nextServiceDueDate;
    }

    public void setNextServiceDueDate(MutableDateTime value) {
        _nextServiceDueDate = value;
    }

    public void clearNextServiceDueDate() {
        _nextServiceDueDate = null;
    }

    /**
     * Unlike the members above, mappingStatus has no clear method; calling setMappingStatus(null)
     * is how to make hasMappingStatus return false.
     */
    private LscMappingStatus _mappingStatus;

    public boolean hasMappingStatus() {
        return _mappingStatus != null;
    }

    public LscMappingStatus getMappingStatus() {
        return _mappingStatus;
    }

    public void setMappingStatus(LscMappingStatus value) {
        _mappingStatus = value;
    }

    /**
     * This member also has no clear method; calling setNetworkRegistrationStatus(null) removes the
     * status.
     */
    private LscNetworkRegistrationStatus _networkRegistrationStatus;

    public boolean hasNetworkRegistrationStatus() {
        return _networkRegistrationStatus != null;
    }

    public LscNetworkRegistrationStatus getNetworkRegistrationStatus() {
        return _networkRegistrationStatus;
    }

    public void setNetworkRegistrationStatus(LscNetworkRegistrationStatus value) {
        _networkRegistrationStatus = value;
    }
}
