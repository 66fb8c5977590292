/*
 * Feeds a list of country maps into list rows, each row showing the "country" value and the "code"
 * value after a plus sign. Rows are inflated once and reused through a ViewHolder kept as the
 * view's tag, and setCountries swaps the whole list and asks the list to redraw.
 */
package vulture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;

public class CountryCodeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Must be non-null by the time the list calls getCount, which reads size on it directly.
	 */
	private List<Map<String, Object>> countries = null;
	
	public CountryCodeAdapter(Context context, List<Map<String, Object>> countries) {
		this.inflater = LayoutInflater.from(context);
		this.countries = countries;
	}

	public void setCountries(List<Map<String, Object>> countries) {
		this.countries = countries;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.countries.size();
	}

	@Override
	public Object getItem(int position) {
		return this.countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay with a country when setCountries changes
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(LayoutIds.country_code_adapter, null);
			holder.countryView = (android.widget.TextView) convertView
					.findViewById(ViewIds.select_country);
			holder.codeView = (android.widget.TextView) convertView
					.findViewById(ViewIds.select_code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both map values are cast to String, so each map needs String values under "country" and
		// "code"; a code of "44" shows as "+44".
		holder.countryView.setText((String)this.countries.get(position).get("country"));
		holder.codeView.setText("+" + (String)this.countries.get(position).get("code"));
		return convertView;
	}
	
	/**
	 * Caches the two text views so findViewById runs only when a row is first inflated, not on
	 * every bind.
	 */
	private static final class ViewHolder {

		TextView countryView;
		TextView codeView;
	}
}
