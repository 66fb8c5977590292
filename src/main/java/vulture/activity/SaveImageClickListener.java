/*
 * Saves the viewed image by running SaveImageTask in the background, but only while external
 * storage is mounted. Otherwise it shows a short save-failed toast and starts nothing.
 */
package vulture.activity;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation;

class SaveImageClickListener implements View.OnClickListener
{
    final ImageViewerActivity activity;

    SaveImageClickListener(final ImageViewerActivity parent)
    {
        activity = parent;
    }

    @Override
    public void onClick(View v)
    {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            AsyncTaskInstrumentation.execute(new SaveImageTask(SaveImageClickListener.this));
        }
        else
        {
            Toast.makeText(activity, activity.getString(ResourceIds.StringIds.local_save_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
