/*
 * Hosts the three-tab main screen and keeps its badges in step with the background CallService.
 * onCreate builds the action bar, the ViewPager and its tab indicator, and starts adding the PSTN
 * contact on a worker thread. Once the service is bound, onServiceBound refreshes the notification
 * count. After that, messages from the service arrive through MessageHandler, and each kind
 * refreshes one badge, shows a toast, opens the new-feature dialog or returns to login. The static
 * instance and the static isForeground flag let helper classes and the handler reach the activity
 * and tell whether it is visible.
 */
package vulture.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.log.LogWriter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.utils.MtaSDKWrapper;
import android.utils.SafeHandler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvirex.libra.web.api.rest.data.NemoCircle;
import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.Promotion;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.readystatesoftware.viewbadger.BadgeView;
import com.valvirex.shared.Msg;
import com.viewpagerindicator.TabPageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import vulture.activity.base.VultureBaseActivity;
import vulture.activity.business.NewMsgsActivity;
import vulture.activity.business.WebPageActivity;
import vulture.activity.business.actions.AddOrScanNemoActivity;
import vulture.activity.business.actions.MultiPlusActivity;
import vulture.activity.business.dialog.NewFeatureDialog;
import vulture.adapter.MainPagerAdapter;
import vulture.api.CallService;
import vulture.api.types.NetworkState;
import vulture.api.types.Uris;
import vulture.call.MonitorDeviceListFragment;
import vulture.util.AlertUtil;
import vulture.util.UpgradeUtil;

/**
 * 主界面。<br/>
 * 这个界面有三个tab，每个tab是一个fragment；<br/>
 * 菜单栏中有“添加”和通知的button。
 */
public class MainActivity extends VultureBaseActivity implements NewFeatureDialog.NewFeatureCallback
{

    /**
     * Upper bound for the notification badge; larger counts are shown as 99.
     */
    public static final int MAX_BADGE_COUNT=99;
    public static final String MAIN_DATA_KEY = "m_data";
    /**
     * Package-visible so that MainPageChangeListener can forward page selections and look up page
     * fragments.
     */
    MainPagerAdapter pagerAdapter;
    private TabPageIndicator tabIndicator;
    private UpgradeUtil upgradeUtil;
    private MenuItem notificationMenuItem;
    private ImageView notificationIcon;
    /**
     * Empty until the first count arrives, and updateNotificationBadge does nothing while it is
     * empty.
     */
    private String unreadBadgeText = "";
    /**
     * Limits the new-feature dialog to one showing per activity instance.
     */
    private boolean newFeatureShown = false;

    // Singleton
    private static MainActivity instance;

    /**
     * @return the reference of this activity, use carefully...
     */
    public static MainActivity getInstance()
    {
        // Null until the first onCreate; after that it holds the most recently created
        // MainActivity.
        return instance;
    }

    /**
     * Apply the content overlay on Android 4.3.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        applyContentOverlay();
    }

    /**
     * Use the theme's window content overlay as the content foreground on Android 4.3.
     */
    private void applyContentOverlay()
    {
        // Runs only on API 18 exactly; other versions leave the content view's foreground
        // untouched.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            View v = findViewById(android.R.id.content);
            if (v instanceof FrameLayout)
            {
                TypedValue tv = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.windowContentOverlay, tv, true))
                {
                    // A resourceId of 0 means the attribute did not resolve to a drawable
                    // resource, so no foreground is set.
                    if (tv.resourceId != 0)
                    {
                        ((FrameLayout) v).setForeground(getResources().getDrawable(
                                tv.resourceId));
                    }
                }
            }
        }
    }

    /**
     * Written in onStart and onStop and read by MessageHandler; it stays null until the first
     * onStart.
     */
    private static Boolean isForeground;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogWriter.info("MainActivity onCreate.");
        // setContentView must come before initActionBar and initViews, which look up the pager and
        // the indicator in this layout.
        setContentView(ResourceIds.LayoutIds.activity_main);

        // Published before the views are built so that helpers started from initViews can already
        // reach this activity through getInstance.
        instance = this;
        initActionBar();
        initViews();
        // Created here because onResume uses it on every resume.
        upgradeUtil = new UpgradeUtil(this, this.getFragmentManager());

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        isForeground = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        isForeground = false;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    private void initViews()
    {
        LogWriter.info("MainActivity initView.");
        // The tab order fixes the indices used elsewhere: the badge on tab 1 goes with the album
        // title and the badge on tab 2 goes with the user title.
        String[] titles = {getResources().getString(ResourceIds.StringIds.main_tap_title_device),
                getResources().getString(ResourceIds.StringIds.main_tap_title_album),
                getResources().getString(ResourceIds.StringIds.user_myself)};

        pagerAdapter = new MainPagerAdapter(titles, getFragmentManager(), this);

        ViewPager pager = (ViewPager) findViewById(ResourceIds.ViewIds.pager);
        pager.setAdapter(pagerAdapter);

        tabIndicator = (TabPageIndicator) findViewById(ResourceIds.ViewIds.indicator);
        tabIndicator.setViewPager(pager);
        // Page changes are observed through the indicator, which is bound to the pager just above.
        tabIndicator.setOnPageChangeListener(new MainPageChangeListener(this));
        addPstnContactAsync();
    }

    //添加打电话联系人
    private void addPstnContactAsync(){
        // The contact provider queries and inserts run on the shared AsyncTask pool, off the UI
        // thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new ContactPstnRunnable(this));
    }

    /**
     * Returns true when any phone row's number equals phone exactly as text; a number stored with
     * other formatting does not match.
     */
    private boolean hasContact(final String phone){
        ContentResolver r = this.getContentResolver();
        String[] projection = new String[] {ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };

        String where = ContactsContract.CommonDataKinds.Phone.NUMBER + "=?";
        String[] whereValues = {phone};

        Cursor c = r.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, where, whereValues, "");
        try
        {
            return c.getCount()>0;
        }
        finally
        {
            // The cursor is closed in finally, so it is released whether or not getCount succeeds.
            c.close();
        }

    }

    /**
     * Adds a contact with the name, a mobile number and the asset photo, unless a contact with
     * that number already exists. Returns true when the contact was added or was already present,
     * and false when any step threw; rows inserted before the throw stay in place.
     */
    final boolean addContact(final String name, final String phone){
        boolean ret = true;
        try{
            if(!hasContact(phone)){
                ContentValues values = new ContentValues();
    
                //首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
                Uri rawContactUri = this.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
                // The raw contact's id, parsed from the returned uri, links the data rows inserted
                // below.
                long rawContactId = ContentUris.parseId(rawContactUri);
    
                //往data表入姓名数据
                if(name!=""){
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);//这样就知道这条信息是关于rawContacts id的
                    values.put(ContactsContract.Data.MIMETYPE,"vnd.android.cursor.item/name");
                    values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,name);
                    this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
    
                if(phone!=""){
                    //往data表入电话数据
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID,rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,phone);
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
    
    
                //插入头像图片
                AssetManager assetManager = this.getAssets();
                // The photo is read from the app's assets, decoded, and re-encoded as PNG at
                // quality 100 so that the provider receives its bytes in PHOTO.
                InputStream is = assetManager.open("nemo_appearance_pstn.png");// 读取assets下的图片文件
                Bitmap d = BitmapFactoryInstrumentation.decodeStream(is);
    
                is.close();
    
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                d.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] bytes = stream.toByteArray();
    
                values.put(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.CommonDataKinds.Photo.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
                this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        }catch(Exception e){
            ret = false;
        }
        return ret;
    }

    private void initActionBar()
    {
        LogWriter.info("MainActivity initActionBar.");
        android.app.ActionBar actionBar = this.getActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ResourceIds.MipmapIds.main, menu);
        // The item is stored so that updateNotificationBadge can install its badge view; if the
        // count arrived before the menu existed, the call below applies it now.
        notificationMenuItem = menu.findItem(ResourceIds.ViewIds.action_item_notification);
        updateNotificationBadge();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        onMenuAction(item.getItemId());
        // Returning true marks every item as handled here, so the base class never sees menu
        // selections.
        return true;
    }

    public void onMenuAction(int id)
    {
        // Ids other than add and notification are ignored.
        if (id == ResourceIds.ViewIds.action_item_add)
        {
            Intent intent = new Intent(this, MultiPlusActivity.class);
            startActivity(intent);
            MtaSDKWrapper.trackCustomKVEvent("add_nemo_by_nemu", "add_nemo");
        }
        else if (id == ResourceIds.ViewIds.action_item_notification)
        {
            Intent intent = new Intent(this, NewMsgsActivity.class);
            startActivity(intent);
        }
    }

    public UserProfile getUserProfile()
    {
        // Stays null when the remote call throws.
        UserProfile userProfile = null;
        try
        {
            userProfile = getService().getCurrentProfile();
        }
        catch (RemoteException e)
        {

        }
        return userProfile;
    }

    private void refreshNotificationBadge()
    {
        try
        {
            if (getService() != null)
            {
                // Nothing happens before the service is bound; onServiceBound calls this again
                // once it is.
                updateUnreadCount(getService().getNewNotifications());
            }
        }
        catch (RemoteException e)
        {
            LogWriter.error("aidl exception", e);
        }
    }

    /**
     * Public because MainPageChangeListener calls it through getInstance after marking shares
     * read. Each circle costs one countUnreadShare call to the service, and each count is cast to
     * int before it is added.
     */
    public void refreshCircleBadge()
    {
        try
        {
            if (getService() != null)
            {
                int count = 0;
                // Sums countUnreadShare over all circles. For example, counts 2 and 3 put "5" on tab
                // 1, and a total of 0 passes null.
                for (NemoCircle circle : getService().getCircles())
                {
                    count += (int) getService().countUnreadShare(circle.getNemo().getId());
                }

                if (count > 0)
                {
                    tabIndicator.setTabBadge(1, String.valueOf(count));
                }
                else
                {
                    tabIndicator.setTabBadge(1, null);
                }
            }
        }
        catch (RemoteException e)
        {
            LogWriter.error("aidl exception", e);
        }
    }

    public void refreshPromotionBadge()
    {
        try
        {
            if(getService() != null)
            {
                Promotion promotion = getService().getPromotion();
                // A missing promotion clears the badge in the same way as a read one.
                if (promotion != null && !promotion.isHasRead())
                {
                    // Tab 2 gets a fixed "1" for the single unread promotion.
                    tabIndicator.setTabBadge(2, String.valueOf(1));
                }
                else
                {
                    tabIndicator.setTabBadge(2, null);
                }
            }
        }
        catch (RemoteException e)
        {
            LogWriter.error("aidl exception", e);
        }
    }

    private void updateNotificationBadge()
    {
        // Needs both a count and the menu item, so whichever of onCreateOptionsMenu and
        // updateUnreadCount runs second builds the badge.
        if (!unreadBadgeText.equalsIgnoreCase("") && notificationMenuItem != null)
        {

            LinearLayout l = new LinearLayout(this);

            // The action view takes the place of the item's default view, so the icon is copied
            // from the item, and a tap opens the message list through NewMsgsClickListener.
            notificationIcon = new ImageView(this);
            notificationIcon.setImageDrawable(notificationMenuItem.getIcon());
            notificationIcon.setOnClickListener(new NewMsgsClickListener(this));

            l.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            l.addView(notificationIcon);

            BadgeView badge = new BadgeView(this, notificationIcon, false);
            badge.setBadgeMargin(0, 0);
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

            // A count of "0" keeps the icon view but hides the badge.
            if (unreadBadgeText.equalsIgnoreCase("0"))
            {
                badge.setText(unreadBadgeText);
                badge.hide();
            }
            else
            {
                badge.setText(unreadBadgeText);
                badge.show();
            }

            // Each call builds a new layout, icon and badge and swaps them in as the action view.
            if (notificationMenuItem != null)
                notificationMenuItem.setActionView(l);
        }
    }

    private void updateUnreadCount(List<Notification> notifications)
    {
        int count = 0;
        // A null or empty list leaves the count at 0, which hides the badge.
        if (notifications != null && notifications.size() > 0)
        {
            for (Notification notification : notifications)
            {
                // Only friend and nemo requests and their finished forms are counted. For example,
                // 3 FRIEND_REQ and 2 notifications of other types give "3".
                if ("FRIEND_REQ".equals(notification.getType())
                        || "NEMO_REQ".equals(notification.getType())
                        || "NEMO_REQ_FINISHED".equals(notification.getType())
                        || "FRIEND_REQ_FINISHED".equals(notification.getType()))
                    count++;
            }
        }

        // For example, 150 matching notifications show as "99".
        if (count > MAX_BADGE_COUNT)
        {
            count = MAX_BADGE_COUNT;
        }
        if (count >= 0)
        {
            unreadBadgeText = String.valueOf(count);
        }

        updateNotificationBadge();

    }

    @Override
    protected void onServiceBound(CallService service)
    {
        super.onServiceBound(service);
        // Service calls work only once the service is bound, so the badge refresh and the
        // mobile-network toast first run here.
        refreshNotificationBadge();
        notifyMobileNetwork();
    }

    private boolean hasNemo()
    {
        // true is the default and is kept when there is no service or the call throws, so the
        // new-feature check goes ahead in those cases.
        boolean hasNemo = true;
        if (getService() != null)
        {
            try
            {
                hasNemo = getService().hasNemo();
            }
            catch (RemoteException e)
            {
                LogWriter.error("hasNemo error", e);
            }
            LogWriter.info("hasNemo:" + hasNemo);
        }
        return hasNemo;
    }

    private void notifyMobileNetwork()
    {
        if (getService() != null)
        {
            try
            {
                NetworkState state = getService().getNetworkState();
                // Only a mobile connection gives the toast; a null state or another type gives
                // none. Because this runs from onServiceBound and from every onResume, the toast
                // can appear again each time the screen returns.
                if (state != null && state.getType() == NetworkState.NetworkType.MOBILE)
                {
                    AlertUtil.toastText(ResourceIds.StringIds.network_switch_mobile);
                }
            }
            catch (RemoteException e)
            {
            }
        }
    }

    @Override
    protected Messenger createMessenger()
    {
        // The returned messenger delivers the service's messages to MessageHandler.
        return new Messenger(new MessageHandler(this));
    }

    /**
     * Static nested, so it holds no implicit reference to MainActivity; SafeHandler hands the
     * activity back as the context argument of handleMessage, which casts it.
     */
    private static final class MessageHandler
            extends SafeHandler
    {
        private MessageHandler(MainActivity context)
        {
            super(context);
        }

        @Override
        public void handleMessage(Object context, Message message)
        {
            dispatchMessage((MainActivity) context, message);
        }

        public void dispatchMessage(MainActivity context, Message message)
        {
            switch (message.what)
            {
                case Msg.Business.BS_REAL_NOTIFICATION:
                {
                    context.refreshNotificationBadge();
                    break;
                }
                case Msg.Push.WS_KICKED_OUT:
                    // arg1 carries a string resource id that showKickedOut turns into the alert
                    // text.
                    context.showKickedOut(message.arg1);
                    break;

                case Msg.Network.NW_SWITCH_TO_MOBILE:
                    // The toast is shown only between onStart and onStop.
                    if(isForeground)
                        AlertUtil.toastText(ResourceIds.StringIds.network_switch_mobile);
                    break;

                // Any of these three events recomputes the unread-share count on tab 1.
                case Msg.Business.BS_ADD_RECORD_TO_ALBUM:
                case Msg.Business.BS_ADD_FAVORITE_VOD_RESPONSE:
                case Msg.Business.BS_NEMO_ALBUM_LOADED:
                    context.refreshCircleBadge();
                    break;

                case Msg.Business.BS_NEMO_CIRCLE_LOADED:
                    // Loading the circle list is the trigger for the new-feature dialog.
                    context.showNewFeatureDialog();
                    break;

                case Msg.Business.BS_PROMOTION_RESPONSE:
                case Msg.Business.BS_RECEIVE_NEW_PROMOTION:
                case Msg.Business.BS_UPDATE_PROMOTION_TO_READ:
                case Msg.Business.BS_STOP_PROMOTION:

                    // Each promotion event recomputes the tab 2 badge; as the last case, it needs
                    // no break.
                    context.refreshPromotionBadge();

            }
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // upgradeUtil decides whether a version check is due on this resume.
        if (upgradeUtil.needCheckVersion())
        {
            upgradeUtil.checkVersion();
        }
        notifyMobileNetwork();
    }

    /**
     * Clears the stored kicked-out prompt, then opens the login activity in a new task that
     * replaces the old one, passing the message text as kicked_out_alert.
     */
    protected void showKickedOut(int msgId)
    {
        // Clear the stored kicked-out prompt.
        try
        {
            getService().updateUserKickedOutPrompt(null);
        }
        catch (RemoteException e)
        {
            LogWriter.error("updateUserKickedOutPrompt error: " + e);
        }

        // back to login activity.
        Intent intent = new Intent("intent.nemo.login.activity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("kicked_out_alert", getResources().getString(msgId));
        startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        // Back sends the user to the home screen instead of finishing, so this activity stays in
        // its task.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //屏蔽返回键
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            // The back key is routed to onBackPressed as well, so it also goes home instead of
            // closing the activity.
            onBackPressed();
            return false;
        }
        else
        {
            // Other keys go to the pages through the adapter, and the adapter's result is
            // returned.
            return pagerAdapter.dispatchKeyEvent(keyCode, event);
        }
    }

    private void showNewFeatureDialog()
    {
        LogWriter.info("showUpgradeInfo");
        // The dialog is considered only when the user has a nemo, or when hasNemo could not ask
        // the service.
        if (hasNemo())
        {
            SharedPreferences sp = getSharedPreferences("newfeature",
                    Context.MODE_PRIVATE);
            // Read from the "newfeature" preference file under the same key; a missing key reads
            // as 0.
            int newFeatureshow = sp.getInt("newfeature", 0);
            LogWriter.info("newFeatureshow:" + newFeatureshow);
            // Shown at most once per activity instance, and only while the "newfeature" preference
            // is still 0. enableWatching turns watching on page 0 on whatever its argument, so it
            // stays on while the dialog is up; onDismissed and onDetailOpened turn it on again.
            if (newFeatureshow == 0 && !newFeatureShown)
            {
                // Page 0 must be a MonitorDeviceListFragment, as this cast and the casts in
                // onDismissed and onDetailOpened require.
                MonitorDeviceListFragment fragment = (MonitorDeviceListFragment) (pagerAdapter
                        .getItem(0));

                fragment.enableWatching(false);
                NewFeatureDialog newFeatureDialog = new NewFeatureDialog(this);
                newFeatureDialog.setCallback(this);
                newFeatureDialog.showPrompt();
                // Set after showing so that later BS_NEMO_CIRCLE_LOADED messages do not show the
                // dialog again.
                newFeatureShown = true;
            }
        }
    }

    @Override
    public void onDismissed()
    {
        MonitorDeviceListFragment fragment = (MonitorDeviceListFragment)(pagerAdapter
                .getItem(0));
        fragment.enableWatching(true);

        // Dismissing also tells the pages that the first page is the current one.
        pagerAdapter.onPageSelected(0);
    }

    @Override
    public void onDetailOpened()
    {
        MonitorDeviceListFragment fragment = (MonitorDeviceListFragment) (pagerAdapter
                .getItem(0));
        // Unlike onDismissed, opening the details does not announce page 0 as selected again.
        fragment.enableWatching(true);
    }

    /**
     * The View parameter matches the signature Android requires for methods named in a layout's
     * android:onClick.
     */
    public void onAddNemoClicked(View view)
    {
        startActivity(new Intent(this, AddOrScanNemoActivity.class));
    }

    public void onExpNemoClicked(View view){
        // The page address comes from Uris; WebPageActivity reads it, together with the title,
        // from the two extras below.
        String url = Uris.getExpNemoUrl().toString();
        Intent intent = new Intent(this, WebPageActivity.class);
        intent.putExtra("webpageactivity.key.url", url);
        intent.putExtra("webpageactivity.key.title", getString(ResourceIds.StringIds.exp_pub_nemo));
        startActivity(intent);
        // Tracked after the page has been started.
        MtaSDKWrapper.trackCustomKVEvent("exp_pub_nemo", "exp_nemo");

    }
}
