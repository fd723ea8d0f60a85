/*
 * Keeps the current AccountSession and persists sign-in state. saveSession replaces the held
 * session, registers the user with ApiManager, and writes the username and remember flag to
 * user.txt in StorageUtil's primary directory. When a token is present, it also writes the access
 * token to token.txt and hands it to the API as its session token.
 */
package dalrarel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;

import dalrarel.account.AccountSession;
import dalrarel.account.UserProfile;

public class SessionManager {

    private AccountSession session;

    /**
     * Overwrites user.txt, because FileOutputStream without append truncates. I/O errors are
     * printed and swallowed, so callers never see a failure.
     */
    private void writeUserFile(byte[] userdata) {
        File dirpath = new File(StorageUtil.getPrimaryDir(), "user.txt");
        FileOutputStream of = null;

        try {

            of = new FileOutputStream(dirpath);
            of.write(userdata);
            of.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeTokenFile(byte[] tokendata) {
        File dirpath = new File(StorageUtil.getPrimaryDir(), "token.txt");
        FileOutputStream of = null;
        try

        {
            of = new FileOutputStream(dirpath);


            of.write(tokendata);

            of.close();
        } catch (
                FileNotFoundException e)

        {
            e.printStackTrace();
        } catch (
                IOException e)

        {
            e.printStackTrace();
        }
    }

    /**
     * Lazily created shared instance; the constructor is also public, so separate instances can
     * exist.
     */
    private static SessionManager instance;

    public static SessionManager getInstance(){
        if (instance == null){
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * The starting session has no token and an empty profile, so isLoggedIn is false and the
     * username reads as Guest.
     */
    public SessionManager(){
        session = new AccountSession(null, new UserProfile());
    }

    public void saveSession(AccountSession session, boolean isRemember){
        this.session = session;
        // Saved record has the form username|||flag, for example Guest|||true.
        String user = session.getProfile().getUsername()+"|||"+isRemember;
        if(session.getAuthToken() == null){
            ApiManager.getInstance().newRequest(session.getProfile().getUsername(),-404,isRemember);
        }else {
            // The numeric id string is parsed here, so a value such as the default "-1" becomes
            // -1, while a non-numeric id throws before either file is written.
            ApiManager.getInstance().newRequest(session.getProfile().getUsername(),Integer.parseInt(session.getAuthToken().getAccountNumericId()),isRemember);
            String token = session.getAuthToken().getAccessToken();
            writeTokenFile(token.getBytes());

            ApiManager.getInstance().getApi().setSessionToken(session.getAuthToken().getAccessToken());
        }
        writeUserFile(user.getBytes());
    }

    public AccountSession getSession() {
        return session;
    }

    public boolean isLoggedIn(){
        return session.getAuthToken()!=null;
    }
}
