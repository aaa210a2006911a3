/*
 * The V2B screens' Compose theme, declared nowhere in the tree: written from its callers (the
 * features fragment, the progress markers, the prerequisites screen), with only the members they
 * read. Colours are plain ones that keep white text readable on the dark mapping screens.
 */
package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.torvatec.connride.R

/** The app's own fonts (res/font), regular and bold. */
val AppFontFamily = FontFamily(
    Font(R.font.font_regular, FontWeight.Normal),
    Font(R.font.font_bold, FontWeight.Bold)
)

val ButtonBackground = Color(0xFF1C69D4)

val ButtonContent = Color.White

/** The alternative palette of the data cards: green for success, red for failure. */
object Alternative {
    val colors = AlternativeColors()
}

class AlternativeColors(
    val dataCardAccentGreen: Color = Color(0xFF2E9E47),
    val dataCardAccentRed: Color = Color(0xFFD32F2F)
)

/** Material's dark colours with the V2B button colour as primary, over the app's fonts. */
@Composable
fun V2BTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = darkColors(primary = ButtonBackground, onPrimary = ButtonContent, surface = Color(0xFF262626)),
        content = content
    )
}
