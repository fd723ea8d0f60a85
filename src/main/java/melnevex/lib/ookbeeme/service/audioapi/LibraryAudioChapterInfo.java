/*
 * Holds one chapter entry read by Jackson, with the "No" key filling number; the fields have no
 * accessors in this class.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LibraryAudioChapterInfo {
	
	@JsonProperty("No")
	int number;
	
	@JsonProperty("name")
	String name;
	
	@JsonProperty("duration")
	int duration;
	
	@JsonProperty("format")
	String format;
	
	@JsonProperty("fileUrl")
	String fileUrl;

}
