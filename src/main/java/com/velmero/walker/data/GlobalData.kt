/*
 * Keeps session state in mutable companion-object fields that any class reads and writes directly.
 */
package com.velmero.walker.data

import android.text.TextUtils
import com.velmero.walker.beans.UserCoins
import com.velmero.walker.beans.UserInfo

class GlobalData {
    companion object {
        var loginToken: String = ""
        var userId: String = ""
        var isFirstStart: Boolean = true
        var userCoins: UserCoins = UserCoins()
        var userInfo: UserInfo = UserInfo()

        /**
         * Login depends only on the token: userId and userInfo are never consulted, and a null or
         * empty token means logged out.
         */
        fun isLogin(): Boolean {
            return !TextUtils.isEmpty(loginToken)
        }
    }
}
