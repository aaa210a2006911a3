// Stand-in for the navigation SDK's API annotations (com.obsatro.sdk.annotations).
package com.obsatro.sdk.annotations

@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class InternalTomTomSdkApi
