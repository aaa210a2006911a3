// Stand-in for the navigation SDK's map style descriptor (com.obsatro.sdk.map.display.style):
// the map is not drawn here; the descriptor keeps the style's address.
package com.obsatro.sdk.map.display.style

import android.net.Uri

data class StyleDescriptor(val uri: Uri, val darkUri: Uri? = null)
