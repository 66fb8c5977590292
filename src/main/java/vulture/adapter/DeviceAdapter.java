package vulture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.UserDevice;

import java.util.List;
import java.util.Locale;

import vulture.activity.ResourceIds.DrawableIds;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.ViewIds;

/**
 * Lists the user's devices, one row per UserDevice, labelled with its id and display name.
 * (The simple device list of DeviceListActivity: DeviceListAdapter.2.java under the name that
 * DeviceListActivity uses; DeviceListAdapter itself is the main screen's monitor list.)
 */
public class DeviceAdapter extends BaseAdapter {

	/**
	 * The id in brackets, then the name: id 12 and name "Home" give "[12]Home".
	 */
	private final static String LABEL_FORMAT = "[%d]%s";

	private Context context;
	private List<UserDevice> devices = null;
	final int iconRes = DrawableIds.ic_list_nemo;
	
	public DeviceAdapter(Context context, List<UserDevice> devices) {
		this.context = context;
		this.devices = devices;
	}

	public void setDevices(List<UserDevice> devices) {
		this.devices = devices;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.devices.size();
	}

	@Override
	public Object getItem(int position) {
		return this.devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row reuses the holder stored as its tag, so the lookups run once per inflated
		// row.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout parameters of the item layout are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(LayoutIds.device_list_adapter, null);
			holder.iconView = (ImageView) convertView
					.findViewById(ViewIds.img_icon);
			holder.nameView = (TextView) convertView
					.findViewById(ViewIds.tv_device_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserDevice userDevice = this.devices.get(position);
		holder.iconView.setImageResource(iconRes);
		// Locale.US keeps the id in ASCII digits whatever the device locale.
		String label = String.format(Locale.US, LABEL_FORMAT, userDevice.getId(), userDevice.getDisplayName());
		holder.nameView.setText(label);
		return convertView;
	}

	private static final class ViewHolder {

		ImageView iconView;
		TextView nameView;
	}
}
