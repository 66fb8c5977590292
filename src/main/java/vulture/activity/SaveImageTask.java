package vulture.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.log.LogWriter;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the picture of the page shown when Save was tapped to DCIM/nemo as a JPEG, adds it to
 * the gallery and toasts the path, or the failure.
 */
class SaveImageTask extends AsyncTask<Void, Void, String>
{
    final SaveImageClickListener owner;
    private final Bitmap bitmap;
    private final Context context;

    SaveImageTask(SaveImageClickListener owner)
    {
        this.owner = owner;
        ImageViewerActivity activity = owner.activity;
        context = activity.getApplicationContext();
        bitmap = activity.imageAdapter.getBitmap(activity.viewPager.getCurrentItem());
    }

    @Override
    protected String doInBackground(Void... params)
    {
        // A page whose picture has not loaded yet has nothing to save.
        if (bitmap == null)
        {
            return null;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "nemo");
        if (!folder.exists())
        {
            folder.mkdirs();
        }
        String fileName = String.format("exports_%s.jpg",
                new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        File file = new File(folder, fileName);
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        catch (IOException e)
        {
            LogWriter.error("failed to save photo to local", e);
            return null;
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        String path = file.getAbsolutePath();
        MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
        return path;
    }

    @Override
    protected void onPostExecute(String path)
    {
        String msg = path == null ? context.getString(ResourceIds.StringIds.local_save_failed)
                : context.getString(ResourceIds.StringIds.local_saved, path);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
