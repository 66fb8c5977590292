package vulture.activity.call;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vulture.res.R;

/**
 * A short text over the call screen, given as the "toast_msg" argument.
 */
public class ToastFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.toast_view, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.textview)).setText(args != null ? args.getString("toast_msg") : "");
        return view;
    }
}
