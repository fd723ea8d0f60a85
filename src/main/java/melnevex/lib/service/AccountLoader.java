/*
 * Supplies account data for the current user: newLoader reads a cached copy from the user's
 * directory under the primary storage dir, decrypts it, parses it as JSON and wraps the result, or
 * null, in a ValueHolder. convert then returns an AccountInfoSaver built from the userId that
 * newLoader recorded and the shared API, so newLoader must run before convert.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.AccountInfo;
import melnevex.lib.property.StorageUtil;

import logging.Logger;

public class AccountLoader extends AbstractDataLoader<AccountInfo>  {

    /**
     * Set by newLoader and read by convert; null until newLoader has run.
     */
    private String userId;

    @Override
    public ListenableLoader<AccountInfo>  convert(ValueHolder<AccountInfo> holder) {
        // The holder argument is not read; the saver depends only on userId and the API.
        return new AccountInfoSaver(userId, ApiManager.getInstance().getApi());
    }

    @Override
    protected ValueHolder<AccountInfo> newLoader() {

        userId = ApiManager.getInstance().getCurrentRequest().getUserCode();

        File directory = new File(StorageUtil.getPrimaryDir(),userId);

        // The result of mkdir is ignored; if the directory cannot be made, infoFile does not exist
        // and the cache stays null.
        if (!directory.isDirectory() || !directory.exists()) {
            directory.mkdir();
        }

        AccountInfo cache = null;

        File infoFile = new File(directory, "accountInfomation.txt");

        if (infoFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(infoFile);
                byte[] data = CacheFileUtils.readAllBytes(fis);
                fis.close();
                byte[] decryptData = CacheFileUtils.decryptBytes(data, true);
                String jsonStr = new String(decryptData, "UTF-8");

                // A JSON failure here reaches the JsonConvertException branch and leaves cache as
                // null.
                cache = new AccountInfoParser().parse(jsonStr);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (JsonConvertException ex) {
                Logger.log("JsonConvertException", "convert json error");
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // If opening the file failed, fis is null and there is nothing to close;
                    // after the close above this is a second close.
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        // A holder is returned in every case; it holds null when the file is absent or could not
        // be read or parsed.
        return new ValueHolder<AccountInfo>(cache);

    }



}
