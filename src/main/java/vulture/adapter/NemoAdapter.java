/*
 * Shows a list of devices, each with a toggle, and tracks which ones are checked. Every bind
 * installs a NemoCheckListener tied to that row's DeviceItem, which writes the toggle state back
 * to the item. getCheckedIds then collects the device ids of the checked items.
 */
package vulture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.ResourceIds;
import vulture.comp.SlipButton;
import vulture.image.ImageLoader2;
import vulture.model.DeviceItem;

public class NemoAdapter extends BaseAdapter {

	private Context context;
	private List<DeviceItem> items = null;
	public ImageLoader2 imageLoader;
	private String seenPrompt = null;

	public NemoAdapter(Context context, List<DeviceItem> items) {
		this.context = context;
		this.items = items;
		this.imageLoader = ImageLoader2.getInstance();
		seenPrompt = context.getString(ResourceIds.StringIds.prompt_nemo_seen);
	}

	public void setItems(List<DeviceItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reads the list size directly, so the adapter must always hold a non-null list.
		return items.size();
	}
	
	/**
	 * Returns the device ids of checked items in list order, or an empty array when nothing is
	 * checked or the list is null.
	 */
	public long[] getCheckedIds() {

		List<Long> checkedIdList = new ArrayList<Long>();
		if (items != null) {
			for (DeviceItem item : items) {
				if (item.isChecked()) {
					checkedIdList.add(item.getDevice().getId());
				}
			}
		}

		long[] checkedIds = new long[checkedIdList.size()];
		for (int i = 0; i < checkedIdList.size(); i++) {
			checkedIds[i] = checkedIdList.get(i);
		}
		return checkedIds;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NemoViewHolder holder;
		if (convertView == null) {
			holder = new NemoViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					ResourceIds.LayoutIds.contact_detail_nemo_list_adapter, null);
			holder.text = (TextView) convertView
					.findViewById(ResourceIds.ViewIds.nemo_check_text);
			holder.checkButton = (SlipButton) convertView
					.findViewById(ResourceIds.ViewIds.nemo_check_button);
			convertView.setTag(holder);
		} else {
			holder = (NemoViewHolder) convertView.getTag();
		}

		final DeviceItem item = items.get(position);

		// A fresh listener is installed for each bind, so a recycled row toggles its current item
		// rather than the one it showed before.
		SlipButton.OnToggleChangedListener checkListener = new NemoCheckListener(this,
				item);
		holder.checkButton.setOnToggleListener(checkListener);
		holder.checkButton.setChecked(item.isChecked());
		// The row text is the prompt string followed directly by the device's display name.
		holder.text.setText(seenPrompt + item.getDevice().getDisplayName());
		return convertView;
	}

	private static final class NemoViewHolder {
		TextView text;
		SlipButton checkButton;
	}
}
