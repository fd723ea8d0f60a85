/*
 * Keeps a list of library entries whose downloaded content should be deleted, stored as a JSON
 * array in the app's private shared preferences under one key. The single instance loads that list
 * when it is first created. add appends an entry and saves at once. removeNonAudio and removeAll
 * walk a copy of the list, clear each entry through tryRemove and drop the entries that succeed. A
 * removal pass writes the list back only when the caller passes true, so otherwise the stored list
 * still holds the removed entries until the next save.
 */
package melnevex.libv3.buffet.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import library.download.LibraryIssueCache;
import melnevex.lib.AppRuntime;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemUserLibraryInfo;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

public class TempFileRemover {

    /**
     * Created lazily by getInstance and kept for the life of the process, holding the context from
     * the first call.
     */
    private static TempFileRemover instance;
    private static final String TAG = "TempFileRemover";
    private Context context;
    private List<UserLibraryInfo> libraryInfos = new ArrayList<>();
    private SharedPreferences prefs;
    private final String listKey = "LIST";

    /**
     * The preferences file is named after the package. A missing key leaves the list empty, and a
     * stored string that Gson parses to null is skipped the same way.
     */
    private TempFileRemover(Context context){
        this.context = context;
        this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String value = prefs.getString(listKey,null);
        if(value != null){
            UserLibraryInfo[] listValue = new Gson().fromJson(value,UserLibraryInfo[].class);
            if(listValue != null) {
                Collections.addAll(libraryInfos, listValue);
            }
        }
        Log.i(TAG, "TempFileRemover: " + "count " + libraryInfos.size());
        Log.i(TAG, "TempFileRemover: " + new Gson().toJson(libraryInfos));
    }

    /**
     * Not synchronized, and calls after the first ignore their context argument.
     */
    public static TempFileRemover getInstance(Context context){
        if(instance == null){
            instance = new TempFileRemover(context);
        }
        return instance;
    }

    /**
     * Returns true when the entry may leave the list. That happens when its usage items were all
     * deleted and its database row, format flag and cache entry were cleared, or when it had no
     * usage items at all. Only a failed deleteUsageItems returns false, which keeps the entry for
     * a later pass. The runtime's current task is stopped first.
     */
    private boolean tryRemove(UserLibraryInfo info){
        AppRuntime.getInstance().stopCurrentTask();
        final List<UsageItemUserLibraryInfo> itemUserLibraryInfoList = info.toUsageStorageItem(context);
        if(itemUserLibraryInfoList.size() > 0) {
            if (BaseLibraryUtils.deleteUsageItems(itemUserLibraryInfoList, false)) {
                // Audio entries are keyed by audiobook ID and the rest by issue code, so an audio
                // entry with ID 42 clears the flag for "42".
                String curIssue = info.getMagazineIssueType() == ContentType.AUDIO.getIntValue() ? "" + info.getAudioBookID() : info.getIssueCode();
                info.setMustUpdateToServer(false);
                info.deleteFromDatabase(context, UserSession2.getInstance().getMeKey());
                SharedPreferenceUtils.saveFormatDownloaded(context, curIssue, info.getActiveFormat(), false);
                LibraryIssueCache.getInstance(context).deleteLibraryInfo(info);
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }
    }

    private void save(){
        // Replaces the whole stored array with the current list; apply() writes asynchronously.
        this.prefs.edit().putString(listKey,new Gson().toJson(libraryInfos.toArray())).apply();
        Log.i(TAG, "updateTemp: " + new Gson().toJson(libraryInfos));
    }

    /**
     * Iterates a copy so that removing from libraryInfos inside the loop does not throw
     * ConcurrentModificationException. Audio entries are left untouched. Returns false only when
     * an exception escapes. Entries removed before that exception stay removed in memory, but
     * nothing is saved.
     */
    public boolean removeNonAudio(boolean updateTemp){
        List<UserLibraryInfo> temp = new ArrayList<>();
        temp.addAll(this.libraryInfos);
        try{
            for(UserLibraryInfo info : temp){
                if(!info.isAudioType()){
                    if(tryRemove(info)) {
                        this.libraryInfos.remove(info);
                    }
                }
            }
            if(updateTemp){
                save();
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same pass as removeNonAudio without the audio filter, so every entry whose tryRemove
     * succeeds is dropped.
     */
    public boolean removeAll(boolean updateTemp){
        List<UserLibraryInfo> temp = new ArrayList<>();
        temp.addAll(this.libraryInfos);
        try{
            for(UserLibraryInfo info : temp){
                if(tryRemove(info)) {
                    this.libraryInfos.remove(info);
                }
            }
            if(updateTemp){
                save();
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Duplicates are not checked, so adding the same entry twice stores it twice.
     */
    public void add(UserLibraryInfo info){
        this.libraryInfos.add(info);
        save();
    }
}
