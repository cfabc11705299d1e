/*
 * Plain holder of colours and flags that are filled from resources and read when a native ad's
 * views are styled; every value starts at 0 or false.
 */
package com.valdario.helpers

/**
 * Colours and flags of a native ad's views, set by the screen that shows the ad.
 */
class NativeAdSettings {
    var bgdColor: Int = 0
    var titleColor: Int = 0
    var ctaTextColor: Int = 0
    var ctaBgdColor: Int = 0
    var ctaStrokeColor: Int = 0
    var isStroke: Boolean = false
    var isRadius: Boolean = false
}
