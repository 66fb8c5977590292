/*
 * Reads the device's address book into one Contact per phone number, with spaces and dashes
 * removed. An outer cursor walks the contacts, and for each contact a second query on the phone
 * table finds its numbers. Both cursors are closed in finally blocks. If a phone query yields
 * null, the method returns null instead of a list.
 */
package vulture.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import vulture.model.Contact;

public class PhoneContactUtil {

	/** 获得系统通讯录 */
	public static List<Contact> readAllContacts(Context cx) {
		List<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = null;
		try {
			// 获取内容解析者
			ContentResolver cr = cx.getContentResolver();
			cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null,
					null, null);
			String id = null, name = null, phoneNumber = null;
			int idIdx = 0, nameIdx = 0;
			// Column indexes are looked up only when rows exist; on an empty result the loop never
			// runs, so the default 0 is never used.
			if (cursor.getCount() > 0) {
				idIdx = cursor.getColumnIndex(ContactsContract.Contacts._ID);
				nameIdx = cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			}
			while (cursor.moveToNext()) {

				id = cursor.getString(idIdx);
				name = cursor.getString(nameIdx);
				Cursor pCur = null;
				try {
					// The contact id is joined into the selection text. A contact with several
					// numbers yields several Contact entries that share one name.
					pCur = cr.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + id, null, null);
					// 无法查询号码时返回 null
					if (null == pCur) {
						// Contacts collected so far are dropped here, so callers must handle null
						// as well as an empty list.
						return null;
					}
					int phoneIdx = 0;
					if (pCur.getCount() > 0) {
						phoneIdx = pCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					}
					while (pCur.moveToNext()) {
						phoneNumber = pCur.getString(phoneIdx);
						if (null != phoneNumber) {
							// 格式化手机号
							phoneNumber = phoneNumber.replaceAll(" ", "");
							// Example: "138 0013-8000" becomes "13800138000".
							phoneNumber = phoneNumber.replaceAll("-", "");
							contacts.add(new Contact(name, phoneNumber));
						}
					}
				} catch (Exception e) {
					// 单个联系人读取失败时跳过，继续下一个
				} finally {
					if (null != pCur) {
						pCur.close();
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (null != cursor) {
				// 必须确保cursor关闭
				cursor.close();
			}
		}
		// Failures in the outer loop are swallowed, so the list may be empty or may hold only the
		// contacts read before the failure.
		return contacts;
	}
}
