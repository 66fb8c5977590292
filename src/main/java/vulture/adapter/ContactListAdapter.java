package vulture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds;
import vulture.business.po.UserPhoneContactModel;

/**
 * Suggestions of the phone-number search: the phone contacts whose number or name contains the
 * typed text. Choosing one puts its number into the field, so the field shows numbers.
 */
public class ContactListAdapter extends BaseAdapter implements Filterable {

	private final Context context;
	private final List<UserPhoneContactModel> contacts;
	private List<UserPhoneContactModel> shown;

	public ContactListAdapter(Context context, List<UserPhoneContactModel> contacts) {
		this.context = context;
		this.contacts = contacts;
		this.shown = contacts;
	}

	/** The suggestion at this position, or null when the position is out of range. */
	public UserPhoneContactModel getContact(int position) {
		return position >= 0 && position < shown.size() ? shown.get(position) : null;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					ResourceIds.LayoutIds.auto_complete_phone_contact_adapter, parent, false);
		}
		UserPhoneContactModel contact = shown.get(position);
		((TextView) convertView.findViewById(ResourceIds.ViewIds.contact)).setText(contact.getName());
		((TextView) convertView.findViewById(ResourceIds.ViewIds.tv_phone)).setText(contact.getPhone());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<UserPhoneContactModel> found = new ArrayList<UserPhoneContactModel>();
				String typed = constraint == null ? "" : constraint.toString().replace(" ", "");
				for (UserPhoneContactModel contact : contacts) {
					if ((contact.getPhone() != null && contact.getPhone().contains(typed))
							|| (contact.getName() != null && contact.getName().contains(typed))) {
						found.add(contact);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shown = (List<UserPhoneContactModel>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return ((UserPhoneContactModel) resultValue).getPhone();
			}
		};
	}
}
