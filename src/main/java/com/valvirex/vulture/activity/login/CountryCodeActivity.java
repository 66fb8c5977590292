/*
 * Maps the SIM's country onto comma-separated string array entries and lists every CountryCodes
 * entry for picking. detectSimCountryCode finds the SIM ISO code in StandCountryCodes and returns
 * that entry's first field, falling back to the default_area_code_china string. The two static
 * lookups then search CountryCodes by that first field. The list screen shows one row per
 * CountryCodes entry through CountryCodeAdapter, and item clicks go to
 * CountryCodeItemClickListener.
 */
package com.valvirex.vulture.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.adapter.CountryCodeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryCodeActivity extends BaseActivity {
	/**
	 * Result extra key; ForgetPwdActivity reads it and matches it against the second field of
	 * CountryCodes entries.
	 */
	public final static String EXTRA_COUNTRY_CODE = "country_code_param_key";

	private CountryCodeAdapter countryAdapter;
	
	List<Map<String, Object>> countryList;


	private static String detectSimCountryCode(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Upper-cased so it can match the second field of each entry, which is compared after
		// trimming; the first field that is returned is not trimmed.
		String countryCode = manager.getSimCountryIso().toUpperCase();
		String number = null;
		String[] rl = context.getResources().getStringArray(
				R.array.StandCountryCodes);
		for (int i = 0; i < rl.length; i++) {
			String[] g = rl[i].split(",");
			if (g[1].trim().equals(countryCode.trim())) {
				number = g[0];
				break;
			}
		}
		if (number == null)
			return context.getResources().getString(
					R.string.default_area_code_china);

		return number;
	}

	/**
	 * Returns the second field of the first CountryCodes entry whose trimmed first field equals
	 * the detected value, or null when none matches; with an entry "a,b" and detected "a", the
	 * result is "b".
	 */
	public static String getCountryCode(Context context) {
		String code = detectSimCountryCode(context);
		String name = null;
		String[] rl = context.getResources().getStringArray(
				R.array.CountryCodes);
		for (int i = 0; i < rl.length; i++) {
			String[] g = rl[i].split(",");
			if (g[0].trim().equals(code)) {
				name = g[1];
				break;
			}
		}
		return name;
	}

	/**
	 * Same search as getCountryCode but returns the first field, so a match gives back the
	 * detected value itself and no match gives null.
	 */
	public static String getCountryName(Context context) {
		String code = detectSimCountryCode(context);
		String name = null;
		String[] rl = context.getResources().getStringArray(
				R.array.CountryCodes);
		for (int i = 0; i < rl.length; i++) {
			String[] g = rl[i].split(",");
			if (g[0].trim().equals(code)) {
				name = g[0];
				break;
			}
		}
		return name;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_code_list);

		countryList = buildCountryList();
		countryAdapter = new CountryCodeAdapter(this, countryList);

		ListView countryListView = (ListView) findViewById(R.id.country_code_list);
		countryListView.setAdapter(countryAdapter);
		countryListView.setOnItemClickListener(new CountryCodeItemClickListener(this));
	}

	/**
	 * Every entry must contain a comma, since g[1] is read unconditionally; the maps keep array
	 * order and store the second field under "country" and the first under "code".
	 */
	private List<Map<String, Object>> buildCountryList() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		String[] rl = getResources().getStringArray(R.array.CountryCodes);
		for (int i = 0; i < rl.length; i++) {
			Map<String, Object> Map = new HashMap<String, Object>();
			String[] g = rl[i].split(",");
			Map.put("country", g[1]);
			Map.put("code", g[0]);
			data.add(Map);
		}
		return data;
	}

}
