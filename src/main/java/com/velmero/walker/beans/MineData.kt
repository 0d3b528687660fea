package com.velmero.walker.beans

/**
 * A row of the list on the "me" page.
 */
class MineData {
    var title: String? = null
    var imageResource = 0
    var type: MineDataType? = null
    var desc: String? = null
}
