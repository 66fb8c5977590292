/*
 * Adds the server-supplied PSTN numbers to the device contacts. Each number becomes its own
 * contact, with a fixed display name and an avatar taken from assets. savePSTN runs the work on
 * AsyncTask's thread pool, so the content-provider calls stay off the caller's thread. It goes
 * ahead only if a contacts query returns at least one row. It then splits the comma-separated list
 * and calls insert once per number; insert skips any number that already matches an existing entry
 * exactly.
 */
package com.valvirex.vulture.business;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import com.valvirex.vulture.R;

import rest.data.ServerConfigResponse;

public class PstnNumberManager {
    private static final String DEFAULT_NUMBER = "01000000000";
    Context mContext;
    /**
     * Cached resolver used for the probe and lookup queries; the inserts fetch the resolver again
     * from the context.
     */
    private ContentResolver contentResolver;

    public PstnNumberManager(Context context) {
        mContext = context;
        contentResolver = mContext.getContentResolver();
    }

    public void savePSTN(final ServerConfigResponse response) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute();
            }

            /**
             * Try to add pstn numbers
             */
            private void execute() {

                if (hasReadContactPermission()) {
                    try {
                        // A null list throws here and is swallowed by the catch below, so nothing
                        // is inserted.
                        String pstnNumbers = response.getPstnOutNumbers();
                        // A list without commas is treated as a single number; "123,456" inserts
                        // two contacts and "123" inserts one.
                        if(pstnNumbers.contains(",")){
                            String[] nums = pstnNumbers.split(",");
                            for (int i = 0; i < nums.length; i++) {
                                   // insert catches its own exceptions and its result is ignored,
                                   // so a failure on one number does not stop the later ones.
                                   insert(mContext.getResources().getString(R.string.contact_pstn_nemo_name), nums[i]);
                            }
                        } else {
                            insert(mContext.getResources().getString(R.string.contact_pstn_nemo_name), pstnNumbers);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Serves as a permission check. A query that throws, such as with a SecurityException, counts
     * as no permission, and so does one that finds no contacts; an empty address book therefore
     * also blocks inserting.
     */
    final boolean hasReadContactPermission() {
        try {
            Cursor cursorPermission = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cursorPermission.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Matches the stored number string exactly, so the same number saved with different formatting
     * is not found.
     */
    private boolean hasNumber(String number) {
        Cursor cursor = null;
        String[] peoplePhonesProjection = new String[] {
                Phone._ID,
                Phone.DISPLAY_NAME,
                Phone.NUMBER
        };

        try {
            cursor = contentResolver.query(Phone.CONTENT_URI, peoplePhonesProjection, Phone.NUMBER +
                    "=?", new String[] {
                    number
            }, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor.getCount() > 0;
    }




    /**
     * Returns true when the number was added or was already present. Returns false if any step
     * threw, which can leave a raw contact partly filled.
     */
    final boolean insert(String name, String number) {

        ContentValues values;
        try {

            if (!hasNumber(number)) {
        /*raw_contacts字段见ContactsContract.RawContacts.ContactsColumns*/
                values = new ContentValues();
                //姓名获取ID 值返回URI
                Uri rawContactUri = mContext.getContentResolver().insert(RawContacts.CONTENT_URI, values);
                // The id parsed from the new raw contact's URI links the name, phone and photo
                // rows below to that contact.
                long rawContactId = ContentUris.parseId(rawContactUri);

                //添加名字get id
                if(!"".equals(name)){
                    // Reset before each data row so columns from the previous row are not reused.
                    values.clear();
                    values.put(Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                    values.put(StructuredName.GIVEN_NAME, name);
                    mContext.getContentResolver().insert(Data.CONTENT_URI, values);
                }

                //添加号码get id
                if(!"".equals(number)){
                    values.clear();
                    values.put(Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    values.put(Phone.NUMBER, number);
                    values.put(Phone.TYPE, Phone.TYPE_MOBILE); //指定联系人的这个字段是  "手机" 号码
                    mContext.getContentResolver().insert(Data.CONTENT_URI, values);
                }

                // The avatar is decoded from assets and re-encoded as PNG bytes for the photo row;
                // the quality value 100 has no effect on lossless PNG.
                InputStream imageStream = mContext.getAssets().open("nemo_appearance_pstn.png");//放在assets下的头像
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                byte[] avatar = os.toByteArray();

                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                values.put(Photo.PHOTO, avatar);
                mContext.getContentResolver().insert(Data.CONTENT_URI, values);
            }
        }
        catch (Exception e) {
            return false;
        }

        return true;
    }
}
