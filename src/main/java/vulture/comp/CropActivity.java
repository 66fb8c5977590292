package vulture.comp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.log.LogWriter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

import vulture.activity.R;
import vulture.util.CommonUtils;

/**
 * Crops the picture at the intent's data URI (from the camera or the gallery) to the centred
 * square, at most OUTPUT_SIZE pixels on a side, and returns it as the Bitmap extra "data".
 * Without a readable picture it returns RESULT_CANCELED.
 */
public class CropActivity extends Activity {

    private static final int OUTPUT_SIZE = 300;

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        Bitmap picture = null;
        try {
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            try {
                picture = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogWriter.error("crop: cannot read picture", e);
        }
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        cropped = CommonUtils.cropImageToSquare(picture);
        if (cropped.getWidth() > OUTPUT_SIZE) {
            cropped = CommonUtils.scaleBitmap(cropped, OUTPUT_SIZE, OUTPUT_SIZE);
        }
        ((ImageView) findViewById(R.id.CropImageView)).setImageBitmap(cropped);
        findViewById(R.id.crop_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("data", cropped));
                finish();
            }
        });
    }
}
