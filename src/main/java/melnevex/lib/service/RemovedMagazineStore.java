/*
 * Keeps a per-user list of removed codes as a JSON array file under the primary storage directory,
 * in a folder named by the current request's user code. Types 0 and 2 use removeMagazine.txt, and
 * every other type uses removeBookMagazine.txt. newLoader reads the file once and caches the
 * holder. save writes that same list back, so callers change the list in the holder and then call
 * save.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.property.StorageUtil;

import org.json.JSONArray;

public class RemovedMagazineStore extends AbstractDataLoader<List<String>> {

	private ValueHolder<List<String>> list;
    private int type;
	public static final String REMOVED_MAGAZINE_FILE = "removeMagazine.txt";
    public static final String REMOVED_BOOK_MAGAZINE_FILE = "removeBookMagazine.txt";
	public RemovedMagazineStore(int type) {
        this.type = type;
    }

	private void addAllFromJson(List<String> holder, JSONArray jsonArr){
		for (int i = 0, size = jsonArr.length(); i < size; i++) {
			// optString stores each element as text, so non-string entries keep their string form.
			holder.add(jsonArr.optString(i));
		}
	}
	@Override
	protected ValueHolder<List<String>> newLoader() {
		if (list == null) {
            File file;
            if(type == 0 || type == 2) {
                file = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode() + "/"+REMOVED_MAGAZINE_FILE);
            }
            else {
                file = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode() + "/"+ REMOVED_BOOK_MAGAZINE_FILE);
            }

			List<String> data = new ArrayList<String>();
			if (file.exists()) {
				FileInputStream input;
				String json;
				try {
					input = new FileInputStream(file);
					byte[] arr = CacheFileUtils.readAllBytes(input);
					input.close();
					json = new String(arr, "UTF-8");

					// Entries are added only after the whole array parses, so a bad file leaves
					// the list empty.
					addAllFromJson(data, new JSONArray(json));

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				data = new ArrayList<String>();
			}
			list = new ValueHolder<List<String>>(data);
		}
		return list;
	}
	/**
	 * Requires newLoader to have run first, since list is only assigned there.
	 */
	public void save(){
		List<String> entries = list.getValue();
		JSONArray array = new JSONArray();
		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
			array.put(iterator.next());
		}
        File file;
        if(type == 0 || type == 2) {
            file = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode() + "/"+ REMOVED_MAGAZINE_FILE);
        }
        else {
            file = new File(StorageUtil.getPrimaryDir(), ApiManager.getInstance().getCurrentRequest().getUserCode() + "/"+ REMOVED_BOOK_MAGAZINE_FILE);
        }
		// The file path is recomputed here, so the user code current at save time picks the file.
		CacheFileUtils.writeFileSafely(file, array.toString().getBytes(), false, true);
	}
}
