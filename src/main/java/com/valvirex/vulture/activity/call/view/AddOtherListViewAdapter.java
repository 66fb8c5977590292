/*
 * Builds one list row per circle, each row holding the circle's name and an inner grid of its
 * members. For every row, getView flattens the circle into NemoCircleCollModel entries in a fixed
 * order: the circle device first, the manager second, then the other users, then the other
 * devices. Each entry is marked in-calling when its id matches a current call layout entry, and it
 * copies its selection flag from the addModels list. The grid gets a fresh AddOtherMemeberAdapter
 * that reports taps back to onItemClick here, which passes them to the listener set from outside.
 */
package com.valvirex.vulture.activity.call.view;

import android.content.Context;
import android.log.L;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvirex.android.rest.model.DeviceNemoCircle;
import com.valvirex.android.rest.model.NemoCircle;
import com.valvirex.android.rest.model.NemoCircleCollModel;
import com.valvirex.android.rest.model.UserNemoCircle;
import com.valvirex.android.view.ExpandGridView;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.RemoteUri;
import com.valvirex.vulture.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 添加其他成员的listView
 */
public class AddOtherListViewAdapter extends BaseAdapter implements AddOtherMemeberAdapter.ActionClickListener {
    private Context mContext;
    /**
     * Circles shown, one row each; getCount and getView read this list directly, so it must be
     * non-null before the list view is bound.
     */
    private List<NemoCircle> list = null;
    /**
     * Current call layout entries; while this is null no member is matched against the call,
     * though the own user is still marked in-calling further down.
     */
    private List<SDKLayoutInfo> layoutInfos = null;
    /**
     * Only each entry's type, id and selection flag are read; an entry whose type and id match a
     * built model passes its flag on to that model.
     */
    private List<NemoCircleCollModel> addModels; //需要添加的成员
    private List<NemoCircleCollModel> modelColls = new ArrayList<>();
    /**
     * Replaced by a new instance on every getView call, so it refers only to the grid of the row
     * bound most recently.
     */
    private AddOtherMemeberAdapter adapter;//内部gridView
    private ActionClickListener actionClickListener;
    /**
     * Any member whose profile id equals this value is marked in-calling, which makes the grid
     * adapter ignore taps on it.
     */
    private Long myUserId;

    public AddOtherListViewAdapter(Context mContext, List<NemoCircle> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public List<NemoCircleCollModel> getAddModels() {
        return addModels;
    }

    public void setAddModels(List<NemoCircleCollModel> addModels) {
        this.addModels = addModels;
        notifyDataSetChanged();
    }

    public void setActionClickListener(ActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public void updateListView(List<NemoCircle> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public Long getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(Long myUserId) {
        this.myUserId = myUserId;
    }

    public void updateLayoutInfos(List<SDKLayoutInfo> layoutInfos) {
        this.layoutInfos = layoutInfos;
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

        final NemoCircle nemoCircle = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.add_other_listview_adapter, parent, false);
            //圈名字
            holder.circleNameTextView = (TextView) convertView.findViewById(R.id.nemocircle_name);
            //内部gridView
            holder.gridview = (ExpandGridView) convertView.findViewById(R.id.gridview);
            // The per-row list is created once with the holder and reused for every circle this
            // recycled view later shows.
            holder.modelColls = new ArrayList<>();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final List<NemoCircleCollModel> modelColls = holder.modelColls;
        // Cleared rather than replaced, so the recycled row starts empty before the new circle's
        // members are added.
        modelColls.clear();

        //把nemo加到第一个
        NemoCircleCollModel nemoModel = new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO,
                nemoCircle.getNemo(), false);

        //设置是否正在呼叫
        if (layoutInfos != null) {
            for (SDKLayoutInfo info : layoutInfos) {
                // A member counts as in-calling when its id, written as text, equals
                // RemoteUri.getUriValue of a layout's remote id, ignoring case; for example, id
                // 1024 matches a layout whose value there is "1024".
                if (String.valueOf(nemoCircle.getNemo().getId()).equalsIgnoreCase(RemoteUri.getUriValue(info.getRemoteID()))) {
                    nemoModel.setIncalling(true);
                    break;
                }
            }
        }

        //设置是否被选中
        if (addModels != null) {
            for (NemoCircleCollModel circleColl : addModels) {
                if (circleColl.getType() == NemoCircleCollModel.Type.NEMO
                        && nemoCircle.getNemo().getId() == circleColl.getUserDevice().getId()) {
                    // Copies the selection flag from the matching entry, so a choice made earlier
                    // survives a rebind of the row.
                    nemoModel.setActionAddOtherMode(circleColl.isActionAddOtherMode());
                    break;
                }
            }
        }

        modelColls.add(nemoModel);

        //把创建者加到第二个
        NemoCircleCollModel managerModel = new NemoCircleCollModel(NemoCircleCollModel.Type.USER,
                nemoCircle.getManager(), true,false);
        //设置是否正在呼叫
        if (layoutInfos != null) {
            for (SDKLayoutInfo info : layoutInfos) {
                if (String.valueOf(nemoCircle.getManager().getId()).equalsIgnoreCase(RemoteUri.getUriValue(info.getRemoteID()))) {
                    managerModel.setIncalling(true);
                    break;
                }
            }
        }

        //设置是否被选中
        if (addModels != null) {
            // Same match for the manager, but this loop has no break, so the last matching entry
            // in addModels decides the flag.
            for (NemoCircleCollModel circleColl : addModels) {
                if (circleColl.getType() == NemoCircleCollModel.Type.USER
                        && nemoCircle.getManager().getId() == circleColl.getUserProfile().getId()) {
                    managerModel.setActionAddOtherMode(circleColl.isActionAddOtherMode());
                }
            }
        }

        modelColls.add(managerModel);
        //把其他成员及设备加到数组
        List<UserNemoCircle> users = nemoCircle.getUsers();
        // Other users; entries with no user attached are logged and skipped.
        for (UserNemoCircle up : users) {
            if(null ==up.getUser()){
                L.e("up.getUser() is null !, up:"+up);
                continue;
            }
            // The manager is skipped here because it was already added in second place.
            if (up.getUser().getId() != nemoCircle.getManager().getId()) {
                NemoCircleCollModel model = new NemoCircleCollModel(NemoCircleCollModel.Type.USER, up.getUser(),
                        false);
                //设置是否正在呼叫
                if (layoutInfos != null) {
                    for (SDKLayoutInfo info : layoutInfos) {
                        if (String.valueOf(up.getUser().getId()).equalsIgnoreCase(RemoteUri.getUriValue(info.getRemoteID()))) {
                            model.setIncalling(true);
                            break;
                        }
                    }
                }

                //设置是否被选中
                if (addModels != null) {
                    for (NemoCircleCollModel circleColl : addModels) {
                        if (circleColl.getType() == NemoCircleCollModel.Type.USER
                                && up.getUser().getId() == circleColl.getUserProfile().getId()) {
                            model.setActionAddOtherMode(circleColl.isActionAddOtherMode());
                            break;
                        }
                    }
                }

                modelColls.add(model);
            }
        }
        // Marks any model whose profile id equals myUserId as in-calling, so the grid shows it as
        // in the call and ignores taps on it; this runs before devices are appended, so the
        // devices added below are not checked.
        for(NemoCircleCollModel model:modelColls){
            if(null != model.getUserProfile() && model.getUserProfile().getId() == myUserId){
                model.setIncalling(true);
            }
        }

        List<DeviceNemoCircle> others = nemoCircle.getNemos();
        for (DeviceNemoCircle dp : others) {
            if(null ==dp.getDevice()){
                L.e("dp is null !, dp:"+dp.toString());
                continue;
            }
            // The circle's own device is skipped because it was already added first.
            if (dp.getDevice().getId() != nemoCircle.getNemo().getId()) {
                NemoCircleCollModel model = new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, dp.getDevice(),
                        false);

                //设置NemoNumber和显示名
                model.getUserDevice().setNemoNumber(dp.getNemoNumber());
                // Copies the circle-specific number and display name onto the model's device
                // object before the grid draws it.
                model.getUserDevice().setDisplayName(dp.getDevice().getDisplayName());

                //设置是否正在呼叫
                if (layoutInfos != null) {
                    for (SDKLayoutInfo info : layoutInfos) {
                        if (String.valueOf(dp.getDevice().getId()).equalsIgnoreCase(RemoteUri.getUriValue(info.getRemoteID()))) {
                            model.setIncalling(true);
                            break;
                        }
                    }
                }

                //设置是否被选中
                if (addModels != null) {
                    for (NemoCircleCollModel addModel : addModels) {
                        if (addModel.getType() == NemoCircleCollModel.Type.NEMO
                                && dp.getDevice().getId() == addModel.getUserDevice().getId()) {
                            model.setActionAddOtherMode(addModel.isActionAddOtherMode());
                            break;
                        }
                    }
                }

                modelColls.add(model);
            }
        }

        // A new grid adapter is built on each bind over the row's reused list, with this adapter
        // as its tap listener, so grid taps reach onItemClick below.
        adapter = new AddOtherMemeberAdapter(mContext, modelColls);
        adapter.setActionClickListener(this);
        holder.circleNameTextView.setText(nemoCircle.getNemo().getDisplayName());
        holder.gridview.setAdapter(adapter);

        return convertView;
    }

    @Override
    public void onItemClick(NemoCircleCollModel model) {
        // Passes a grid tap outward; setActionClickListener must have been called first, because
        // the outer listener is invoked without a null check.
        if(modelColls != null){
            actionClickListener.onItemClick(model);
        }
    }

    /**
     * Caches the row's child views and its member list on the inflated view through setTag.
     */
    private static final class ViewHolder {
        TextView circleNameTextView;//圈名字
        ExpandGridView gridview;//内部gridView
        List<NemoCircleCollModel> modelColls;
    }

    /**
     * 设置点击监听事件
     */
    public interface ActionClickListener{
        void onItemClick(NemoCircleCollModel model);
    }
}
