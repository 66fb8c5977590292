/*
 * Shows available and total storage from a VodStorageSpace passed in the intent, turning raw
 * values into whole units by dividing by 60 and then by 1000. It closes at once if the extra is
 * missing, and the service and message hooks only defer to the base class.
 */
package vulture.activity.business;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.VodStorageSpace;

import vulture.activity.R;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.CallService;

public class StorageSpaceActivity extends NemoBaseActivity {

    private VodStorageSpace storageSpace;
    public static final String EXTRA_STORAGE = "m_storage";
    private TextView availableText, totalText;
    private Button getMoreButton;
    private boolean isLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storagespace_detail);
        getMoreButton = (Button) findViewById(R.id.get_more_storage_bt);
        availableText = (TextView) findViewById(R.id.text_available_storage);
        totalText = (TextView) findViewById(R.id.text_total_storage);
        storageSpace = getIntent().getParcelableExtra(EXTRA_STORAGE);
        // Returning right after finish keeps the null storage from reaching the text setup below.
        if (storageSpace == null) {
            finish();
            return;
        }
        // Available is total minus used; with total 600000 and used 120000, 480000 / 60 = 8000 and
        // 8000 / 1000 = 8, and any remainder is dropped by long division.
        availableText.setText(getResources().getString(R.string.vod_duration_unit, ((storageSpace.getTotal() - storageSpace.getUsed()) / 60L) / 1000L));
        totalText.setText(getResources().getString(R.string.vod_duration_unit, (storageSpace.getTotal() / 60L) / 1000L));
        getMoreButton.setOnClickListener(new StorageRefreshClickListener(this));
        setTitle(R.string.vod_duration_storage);
    }

    final void onGetMoreStorageClicked() {

    }

    @Override
    protected void onServiceAvailable(CallService service) {
        super.onServiceAvailable(service);

    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
    }

}
