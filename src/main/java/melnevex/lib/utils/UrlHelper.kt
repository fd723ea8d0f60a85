package melnevex.lib.utils

import android.content.Intent
import android.net.Uri
import melnevex.lib.ookbeeme.service.UserSession
import melnevex.lib.remoteconfig.RemoteConfigManager

/**
 * The migration link: the page the remote configuration's migration banner leads to, which is
 * opened in the browser for the signed-in user.
 */
object UrlHelper {

    /**
     * Whether the link is the migration banner's link, whatever its case. False while the
     * configuration has no migration banner or the banner has no link.
     */
    fun isMigrationUrl(link: String?): Boolean {
        val bannerLink = RemoteConfigManager.INSTANCE.migrationBanner?.linkUrl ?: return false
        return link != null && link.equals(bannerLink, ignoreCase = true)
    }

    /**
     * Opens the link in the browser with the user's access token as its token parameter, as the
     * migration banner does: "https://a.example/move" becomes "https://a.example/move?token=...".
     */
    fun buildMigrationIntent(link: String, session: UserSession): Intent {
        val builder = Uri.parse(link).buildUpon()
        val accessToken = session.token?.accessToken
        if (accessToken != null) {
            builder.appendQueryParameter("token", accessToken)
        }
        return Intent(Intent.ACTION_VIEW, builder.build())
    }
}
