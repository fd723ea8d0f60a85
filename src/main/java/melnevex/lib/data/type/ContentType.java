/*
 * Maps content kinds to a display label and a numeric code, and parses either form back into a
 * constant. Unknown codes fall back to BOOK and unmatched text falls back to MAGAZINE.
 */
package melnevex.lib.data.type;

import java.io.Serializable;

public enum ContentType implements Serializable
{
	NONE("None", -1),
	MAGAZINE("Magazine",0),
	BOOK("Book",1),
	NEWSPAPER("Newspaper",2),
	AUDIO("Audio",3),
	COMIC("Comic",4),
	DISNEYBOOK("Disneybook",5),
	NOVEL("Novel", 6),
	WRITER("Writer", 7),
	SKILLLANE("SkillLane",8),
	ARTICLE("Article", 9),
	CARTOON("Cartoon",10);
	
	private String stringValue;
    private int intValue;
    
    private ContentType(String toString, int value) {
       stringValue = toString;
       intValue = value;
    }
    
    /**
     * Compares the code against each constant's int value in turn, so -1 yields NONE and 4 yields
     * COMIC.
     */
    public static ContentType parseType(int value){
    	if(value==NONE.getIntValue())
    		return NONE;
    	else if(value==MAGAZINE.getIntValue())
    		return MAGAZINE;
   	 	else if(value==AUDIO.getIntValue())
   	 		return AUDIO;
   	 	else if(value==BOOK.getIntValue())
   	 		return BOOK;
   	 	else if(value==NEWSPAPER.getIntValue())
   	 		return NEWSPAPER;
   	 	else if(value==DISNEYBOOK.getIntValue())
   	 		return DISNEYBOOK;
		else if(value==COMIC.getIntValue())
   	 		return COMIC;
		else if(value==NOVEL.getIntValue())
   	 		return NOVEL;
		else if(value==WRITER.getIntValue())
   	 		return WRITER;
		else if(value==SKILLLANE.getIntValue())
   	 		return SKILLLANE;
		else if(value==ARTICLE.getIntValue())
   	 		return ARTICLE;
		else if(value==CARTOON.getIntValue())
   	 		return CARTOON;
    	 	
   	 	// Any code without a matching constant, such as 11 or -2, becomes BOOK rather than NONE.
   	 	return BOOK;
    }
    
    /**
     * Matches lowercased substrings in a fixed order, so earlier keywords win: "AudioBook" gives
     * AUDIO and "DisneyBook" gives DISNEYBOOK, because both are tested before "book". A null
     * argument throws NullPointerException at the toLowerCase call.
     */
    public static ContentType parseType(String value){
    	value = value.toLowerCase();
    	if(value.contains("audio"))
    		return AUDIO;
    	else if(value.contains("magazine"))
    		return MAGAZINE;
    	else if(value.contains("news"))
    		return NEWSPAPER;
    	else if(value.contains("disney"))
    		return DISNEYBOOK;
    	else if(value.contains("novel"))
    		return NOVEL;
    	else if(value.contains("video"))
    		return SKILLLANE;
    	else if(value.contains("book"))
    		return BOOK;
    	else if(value.contains("cartoon"))
    		return CARTOON;
    	
		// No keyword leads to NONE, COMIC, WRITER or ARTICLE, so unmatched text becomes MAGAZINE.
		return MAGAZINE;
    }
	
	public int getIntValue() {
        return intValue;
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
