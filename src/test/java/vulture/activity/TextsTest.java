package vulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vulture.activity.ResourceIds.StringIds;

/**
 * The texts the screens show, read from the app's own resources the way the code reads them: a
 * string the code formats shows the values it is given, a string the code uses as a date pattern
 * formats dates, and a string the code joins to other text keeps the space at the join.
 */
@RunWith(RobolectricTestRunner.class)
public class TextsTest {

    /** Each string the program formats, with values of the types its callers pass. */
    private static final Object[][] FORMATTED = {
            {StringIds.notification_muti, 3},
            {StringIds.resend_with_timer, 42},
            {StringIds.note_msg_sent, "+86-13900000001"},
            {StringIds.new_invite_phone, "13900000002"},
            {StringIds.new_invite_msg, "Ann"},
            {StringIds.new_invite_msg2, "Garden"},
            {StringIds.call_to, "Bob"},
            {StringIds.prompt_new_call, "Ida"},
            {StringIds.in_call_notification, "Garden"},
            {StringIds.in_observer_notification, "Garden"},
            {StringIds.prompt_invite_friend, "13900000003"},
            {StringIds.string_nemo_at_home, "1.0.2"},
            {StringIds.vod_list_item_minutes_ago, 5L},
            {StringIds.vod_list_item_hours_ago, 2L},
            {StringIds.record_type, "children only"},
            {StringIds.keyevent_setting_item, "Everyone"},
            {StringIds.prompt_friend_req, "Garden"},
            {StringIds.prompt_nemo_req, "Garden"},
            {StringIds.prompt_user_req_nemo, "Garden"},
            {StringIds.prompt_nemo_agree, "Garden"},
            {StringIds.prompt_nemo_connect_succed, "Garden"},
            {StringIds.prompt_agree_connect_mynemo, "Kitchen"},
            {StringIds.prompt_agree_someone_join_nemo, "Garden"},
            {StringIds.prompt_you_agree_join_nemo, "Garden"},
            {StringIds.prompt_admin_agree_user_join_nemo, "Garden"},
            {StringIds.prompt_sure_delete, "Ann"},
            {StringIds.prompt_nemo_number_show, "100200"},
            {StringIds.prompt_permission_circle_name, "Garden"},
            {StringIds.search_not_found_phone, "13900000004"},
            {StringIds.search_not_found_name_contact, "Carl"},
            {StringIds.prompt_nemo_list, "Ann"},
            {StringIds.prompt_bind_nemo_msg, "Ann"},
            {StringIds.invit_body, "Ann"},
            {R.string.share_contact_prompt_sms, "Ann", "13900000005"},
            {StringIds.shared_x_pic, 4},
            {StringIds.device_detail_config, 8},
            {StringIds.exit_circle_prompt, "Garden"},
            {StringIds.prompt_device_virtualnemo_exist, "Garden"},
            {StringIds.vod_duration_unit, 120L},
            {StringIds.upload_max_limitation, 9},
            {StringIds.local_saved, "/sdcard/photo.jpg"},
            {StringIds.notice_receive_new_album, 6},
            {StringIds.notice_receive_new_vod, 1},
    };

    /** Each string the code hands to SimpleDateFormat, and those named as its date formats. */
    private static final int[] PATTERNS = {
            StringIds.vod_file_date_format, StringIds.vod_file_time_format,
            StringIds.vod_file_dateonly_format, StringIds.vod_file_date_format_with_day,
            StringIds.vod_list_item_month, StringIds.vod_list_item_day,
            StringIds.vod_list_item_year_month,
    };

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void textsShowTheirValuesFormatDatesAndKeepTheirJoins() throws Exception {
        for (Object[] row : FORMATTED) {
            Object[] args = new Object[row.length - 1];
            System.arraycopy(row, 1, args, 0, args.length);
            String name = app.getResources().getResourceEntryName((Integer) row[0]);
            String text = app.getString((Integer) row[0], args);
            for (Object arg : args) {
                assertTrue(name + ": " + text, text.contains(String.valueOf(arg)));
            }
            assertFalse(name + ": " + text, text.contains("%"));
        }

        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2016-05-17 09:41:26");
        for (int id : PATTERNS) {
            String pattern = app.getString(id);
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            String shown = format.format(date);
            assertNotEquals(pattern, shown);
            assertEquals(pattern, shown, format.format(format.parse(shown)));
        }

        // The code writes these straight after a name or a date.
        assertTrue(app.getString(StringIds.keyevent_recording).startsWith(" "));
        assertTrue(app.getString(StringIds.keyevent_yesterday).endsWith(" "));
        assertTrue(app.getString(StringIds.upload_result).endsWith(" "));
        assertTrue(app.getString(StringIds.prompt_nemo_seen).endsWith(" "));
    }
}
