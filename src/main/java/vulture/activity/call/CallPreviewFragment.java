package vulture.activity.call;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;

import vulture.api.intent.para.CallParamKey;
import vulture.res.R;

/**
 * The incoming call: who calls, and the buttons to answer (option 1) or reject (option 0). The
 * arguments are the call intent's extras.
 */
public class CallPreviewFragment extends Fragment {
    private ToolbarActionCodes listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (ToolbarActionCodes) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.callincoming_fragment, container, false);
        ((TextView) view.findViewById(R.id.conn_mt_dial_from_text)).setText(remoteName(getArguments()));
        view.findViewById(R.id.conn_mt_answer_btn).setOnClickListener(new FragmentSwitchOneListener(this));
        view.findViewById(R.id.conn_mt_endcall_btn).setOnClickListener(new FragmentSwitchZeroListener(this));
        return view;
    }

    /** Passes the user's choice on as the toolbar action of the same number (1 accept, 0 reject). */
    void selectOption(int option) {
        if (listener != null) {
            listener.sendAction(option, null);
        }
    }

    /** The contact's or the device's name from the call extras, or an empty text. */
    static String remoteName(Bundle args) {
        if (args != null) {
            UserProfile contact = args.getParcelable(CallParamKey.KEY_CONTACT);
            if (contact != null && contact.getDisplayName() != null) {
                return contact.getDisplayName();
            }
            UserDevice device = args.getParcelable(CallParamKey.KEY_DEVICE);
            if (device != null && device.getDisplayName() != null) {
                return device.getDisplayName();
            }
        }
        return "";
    }
}
