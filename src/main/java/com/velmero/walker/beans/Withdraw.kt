package com.velmero.walker.beans

/**
 * A withdraw tier, read by Gson from "cash_list": name is the money, e.g. "0.3"; isOnce 1 marks a
 * tier offered only once.
 */
class Withdraw {
    var name: String = ""
    var isOnce: Int = 0
}
