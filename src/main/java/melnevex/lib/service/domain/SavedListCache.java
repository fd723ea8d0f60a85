/*
 * Keeps a list of strings for one content type, loaded once from a per-user JSON array file and
 * written back on request. On the first call, newLoader works out the file path from the type code
 * and base name, parses the file into a list and wraps it in a ValueHolder that every later call
 * returns unchanged. saveList serializes the list currently in that holder back to the same file.
 */
package melnevex.lib.service.domain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.property.StorageUtil;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.service.ValueHolder;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.AbstractDataLoader;

import org.json.JSONArray;

public class SavedListCache extends AbstractDataLoader<List<String>> {

    private File file;
    private ValueHolder<List<String>> cache;
    private int type;
    private String fileBaseName;

    /**
     * Only stores the arguments; the file path is resolved on the first load or save, so a current
     * ApiManager request must exist by then.
     */
    public SavedListCache(int type, String fileBaseName) {
        this.type = type;
        this.fileBaseName = fileBaseName;
        
    }
    
    private void buildFile(String filePrefix){
        String cacheFileName;

        // Types 0 and 2 share the magazine file, 3 gets the audiobook file, and any other value
        // falls back to the book file; e.g. prefix "fav" with type 2 gives "favMagazine.txt".
        switch (type) {
            case 0:
            case 2:
                cacheFileName = filePrefix + "Magazine.txt";
                break;
            case 3:
                cacheFileName = filePrefix + "AudioBook.txt";
                break;
            default:
                cacheFileName = filePrefix + "Book.txt";
        }
        // The user code is read once, when the path is first built; the file field is cached
        // afterwards, so later calls keep this user's path.
        file = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode() + "/" + cacheFileName);
    }
    
    private void fillList(List<String> list, JSONArray array) {
        for(int i = 0, count = array.length(); i < count; i++){
            // optString stores each element in its string form, so non-string JSON values are kept
            // as text.
            list.add(array.optString(i));
        }
    }

    @Override
    protected ValueHolder<List<String>> newLoader() {
        if(file == null)
            buildFile(fileBaseName);
        // The file is read at most once per instance; later calls return the same holder even if
        // the file has since changed.
        if (cache == null) {
            List<String> list = new ArrayList<>();
            if (file.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    byte[] data = CacheFileUtils.readAllBytes(fis);
                    fis.close();
                    // A read or parse error is only printed, and the list stays empty because
                    // nothing is added before parsing succeeds.
                    fillList(list, new JSONArray(new String(data, "UTF-8")));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                list = new ArrayList<>();
            }
            cache = new ValueHolder<>(list);
        }
        return cache;
    }

    public void saveList() {
        // Writes whatever the holder's list holds now, so callers change that list first;
        // newLoader must have run, since only it sets cache.
        List<String> list = cache.getValue();
        JSONArray array = new JSONArray();
        for(String s : list){
            array.put(s);
        }

        if (file == null)
            buildFile(fileBaseName);
        CacheFileUtils.writeFileSafely(file, array.toString().getBytes(), false, false);
    }

}
