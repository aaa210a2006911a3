/*
 * Builds a Thrift file request for a whitelist icon with the given request information and keeps
 * it serialized by CloudClient.toByteArray; serialization failures throw TException from the
 * constructor.
 */
package com.bosch.myspin;

import com.bosch.myspin.launcherlib.internal.CloudClient;
import com.bosch.softtec.cloud.thrift.myspin.file.service.TFileRequest;
import com.bosch.softtec.cloud.thrift.myspin.service.common.TRequestInformation;

import org.apache.thrift.TException;

/**
 * Serialized file request for the icon of a whitelist.
 */
public class WhitelistIcon {

    private final byte[] iconData;

    public WhitelistIcon(String whitelistId, String iconId,
                         TRequestInformation requestInfo)
            throws TException {
        TFileRequest request = new TFileRequest();
        request.setUri("file:///whitelist/"+whitelistId+"/icon/"+iconId);
        request.setRequestInfo(requestInfo);
        byte[] data = CloudClient.toByteArray(request);
        this.iconData = data;
    }

    /**
     * Returns the stored array itself, so changes by the caller change it.
     */
    public byte[] getIconData() {
        return iconData;
    }

}
