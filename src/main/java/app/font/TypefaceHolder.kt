package app.font

import android.content.res.AssetManager
import android.graphics.Typeface
import tv.floatleft.flicore.config.FLIConfigModel

/**
 * Both lazy values cast this to FLIConfigModel.Theme.Fonts.Font, so other subclasses throw
 * ClassCastException.
 */
abstract class TypefaceHolder(val assets: AssetManager) {

    // The font settings are read from the configuration subclass
    val typeface: Typeface? by lazy {
        try {
            // A NullPointerException leaves typeface null, and lazy keeps that null.
            Typeface.createFromAsset(assets, (this as FLIConfigModel.Theme.Fonts.Font).res)
        } catch (e: NullPointerException) {
            null
        }
    }

    val defaultSize: String by lazy {
        (this as FLIConfigModel.Theme.Fonts.Font).size + "sp"
    }
}
