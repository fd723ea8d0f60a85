package melnevex.lib.ookbeeme.new_service

import android.content.Context
import config.AppConfig

/**
 * Hands the screens the API clients of the user-facing services: the account service
 * (AccountApiClient: sign-in, token refresh, profile, sign-out, registration). Each client is
 * created on first use with the application context and kept, so its stored author and headers
 * carry over between calls as the clients expect.
 */
class ApiClient private constructor(context: Context) {

    val accountService: AccountApiClient by lazy { AccountApiClient(context) }

    companion object {
        @Volatile
        private var instance: ApiClient? = null

        fun getInstance(): ApiClient {
            return instance ?: synchronized(this) {
                instance ?: ApiClient(AppConfig.getInstance().context).also { instance = it }
            }
        }
    }
}
