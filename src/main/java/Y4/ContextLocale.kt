package Y4

import android.content.Context
import java.util.Locale

/** The first locale of the context's configuration. */
fun contextLocale(context: Context): Locale = context.resources.configuration.locales[0]
