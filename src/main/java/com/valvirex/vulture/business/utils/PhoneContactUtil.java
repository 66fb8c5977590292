/*
 * Reads the device contacts through the contacts content provider and returns one entry per phone
 * number, pairing the contact's display name with the number stripped of spaces and dashes. It
 * queries all contacts first, then runs a second query per contact for that contact's phone rows,
 * so the number of queries grows with the number of contacts. Each cursor it opens is closed in a
 * finally block.
 */
package com.valvirex.vulture.business.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import vulture.business.po.UserPhoneContactModel;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactUtil {
    /**
     * Shared static list; readAllContacts neither fills nor reads it.
     */
    public static List<UserPhoneContactModel> userPhoneContact = new ArrayList<UserPhoneContactModel>();
    
    public static List<UserPhoneContactModel> readAllContacts(Context context) {
        Cursor cursor = null;
        // A contact with several numbers adds several entries, and one with no numbers adds none.
        List<UserPhoneContactModel> phoneContactModels = new ArrayList<UserPhoneContactModel>();
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                              null, null, null, null);
            String contactId = null;
            String displayName = null;
            // A null cursor makes getCount throw; the outer catch prints it and the empty list is
            // returned.
            if (cursor.getCount() > 0) {
                int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    contactId = cursor.getString(idIndex);
                    displayName = cursor.getString(nameIndex);
                    Cursor phoneCursor = null;
                    try {
                        // The selection limits phone rows to those whose contact id matches the
                        // current contact.
                        phoneCursor = context.getContentResolver().query
                                (
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                                    null, null);
                        // a missing phone cursor aborts the whole read
                        if (phoneCursor == null) {
                            // This is the only path that returns null; the outer finally still
                            // closes the contact cursor.
                            return null;
                        }
                        // The index stays 0 only when the phone cursor has no rows, and then the
                        // loop below never runs.
                        int phoneNumberIndex = 0;
                        if (phoneCursor.getCount() > 0) {
                            phoneNumberIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        }
                        while (phoneCursor.moveToNext()) {
                            String phoneNumber = phoneCursor.getString(phoneNumberIndex);
                            if(phoneNumber != null) {
                                // For example "555-01 23" becomes "5550123".
                                phoneNumber = phoneNumber.replaceAll(" ", "");
                                phoneNumber = phoneNumber.replaceAll("-", "");
                                phoneContactModels.add(new UserPhoneContactModel(displayName, phoneNumber));
                            }
                        }
                    } catch (Exception e) {
                        // failures for a single contact are ignored
                    } finally {
                        if (phoneCursor != null) {
                            phoneCursor.close();
                            phoneCursor = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An error on the contact cursor ends the loop, and the entries read before it are
            // still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    // A failure while closing is printed and not rethrown, so the list is still
                    // returned.
                    cursor.close();
                    cursor = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return phoneContactModels;
    }
}
