// Stand-in for the AWS SDK's regions (com.amazonaws:aws-android-sdk-core, not served), the one the app names.
package com.amazonaws.regions

enum class Regions { EU_CENTRAL_1 }
