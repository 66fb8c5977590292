/*
 * Static helpers for a photo flow: reading a device identifier, scaling, cropping, combining and
 * converting bitmaps, and saving them as JPEG files in a public folder, with a media scan so the
 * gallery picks them up. writeBitmapToGallery prepares that folder and hands the actual write to
 * saveBitmapToFile; the other methods stand alone.
 */
package vulture.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import vulture.comp.CropActivity;

public class CommonUtils
{

    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell which image
     * step returned; cropJpeg uses PHOTO_REQUEST_CUT.
     */
    public final static int PHOTO_REQUEST_CAREMA = 1;
    public final static int PHOTO_REQUEST_GALLERY = 2;
    public final static int PHOTO_REQUEST_CUT = 3;
    

    private static final String mFilePrefix = "valvirex";
    private static final String mFileSuffix = ".jpg";
    /**
     * Resolved once at class load, so every save goes to the same folder directly under the public
     * external storage root.
     */
    private static final File mImageFolder = Environment.getExternalStoragePublicDirectory(mFilePrefix);
    
    
    public static String getSerialNumber(Context context){
        // The device id is used only when the service really is a TelephonyManager and returns a
        // non-empty value; otherwise Build.SERIAL is returned.
        final Object tm = context.getSystemService(Context.TELEPHONY_SERVICE);
        String serial = null;
        if(tm instanceof TelephonyManager){
            serial = ((TelephonyManager) tm).getDeviceId();
            if(!TextUtils.isEmpty(serial)){
                return serial;
            }
        }
        serial = Build.SERIAL;
        return serial;
    }
    
     /**
     * zoom large pic to small pic
     * @param orgBitmap 
     * @param w zoom to this width
     * @param h zoom to this height
     * @return zoom pic
     */
    public static Bitmap scaleBitmap(Bitmap orgBitmap,int w, int h) {
        int width = orgBitmap.getWidth();
        int height = orgBitmap.getHeight();
        Matrix m = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: 400x200 scaled to
        // 100x100 gives sx 0.25 and sy 0.5.
        float sx = (float) w / width ;
        float sy = (float) h / height ;
        m.postScale(sx, sy);
        return Bitmap.createBitmap(orgBitmap, 0, 0, width, height, m,true);
    }
    
    /**
     * crop pic in CropActivity
     * @param activity
     * @param uri
     * @param type
     */
    public static void cropJpeg(Activity activity, Uri uri,String type) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.setDataAndType(uri, type);
        // The cropped result comes back to this activity's onActivityResult with request code 3.
        activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    public static final byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100; JPEG stores no alpha, so transparent pixels do not survive a round
        // trip through bytes2Bimap.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    
    public static final Bitmap bytes2Bimap(byte[] b) {
        // An empty array returns null without decoding; a null array throws on b.length.
        if (b.length != 0) {
            return BitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length);  
        }
        else {
            return null;
        }
    }
    
    public static String getImageHttpUri(String uri){
    	// Returns the argument unchanged.
    	return uri;
    }
    
    
    public static Bitmap drawableToBitmap(Drawable drawable){
    	Bitmap bitmap = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                // This also changes the drawable's own bounds, which stay set after the call.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
                return bitmap;
    }
    
    // write bitmap into the gallery folder as a JPEG file
    public static boolean writeBitmapToGallery(Context context, Bitmap bitmap){
        boolean result = false;
        boolean mkDirSuccess = false;

        // A plain file with the folder's name is deleted so the directory can take its place;
        // mkdir creates only this one level.
        if(mImageFolder.exists()){
            if(!mImageFolder.isDirectory()){
                mImageFolder.delete();
                mkDirSuccess = mImageFolder.mkdir();
            }else{
                mkDirSuccess = true;
            }
        }else{
            mkDirSuccess = mImageFolder.mkdir();
        }
        
        if(mkDirSuccess){
            final long timeStamp = System.currentTimeMillis();
            // The name is the prefix plus the current time in milliseconds plus .jpg.
            final File imageFile = new File(mImageFolder, mFilePrefix
                    + timeStamp + mFileSuffix);
            if(bitmap!=null && saveBitmapToFile(bitmap, imageFile)){
                // Scanning makes the media store index the file; the empty listener ignores
                // completion, so true is returned once the file is written, not once the scan
                // ends.
                MediaScannerConnection.scanFile(context,
                        new String[] {
                                imageFile.getPath()
                        }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {}
                        });
                result = true;
            }
        }
        return result;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        boolean success = false;
        if(bitmap!=null &&file!= null){
            final Bitmap.CompressFormat fmt = Bitmap.CompressFormat.JPEG;
            OutputStream stream = null;
            try {
                if(!file.exists()){
                    file.createNewFile();
                }
                stream = new FileOutputStream(file);
                // The result is what compress reports; any exception leaves success false and is
                // not rethrown.
                success = bitmap.compress(fmt, 100, stream);
            } catch (Exception e) {
            } finally {
                if (stream != null) {
                    try {
                        // Closing in finally releases the file handle whether or not compress
                        // succeeded.
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return success;
    }
    
    /**
     * 
     * @param bitmap1 底图
     * @param bitmap2 需要叠加的图
     * @param center 是否上居中，false为底部靠下
     * @return
     */
    public static Bitmap toConformBitmap(Bitmap bitmap1, Bitmap bitmap2,
			boolean center) {
		if (bitmap1 == null || bitmap2 == null) {
			return null;
		}
		int w = bitmap1.getWidth();
		int h = bitmap1.getHeight();
		int w2 = bitmap2.getWidth();
		int h2 = bitmap2.getHeight();
		// The result always has the base bitmap's size, so any part of the overlay falling outside
		// it is clipped.
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newb);
		canvas.drawBitmap(bitmap1, 0, 0, null);
		if (center) {
			// Each half is truncated on its own: base width 100 and overlay width 31 gives x = 50
			// - 15 = 35.
			canvas.drawBitmap(bitmap2, w / 2 - w2 / 2, h / 2 - h2 / 2, null);
		} else {
			// Otherwise the overlay sits at the left edge with its bottom on the base's bottom; a
			// taller overlay gets a negative y and loses its top.
			canvas.drawBitmap(bitmap2, 0, h - h2, null);
		}
		// The save is undone at once by restore, so this pair leaves the drawn result unchanged.
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return newb;
	}
	
	
	/**
	 * 以短边为标准，裁剪成正方形
	 * @param bitmap
	 * @return
	 */
	public static Bitmap cropImageToSquare(Bitmap bitmap){
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		
		// The square's side is the shorter edge. For 300x200 the side is 200, and the crop starts
		// at x = (300 - 200) / 2 = 50, y = 0, keeping the middle of the longer edge.
		int retX = w > h ? h : w;

		int retY = w > h ? h : w;
		return Bitmap.createBitmap(bitmap, w > h ? (w - h) / 2 : 0, w > h ? 0
				: (h - w) / 2, retX, retY, null, false);
	}
}
