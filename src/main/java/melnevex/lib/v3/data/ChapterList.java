package melnevex.lib.v3.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ChapterList
 */
public class ChapterList {

    /**
     * The list of saved chapters
     */
    private List<ReadingChapter> chapters = new ArrayList<ReadingChapter>();

    /**
     * The table of chapters indexed by chapter number
     */
    private Map<Integer, List<ReadingChapter>> chaptersByChapter = new HashMap<Integer, List<ReadingChapter>>();


    /**
     * The table of chapters indexed by page index
     */
    private Map<Integer, ReadingChapter> chaptersByIndex = new HashMap<Integer, ReadingChapter>();


    /**
     * Constructor
     */
    public ChapterList() {
    }

    /**
     * Add new chapter to the chapter list
     *
     * @param chapter the chapter
     */
    public void addChapter(ReadingChapter chapter) {
        int chapterNumber = chapter.getChapter();
        chapters.add(chapter);

        List<ReadingChapter> bindChapters = chaptersByChapter.get(chapter.getChapter());
        if (bindChapters == null) {
            bindChapters = new ArrayList<ReadingChapter>();
            chaptersByChapter.put(chapterNumber, bindChapters);
        }
        bindChapters.add(chapter);
        // A later chapter with the same page index replaces the earlier one in this table, though
        // both stay in the list.
        chaptersByIndex.put(chapter.getIndex(), chapter);
    }

    /**
     * clears all content
     */
    public void clear() {
        chapters.clear();
        chaptersByChapter.clear();
        chaptersByIndex.clear();
    }

    /**
     * loading from json
     * @param jsonString
     */
    public void loadFromJson(String jsonString) {
        try {
            JSONArray chapterArray = new JSONArray(jsonString);
            int sz = chapterArray.length();
            for (int i = 0; i < sz; ++i) {
                JSONObject obj = chapterArray.getJSONObject(i);
                ReadingChapter chapter = new ReadingChapter(obj);
                List<ReadingChapter> bindChapters = chaptersByChapter.get(chapter.getChapter());
                if (bindChapters == null) {
                    bindChapters = new ArrayList<ReadingChapter>();
                    chaptersByChapter.put(chapter.getChapter(), bindChapters);
                }
                bindChapters.add(chapter);
                chapters.add(chapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * rebuilds the index table from the entries of the given chapter number
     *
     * @param number
     */
    public void filterByChapter(int number) {
        // The index table is replaced with the pages of this chapter number only; an unknown
        // number leaves it empty.
        List<ReadingChapter> chapters = chaptersByChapter.get(number);
        chaptersByIndex.clear();
        chaptersByIndex = new HashMap<Integer, ReadingChapter>();
        if (chapters == null)
            return;
        for (ReadingChapter chapter : chapters) {
            chaptersByIndex.put(chapter.getIndex(), chapter);
        }
    }

    /**
     * remove the chapter
     *
     * @param chapter
     * @return boolean
     */
    public boolean removeChapter(ReadingChapter chapter) {
        ReadingChapter removed = chaptersByIndex.remove(chapter.getIndex());
        if (removed != null) {
            chapters.remove(removed);
            List<ReadingChapter> bindChapters = chaptersByChapter.get(removed.getChapter());
            if (bindChapters != null)
                bindChapters.remove(removed);
            return true;
        }
        return false;
    }

    /**
     * @param index
     * @return ReadingChapter
     */
    public ReadingChapter getByIndex(int index) {
        return chaptersByIndex.get(index);
    }

    /**
     * @return List<ReadingChapter>
     */
    public List<ReadingChapter> getChapters() {
        return chapters;
    }
}
