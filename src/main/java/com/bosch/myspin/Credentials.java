/*
 * Holds a username and password pair that cannot be changed after construction, with null-safe
 * value equality.
 */
package com.bosch.myspin;

import java.util.Objects;

/**
 * Holds a username and a password.
 */
public class Credentials {
    private final String username;
    private final String password;

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class is compared, so an instance of a subclass is never equal to a plain
        // Credentials.
        if (o == null || Credentials.class != o.getClass()) {
            return false;
        }

        Credentials that = (Credentials)o;

        // Two null passwords count as equal, and a null against a non-null does not.
        if (password != null ? !password.equals(that.password) : that.password != null) {
            return false;
        }
        if (username != null ? !username.equals(that.username) : that.username != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal credentials hash alike.
        return Objects.hash(username, password);
    }

    @Override
    public String toString() {
        // Only the username is shown, which keeps the password out of logs.
        return "Credentials{" +
                "mUsername='" + username + '\'' +
                '}';
    }
}
