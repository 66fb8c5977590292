/*
 * Shows the country calling codes from the CountryCodes resource, where each entry is "code,name".
 * It also offers static helpers that guess the user's code from the SIM. detectCountryCode maps
 * the SIM's ISO country through the StandCountryCodes resource to a code, and falls back to
 * default_area_code_china. getCountryName and getCountryCode then look that code up in
 * CountryCodes.
 */
package vulture.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vulture.activity.R;
import vulture.activity.base.BaseActivity;
import vulture.adapter.CountryCodeAdapter;

public class CountryCodeActivity extends BaseActivity {

    public static final String EXTRA_COUNTRY_CODE_KEY = "country_code_param_key";

    /**
     * Each map has the keys "country" and "code". The list is built once in onCreate and given to
     * the adapter.
     */
    List<Map<String, Object>> countryCodes;
    // Adapter built based on above data
    private CountryCodeAdapter adapter;

    @Override
    public void onCreate(Bundle onSaveState) {
        super.onCreate(onSaveState);
        setContentView(R.layout.country_code_list);

        countryCodes = loadCountryCodes();
        adapter = new CountryCodeAdapter(this, countryCodes);

        ListView listView = (ListView) findViewById(R.id.country_code_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CountryCodeItemClickListener(this));
    }

    private List<Map<String, Object>> loadCountryCodes() {

        List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();

        String[] tmp = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < tmp.length; i++) {
            Map<String, Object> countryCode = new HashMap<String, Object>();
            // Splitting on commas puts the code in field 0 and the name in field 1, so an entry
            // "X,Y" yields code X and country Y. An entry without a comma would throw
            // ArrayIndexOutOfBoundsException.
            String[] country = tmp[i].split(",");
            countryCode.put("country", country[1]);
            countryCode.put("code", country[0]);
            listdata.add(countryCode);
        }

        return listdata;
    }

    private static String detectCountryCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Upper-cased so it can be compared with field 1 of each StandCountryCodes entry; both
        // sides are trimmed.
        String simCountry = manager.getSimCountryIso().toUpperCase();

        String countryCode = null;
        String[] tmp = context.getResources().getStringArray(R.array.StandCountryCodes);
        for (int i = 0; i < tmp.length; i++) {
            String[] country = tmp[i].split(",");
            if (country[1].trim().equals(simCountry.trim())) {
                countryCode = country[0];
                break;
            }
        }

        // When no entry matches the SIM country, or the resource is empty, the default code
        // resource is used.
        if (countryCode == null) {
            // default choose china
            countryCode = context.getResources().getString(R.string.default_area_code_china);
        }

        return countryCode;
    }

    public static String getCountryName(Context context) {

        String countryCode = detectCountryCode(context);

        String[] tmp = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < tmp.length; i++) {
            String[] country = tmp[i].split(",");
            // The resource field is trimmed but the detected code is not. The first matching entry
            // wins, and null is returned when none match.
            if (country[0].trim().equals(countryCode)) {
                return country[1];
            }
        }

        return null;
    }

    public static String getCountryCode(Context context) {

        String countryCode = detectCountryCode(context);

        String[] tmp = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < tmp.length; i++) {
            String[] country = tmp[i].split(",");
            if (country[0].trim().equals(countryCode)) {
                // Returns the entry's raw field 0 rather than the detected string, so any spaces
                // in the resource text are kept.
                return country[0];
            }
        }

        return null;
    }

}
