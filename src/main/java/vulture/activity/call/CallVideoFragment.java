package vulture.activity.call;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vulture.res.R;

/**
 * The outgoing call while it rings: whom the user calls, and the button that cancels the call.
 */
public class CallVideoFragment extends Fragment {
    ToolbarActionCodes listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (ToolbarActionCodes) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calloutgoing_fragment, container, false);
        ((TextView) view.findViewById(R.id.conn_mt_dial_to_text)).setText(
                getString(R.string.call_to, CallPreviewFragment.remoteName(getArguments())));
        view.findViewById(R.id.conn_mt_cancelcall_btn).setOnClickListener(new FragmentButtonListener(this));
        return view;
    }
}
