package melnevex.lib.ookbeeme.service.audioapi;

/**
 * The settings of the signed-in user's audio session.
 */
public class AudioConfig {

}
