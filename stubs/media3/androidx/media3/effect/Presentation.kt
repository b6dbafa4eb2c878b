// Stand-in for androidx.media3.effect.Presentation (media3-effect is not served by the registry):
// only what app.mivinix.media.MediaUploads calls. It scales nothing; the stand-in Transformer
// hands the input on unchanged.
package androidx.media3.effect

import androidx.media3.common.Effect

class Presentation private constructor() : Effect {
    companion object {
        const val LAYOUT_SCALE_TO_FIT = 0

        fun createForHeight(height: Int): Presentation = Presentation()

        fun createForWidthAndHeight(width: Int, height: Int, layout: Int): Presentation = Presentation()
    }
}
