/*
 * Shows a list dialog of "name::value" strings as soon as it is constructed. The adapter splits
 * each item, shows the name and tags the row with the value as an Integer. A click parses that
 * tag, passes the value to the listener and dismisses the dialog. No separate show call exists.
 */
package vulture.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import vulture.activity.ResourceIds;

public class PopupUpSelect {
	public static final String SPLIT = "::";
	
    /**
     * For example, createItem("Daily", 3) gives "Daily::3"; the value must also fit in an int, or
     * getView throws when parsing it.
     */
    public static final String createItem(String name,long value){
    	return name + SPLIT + value;
    }
    
    private PopupSelectListener mListener;
    Context mContext;
    private String[] popUpContents;
    private Dialog dialogWindow;
    private String mTitle;

    public interface  PopupSelectListener{
    	void onSelect(int pos);
    }

    public PopupUpSelect(Context mContext,String[] popItems,PopupSelectListener l , String title) {
        this.mContext = mContext;
        this.mListener = l;
        this.popUpContents = popItems;
        mTitle = title;
        popup();
    }

    private void popup() {
        dialogWindow = createDialogWindow();
        dialogWindow.show();
    }

    private Dialog createDialogWindow() {
    	ListView lv = new ListView(mContext);
    	
    	// The cast applies to density before the multiply: a density of 1.5 gives (int)1.5 = 1, so
    	// 10 px rather than 15.
    	int dp_10 = (int) mContext.getResources().getDisplayMetrics().density *10;  
    	
    	TextView title = null;
    	// With no title, setCustomTitle receives null and the dialog shows no custom title view.
    	if(mTitle != null){
	    	title = new TextView(mContext);
			title.setTextSize(16);
			title.setText(mTitle);
			title.setPadding(dp_10, dp_10 * 2, dp_10, dp_10);
			title.setTextColor(mContext.getResources().getColor(  
	                    ResourceIds.ColorIds.nemo_black_40)); 
    	}
    	
		lv.setAdapter(createItemAdapter(popUpContents));
		lv.setOnItemClickListener(new DogsDropdownOnItemClickListener());
		Dialog dialog = new AlertDialog.Builder(mContext).setCustomTitle(title).setView(lv).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
    }  
    
	private ArrayAdapter<String> createItemAdapter(String[] data) {//创建适配器  
		
		final int dp_10 = (int) mContext.getResources().getDisplayMetrics().density *10;  
		
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, data) {  
            public View getView(int position, View convertView, ViewGroup parent) {  
            	
            	// split treats "::" as a regex; an item without it makes pair[1] throw, and a name
            	// containing it is cut at the first occurrence.
            	String[] pair = getItem(position).split(SPLIT);
            	
            	String name = pair[0];
            	int value = Integer.parseInt(pair[1]);
            	
                // A new TextView is built on every call, and convertView is not reused.
                TextView label = new TextView(getContext());  
                label.setText(name); 
                // The tag holds the parsed value so the click listener can read it back.
                label.setTag(value);
                label.setTextSize(16);
                label.setPadding(dp_10, dp_10 * 2, dp_10, dp_10);
                label.setTextColor(mContext.getResources().getColor(  
                        ResourceIds.ColorIds.nemo_black_70));  

                return label;  
            }   
        };   
  
        return adapter;  
    }
	
    private class DogsDropdownOnItemClickListener implements AdapterView.OnItemClickListener {  
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
            // The cast holds because getView always returns a TextView.
            TextView tv = (TextView) view;
            Object tag = tv.getTag();
            if(tag != null){           
	            // The listener receives the item's value, not its position: "A::7" at position 0
	            // yields onSelect(7).
	            onSelectResult(Integer.parseInt(tag.toString()));
	            dialogWindow.dismiss();
            }
        }  
    }  
    
	private void onSelectResult(int result){
		// With no listener, the click still dismisses the dialog.
		if (mListener != null) {	
			mListener.onSelect(result);
		}
	}

}
