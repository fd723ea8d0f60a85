/*
 * Holds one shared TkAccountApi; call init before reading newTkAccountAPI, or the lateinit
 * property throws.
 */
package dalrarel.account.newservice

import android.content.Context

class TkAccountSingleton {


    lateinit var newTkAccountAPI: TkAccountApi
        private set

    fun init(context: Context) {
        newTkAccountAPI = TkAccountApi(context)
    }

    companion object {
        var instance:TkAccountSingleton = TkAccountSingleton()
    }
}
