// Stand-in for the HUD glasses' SDK colours (UIKit.app.data.EvsColor; the glasses' SDK is not served by any
// registry): the colours that the HUD's riding screen draws with, each as its packed ARGB value.
package UIKit.app.data

enum class EvsColor(val rgba: Int) {
    White(0xFFFFFFFF.toInt()),
    Black(0xFF000000.toInt()),
    Red(0xFFFF0000.toInt()),
    Green(0xFF00FF00.toInt())
}
