/*
 * Stand-in for com.github.leonardoxh:retrofit2-livedata-adapter (Resource), which no registry
 * here serves: the outcome of one call, its body or its error. Called members only.
 */
package com.github.leonardoxh.livedatacalladapter;

public final class Resource<T> {
    private final T resource;
    private final Throwable error;

    private Resource(T resource, Throwable error) {
        this.resource = resource;
        this.error = error;
    }

    public static <T> Resource<T> success(T resource) {
        return new Resource<>(resource, null);
    }

    public static <T> Resource<T> error(Throwable error) {
        return new Resource<>(null, error);
    }

    /** The body of a successful call, or null. */
    public T getResource() {
        return resource;
    }

    /** What failed: an HttpException for an error status, else the I/O or parse failure. */
    public Throwable getError() {
        return error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    /** The body, as the weather repository reads it. */
    public T getData() {
        return resource;
    }

    /** Whether the call succeeded, as the weather repository asks it. */
    public boolean isSuccessful() {
        return isSuccess();
    }
}
