/*
 * A full-screen pager over the image list handed over by ChooseImageActivity through three static
 * weak references, where the user toggles the shown image's selection or asks to send. onCreate
 * reads the references and finishes at once if the list is missing or empty. Otherwise it builds
 * the toolbar check icon, the button bar and the pager, opening at the passed item or the first.
 * Toggles write straight to the shared SelectableImage objects, so the caller sees them on return.
 * The send button returns EXTRA_SEND_ACTION so the caller performs the upload. Tapping a photo
 * shows or hides both bars.
 */
package com.valvirex.vulture.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.android.utils.ImageHelper;
import vulture.util.AlertUtil;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.base.toolbar.ToolbarActivity;
import com.valvirex.vulture.adapter.AlbumBasePagerAdapter;
import com.valvirex.vulture.adapter.api.SelectableImage;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.logging.Logger;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ChooseImageDetailActivity extends ToolbarActivity {

    /**
     * Set by the caller before launch and read only in onCreate; being weak, these statics do not
     * keep the caller's list alive.
     */
    public static WeakReference<List<SelectableImage>> imageListRef;
    public static WeakReference<SelectableImage> currentItemRef;
    public static WeakReference<Integer> limitRef;

    public static final String EXTRA_SEND_ACTION = "send_action";
    public static final int RESULT_SEND = 20000;
    /**
     * Used only when limitRef is missing or its value has been cleared.
     */
    private static final int DEFAULT_LIMIT = 9;

    private ViewPager pager;
    private View buttonBar;
    private AlbumBasePagerAdapter pagerAdapter;
    private ImageHelper imageHelper;

    private ImageView checkView;
    private TextView countView;
    private TextView sendView;

    private Logger logger = Logger.getLogger("ChooseImageDetailActivity");

    private List<SelectableImage> images;

    private SelectableImage current;
    /**
     * Created on the thread that builds the activity; bar toggles are posted to it.
     */
    private Handler handler = new Handler();
    private int maxSelect = DEFAULT_LIMIT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_select_image_viewer);
        // The current item and the limit are read only when the list itself is available.
        if (imageListRef != null && imageListRef.get() != null) {
            images = imageListRef.get();
            if (currentItemRef != null && currentItemRef.get() != null) {
                current = currentItemRef.get();
            }
            if (limitRef != null && limitRef.get() != null) {
                maxSelect = limitRef.get();
            }
        }

        // When the list is missing or empty, no views are initialised and the activity finishes at
        // once.
        if (images != null && images.size() != 0) {
            setupActionBar();
            pager = (ViewPager) findViewById(R.id.image_viewer);
            buttonBar = findViewById(R.id.buttonBar);
            countView = (TextView) buttonBar.findViewById(R.id.number_tv);
            sendView = (TextView) buttonBar.findViewById(R.id.send_tv);
            sendView.setText(getString(R.string.upload_to_album));
            // Clicks are routed to this activity's onClick, which switches on the view id.
            sendView.setOnClickListener(this);

            imageHelper = new ImageHelper(getApplicationContext());

            pagerAdapter = new AlbumBasePagerAdapter(this);
            pagerAdapter.setViewTagListener( tapListener);

            pager.setAdapter(pagerAdapter);

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Guards against positions outside the shared list before updating current and
                    // the check icon.
                    if (position >= 0 && position < images.size()) {
                        current = images.get(position);
                        updateCheck(images.get(position));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });


            pagerAdapter.setImageItems(images);

            if (current == null) {
                current = images.get(0);
            }
            if (current != null) {
                // indexOf finds the tapped item at its own position in the shared list.
                // updateCheck(current) below sets the icon directly for this first page instead of
                // waiting for a page-change callback.
                int i = images.indexOf(current);
                pager.setCurrentItem(i);
            }
            updateCounter();
            updateCheck(current);
        } else {
            finish();
        }
    }

    /**
     * Copies the item's selection state onto the check icon's selected state.
     */
    private void updateCheck(SelectableImage item) {
        checkView.setSelected(item.isSelected());
    }

    private void setupActionBar() {
        setNavigationBarType(2);
        setBackgroundColor(0);
        setNavigationTitle("");

        // The id is assigned so that onClick can recognise the check icon; setupActionBar runs
        // before any updateCheck call, so checkView exists by then.
        checkView = (ImageView) getLayoutInflater().inflate(R.layout.message_gallery_check_imageview, null);
        setNavigationBarRightItem(checkView);
        checkView.setSelected(false);
        checkView.setId(R.id.check_imageview);
        checkView.setOnClickListener(this);
    }

    /**
     * Counts over the whole shared list, so selections made earlier in the grid are included.
     */
    private int countSelected() {
        int result = 0;
        for (SelectableImage item : images) {
            if (item.isSelected()) {
                result++;
            }
        }
        return result;
    }

    /**
     * Hides the count and the send button when nothing is selected; with 4 selected, both are
     * shown and the count reads "4".
     */
    private void updateCounter() {
        int count = countSelected();
        if (count == 0) {
            countView.setVisibility(View.GONE);
            sendView.setVisibility(View.GONE);
        } else {
            sendView.setVisibility(View.VISIBLE);
            sendView.setEnabled(true);
            countView.setVisibility(View.VISIBLE);
            countView.setText("" + count);
        }
    }


    /**
     * The message uses the limit received from the caller, for example 99.
     */
    public void showLimitToast(){

        AlertUtil.toastText(String.format(getString(R.string.upload_max_limitation),maxSelect));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_tv:
                Intent i = new Intent();
                i.putExtra(EXTRA_SEND_ACTION, true);
                // The caller reads only the EXTRA_SEND_ACTION extra and then uploads every
                // selected item.
                setResult(RESULT_SEND, i);
                finish();
                break;
            case R.id.check_imageview:
                logger.info("onClick imageview "+ current.isSelected() + " " + countSelected());
                // Deselecting is always allowed; selecting only while fewer than maxSelect are
                // selected. With maxSelect 9 and 9 selected, tapping an unselected image shows the
                // limit toast. For items from ChooseImageActivity, setSelected also refreshes that
                // screen's send button.
                if ( current.isSelected() || countSelected() < maxSelect) {
                    current.setSelected(!current.isSelected());
                    v.setSelected(current.isSelected());
                    updateCounter();
                }else{
                    showLimitToast();
                }
                break;
            default:
                // Other ids, such as toolbar items, fall through to the base activity.
                super.onClick(v);
                break;
        }
    }




    /**
     * Passed to the pager adapter, so a tap on any photo toggles the bars.
     */
    PhotoViewAttacher.OnViewTapListener tapListener = new PhotoViewAttacher.OnViewTapListener() {

        @Override
        public void onViewTap(View view, float x, float y) {
            toggleBars();
        }
    };

    private void toggleBars() {
        handler.post(toggleBarsTask);
    }

    private Runnable toggleBarsTask = new Runnable() {
        // Visibility state is kept inside the Runnable and starts true, matching the bars shown at
        // launch; each run flips it and applies the new state to both bars.
        boolean barsShown = true;

        @Override
        public void run() {
            if (barsShown) {
                barsShown = false;
                buttonBar.setVisibility(View.GONE);
                setNavigationBarHidden(true);
            } else {
                barsShown = true;
                buttonBar.setVisibility(View.VISIBLE);
                setNavigationBarHidden(false);
            }
        }
    };
}
