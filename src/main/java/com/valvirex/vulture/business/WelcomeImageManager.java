/*
 * Manages a cached welcome image. init uses the external cache when storage is mounted, otherwise
 * the internal cache, and makes sure a welcome subfolder exists. downloadWelcomeImage writes to a
 * temporary name. On success it renames the file to the final name and records that path as image1
 * of the stored welcome operation; on failure it deletes the temporary file. Both names are built
 * from the cache directory path, so init must run first, and the constructor makes sure it does.
 */
package com.valvirex.vulture.business;

import android.content.Context;
import android.os.Environment;

import app.http.AudioRouter;
import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.WelcomeOperation;

import java.io.File;
import java.net.URL;

import vulture.business.DatabaseAccessor;

public class WelcomeImageManager {

    private final String DEFAULT_IMAGE_NAME = "welcome_image_file";

    DatabaseAccessor mDatabaseAccessor;

    /**
     * Instantiates a new welcome image manager.
     *  @param context the context Android's application context
     *  @param databaseAccessor the database accessor
     */
    public WelcomeImageManager(Context context, DatabaseAccessor databaseAccessor) {
        mDatabaseAccessor = databaseAccessor;
        init(context);
    }

    /**
     * Set by init; every file-name method builds on its path.
     */
    private File cacheDir;

    public void init(Context context) {

        File cacheDir = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) ? context.getExternalCacheDir()
                : context.getCacheDir();

        // mkdir creates only the welcome folder; its parent is the cache directory chosen above.
        this.cacheDir = new File(cacheDir, "welcome");
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdir();
        }
    }

    public String getCacheDir(){
        return cacheDir.getAbsolutePath();
    }


    /**
     * download image
     * @param url the image url
     */
    public void downloadWelcomeImage(URL url){
        AudioRouter.download(url,getTmpFileName(), new UrlBuilder.Callback() {
            @Override
            public void onException(Exception e) {
                deleteTmpFile();
                e.printStackTrace();
            }

            @Override
            public void onDone(HttpResponse response) {
                File file = new File(getTmpFileName());
                if(file.exists()){
                    File welcomeFile = new File(getWelcomeFileName());
                    // Downloading under a temporary name and then renaming means the final name
                    // appears only after the download has finished.
                    file.renameTo(welcomeFile);
                    // The path is saved only if a welcome operation row already exists; otherwise
                    // the file has no database reference.
                    WelcomeOperation operation = mDatabaseAccessor.queryWelcomeOperation();
                    if(operation != null){
                        operation.setImage1(getWelcomeFileName());
                        mDatabaseAccessor.createOrUpdateWelcomeOperation(operation);
                    }
                }
            }
        });
    }

    public String getTmpFileName(){
        // Same base as getWelcomeFileName plus ".tmp", so onDone can rename one name into the
        // other.
        return cacheDir.getAbsolutePath()+DEFAULT_IMAGE_NAME+".tmp";
    }

    public String getWelcomeFileName(){
        return cacheDir.getAbsolutePath()+DEFAULT_IMAGE_NAME;
    }

    /**
     * Only removes the file; the path recorded in the welcome operation is left unchanged.
     */
    public void deleteWelcomeFile(){
        File file = new File(getWelcomeFileName());
        if(file.exists()){
            file.delete();
        }
    }


    final void deleteTmpFile(){
        File file = new File(getTmpFileName());
        if(file.exists()){
            file.delete();
        }
    }
}
