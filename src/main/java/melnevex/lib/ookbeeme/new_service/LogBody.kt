package melnevex.lib.ookbeeme.new_service

import com.google.gson.annotations.SerializedName

/** One log message of the app, already encoded by the sender (Base64 of its JSON). */
class LogBody(@SerializedName("message") val message: String)
