/*
 * Two public integer type codes, 3 and 2, shared as constants.
 */
package melnevex.lib.ookbeeme.service.audioapi;

/**
 * @name      AudioConstants 
 */

public class AudioConstants {
	public static final int FIRST_TYPE = 3;
	public static final int SECOND_TYPE = 2;
}
