/*
 * Kinds of row on the "me" page, stored in MineData.type.
 */
package com.velmero.walker.beans

enum class MineDataType {
    WITHDRAW,
    FEED_BACK,
    CUSTOMER_SERVICE
}
