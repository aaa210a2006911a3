/*
 * Holds the descriptive data of one application: identifiers for name, vendor, package and
 * activity, icon info, display info, a major/minor version pair and a signature byte array. It
 * defines value equality, hashing and a text form over these fields. The constructor fills every
 * object field with a fresh default instance and sets zero versions and a null signature, so
 * equals, hashCode and toString can call into those fields directly. Only the first three
 * signature bytes take part in equality and hashing, and toString leaves the signature out.
 */
package com.bosch.myspin;

public class AppInformation {

	public AppIdentifier applicationName;
	public AppIdentifier vendorName;
	public UInt32 iconInfo;
	public AppIdentifier packageName;
	public AppIdentifier activityName;
	public AppDisplayInfo displayInfo;
    public int majorVersion;
    public int minorVersion;
    /**
     * Only bytes 0 to 2 are read by equals and hashCode, so later bytes never affect either.
     */
    public byte[] signature;

	public AppInformation() {
        this.applicationName = new AppIdentifier();
        this.vendorName = new AppIdentifier();
        this.iconInfo = new UInt32();
        this.packageName = new AppIdentifier();
        this.activityName = new AppIdentifier();
        this.displayInfo = new AppDisplayInfo();
        this.majorVersion = 0;
        this.minorVersion = 0;
        this.signature = null;
	}

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof AppInformation))
            return false;

        AppInformation other = (AppInformation) obj;
        // Fields are compared in declaration order, and the && chain stops calling equals once one
        // pair differs.
        boolean isEqual = this.applicationName.equals(other.applicationName);
        isEqual = isEqual && this.vendorName.equals(other.vendorName);
        isEqual = isEqual && this.iconInfo.equals(other.iconInfo);
        isEqual = isEqual && this.packageName.equals(other.packageName);
        isEqual = isEqual && this.activityName.equals(other.activityName);
        isEqual = isEqual && this.displayInfo.equals(other.displayInfo);
        isEqual = isEqual && this.majorVersion == other.majorVersion;
        isEqual = isEqual && this.minorVersion == other.minorVersion;

        // Checks at most three signature bytes and exits as soon as isEqual turns false.
        for (int i = 0; i < 3 && isEqual; i++)
        {
            isEqual = isEqual && this.signature[i] == other.signature[i];
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // XOR-combines the field hashes with the signature prefix hash, so objects that equals
        // treats as equal get the same result as long as each field type keeps that rule.
        return this.applicationName.hashCode()
                ^ this.vendorName.hashCode()
                ^ this.iconInfo.hashCode()
                ^ this.packageName.hashCode()
                ^ this.activityName.hashCode()
                ^ this.displayInfo.hashCode()
                ^ Integer.valueOf(this.majorVersion).hashCode()
                ^ Integer.valueOf(this.minorVersion).hashCode()
                ^ signaturePrefixHash(this.signature);
    }

    /**
     * Folds at most the first three bytes, stopping earlier if the array is shorter, using the
     * 31-multiplier scheme starting at 1; for example bytes {1, 2} give (31*1+1)*31+2 = 994.
     */
    private static int signaturePrefixHash(byte[] signature) {
        int h = 1;
        for (int i = 0; i < 3 && i < signature.length; i++)
        {
            h = 31 * h + signature[i];
        }
        return h;
    }
	
	public String toString() {
		String resultStr = "";
		resultStr = resultStr + "AppInformation ( ";

		resultStr = resultStr + this.applicationName.toString();
		resultStr = resultStr + this.vendorName.toString();
		resultStr = resultStr + this.iconInfo.toString();
		resultStr = resultStr + this.packageName.toString();
		resultStr = resultStr + this.activityName.toString();
		resultStr = resultStr + this.displayInfo.toString();
        // Both versions are printed as plain numbers inside ENUM[ ] brackets.
        resultStr = resultStr + "ENUM[ " + this.majorVersion + " ]";
        resultStr = resultStr + "ENUM[ " + this.minorVersion + " ]";
        resultStr = resultStr + " )";
		return resultStr;
	}
}
