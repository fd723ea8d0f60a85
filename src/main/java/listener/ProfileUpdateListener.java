package listener;

/**
 * Told when the user changes the profile picture or name in the profile settings.
 */
public interface ProfileUpdateListener {

    void onProfileImageChanged(String imageUrl);

    void onProfileNameChanged();
}
