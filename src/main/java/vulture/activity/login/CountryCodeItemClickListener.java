/*
 * Handles a tap in the country-code list. It returns the chosen entry's "country" value to the
 * caller under the key country_code_param_key, then closes the list screen.
 */
package vulture.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 国家代码条目监听器
 */
class CountryCodeItemClickListener implements AdapterView.OnItemClickListener {

    final CountryCodeActivity activity;

    CountryCodeItemClickListener(CountryCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are skipped. For position 2, the third map in countryCodes is read,
        // and its "country" value must be a String or the cast throws.
        if(position >= 0) {
            Intent intent = new Intent(activity, RegisterActivity.class);
            intent.putExtra("country_code_param_key",
                    (String) ((Map) activity.countryCodes.get(position)).get("country"));
            // The result goes to whichever activity started this one for a result; the
            // RegisterActivity class only sets the intent's component.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
