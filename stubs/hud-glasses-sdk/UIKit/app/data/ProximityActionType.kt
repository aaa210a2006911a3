// Stand-in for the HUD glasses' SDK proximity actions (UIKit.app.data.ProximityActionType; the glasses' SDK is not
// served by any registry): the type of the gesture that the glasses' proximity sensor reports to a screen. The
// project's code only names the type; the glasses stand-in reports no gestures.
package UIKit.app.data

enum class ProximityActionType
