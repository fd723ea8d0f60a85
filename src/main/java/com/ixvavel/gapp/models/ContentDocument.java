/*
 * Streams a JSON book document with a "meta" object and a "sections" array into a BookMeta and a
 * list of Section objects, using JsonReader to walk the top level and Gson for each element.
 * Sections with the hero layout are stored twice, which shifts the indexes seen by the lookup
 * helpers. The helpers then search or count over that list.
 */
package com.ixvavel.gapp.models;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

public class ContentDocument implements Serializable {
    public BookMeta meta;

    public ArrayList<Section> sections;


    public ContentDocument() {
        sections = new ArrayList<>();
    }

    /**
     * Returns null, after printing the stack trace, when the file can't be opened; otherwise
     * whatever parseStream returns.
     */
    public static ContentDocument loadFromFile(String path) {
        try {
            FileInputStream stream = new FileInputStream(path);
            return parseStream(stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Any exception, such as malformed JSON or a top-level value that is not an object, makes it
     * return null rather than a partly filled document. Top-level keys match ignoring case, and
     * unknown keys are passed over with skipValue so the reader stays aligned.
     */
    public static ContentDocument parseStream(InputStream is){
        try{
            ContentDocument doc = new ContentDocument();
            Gson parser = new Gson();
            JsonReader reader = new JsonReader(new InputStreamReader(is));
            reader.beginObject();
            while (reader.hasNext()) {
                String propertyName = reader.nextName();
                if (propertyName.equalsIgnoreCase("meta")) {
                    doc.meta = parser.fromJson(reader, BookMeta.class);

                } else if (propertyName.equalsIgnoreCase("sections")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Section s = parser.fromJson(reader,Section.class);
                        // A hero section is kept and followed by a plain copy of itself
                        if(s.layout!=null && s.layout.equalsIgnoreCase("hero")){
                            doc.sections.add(s);
                            // The copy carries only type, name, title, subtitle and layout, so its
                            // cover, media, author and hero stay null; one hero section in the
                            // JSON thus yields two list entries and moves every later index up by
                            // one.
                            s = new Section(s.type, s.name, s.title,s.subtitle,s.layout);
                        }
                        doc.sections.add(s);
                    }
                    reader.endArray();
                } else
                    reader.skipValue();
            }
            reader.endObject();
            reader.close();
            return doc;
        }catch (Exception e){
            return null;
        }
    }
    /**
     * Returns the first index whose name matches ignoring case, or -1; for a duplicated hero
     * section the full entry, added first, wins.
     */
    public int indexOfSection(String name)
    {
        for (int i =0; i<sections.size(); i++) {
            if(sections.get(i).name.equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    /**
     * Uses case-sensitive equals, unlike hasPrivateSection and Section.isPublic, so a type written
     * "Public" is not counted; a duplicated hero section counts twice.
     */
    public int countPublicSections(){
        int size = 0;
        for (int i =0; i<sections.size(); i++) {
            if(sections.get(i).type.equals(Section.TYPE_PUBLIC))
                size++;
        }
        return size;
    }
    public boolean hasPrivateSection(){
        for (Section s : sections){
            if(s.type.equalsIgnoreCase(Section.TYPE_PRIVATE))
                return true;
        }
        return false;
    }

}
