package garteto

import androidx.annotation.FontRes

/**
 * A font given by its resource id.
 */
class FontResource(@FontRes val resId: Int)
