/*
 * ICE debug screen: onCreate fills the STUN server and three numeric fields from DebugPreferences
 * and wires the ICE switch, whose saved value sets both iceEnabled and whether the fields'
 * container shows. iceContainer and iceEnabled are package-level state, and Save stores whatever
 * iceEnabled holds at that moment. The Save menu item parses and stores every field, tells the
 * call service, and finishes with result 1 if ICE is on or 0 if off.
 */
package vulture.activity.business;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import vulture.activity.R;
import vulture.activity.base.NemoBaseActivity;
import vulture.api.prefs.DebugPreferences;

public class SettingDebuggingICEActivity extends NemoBaseActivity {

    private EditText stunServerInput;
    private EditText rtoInput;
    private EditText rcInput;
    private EditText rmInput;
    View iceContainer;
    boolean iceEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debugging_ice);
        DebugPreferences prefs = new DebugPreferences(this);
        stunServerInput = (EditText) findViewById(R.id.ice_stun_server);
        stunServerInput.setText(prefs.getIceStunServer());
        rtoInput = (EditText) findViewById(R.id.ice_rto);
        rtoInput.setText(String.valueOf(prefs.getIceRto()));
        rcInput = (EditText) findViewById(R.id.ice_rc);
        rcInput.setText(String.valueOf(prefs.getIceRc()));
        rmInput = (EditText) findViewById(R.id.ice_rm);
        rmInput.setText(String.valueOf(prefs.getIceRm()));
        iceContainer = findViewById(R.id.ice_setting_container);

        Switch enableICECheckbox = (Switch) findViewById(R.id.enable_ice);
        iceEnabled = prefs.getEnableIce();
        // INVISIBLE rather than GONE keeps the hidden fields' space reserved in the layout.
        iceContainer.setVisibility(iceEnabled ? View.VISIBLE : View.INVISIBLE);
        enableICECheckbox.setChecked(iceEnabled);
        enableICECheckbox.setOnCheckedChangeListener(new IceVisibilityListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 3 is the only id this screen checks in onOptionsItemSelected; it is shown in the
        // action bar when there is room.
        menu.add(0, 3, 0, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 3) {
            try {
                saveIceSettings();
            } catch (NumberFormatException e) {
                return true;
            }
            // SettingDebuggingActivity's onActivityResult shows 1 as on and 0 as off.
            setResult(iceEnabled ? 1 : 0);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Integer.valueOf throws NumberFormatException on an empty or non-numeric field. The numbers
     * are parsed before anything is stored, so in that case nothing is saved and the screen stays
     * open.
     */
    private void saveIceSettings() {
        Integer rto = Integer.valueOf(rtoInput.getText().toString());
        Integer rc = Integer.valueOf(rcInput.getText().toString());
        Integer rm = Integer.valueOf(rmInput.getText().toString());
        DebugPreferences sp = new DebugPreferences(this);
        sp.setEnableIce(iceEnabled);
        sp.setIceStunServer(stunServerInput.getText().toString());
        sp.setIceRto(rto);
        sp.setIceRc(rc);
        sp.setIceRm(rm);
        notifyDebugSettingChanged();
    }

    private void notifyDebugSettingChanged() {
        try {
            getService().notifyDebugSettingChanged();
        } catch (RemoteException ignored) {
        }
    }

}
