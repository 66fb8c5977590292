/*
 * Runs a first-login guide as an ordered plan of step codes. buildProcess fills processes from the
 * login response and from the service's nemo and device lists, and nextProcess posts the entry at
 * processIndex to stepHandler, which records currentMessage and runs that step. Text steps make
 * the helper speak through helperTalk, and the bubble chain in animateBubble calls nextProcess
 * itself once the text fades. Form steps collapse the helper and show a fragment or
 * GuideSelectPositionActivity; the matching listener callback or onActivityResult then advances
 * the plan. Fragment callbacks and RxBus friend-request events insert, remove or replace plan
 * entries while it runs, so processIndex has to be adjusted along with them.
 */
package com.valvirex.vulture.activity.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.android.rest.model.LoginResponse;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.StatEvent;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.json.ConfigNemoPosition;
import com.valvirex.android.rest.model.json.LoginRespExtend;
import com.valvirex.android.utils.DensityUtils;
import com.valvirex.android.view.RoundedImageView;
import com.valvirex.util.JsonUtil;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.activity.business.MyandExplorerActivity;
import com.valvirex.vulture.fragment.guide.GuideAddNemoFragment;
import com.valvirex.vulture.fragment.guide.GuideFriendInviteFragment;
import com.valvirex.vulture.fragment.guide.GuideInputNameFragment;
import com.valvirex.vulture.fragment.guide.GuideUploadUserPicFragment;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import api.IServiceAIDL;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class GuideActivity extends BaseActivity implements GuideAddNemoFragment.Listener,
    GuideFriendInviteFragment.Listener, GuideInputNameFragment.Listener,
    GuideUploadUserPicFragment.Listener {

  public static final int RESULT_BASE_CODE = 1000;
  /**
   * Result extra key holding a boolean that is true only if the guide-call step ran before the
   * plan ended.
   */
  public static final String RESULT_KEY = "result_key";
  /**
   * Step codes serve both as Message.what for stepHandler and as entries of processes, so they
   * must stay distinct.
   */
  private static final int MSG_SELF_INTRODUCTION = 1001;
  private static final int MSG_INPUT_NAME = 1002;
  private static final int MSG_SHOW_INPUT_NAME = 1003;
  private static final int MSG_NICE_TO_MEET = 1004;
  private static final int MSG_UPLOAD_PICTURE = 1005;
  private static final int MSG_KNOW_EACH_OTHER = 1006;
  private static final int MSG_SHOW_UPLOAD_PICTURE = 1007;
  private static final int MSG_REMEMBER_FACE = 1008;
  private static final int MSG_ADD_FIRST_NEMO = 1009;
  private static final int MSG_SHOW_ADD_NEMO = 1010;
  private static final int MSG_POSITION_IN_HOME = 1011;
  private static final int MSG_SHOW_SELECT_POSITION = 1012;
  private static final int MSG_ADD_NEMO_SUCCESS = 1013;
  private static final int MSG_ADD_NEMO_FINISH = 1014;
  private static final int MSG_SHOW_GUIDE_CALL = 1015;
  private static final int MSG_FRIEND_REQUEST_NOTICE = 1016;
  private static final int MSG_SHOW_FRIEND_INVITE = 1017;
  private static final int MSG_PROMPT_AGREE_JOIN = 1018;
  private static final Logger LOG = Logger.getLogger("GuideActivity");
  /**
   * Helper's resting Y at the top, read from the laid-out helper layout; helperBottomY is the
   * collapsed Y (38dp in px) used while a form is on screen.
   */
  private float helperTopY;
  private float helperBottomY;
  /**
   * 105dp in px, used only to compute the exit animation's end Y.
   */
  private float helperCollapseOffset;
  /**
   * These sets are built once in initAnimations, and their start and end values are fixed at that
   * moment, so they must be built after layout.
   */
  private AnimatorSet showAnimator;
  private AnimatorSet hideAnimator;
  private AnimatorSet exitAnimator;
  private ObjectAnimator bounceAnimator;
  private IServiceAIDL service;
  private LoginResponse loginResponse;
  private LoginRespExtend loginExtend;
  private String displayName;
  private String talkText;
  private RelativeLayout parentLayout;
  private RelativeLayout helperLayout;
  private RelativeLayout helperBgLayout;
  private ImageView helperBgImage;
  private TextView nameText;
  private TextView helperTalkText;
  private ImageView helperTalkIcon;
  private GuideInputNameFragment inputNameFragment;
  private GuideUploadUserPicFragment uploadUserPicFragment;
  private GuideAddNemoFragment addNemoFragment;
  private GuideFriendInviteFragment friendInviteFragment;
  private View helperMarkView;
  private RoundedImageView avatarImage;
  /**
   * Ordered plan of step codes; processIndex is the index of the next entry to post, so while a
   * step runs it already points one past that step.
   */
  private List<Integer> processes = new ArrayList<Integer>();
  private int processIndex = 0;
  /**
   * True while the helper stands at its top position. showFragment and showSelectPositionActivity
   * play hideAnimator only when it is true, and helperTalk brings the helper back when it is
   * false.
   */
  private boolean helperIdle = true;
  /**
   * Set by the guide-call step and returned under RESULT_KEY.
   */
  private boolean guideCallShown = false;
  /**
   * Picks the brown or black resource variants; it starts from the login profile and
   * onUploadPicture overwrites it.
   */
  private boolean isFace = false;
  private Bitmap faceBitmap = null;
  /**
   * Multiplies helper, bubble and text animation durations; the fragment fade and the fixed post
   * delays are not scaled.
   */
  private int durationScale = 1;
  /**
   * Step code most recently handled by stepHandler; animations and callbacks branch on it to tell
   * which step is on screen.
   */
  private int currentMessage;
  /**
   * Each timing field holds a start time until its step ends, then is overwritten with the elapsed
   * milliseconds sent in a duration stat.
   */
  private long inputNameStartTime = 0;
  private long uploadStartTime = System.currentTimeMillis();
  private long addNemoStartTime = 0;
  private long locateStartTime = 0;
  private String notificationContent = "";
  private long requesterUserId;
  private String agreeJoinText = "";
  private String requesterNemoName = "";
  /**
   * Requester device ids already seen by friendReq; a later request from the same device is
   * dropped.
   */
  private List<Long> handledDeviceIds = new ArrayList<>();
  /**
   * Requests queued by friendReq. pendingIndex is the next one a notice step presents, so each
   * notice step consumes one, in arrival order.
   */
  private List<Notification> pendingNotifications = new ArrayList<>();
  private int pendingIndex = 0;
  private Notification currentNotification;
  /**
   * Bound to the looper of the thread that constructs the activity; messages are queued, so a step
   * starts only after the current callback has returned.
   */
  private Handler stepHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      LOG.info("handleMessage msg what : " + msg.what);
      LOG.info("mProcessIndex : " + processIndex);
      // Recorded before dispatch so helperTalk, buildTalkSpan, getTalkDrawable and the listener
      // callbacks see the step being run.
      currentMessage = msg.what;
      switch (msg.what) {
        case MSG_SELF_INTRODUCTION:
          showStepText(R.string.self_introduction);
          break;
        case MSG_INPUT_NAME:
          showStepText(R.string.guide_input_name);
          break;
        case MSG_SHOW_INPUT_NAME:
          showInputNameFragment();
          break;
        case MSG_NICE_TO_MEET:
          showStepText(R.string.nice_to_meet_you);
          break;
        case MSG_UPLOAD_PICTURE:
          showStepText(R.string.upload_your_picture);
          break;
        case MSG_KNOW_EACH_OTHER:
          showStepText(R.string.we_can_know_each_other);
          break;
        case MSG_SHOW_UPLOAD_PICTURE:
          showUploadUserPicFragment();
          break;
        case MSG_REMEMBER_FACE:
          showStepText(R.string.i_can_remember_your_face);
          break;
        case MSG_ADD_FIRST_NEMO:
          showStepText(R.string.now_add_your_first_nemo);
          break;
        case MSG_SHOW_ADD_NEMO:
          showAddNemoFragment();
          break;
        case MSG_POSITION_IN_HOME:
          showStepText(R.string.position_in_the_home);
          break;
        case MSG_SHOW_SELECT_POSITION:
          showSelectPositionActivity();
          break;
        case MSG_ADD_NEMO_SUCCESS:
          showStepText(R.string.add_nemo_success);
          break;
        case MSG_ADD_NEMO_FINISH:
          showStepText(R.string.add_nemo_finish);
          break;
        case MSG_SHOW_GUIDE_CALL:
          showGuideCall();
          break;
        case MSG_FRIEND_REQUEST_NOTICE:
          // A notice step with no request left is handled as a declined invite, which drops a
          // prompt entry and advances.
          if (pendingIndex >= pendingNotifications.size()) {
            onFriendInviteFinished(false);
            return false;
          }

          // Copies the request into fields that showFriendInviteFragment and the agree prompt read
          // later, then consumes it by moving pendingIndex on.
          currentNotification = pendingNotifications.get(pendingIndex);
          notificationContent = currentNotification.getContent();
          requesterNemoName = currentNotification.getRequesterNemoDisplayName();
          requesterUserId = currentNotification.getRequesterUserId();
          helperTalk(notificationContent);
          pendingIndex += 1;
          break;
        case MSG_SHOW_FRIEND_INVITE:
          showFriendInviteFragment();
          break;
        case MSG_PROMPT_AGREE_JOIN:
          helperTalk(agreeJoinText);
          break;
        default:
          break;
      }

      return false;
    }
  });

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy so friendReq receives BS_FRIEND_REQ events on
    // the main thread.
    RxBus.get().register(this);
    getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.translucent));
    setContentView(R.layout.activity_guide);
    parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
    helperLayout = (RelativeLayout) findViewById(R.id.nemo_helper_layout);
    helperBgLayout = (RelativeLayout) findViewById(R.id.nemo_helper_bg_layout);
    helperBgImage = (ImageView) findViewById(R.id.nemo_helper_bg);
    nameText = (TextView) findViewById(R.id.tv_name);
    helperTalkText = (TextView) findViewById(R.id.tv_helper_talk);
    helperTalkIcon = (ImageView) findViewById(R.id.iv_helper_talk);
    // The fragments are declared in the layout, so they and their views exist once setContentView
    // returns; every form view starts invisible until its step.
    inputNameFragment =
        (GuideInputNameFragment) getFragmentManager().findFragmentById(
            R.id.guide_input_name_fragment);
    uploadUserPicFragment =
        (GuideUploadUserPicFragment) getFragmentManager().findFragmentById(
            R.id.guide_upload_user_pic_fragment);
    addNemoFragment =
        (GuideAddNemoFragment) getFragmentManager().findFragmentById(R.id.guide_add_nemo_fragment);
    friendInviteFragment =
        (GuideFriendInviteFragment) getFragmentManager().findFragmentById(
            R.id.guide_friend_invite_fragment);
    helperMarkView = findViewById(R.id.nemo_helper_mark);
    avatarImage = (RoundedImageView) findViewById(R.id.iv_avatar);
    inputNameFragment.getView().setVisibility(View.INVISIBLE);
    uploadUserPicFragment.getView().setVisibility(View.INVISIBLE);
    addNemoFragment.getView().setVisibility(View.INVISIBLE);
    friendInviteFragment.getView().setVisibility(View.INVISIBLE);
    helperMarkView.setVisibility(View.INVISIBLE);
    // The avatar view is used only by the remember-face step.
    avatarImage.setVisibility(View.GONE);
    // Opens MyandExplorerActivity with key_from_guide set; the guide plan and its position are
    // left untouched.
    findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(GuideActivity.this, MyandExplorerActivity.class);
        intent.putExtra("key_from_guide", true);
        startActivity(intent);
      }
    });
  }

  @Override protected void onViewAndServiceReady(IServiceAIDL service) {
    super.onViewAndServiceReady(service);
    this.service = service;
    // A failure here leaves the response null or undecoded; buildProcess ends the guide when the
    // response or its extend map is missing.
    try {
      loginResponse = service.getLoginResponse();
      loginResponse.decodeExtendContent();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A null response counts as no face.
    isFace = loginResponse != null && loginResponse.getUserProfile().isAvatarIsFace();
    if (isFace) {
      helperBgImage.setImageResource(R.drawable.nemo_helper_bg);
    } else {
      helperBgImage.setImageResource(R.drawable.nemo_helper_ring);
    }

    // Posting defers setup until after layout, so getTop, getWidth, getHeight and getY return
    // measured values for the animators to capture.
    helperLayout.post(new Runnable() {
      @Override public void run() {
        setupLayout();
        startProcess();
      }
    });
  }

  @Override protected void onDestroy() {
    RxBus.get().unregister(this);
    super.onDestroy();
  }

  private void setupLayout() {
    // These pixel values become fixed animator endpoints in initAnimations, which is why they are
    // read before it runs.
    helperTopY = helperLayout.getTop();
    helperBottomY = DensityUtils.dp2px(this, 38);
    helperCollapseOffset = DensityUtils.dp2px(this, 105);
    initAnimations();
    // Planning calls the service, which was stored before this runnable was posted.
    buildProcess();
  }

  private void buildProcess() {
    LOG.info("buildProcess resp : " + loginResponse);
    // Missing login data ends the guide without building a plan.
    if (loginResponse == null) {
      finish();
      return;
    }

    try {
      loginExtend = loginResponse.getExtendMap();
    } catch (Exception e) {
      e.printStackTrace();
      finish();
      return;
    }
    LOG.info("buildProcess extend : " + loginExtend);
    if (loginExtend == null) {
      finish();
      return;
    }

    // Example: a named user with an avatar and no nemo gets [NICE_TO_MEET, SELF_INTRODUCTION,
    // ADD_FIRST_NEMO, SHOW_ADD_NEMO].
    processes.clear();
    helperBgLayout.setAlpha(1f);
    displayName = loginResponse.getUserProfile().getDisplayName();
    // Unnamed users are introduced and asked for a name before the greeting; named users are
    // greeted first.
    if (isDisplayNameEmpty()) {
      processes.add(MSG_SELF_INTRODUCTION);
      processes.add(MSG_INPUT_NAME);
      processes.add(MSG_SHOW_INPUT_NAME);
      processes.add(MSG_NICE_TO_MEET);
    } else {
      processes.add(MSG_NICE_TO_MEET);
      processes.add(MSG_SELF_INTRODUCTION);
    }

    if (isAvatarMissing()) {
      processes.add(MSG_UPLOAD_PICTURE);
      processes.add(MSG_KNOW_EACH_OTHER);
      processes.add(MSG_SHOW_UPLOAD_PICTURE);
    }

    // Position steps are planned here only for users who already have a nemo; for users adding
    // one, onAddNemoFinished appends them later.
    if (hasNoNemo()) {
      processes.add(MSG_ADD_FIRST_NEMO);
      processes.add(MSG_SHOW_ADD_NEMO);
    } else if (needsPositionSelect()) {
      processes.add(MSG_POSITION_IN_HOME);
      processes.add(MSG_SHOW_SELECT_POSITION);
      // newuser chooses between the success text and the finish text; the guide call follows
      // either one.
      if (loginExtend.newuser) {
        processes.add(MSG_ADD_NEMO_SUCCESS);
      } else {
        processes.add(MSG_ADD_NEMO_FINISH);
      }

      processes.add(MSG_SHOW_GUIDE_CALL);
    }

    LOG.info("processes : " + processes.toString());
  }

  private boolean isDisplayNameEmpty() {
    // Also refreshes displayName, which the greeting step shows.
    displayName = loginResponse.getUserProfile().getDisplayName();
    return TextUtils.isEmpty(displayName);
  }

  private boolean isAvatarMissing() {
    return TextUtils.isEmpty(loginResponse.getUserProfile().getProfilePicture());
  }

  /**
   * True only when the service reports zero nemos; an exception counts as having nemos.
   */
  private boolean hasNoNemo() {
    try {
      if (service.getNemos().size() == 0) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * A device counts when its nemo-position JSON parses to a config with an empty desc;
   * showSelectPositionActivity applies the same filter.
   */
  private boolean needsPositionSelect() {
    List<UserDevice> oldUserDevices = new ArrayList<>();
    try {
      List<UserDevice> userDevices = service.getUserDevices();
      // An empty device list leaves nothing to place.
      if (userDevices.isEmpty()) {
        LOG.info("isGuideSelectPosition devices isEmpty");
        return false;
      }

      for (UserDevice userDevice : userDevices) {
        ConfigNemoPosition positionConfig =
            (ConfigNemoPosition) JsonUtil.fromJson(userDevice.getConfig().getNemoPosition(),
                ConfigNemoPosition.class);
        if (positionConfig != null && TextUtils.isEmpty(positionConfig.desc)) {
          oldUserDevices.add(userDevice);
        }
      }
    } catch (Exception e) {
      // On failure, the devices collected before the exception still count.
      e.printStackTrace();
    }

    LOG.info("isGuideSelectPosition oldUserDevices size : " + oldUserDevices);
    return (oldUserDevices.size() > 0);
  }

  private void startProcess() {
    LOG.info("startProcess");
    // The entry stat is posted once per run, before the first step.
    RxBus.get()
        .post(new StatIncrease("login_guide_enter"));
    processIndex = 0;
    nextProcess();
  }

  private void nextProcess() {
    LOG.info("nextProcess");
    // Plan exhausted: the layout is hidden first so nothing shows during the fade-out transition.
    if (processIndex >= processes.size()) {
      parentLayout.setAlpha(0f);
      Intent intent = new Intent();
      intent.putExtra(RESULT_KEY, guideCallShown);
      setResult(RESULT_OK, intent);
      finish();
      overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    } else {
      // The step is queued and the index advanced before the step runs, so a callback that inserts
      // at processIndex places its entry right after the running step.
      stepHandler.sendEmptyMessage(processes.get(processIndex));
      processIndex += 1;
    }
  }

  private void showStepText(int textId) {
    helperTalk(getString(textId));
  }

  private void helperTalk(String text) {
    LOG.info("helperTalk");
    talkText = text;
    // The bubble chain has three ways in. A collapsed helper is brought back first: zoomInHelper
    // for the face step, otherwise showAnimator, whose end starts animateBubble(0). The plan's
    // first step gets the longer pop-in from -1, and every other step pulses from 0.
    if (!helperIdle) {
      if (currentMessage == MSG_REMEMBER_FACE) {
        zoomInHelper();
      } else {
        showAnimator.start();
      }
    } else if (processes.indexOf(currentMessage) == 0) {
      animateBubble(-1);
    } else {
      animateBubble(0);
    }

    // From here on the helper counts as back at its top position.
    helperIdle = true;
  }

  private SpannableString buildTalkSpan() {
    int style;
    // The spans index into talkText, so the self-introduction string needs at least 12 chars; the
    // character at index 7 keeps the view's default look.
    SpannableString span = new SpannableString(talkText);
    switch (currentMessage) {
      case MSG_SELF_INTRODUCTION:
        style = R.style.smaller_txt_style;
        if (isFace) {
          style = R.style.smaller_black_txt_style;
        }
        span.setSpan(new TextAppearanceSpan(this, style), 0, 7,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        style = R.style.bigger_txt_style;
        if (isFace) {
          style = R.style.bigger_black_txt_style;
        }
        span.setSpan(new TextAppearanceSpan(this, style), 8, 12,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        break;
      default:
        // Every other step styles its whole text with the smaller style.
        int len = talkText.length();
        style = R.style.smaller_txt_style;
        if (isFace) {
          style = R.style.smaller_black_txt_style;
        }

        span.setSpan(new TextAppearanceSpan(this, style), 0, len,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        break;
    }

    return span;
  }

  private Drawable getTalkDrawable(boolean show) {
    Drawable drawable = null;
    // Only the name, know-each-other, add-nemo, position and success/finish steps have an icon;
    // any other step returns null, which clears the icon so startTalkDrawable has nothing to
    // start.
    switch (currentMessage) {
      case MSG_INPUT_NAME:
        int id = R.drawable.ask_mark_dimiss_anim;
        if (show) {
          id = R.drawable.ask_mark_show_anim;
        }
        drawable = ContextCompat.getDrawable(this, id);
        break;

      case MSG_KNOW_EACH_OTHER:
        id = R.drawable.icon_profile_dimiss_anim;
        if (show) {
          id = R.drawable.icon_profile_show_anim;
        }

        drawable = ContextCompat.getDrawable(this, id);
        break;

      case MSG_ADD_FIRST_NEMO:
        id = R.drawable.add_nemo_dimiss_white_anim;
        if (show) {
          id = R.drawable.add_nemo_show_white_anim;
        }

        // Face users get brown frames in place of white ones.
        if (isFace) {
          id = R.drawable.add_nemo_dimiss_brown_anim;
          if (show) {
            id = R.drawable.add_nemo_show_brown_anim;
          }
        }

        drawable = ContextCompat.getDrawable(this, id);
        break;

      case MSG_POSITION_IN_HOME:
        id = R.drawable.icon_position_dimiss_white_anim;
        if (show) {
          id = R.drawable.icon_position_show_white_anim;
        }

        if (isFace) {
          id = R.drawable.icon_position_dimiss_brown_anim;
          if (show) {
            id = R.drawable.icon_position_show_brown_anim;
          }
        }

        drawable = ContextCompat.getDrawable(this, id);
        break;

      case MSG_ADD_NEMO_SUCCESS:
      case MSG_ADD_NEMO_FINISH:
        id = R.drawable.check_mark_dimiss_white_anim;
        if (show) {
          id = R.drawable.check_mark_show_white_anim;
        }

        if (isFace) {
          id = R.drawable.check_mark_dimiss_brown_anim;
          if (show) {
            id = R.drawable.check_mark_show_brown_anim;
          }
        }

        drawable = ContextCompat.getDrawable(this, id);
        break;

      default:
        break;
    }

    return drawable;
  }

  private void showInputNameFragment() {
    LOG.info("showInputNameFragment");
    // Start time for the name-entry duration stat, which onInputNameDone completes.
    inputNameStartTime = System.currentTimeMillis();
    RxBus.get()
        .post(new StatIncrease("login_guide_enter_from_input_name"));
    showFragment(inputNameFragment);
  }

  private void showUploadUserPicFragment() {
    LOG.info("showUploadUserPicFragment");
    uploadStartTime = System.currentTimeMillis();
    RxBus.get()
        .post(new StatIncrease("login_guide_enter_from_upload_avatar"));
    showFragment(uploadUserPicFragment);
  }

  private void showSelectPositionActivity() {
    LOG.info("showSelectPositionActivity");
    try {
      // The device list is read again and filtered as in needsPositionSelect; if nothing is left
      // to place, the step is skipped by advancing at once.
      ArrayList<UserDevice> userDevices = new ArrayList<>();
      ArrayList<UserDevice> oldUserDevices = new ArrayList<>();
      oldUserDevices.addAll(service.getUserDevices());
      if (oldUserDevices.isEmpty()) {
        LOG.info("showSelectPositionActivity devices isEmpty");
        nextProcess();
        return;
      }

      for (UserDevice userDevice : oldUserDevices) {
        ConfigNemoPosition positionConfig =
            (ConfigNemoPosition) JsonUtil.fromJson(userDevice.getConfig().getNemoPosition(),
                ConfigNemoPosition.class);
        if (positionConfig != null && TextUtils.isEmpty(positionConfig.desc)) {
          userDevices.add(userDevice);
        }
      }

      if (userDevices.isEmpty()) {
        LOG.info("showSelectPositionActivity userDevices isEmpty");
        nextProcess();
        return;
      }

      // Collapses the helper the same way showFragment does, so helperTalk brings it back for the
      // next text.
      if (helperIdle) {
        hideAnimator.start();
      }

      helperIdle = false;
      locateStartTime = System.currentTimeMillis();
      RxBus.get()
          .post(new StatIncrease("login_guide_enter_from_locate_nemo"));
      Intent intent = new Intent(this, GuideSelectPositionActivity.class);
      // Only unplaced devices are passed on; request code 100 is matched in onActivityResult,
      // which advances the plan.
      intent.putParcelableArrayListExtra("devices", userDevices);
      intent.putExtra("is_new_user", loginExtend.newuser);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivityForResult(intent, 100);
      overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    } catch (Exception e) {
      // Any failure skips the step rather than leaving the guide waiting.
      e.printStackTrace();
      nextProcess();
    }
  }

  private void showAddNemoFragment() {
    LOG.info("showAddNemoFragment");
    addNemoStartTime = System.currentTimeMillis();
    RxBus.get().post(new StatIncrease("login_guide_enter_from_add_nemo"));
    showFragment(addNemoFragment);
  }

  private void showFriendInviteFragment() {
    LOG.info("showFriendInviteFragment");
    // Hands the form the request captured by the last notice step before showing it.
    friendInviteFragment.setContent(notificationContent);
    friendInviteFragment.setRequesterUserId(requesterUserId);
    friendInviteFragment.setNotification(currentNotification);
    showFragment(friendInviteFragment);
  }

  private void showGuideCall() {
    LOG.info("showGuideCall");
    // Marked before the exit animation starts; the end of that animation calls nextProcess.
    guideCallShown = true;
    exitAnimator.start();
  }

  private void showFragment(Fragment fragment) {
    // A missing fragment or view ends the guide; otherwise the helper collapses and the form fades
    // in over 300ms.
    if (fragment == null) {
      LOG.info("fragment == null");
      finish();
      return;
    }

    if (helperIdle) {
      hideAnimator.start();
    }

    helperIdle = false;
    View fragmentView = fragment.getView();
    if (fragmentView == null) {
      finish();
      return;
    }

    fragmentView.setVisibility(View.VISIBLE);
    Animator animator = createFloatAnimator(fragmentView, "alpha", 0f, 1f, 300);
    animator.start();
  }

  private Animator createFloatAnimator(View view, String property, float start, float end,
      int duration) {
    ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, start, end);
    animator.setDuration(duration);
    return animator;
  }

  private void initAnimations() {
    // All four read helperTopY, helperBottomY and the layout's size and position now, so they must
    // run after setupLayout has measured them.
    initShowAnimator();
    initHideAnimator();
    initExitAnimator();
    initBounceAnimator();
  }

  private void initShowAnimator() {
    showAnimator = new AnimatorSet();
    List<Animator> animators = new ArrayList<Animator>();
    // Grows the helper from 0.2 scale at the collapsed Y to full size at the top, pivoting on the
    // centre of its top edge.
    int duration = 300 * durationScale;
    animators.add(createFloatAnimator(helperLayout, "scaleX", 0.2f, 1f, duration));
    animators.add(createFloatAnimator(helperLayout, "scaleY", 0.2f, 1f, duration));
    animators.add(createFloatAnimator(helperLayout, "Y", helperBottomY, helperTopY, duration));
    showAnimator.playTogether(animators);
    showAnimator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        helperLayout.setPivotX(helperLayout.getWidth() / 2);
        helperLayout.setPivotY(0);
        // Stops the idle bob so it does not fight the Y animation.
        if (bounceAnimator != null) {
          bounceAnimator.cancel();
        }
      }

      @Override public void onAnimationEnd(Animator animation) {
        // The helper starts speaking only once it is back in place.
        animateBubble(0);
      }

      @Override public void onAnimationCancel(Animator animation) {
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }
    });
  }

  private void initHideAnimator() {
    hideAnimator = new AnimatorSet();
    List<Animator> animators = new ArrayList<Animator>();
    // The reverse of the show animation, over 500ms; when it ends the helper bobs at the collapsed
    // position until it is shown again.
    int duration = 500 * durationScale;
    animators.add(createFloatAnimator(helperLayout, "scaleX", 1f, 0.2f, duration));
    animators.add(createFloatAnimator(helperLayout, "scaleY", 1f, 0.2f, duration));
    animators.add(createFloatAnimator(helperLayout, "Y", helperTopY, helperBottomY, duration));
    hideAnimator.playTogether(animators);
    hideAnimator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        helperLayout.setPivotX(helperLayout.getWidth() / 2);
        helperLayout.setPivotY(0);
      }

      @Override public void onAnimationEnd(Animator animation) {
        if (bounceAnimator != null) {
          bounceAnimator.start();
        }
      }

      @Override public void onAnimationCancel(Animator animation) {
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }
    });
  }

  private void initExitAnimator() {
    exitAnimator = new AnimatorSet();
    List<Animator> animators = new ArrayList<Animator>();
    int duration = 500 * durationScale;
    // Shrinks the helper to 4.5% about its centre while moving it toward the top-left; the start X
    // and Y are captured at setup time.
    animators.add(createFloatAnimator(helperLayout, "scaleX", 1f, 0.045f, duration));
    animators.add(createFloatAnimator(helperLayout, "scaleY", 1f, 0.045f, duration));
    // getHeight() / 2 is integer division, done before the float offsets are subtracted; for
    // example, a height of 601 gives 300.
    float endY =
        -(float) (helperLayout.getHeight() / 2 - helperCollapseOffset - DensityUtils.dp2px(this, 26));
    animators.add(createFloatAnimator(helperLayout, "Y", helperLayout.getY(), endY, duration));
    // Example: a width of 400 gives endX = -(200 - 34) = -166.
    float endX =
        -(float) (helperLayout.getWidth() / 2 - helperLayout.getWidth() * 0.17f / 2);
    animators.add(createFloatAnimator(helperLayout, "X", helperLayout.getX(), endX, duration));
    exitAnimator.playTogether(animators);
    exitAnimator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        helperLayout.setPivotX(helperLayout.getWidth() / 2);
        helperLayout.setPivotY(helperLayout.getHeight() / 2);
      }

      @Override public void onAnimationEnd(Animator animation) {
        // The exit animation is how the guide-call step advances the plan.
        nextProcess();
      }

      @Override public void onAnimationCancel(Animator animation) {
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }
    });
  }

  private void initBounceAnimator() {
    int duration = 500 * durationScale;
    // Bobs between the collapsed Y and 5px below it, without end, after a 200ms delay;
    // hideAnimator starts it, and showAnimator and zoomInHelper cancel it.
    bounceAnimator =
        (ObjectAnimator) createFloatAnimator(helperLayout, "Y", helperBottomY,
            helperBottomY + 5, duration);
    bounceAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    bounceAnimator.setRepeatMode(ObjectAnimator.REVERSE);
    bounceAnimator.setStartDelay(200);
  }

  // Bubble pulse steps: -1/0 show the talk text, 1 and 2 pulse, 3 hides it, then the next step runs.
  private void animateBubble(final int process) {
    Handler handler;
    int duration;
    float from, to;
    // Example: from 0 the chain runs 300+800+500+500ms, 2100ms before scaling; from -1 it runs
    // 700+800+500+500ms, 2500ms, and skips step 0.
    switch (process) {
      case -1:
        duration = 700;
        from = 0.7f;
        to = 1.02f;
        // The text fades in 300ms after the pop starts, so it appears as the bubble grows.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            animateTalk(true);
          }
        }, 300);
        break;

      case 0:
        duration = 300;
        from = 0.9f;
        to = 1.02f;
        animateTalk(true);
        break;

      case 1:
        duration = 800;
        from = 1.02f;
        to = 0.98f;
        break;

      case 2:
        duration = 500;
        from = 0.98f;
        to = 1.02f;
        break;

      case 3:
        duration = 500;
        from = 1.02f;
        to = 0.9f;
        handler = new Handler();
        // The text starts fading 100ms into the shrink.
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            animateTalk(false);
          }
        }, 100);
        break;

      // Any value past 3 ends the chain; this is how every text step advances the plan.
      default:
        nextProcess();
        return;
    }

    duration *= durationScale;
    AnimatorSet animatorSet = new AnimatorSet();
    List<Animator> animators = new ArrayList<Animator>();
    animators.add(createFloatAnimator(helperBgLayout, "scaleX", from, to, duration));
    animators.add(createFloatAnimator(helperBgLayout, "scaleY", from, to, duration));
    animatorSet.playTogether(animators);

    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        // The pop-in resets the bubble to opaque at 0.7 scale, so it starts small even after an
        // earlier step changed it.
        if (process == -1) {
          helperBgLayout.setAlpha(1f);
          helperBgLayout.setScaleX(0.7f);
          helperBgLayout.setScaleY(0.7f);
        }
      }

      @Override public void onAnimationEnd(Animator animation) {
        // -1 continues at 1, because it has already done what step 0 would do.
        if (process == -1) {
          animateBubble(process + 2);
        } else {
          animateBubble(process + 1);
        }
      }

      @Override public void onAnimationCancel(Animator animation) {
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }
    });

    animatorSet.start();
  }

  private void animateTalk(final boolean show) {
    float textStart = 0f;
    // Text peaks at 0.8 alpha rather than full opacity; hiding runs the same range backwards.
    float textEnd = 0.8f;
    if (!show) {
      textEnd = 0f;
      textStart = 0.8f;
    }

    int duration = 400 * durationScale;
    if (show) {
      // Only the greeting step shows the user's name above the text, in brown on face backgrounds.
      if (currentMessage == MSG_NICE_TO_MEET) {
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(displayName);
        int color = getResources().getColor(R.color.white_80);
        if (isFace) {
          color = getResources().getColor(R.color.brown_80);
        }

        nameText.setTextColor(color);
        // Posted so getLineCount reads laid-out text. A name that wraps to exactly two lines gets
        // a newline just before its middle; for example, a 20-char name breaks at index 8.
        nameText.post(new Runnable() {
          @Override public void run() {
            if (nameText.getLineCount() == 2) {
              String name = nameText.getText().toString();
              StringBuffer mBuffer = new StringBuffer(name);
              mBuffer.insert(name.length() / 2 - 2, "\n");
              nameText.setText(mBuffer.toString());
            }
          }
        });
      } else {
        nameText.setVisibility(View.GONE);
      }
      // Text is set only when showing; hiding fades out whatever is already there.
      helperTalkText.setText(buildTalkSpan());
    }

    AnimatorSet set = new AnimatorSet();
    List<Animator> animators = new ArrayList<Animator>();
    // The face step shows the uploaded bitmap in place of an icon: it scales in on show and fades
    // out on hide.
    if (currentMessage == MSG_REMEMBER_FACE) {
      avatarImage.setImageBitmap(faceBitmap);
      helperTalkIcon.setVisibility(View.GONE);
      avatarImage.setVisibility(View.VISIBLE);
      if (show) {
        animators.add(createFloatAnimator(avatarImage, "scaleX", 0f, 1f, duration));
        animators.add(createFloatAnimator(avatarImage, "scaleY", 0f, 1f, duration));
      } else {
        avatarImage.setAlpha(1f);
        animators.add(createFloatAnimator(avatarImage, "alpha", 1f, 0f, duration));
      }
    } else {
      // Called for both phases, so the icon swaps between the show frames and the dismiss frames.
      helperTalkIcon.setImageDrawable(getTalkDrawable(show));
      helperTalkIcon.setVisibility(View.VISIBLE);
      avatarImage.setVisibility(View.GONE);
    }

    animators.add(createFloatAnimator(helperTalkText, "alpha", textStart, textEnd, duration));
    animators.add(createFloatAnimator(nameText, "alpha", textStart, textEnd, duration));
    set.playTogether(animators);
    set.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        // The dismiss frames start together with the fade-out, while the show frames start only
        // after the text is fully in.
        if (!show) {
          startTalkDrawable();
        }
      }

      @Override public void onAnimationEnd(Animator animation) {
        if (show) {
          startTalkDrawable();
        }
      }

      @Override public void onAnimationCancel(Animator animation) {
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }
    });
    set.start();
  }

  private void startTalkDrawable() {
    // The face step has no icon drawable to start; for any other step the icon must be an
    // AnimationDrawable or null for the cast.
    if (currentMessage == MSG_REMEMBER_FACE) {
      return;
    }

    AnimationDrawable anim = (AnimationDrawable) helperTalkIcon.getDrawable();
    if (anim != null) {
      anim.start();
    }
  }

  private void zoomInHelper() {
    // Used only when the face step arrives with the helper collapsed. The helper jumps to the top
    // at 0.4 scale, switches to the face background, shows the mark view, then grows to full size
    // about its centre.
    int duration = 400 * durationScale;
    AnimatorSet set = new AnimatorSet();
    set.playTogether(createFloatAnimator(helperLayout, "scaleX", 0.4f, 1f, duration),
        createFloatAnimator(helperLayout, "scaleY", 0.4f, 1f, duration));
    set.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        if (bounceAnimator != null) {
          bounceAnimator.cancel();
        }

        helperLayout.setPivotX(helperLayout.getWidth() / 2);
        helperLayout.setPivotY(helperLayout.getHeight() / 2);
        // Placed directly because onUploadPicture hid the collapsed layout, so no Y animation back
        // is needed.
        helperLayout.setY(helperTopY);
        helperLayout.setScaleX(0.4f);
        helperLayout.setScaleY(0.4f);
        helperBgImage.setImageResource(R.drawable.nemo_helper_bg);
        helperLayout.setVisibility(View.VISIBLE);
        helperMarkView.setVisibility(View.VISIBLE);
      }

      @Override public void onAnimationEnd(Animator animation) {
        // The mark view shrinks away next, and only after that does the bubble speak.
        hideGuideMark();
      }

      @Override public void onAnimationCancel(Animator animation) {
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }
    });

    set.start();
  }

  private void hideGuideMark() {
    int duration = 400 * durationScale;
    AnimatorSet set = new AnimatorSet();
    List<Animator> animators = new ArrayList<Animator>();
    animators.add(createFloatAnimator(helperMarkView, "scaleX", 1f, 0f, duration));
    animators.add(createFloatAnimator(helperMarkView, "scaleY", 1f, 0f, duration));
    set.playTogether(animators);
    set.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
      }

      @Override public void onAnimationEnd(Animator animation) {
        helperMarkView.setVisibility(View.GONE);
        // Starts the bubble chain, which calls nextProcess later.
        animateBubble(0);
      }

      @Override public void onAnimationCancel(Animator animation) {
      }

      @Override public void onAnimationRepeat(Animator animation) {
      }
    });
    set.start();
  }

  @Override
  public void onInputNameDone(String name) {
    // Kept for the greeting step that follows.
    displayName = name;
    // The start time becomes the elapsed milliseconds, which the stat event carries as a string.
    inputNameStartTime = System.currentTimeMillis() - inputNameStartTime;
    RxBus.get().post(
        new StatEvent("login_guide_input_name_duration", new String[] {
            inputNameStartTime + ""
        })
    );

    inputNameFragment.getView().setVisibility(View.INVISIBLE);
    nextProcess();
  }

  @Override
  public void onUploadPicture(boolean isFace, byte[] picture) {
    LOG.info("onUploadPic isFace = " + isFace);

    uploadStartTime = System.currentTimeMillis() - uploadStartTime;
    RxBus.get().post(
        new StatEvent("login_guide_upload_avatar_duration", new String[] {
            uploadStartTime + ""
        })
    );
    RxBus.get().post(
        new StatEvent("login_guide_upload_avatar_face", new String[] {
            isFace ? "yes" : "no"
        })
    );
    // Overrides the login-time face flag, which changes colours and drawables for the remaining
    // steps.
    this.isFace = isFace;
    // picture must be non-null; its decoded bitmap is what the face step shows.
    faceBitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
    if (isFace) {
      // processIndex already points past the upload form, so the face step becomes the very next
      // one. For example, with SHOW_UPLOAD_PICTURE at index 4, processIndex is 5 and the face step
      // goes in at 5.
      processes.add(processIndex, MSG_REMEMBER_FACE);
      // Hidden so zoomInHelper can make the helper reappear at the top without a visible jump.
      helperLayout.setVisibility(View.INVISIBLE);
    }

    uploadUserPicFragment.getView().setVisibility(View.INVISIBLE);
    nextProcess();
  }

  @Override
  public void onAddNemoFinished(boolean newNemo) {
    addNemoStartTime = System.currentTimeMillis() - addNemoStartTime;
    RxBus.get().post(
        new StatEvent("login_guide_add_nemo_duration", new String[] {
            addNemoStartTime + ""
        })
    );

    // The add-nemo steps are dropped. If the running step comes after them in the plan,
    // processIndex moves back two so it still names the entry that followed. Example: in [NICE,
    // INTRO, ADD_FIRST, SHOW_ADD] with SHOW_ADD running, processIndex goes from 4 to 2, the slot
    // where the appended steps land.
    if (processes.contains(MSG_ADD_FIRST_NEMO)) {
      if (processes.indexOf(currentMessage) > processes.indexOf(MSG_ADD_FIRST_NEMO)) {
        processIndex -= 2;
      }

      processes.remove(Integer.valueOf(MSG_ADD_FIRST_NEMO));
      processes.remove(Integer.valueOf(MSG_SHOW_ADD_NEMO));
    }

    // Only a newly added nemo gets the position steps.
    if (newNemo) {
      processes.add(MSG_POSITION_IN_HOME);
      processes.add(MSG_SHOW_SELECT_POSITION);
    }

    if (loginExtend.newuser) {
      processes.add(MSG_ADD_NEMO_SUCCESS);
    } else {
      processes.add(MSG_ADD_NEMO_FINISH);
    }

    processes.add(MSG_SHOW_GUIDE_CALL);
    addNemoFragment.getView().setVisibility(View.INVISIBLE);
    // During the friend-request steps, the plan advances from those steps' own callbacks, so it is
    // not advanced here.
    if (currentMessage != MSG_FRIEND_REQUEST_NOTICE &&
        currentMessage != MSG_SHOW_FRIEND_INVITE &&
        currentMessage != MSG_PROMPT_AGREE_JOIN) {
      nextProcess();
    }
  }

  @Override
  public void onFriendInviteFinished(boolean isAgree) {
    // Agreeing replaces the whole plan with the join prompt and the guide call, restarting from
    // the first entry.
    if (isAgree) {
      agreeJoinText = getString(R.string.prompt_you_agree_join_nemo, requesterNemoName);
      processes.clear();
      processes.add(MSG_PROMPT_AGREE_JOIN);
      processes.add(MSG_SHOW_GUIDE_CALL);
      processIndex = 0;
    } else {
      // Declining removes the first prompt entry. That entry sits at processIndex, just after the
      // invite form, so the entry behind it slides into that slot and runs next.
      processes.remove(Integer.valueOf(MSG_PROMPT_AGREE_JOIN));
    }

    friendInviteFragment.getView().setVisibility(View.INVISIBLE);
    nextProcess();
  }

  @Override
  protected void onMessage(Message msg) {
    // Codes 4066 and 4067 are passed to the friend-invite and name forms; all others are ignored.
    switch (msg.what) {
      case 4066:
        friendInviteFragment.onMessage(msg);
        break;
      case 4067:
        inputNameFragment.onMessage(msg);
        break;
      default:
        break;
    }
  }

  /**
   * Back does nothing while the guide runs.
   */
  @Override public void onBackPressed() {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LOG.info("onActivityResult requestCode : " + requestCode);
    switch (requestCode) {
      // The position screen's result code is not checked; any return advances the plan.
      case 100:
        locateStartTime = System.currentTimeMillis() - locateStartTime;
        RxBus.get().post(
            new StatEvent("login_guide_locate_nemo_duration", new String[] {
                locateStartTime + ""
            })
        );

        nextProcess();
        break;

      default:
        break;
    }
  }

  @Subscribe(tags = @Tag("BS_FRIEND_REQ"), thread = EventThread.MAIN_THREAD)
  public void friendReq(Notification notification) {
    LOG.info("frindeReq notification : " + notification);
    if (notification == null) {
      return;
    }

    // The device id is recorded before the checks below, so a request dropped by them still blocks
    // later requests from that device.
    long deviceId = notification.getRequesterNemoDeviceId();
    if (handledDeviceIds.contains(deviceId)) {
      LOG.info("nemo has invited");
      return;
    } else {
      handledDeviceIds.add(deviceId);
    }

    // A request is used only while the user has no nemo and the add-nemo form is still in the
    // plan.
    if (!hasNoNemo()) {
      LOG.info("not need to guide add nemo");
      return;
    }

    int index = processes.indexOf(MSG_SHOW_ADD_NEMO);
    if (index == -1) {
      LOG.info("add nemo index = -1");
      return;
    }

    pendingNotifications.add(notification);
    // All three are inserted at the same slot, so they end up in the order NOTICE, INVITE, PROMPT
    // just before ADD_FIRST_NEMO. Example: [NICE, INTRO, ADD_FIRST, SHOW_ADD] gives index 3, and
    // inserting at 2 yields [NICE, INTRO, NOTICE, INVITE, PROMPT, ADD_FIRST, SHOW_ADD].
    processes.add(index - 1, MSG_PROMPT_AGREE_JOIN);
    processes.add(index - 1, MSG_SHOW_FRIEND_INVITE);
    processes.add(index - 1, MSG_FRIEND_REQUEST_NOTICE);
    // If the add-nemo steps are already on screen, jump back to the new notice step and hide the
    // add-nemo form. A running text step reaches the notice through its own bubble chain.
    // Otherwise the inserted steps run when the plan reaches them.
    if (currentMessage == MSG_ADD_FIRST_NEMO || currentMessage == MSG_SHOW_ADD_NEMO) {
      // indexOf returns the earliest notice entry in the plan.
      processIndex = processes.indexOf(MSG_FRIEND_REQUEST_NOTICE);
      addNemoFragment.getView().setVisibility(View.INVISIBLE);
      if (currentMessage == MSG_SHOW_ADD_NEMO) {
        nextProcess();
      }
    }
  }
}
