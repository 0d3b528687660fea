/*
 * Width and height of a requested ad, handed to each loader's loadAd.
 */
package com.prinotec.cnadunion.adtype

data class HBAdParams(val adWidth: Float, val adHeight: Float)
