/*
 * Caches child views in a SparseArray kept as the parent view's tag, so each id is looked up with
 * findViewById only while its cached entry is still null.
 */
package com.valvirex.vulture.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (null == holder) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View childView = holder.get(id);
        if (null == childView) {
            childView = view.findViewById(id);
            holder.put(id, childView);
        }
        return (T) childView;
    }
}
