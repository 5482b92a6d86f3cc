package net.ixritec.propertyplatform.app;

import android.app.Application;

import java.io.File;

import net.ixritec.propertyplatform.bean.User;

/**
 * The application: holds the logged-in client and the download folder.
 */
public class DDApp extends Application {

    private static DDApp instance;

    /**
     * The logged-in client, null while nobody is logged in.
     */
    public User user;

    public static DDApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The folder where downloaded pictures and videos are kept, created if missing. Ends with "/",
     * so callers append a file name.
     */
    public String getVideoDirPath() {
        File base = getExternalFilesDir(null);
        // null while external storage is not mounted
        if (base == null) {
            base = getFilesDir();
        }
        File dir = new File(base, "video");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
