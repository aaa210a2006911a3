/*
 * Describes one app for registration as a mutable set of strings and int codes. The constructor is
 * private, so the nested Builder is the only way to create and fill an instance. The Builder
 * writes straight into a single instance, and build returns that same object, so values set after
 * build still change the returned object. Equality and hashing cover all ten fields, while
 * toString shows only three.
 */
package com.bosch.myspin.serverimpl.service.deephmi;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Information about an application to register.
 * Instantiable with {@link Builder}.
 */
@SuppressWarnings("unused")
public class AppInformation {
    /**
     * Starts empty and is only ever appended to by the Builder.
     */
    private List<Integer> categories = new ArrayList<>();
    private String description;
    private int deepHmiIndex;
    private String identifierURL;
    private int installationStatus;
    private String name;
    private String manufacturer;
    private String language;
    private int isAbleToLaunchApps;
    private int uniqueIconID;

    /**
     * Private so that instances come only from Builder.
     */
    private AppInformation() {
    }

    /**
     * Unboxes the list in order into a new array; an empty list gives an empty array, and a null
     * element would throw NullPointerException on unboxing.
     */
    public int[] getCategoriesArray() {
        int[] result = new int[categories.size()];
        int i = 0;
        for (int entry: categories) {
            result[i] = entry;
            i++;
        }
        return result;
    }

    public int getDeepHmiIndex() {
        return deepHmiIndex;
    }

    public String getDescription() {
        return description;
    }

    public String getIdentifierURL() {
        return identifierURL;
    }

    public int getInstallationStatus() {
        return installationStatus;
    }

    public String getLanguage() {
        return language;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getName() {
        return name;
    }

    public int getUniqueIconID() {
        return uniqueIconID;
    }

    @Override
    public int hashCode() {
        // Same ten fields as equals, so equal objects hash alike.
        return Objects.hash(identifierURL, name, uniqueIconID, manufacturer, description,
                categories, installationStatus, isAbleToLaunchApps, language, deepHmiIndex);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AppInformation that = (AppInformation) o;
        // Primitives are compared first, then the references with null-tolerant Objects.equals;
        // categories compare as lists, so order and duplicates matter.
        return uniqueIconID == that.uniqueIconID &&
                installationStatus == that.installationStatus &&
                isAbleToLaunchApps == that.isAbleToLaunchApps &&
                deepHmiIndex == that.deepHmiIndex &&
                Objects.equals(identifierURL, that.identifierURL) &&
                Objects.equals(name, that.name) &&
                Objects.equals(manufacturer, that.manufacturer) &&
                Objects.equals(description, that.description) &&
                Objects.equals(categories, that.categories) &&
                Objects.equals(language, that.language);
    }

    /**
     * Indicates whether this app has the ability to launch other apps.
     *
     * @return is able to launch apps
     */
    public int isAbleToLaunchApps() {
        // The value is an int code, not a boolean; this class gives no meaning to its values.
        return isAbleToLaunchApps;
    }


    @Override
    public String toString() {
        // Only identifier, installation status and DeepHMI index are printed; the other fields are
        // left out.
        return "AppInformation{" +
                "identifierURL='" + identifierURL + '\'' +
                ", installationStatus=" + installationStatus +
                ", deepHmiIndex=" + deepHmiIndex +
                '}';
    }

    /**
     * Builder for this class.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static class Builder {
        /**
         * The single instance that every setter writes into and that build returns.
         */
        private final AppInformation appInformation;

        /**
         * Creates new Builder which creates an {@link AppInformation} instance.
         */
        public Builder() {
            appInformation = new AppInformation();
        }

        /**
         * Builds the {@link AppInformation} instance.
         *
         * @return non nullable instance
         */
        public AppInformation build() {
            // Returns the same instance every time, not a copy, so calling build twice gives one
            // object.
            return appInformation;
        }

        /**
         * Adds the app categories.
         *
         * @param categories app categories to set
         * @return this Builder instance for chaining
         */
        public Builder setAppCategories(List<Integer> categories) {
            // Appends rather than replaces, so two calls add up; for example, [1, 2] then [3]
            // gives [1, 2, 3]. The elements are added to the instance's own list, so later changes
            // to the argument list do not show up. A null argument throws NullPointerException.
            appInformation.categories.addAll(categories);
            return this;
        }

        /**
         * Sets the app description.
         *
         * @param description app description to set
         * @return this Builder instance for chaining
         */
        public Builder setAppDescription(String description) {
            appInformation.description = description;
            return this;
        }

        /**
         * Sets the package identifier.
         *
         * @param appIdentifier app identifier to set
         * @return this Builder instance for chaining
         */
        public Builder setAppIdentifier(String appIdentifier) {
            // Stored as identifierURL, the field that getIdentifierURL returns and toString
            // prints.
            appInformation.identifierURL = appIdentifier;
            return this;
        }

        /**
         * Sets the name of the manufacturer of the app.
         *
         * @param appManufacturer app manufacturer to set
         * @return this Builder instance for chaining
         */
        public Builder setAppManufacturer(String appManufacturer) {
            appInformation.manufacturer = appManufacturer;
            return this;
        }

        /**
         * Sets the name of the app.
         *
         * @param appName app name to set
         * @return this Builder instance for chaining
         */
        public Builder setAppName(String appName) {
            appInformation.name = appName;
            return this;
        }

        /**
         * Sets the DeepHMI index of the app.
         *
         * @param deepHmiIndex DeepHMI index to set
         * @return this Builder instance for chaining
         */
        public Builder setDeepHmiIndex(int deepHmiIndex) {
            // Stored as given, with no range check; toString prints it.
            appInformation.deepHmiIndex = deepHmiIndex;
            return this;
        }

        /**
         * Sets the installation status for the app.
         *
         * @param installationStatus installation status to set
         * @return this Builder instance for chaining
         */
        public Builder setInstallationStatus(int installationStatus) {
            // Stored as an int code with no check; it takes part in equals, hashCode and toString.
            appInformation.installationStatus = installationStatus;
            return this;
        }

        /**
         * Sets whether the app is able to launch other apps.
         *
         * @param isAbleToLaunchApps indicates whether the app is able to launch other apps
         * @return this Builder instance for chaining
         */
        public Builder setIsAbleToLaunchApps(int isAbleToLaunchApps) {
            appInformation.isAbleToLaunchApps = isAbleToLaunchApps;
            return this;
        }

        /**
         * Sets the language of the app information.
         *
         * @param language language string
         * @return this Builder instance for chaining
         */
        public Builder setLanguage(String language) {
            appInformation.language = language;
            return this;
        }

        /**
         * Sets the unique icon id of the app.
         *
         * @param uniqueIconId unique icon id for the icon
         * @return this Builder instance for chaining
         */
        public Builder setUniqueAppIconId(int uniqueIconId) {
            appInformation.uniqueIconID = uniqueIconId;
            return this;
        }
    }
}
