/*
 * Binds one grid cell per NemoCircleCollModel and draws either a user avatar or a device avatar,
 * with the member's name. Each bind first hides the in-calling label and the covers, then shows
 * them again only for models marked in-calling, because a recycled cell keeps the visibility left
 * by its previous model. A tap on the avatar flips the model's selection flag and notifies the
 * listener, unless the model is in-calling.
 */
package com.valvirex.vulture.activity.call.view;

import android.content.Context;
import android.text.TextUtils;
import android.utils.image.ImageLoader;
import android.utils.image.ImageOptions;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.android.rest.model.NemoCircleCollModel;
import com.valvirex.android.rest.model.NemoCircleCollModel.Type;
import com.valvirex.android.utils.AppUtil;
import com.valvirex.vulture.R;

import java.util.List;

public class AddOtherMemeberAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Entries shown in order; tapped models are changed in place, so whoever supplied the list
	 * sees the new selection flags.
	 */
	private List<NemoCircleCollModel> list = null;
	private ImageLoader imageLoader;
	private ActionClickListener actionClickListener;

	private ImageOptions avatarOptions;

	public AddOtherMemeberAdapter(Context mContext, List<NemoCircleCollModel> list) {
		this.mContext = mContext;
		this.list = list;
		this.imageLoader = ImageLoader.getInstance();
		this.avatarOptions = ImageOptions.getInstance();
	}

	public void setActionClickListener(ActionClickListener actionClickListener) {
		this.actionClickListener = actionClickListener;
	}

	public void updateListView(List<NemoCircleCollModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final NemoCircleCollModel record = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.add_other_circle_grid_adapter, parent,false);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.picture);
			//nemo
			holder.ivImgDevice = (ImageView) convertView.findViewById(R.id.picture_device);
			holder.ivImgDevice_bg = (ImageView) convertView.findViewById(R.id.picture_device_bg);
			holder.picture_device_lin = (RelativeLayout) convertView.findViewById(R.id.picture_device_lin);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.name);
			holder.ivAddotherUser = (ImageView) convertView.findViewById(R.id.action_addother_user);
			holder.ivAddotherNemo = (ImageView) convertView.findViewById(R.id.action_addother_device);
			holder.tvIncalling = (TextView) convertView.findViewById(R.id.prompt_in_calling);

			holder.ivDeviceCover = (ImageView) convertView.findViewById(R.id.device_cover);
			holder.ivPictureCover = (ImageView) convertView.findViewById(R.id.picture_cover);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Type type = record.getType();
		// Reset on every bind so that a recycled cell which last showed an in-calling member does
		// not keep its cover and label.
		holder.ivPictureCover.setVisibility(View.GONE);
		holder.ivDeviceCover.setVisibility(View.GONE);
		holder.tvIncalling.setVisibility(View.GONE);

		if (type == Type.USER) {
			holder.ivImg.setVisibility(View.VISIBLE);
			holder.picture_device_lin.setVisibility(View.GONE);
			// User avatars load from the URL that AppUtil builds from the profile picture, with
			// ic_default_nemo_header passed in as the fallback drawable.
			imageLoader.displayImage(AppUtil.getAvatarUrl(record.getUserProfile().getProfilePicture()), 
					holder.ivImg, R.drawable.ic_default_nemo_header);
            holder.tvTitle.setText(record.getUserProfile().getDisplayName());
			if(record.isIncalling()){
				holder.tvIncalling.setVisibility(View.VISIBLE);
				holder.ivPictureCover.setVisibility(View.VISIBLE);
			}
			// The user check mark follows the selection flag; both branches set its visibility, so
			// a recycled cell never keeps an old mark.
			if(record.isActionAddOtherMode()){
				holder.ivAddotherUser.setVisibility(View.VISIBLE);
			}else{
				holder.ivAddotherUser.setVisibility(View.GONE);
			}
		}else if(type==Type.NEMO){
			holder.ivImg.setVisibility(View.GONE);
			holder.picture_device_lin.setVisibility(View.VISIBLE);
			String avatar = record.getUserDevice().getAvatar();
			// With no avatar, the default header drawable is shown and the foreground image is
			// cleared with resource 0; otherwise the avatar loads over a picture background.
			if (TextUtils.isEmpty(avatar)) {
				holder.ivImgDevice_bg.setImageResource(R.drawable.icon_nemo_default_header);
				holder.ivImgDevice.setImageResource(0);
			} else {
				imageLoader.displayImage(record.getUserDevice().getAvatar() ,
						holder.ivImgDevice , 0);
				holder.ivImgDevice_bg.setImageResource(R.drawable.icon_nemo_default_header_pic);
			}
			holder.tvTitle.setText(record.getUserDevice().getDisplayName());
			if(record.isIncalling()){
				holder.tvIncalling.setVisibility(View.VISIBLE);
				holder.ivDeviceCover.setVisibility(View.VISIBLE);
			}
			if(record.isActionAddOtherMode()){
				holder.ivAddotherNemo.setVisibility(View.VISIBLE);
			}else{
				holder.ivAddotherNemo.setVisibility(View.GONE);
			}
		}

		// Listeners are set again on every bind so that each closure holds the model now shown in
		// this cell, not the model from an earlier use of the view.
		if(type==Type.USER){
			holder.ivImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In-calling members cannot be selected, so a tap on them does nothing.
					if(!record.isIncalling()){
						// Flips the selection on the model itself before notifying, so the
						// listener receives the updated flag; for example, false becomes true on
						// the first tap.
						record.setActionAddOtherMode(!record.isActionAddOtherMode());
						if(actionClickListener!=null){
							actionClickListener.onItemClick(record);
						}
					}
				}
			});
		}else if(type==Type.NEMO){
			holder.ivImgDevice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!record.isIncalling()){
						record.setActionAddOtherMode(!record.isActionAddOtherMode());
						if(actionClickListener!=null){
							actionClickListener.onItemClick(record);
						}
					}
				}
			});
		}
		
		return convertView;
	}
	/**
	 * Holds the cell's child views, found once when the layout is inflated.
	 */
	private static final class ViewHolder {
		ImageView ivImg;
		ImageView ivImgDevice;
		ImageView ivImgDevice_bg;
		RelativeLayout picture_device_lin;
		TextView tvTitle;
        ImageView ivAddotherUser;
        ImageView ivAddotherNemo;
        TextView tvIncalling;
		ImageView ivDeviceCover;
		ImageView ivPictureCover;
	}

	/**
	 * 设置点击监听事件
	 */
	public interface ActionClickListener{
		void onItemClick(NemoCircleCollModel model);
	}
}
