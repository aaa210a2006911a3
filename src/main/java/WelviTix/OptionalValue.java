package WelviTix;

/**
 * The common shape of the head unit's (Slice) value classes: an optional value, which the bike may
 * leave out, and the policy by which it sends updates of it.
 */
public abstract class OptionalValue<T> implements java.io.Serializable {
    private UpdatePolicy _updatePolicy;
    private T _value;
    private boolean _hasValue;

    protected OptionalValue() {
    }

    protected OptionalValue(UpdatePolicy updatePolicy, T value) {
        _updatePolicy = updatePolicy;
        setValue(value);
    }

    public boolean hasValue() {
        return _hasValue;
    }

    public T getValue() {
        return _value;
    }

    public void setValue(T value) {
        _value = value;
        _hasValue = true;
    }

    public void clearValue() {
        _value = null;
        _hasValue = false;
    }

    public UpdatePolicy getUpdatePolicy() {
        return _updatePolicy;
    }

    public void setUpdatePolicy(UpdatePolicy updatePolicy) {
        _updatePolicy = updatePolicy;
    }
}
