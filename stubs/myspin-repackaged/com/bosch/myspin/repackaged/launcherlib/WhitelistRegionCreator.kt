// Stand-in for the launcher library's repackaged helper classes (com.bosch.myspin.repackaged.launcherlib), which are
// not in the tree: the Parcelable creator of WhitelistRegionImpl.
package com.bosch.myspin.repackaged.launcherlib

import android.os.Parcel
import android.os.Parcelable
import com.bosch.myspin.launcherlib.internal.whitelistprovider.whitelistdata.WhitelistRegionImpl

class WhitelistRegionCreator : Parcelable.Creator<WhitelistRegionImpl> {
    override fun createFromParcel(parcel: Parcel): WhitelistRegionImpl = WhitelistRegionImpl(parcel)

    override fun newArray(size: Int): Array<WhitelistRegionImpl?> = arrayOfNulls(size)
}
