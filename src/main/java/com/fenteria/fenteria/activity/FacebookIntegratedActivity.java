/*
 * Shows a dialog-style screen with up to three Facebook activity tabs. The tabs are built from a
 * JSON "content" extra, and a JSON "map" extra of request parameters comes along with it.
 * initViews first creates the Facebook SDK objects, then binds views and parses the intent data.
 * The data fills the like list, the single share item and the invitation list, which the two list
 * adapters read directly. Tab clicks swap the bottom panel, and setExclamationMark recomputes each
 * tab's mark whenever the data or a server reply changes it. A successful share reported by the
 * SDK platform listener, or a finished game request, posts mapTypes to the server. The reply then
 * updates the share state or the invitation count and progress bar.
 */
package com.fenteria.fenteria.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.AllActivitysBean;
import com.fenteria.fenteria.entity.FacebookExclamationMarkBean;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.entity.InvitationNumBean;
import com.fenteria.fenteria.http.ApiConfig;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.richsdk.FenteRiaSDKShareListener;
import com.fenteria.fenteria.richsdk.SPluginWrapper;
import com.fenteria.fenteria.utils.CheckApkExist;
import com.fenteria.fenteria.utils.DisplayUtils;
import com.fenteria.fenteria.utils.FaceBookUtils;
import com.fenteria.fenteria.utils.JsonUtils;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MViewUtils;
import com.fenteria.fenteria.utils.MyToast;
import com.fenteria.fenteria.utils.PicassoUtils;
import com.fenteria.fenteria.view.CornersLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FacebookIntegratedActivity extends ActivityBase {

    private CornersLinearLayout ll_dialog;
    private View rl_screen;

    private ImageView iv_left;
    private ImageView iv_mid;
    private ImageView iv_right;

    private TextView tv_left;
    private TextView tv_mid;
    private TextView tv_right;

    private View rl_left;
    private View rl_mid;
    private View rl_right;

    private View rl_bottom_like;
    private View rl_bottom_share_package;
    private View rl_bottom_invitation_package;

    private ListView lv_like_gift_package;
    private ListView lv_invitation_package;

    private LikeGiftPackageAdapter likeGiftPackageAdapter;
    private InvitationPackageAdapter invitationPackageAdapter;

    private TextView tv_share_package_rule;
    private TextView btn_share_package;
    private ImageView iv_share_package;

    private ProgressBar progressBar;
    private TextView tv_progress_number;

    /**
     * Parsed from the "content" extra. The order of its data list decides which activity type the
     * left, mid and right tabs show.
     */
    private AllActivitysBean allActivitysBean;
    /**
     * Request parameters parsed from the "map" extra. The share and invitation flows both write
     * "activityId" and "invitations" into this same map before posting it, so a value set by one
     * flow stays there for the next.
     */
    private Map mapTypes;

    /**
     * init always stores the shorter screen side here and the longer one in heightPixels, whatever
     * the current orientation, so setLayoutSize works from fixed portrait dimensions.
     */
    private int widthPixels;
    private int heightPixels;

    /**
     * Children of every type 1 activity, in order; LikeGiftPackageAdapter reads this list
     * directly.
     */
    private List<AllActivitysBean.DataBean.ChListBean> mDatasLikeShare;
    /**
     * Children of every type 3 activity; InvitationPackageAdapter reads it, and the game request
     * callback uses its first and last entries.
     */
    private List<AllActivitysBean.DataBean.ChListBean> mDatasInvitation;

    /**
     * Pairs each visible tab's mark image with that tab's activity type. It is filled at the end
     * of initData, so setExclamationMark finds nothing before then.
     */
    private List<FacebookExclamationMarkBean> facebookExclamationMarkBeans = new ArrayList<>();

    /**
     * First child of the type 2 activity, or null when there is none; in that case the share
     * button and the share callback do nothing.
     */
    private AllActivitysBean.DataBean.ChListBean shareChListBean;
    /**
     * Taken from the type 3 activity: the number of invitations required and, in
     * praiseNumInvitation, the current count, which toInvitation later replaces with the server's
     * value.
     */
    private int needNumInvitation;
    private int praiseNumInvitation;

    /**
     * Created in goFb; onActivityResult forwards every result except the share request code here.
     */
    private CallbackManager callbackManager;
    private GameRequestDialog requestDialog;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_fb_integrated;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // goFb runs first so requestDialog and callbackManager exist before any row button or
        // activity result can use them. init runs before initData because initData writes into
        // views and lists that init creates.
        goFb();
        init();
        initData();
        setLikeGiftPackage();
        setInvitationPackage();
        // Selects the first tab on open, passing its type so the matching bottom panel appears.
        if (allActivitysBean != null && allActivitysBean.getData().size() > 0) {
            isTypeVisi(allActivitysBean.getData().get(0).getType(), 1);
        }

        // These calls update the marks now that facebookExclamationMarkBeans is filled; a type
        // without a tab matches no entry and changes nothing.
        setExclamationMark(1);
        setExclamationMark(2);
        setExclamationMark(3);
        isOri();

    }

    private void init() {
        // Example: on a 1080x1920 screen, held either way, this leaves widthPixels = 1080 and
        // heightPixels = 1920.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.heightPixels > dm.widthPixels) {
            this.widthPixels = dm.widthPixels;
            this.heightPixels = dm.heightPixels;
        } else {
            this.widthPixels = dm.heightPixels;
            this.heightPixels = dm.widthPixels;
        }

        MLog.e("widthPixels = " + widthPixels + ",heightPixels = " + heightPixels);

        mDatasInvitation = new ArrayList<>();
        mDatasLikeShare = new ArrayList<>();

        ll_dialog = findViewById(R.id.ll_dialog);
        ll_dialog.setRound(DisplayUtils.dip2px(this, 10));

        rl_screen = findViewById(R.id.rl_screen);

        rl_bottom_like = findViewById(R.id.rl_bottom_like);
        rl_bottom_share_package = findViewById(R.id.rl_bottom_share_package);
        rl_bottom_invitation_package = findViewById(R.id.rl_bottom_invitation_package);

        rl_left = findViewById(R.id.rl_left);
        rl_mid = findViewById(R.id.rl_mid);
        rl_right = findViewById(R.id.rl_right);


        tv_left = findViewById(R.id.tv_left);
        tv_mid = findViewById(R.id.tv_mid);
        tv_right = findViewById(R.id.tv_right);

        iv_left = findViewById(R.id.iv_left);
        iv_mid = findViewById(R.id.iv_mid);
        iv_right = findViewById(R.id.iv_right);

        tv_share_package_rule = findViewById(R.id.tv_share_package_rule);
        iv_share_package = findViewById(R.id.iv_share_package);
        btn_share_package = findViewById(R.id.btn_share_package);

        progressBar = findViewById(R.id.progressBar);
        tv_progress_number = findViewById(R.id.tv_progress_number);

        findViewById(R.id.rl_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click handler here ignores the tap when MViewUtils.isFastClick() returns
                // true.
                if (!MViewUtils.isFastClick())
                    finish();

            }
        });

        findViewById(R.id.iv_fb_awesome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MViewUtils.isFastClick()) {
                    // Opens the page in the installed Facebook app, otherwise falls back to the
                    // in-app FacebookHomeActivity.
                    boolean hasFacebook = CheckApkExist.checkFacebookExist(FacebookIntegratedActivity.this);
                    if (hasFacebook) {
                        startFb();
                    } else {
                        startAct(FacebookHomeActivity.class);
                    }

                }
            }
        });

        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MViewUtils.isFastClick()) {
                    if (allActivitysBean.getData().size() > 1) {
                        isTypeVisi(allActivitysBean.getData().get(0).getType(), 1);
                    }

                }
            }
        });
        rl_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MViewUtils.isFastClick()) {
                    // Each tab passes its position (1 to 3) so isTypeVisi can highlight it, and
                    // the type of the activity at that index so the matching panel is shown; the
                    // size check guards the index.
                    if (allActivitysBean.getData().size() > 1) {
                        isTypeVisi(allActivitysBean.getData().get(1).getType(), 2);
                    }
                }
            }
        });
        rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MViewUtils.isFastClick()) {
                    if (allActivitysBean.getData().size() > 2) {
                        isTypeVisi(allActivitysBean.getData().get(2).getType(), 3);
                    }
                }
            }
        });
        btn_share_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MViewUtils.isFastClick()) {
                    // Without the request map or a type 2 share item there is nothing to share.
                    if (mapTypes == null || shareChListBean == null) {
                        return;
                    }

                    // Hands the share item's title and link, plus the request map, to the shared
                    // SDK platform.
                    FenteRiaSDKPlatform.getInstance().setShareAct(FacebookIntegratedActivity.this, shareChListBean.getTitle(),
                            shareChListBean.getGpLinkUrl(), mapTypes);

                }
            }
        });

        // The listener is set on the shared SDK platform instance, so it answers share results for
        // this screen until onDestroy clears it.
        FenteRiaSDKPlatform.getInstance().setListener(new FenteRiaSDKShareListener() {
            @Override
            public void onCallBack(int action, Map<String, String> map) {
                switch (action) {
                    // share succeeded
                    case 51:
                        MLog.e("ACTION_SHARE_SUCCESS");

                        if (shareChListBean != null) {
                            // The server is told only while the share item is not yet over.
                            // "invitations" is blanked so a value left by an earlier game request
                            // is not posted with the share.
                            if (shareChListBean.getIsOver() == 0) {
                                mapTypes.put("activityId", String.valueOf(shareChListBean.getId()));
                                mapTypes.put("invitations", "");
                                toShare(mapTypes);
                            }

                        }

                        break;
                    // share failed
                    case 52:
                        MLog.e("ACTION_SHARE_FAILURE");
                        break;
                }
            }
        });

    }

    private void initData() {
        // With an empty "content" extra the screen finishes; otherwise both extras are parsed
        // here.
        String dataContentStr = getIntent().getStringExtra("content");
        String map = getIntent().getStringExtra("map");
        mapTypes = JsonUtils.getMap(map);
        if (MStringUtils.isNullOrEmpty(dataContentStr)) {
            MLog.e(map + "::::" + mapTypes.toString());
            finish();
        } else {
            MLog.e("ContentMap:" + mapTypes.toString());
            allActivitysBean = JsonUtils.fromJson(dataContentStr, AllActivitysBean.class);
            // Type 1 appends all its children and type 3 appends all its children. Type 2 keeps
            // only its first child, whose icon and rule fill the share panel. If several entries
            // have the same type, the lists accumulate, while shareChListBean and the type 3
            // numbers take the last entry's values.
            for (AllActivitysBean.DataBean dataBean : allActivitysBean.getData()) {
                //第一个tab点赞得大礼包
                if (dataBean.getType() == 1) {
                    for (AllActivitysBean.DataBean.ChListBean chListBean : dataBean.getChList()) {
                        mDatasLikeShare.add(chListBean);
                    }
                }

                //分享得促销码
                if (dataBean.getType() == 2) {
                    if (dataBean.getChList().size() > 0) {
                        shareChListBean = dataBean.getChList().get(0);

                        PicassoUtils.setImage(mContext, iv_share_package, shareChListBean.getIcon());
                        MViewUtils.setText(tv_share_package_rule, shareChListBean.getRule());
                    }

                }

                //邀请好友得独家礼包
                if (dataBean.getType() == 3) {

                    for (AllActivitysBean.DataBean.ChListBean chListBean : dataBean.getChList()) {
                        mDatasInvitation.add(chListBean);
                    }
                    needNumInvitation = dataBean.getNeedPnum();
                    praiseNumInvitation = dataBean.getPraiseNum();
                    // The setExclamationMark(3) inside setProgress finds no tabs yet at this
                    // point, which is why initViews repeats it after initData.
                    setProgress();
                }
            }

            // One tab is shown per data entry, capped at three; entries past the third get no tab.
            // Each shown tab records its mark image and type.
            if (allActivitysBean.getData().size() == 1) {
                MViewUtils.setText(tv_left, allActivitysBean.getData().get(0).getTitle());
                facebookExclamationMarkBeans.add(new FacebookExclamationMarkBean(iv_left, allActivitysBean.getData().get(0).getType()));
                MViewUtils.setVisibiVISIBLE(rl_left);
                MViewUtils.setVisibiGONE(rl_mid);
                MViewUtils.setVisibiGONE(rl_right);
            } else if (allActivitysBean.getData().size() == 2) {
                MViewUtils.setText(tv_left, allActivitysBean.getData().get(0).getTitle());
                MViewUtils.setText(tv_mid, allActivitysBean.getData().get(1).getTitle());
                facebookExclamationMarkBeans.add(new FacebookExclamationMarkBean(iv_left, allActivitysBean.getData().get(0).getType()));
                facebookExclamationMarkBeans.add(new FacebookExclamationMarkBean(iv_mid, allActivitysBean.getData().get(1).getType()));
                MViewUtils.setVisibiVISIBLE(rl_left);
                MViewUtils.setVisibiVISIBLE(rl_mid);
                MViewUtils.setVisibiGONE(rl_right);
            } else if (allActivitysBean.getData().size() >= 3) {
                MViewUtils.setText(tv_left, allActivitysBean.getData().get(0).getTitle());
                MViewUtils.setText(tv_mid, allActivitysBean.getData().get(1).getTitle());
                MViewUtils.setText(tv_right, allActivitysBean.getData().get(2).getTitle());
                facebookExclamationMarkBeans.add(new FacebookExclamationMarkBean(iv_left, allActivitysBean.getData().get(0).getType()));
                facebookExclamationMarkBeans.add(new FacebookExclamationMarkBean(iv_mid, allActivitysBean.getData().get(1).getType()));
                facebookExclamationMarkBeans.add(new FacebookExclamationMarkBean(iv_right, allActivitysBean.getData().get(2).getType()));
                MViewUtils.setVisibiVISIBLE(rl_left);
                MViewUtils.setVisibiVISIBLE(rl_mid);
                MViewUtils.setVisibiVISIBLE(rl_right);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startFb() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            MLog.e("fb://page/000000000000000");
            intent.setData(Uri.parse("fb://page/000000000000000"));
            startActivity(intent);
        } catch (Exception e) {
        }

    }

    /**
     * pos picks the highlighted tab (blue background, white text) and type picks the visible
     * bottom panel. They are separate because tab order follows the server data, not the type.
     * Example: with data types [3, 1], tapping the left tab passes type 3 and pos 1, so the left
     * tab is highlighted and the invitation panel shows.
     */
    private void isTypeVisi(int type, int pos) {
        MViewUtils.setTextBackground(rl_left, pos == 1 ? R.color.color_188FFF : R.color.color_E0E0E0);
        MViewUtils.setTextBackground(rl_mid, pos == 2 ? R.color.color_188FFF : R.color.color_E0E0E0);
        MViewUtils.setTextBackground(rl_right, pos == 3 ? R.color.color_188FFF : R.color.color_E0E0E0);

        MViewUtils.setVisibi(rl_bottom_like, type == 1);
        MViewUtils.setVisibi(rl_bottom_share_package, type == 2);
        MViewUtils.setVisibi(rl_bottom_invitation_package, type == 3);

        MViewUtils.setTextColorRes(tv_left, pos == 1 ? R.color.color_white : R.color.color_222222);
        MViewUtils.setTextColorRes(tv_mid, pos == 2 ? R.color.color_white : R.color.color_222222);
        MViewUtils.setTextColorRes(tv_right, pos == 3 ? R.color.color_white : R.color.color_222222);
    }

    /**
     * For the tab holding this type, the flag passed to isVisOrInVis is true while the type's work
     * is unfinished. Type 2 uses the share item being not over, and type 3 uses
     * praiseNumInvitation < needNumInvitation (e.g. 2 of 5 gives true, 5 of 5 gives false).
     */
    private void setExclamationMark(int type) {

        for (int i = 0; i < facebookExclamationMarkBeans.size(); i++) {

            if (facebookExclamationMarkBeans.get(i).getType() == type) {
                if (type == 1) {
                    //第一个tab 要显示红点
                    if (mDatasLikeShare.size() > 0) {
                        // Only the last like item decides this mark, and an empty like list leaves
                        // the mark as it was.
                        MViewUtils.isVisOrInVis(facebookExclamationMarkBeans.get(i).getImageView(),
                                mDatasLikeShare.get(mDatasLikeShare.size() - 1).getIsOver() == 0);
                    }
                } else if (type == 2) {
                    //第二个tab 要显示红点
                    if (shareChListBean != null) {
                        MViewUtils.isVisOrInVis(facebookExclamationMarkBeans.get(i).getImageView(),
                                shareChListBean.getIsOver() == 0);
                    }
                } else if (type == 3) {
                    //第三个tab 要显示红点
                    MViewUtils.isVisOrInVis(facebookExclamationMarkBeans.get(i).getImageView(),
                            praiseNumInvitation < needNumInvitation);
                }
            }
        }
    }

    /**
     * The adapter reads mDatasLikeShare directly rather than a copy, so changing that list and
     * notifying the adapter refreshes the rows.
     */
    private void setLikeGiftPackage() {
        lv_like_gift_package = findViewById(R.id.lv_like_gift_package);
        likeGiftPackageAdapter = new LikeGiftPackageAdapter(this);
        lv_like_gift_package.setAdapter(likeGiftPackageAdapter);
        lv_like_gift_package.setDividerHeight(0);
    }

    private void setInvitationPackage() {
        lv_invitation_package = findViewById(R.id.lv_invitation_package);
        invitationPackageAdapter = new InvitationPackageAdapter(this);
        lv_invitation_package.setAdapter(invitationPackageAdapter);
        lv_invitation_package.setDividerHeight(0);
    }

    private class LikeGiftPackageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public LikeGiftPackageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        //决定ListView有几行可见
        @Override
        public int getCount() {
            return mDatasLikeShare.size();// ListView的条目数
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        //决定每行长什么样
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Rows reuse recycled views through the tagged holder, so every field is set again on
            // each bind.
            AllActivitysBean.DataBean.ChListBean chListBean = mDatasLikeShare.get(position);
            FacebookIntegratedActivity.LikeGiftPackageViewHolder holder = null;
            if (view == null) {
                // 获得ViewHolder对象
                holder = new FacebookIntegratedActivity.LikeGiftPackageViewHolder();
                // 导入布局并赋值给convertview
                view = mInflater.inflate(R.layout.item_like_gift_package, null);


                holder.iv_status = view.findViewById(R.id.iv_status);
                holder.tv_like_title = view
                        .findViewById(R.id.tv_like_title);

                holder.tv_like_content = view
                        .findViewById(R.id.tv_like_content);
                // 为view设置标签
                view.setTag(holder);
            } else {
                // 取出holder
                holder = (FacebookIntegratedActivity.LikeGiftPackageViewHolder) view.getTag();
            }

            // The status icon is "undone" while the item's isOver is 0 and "completed" for any
            // other value.
            MViewUtils.setViewBackground(holder.iv_status,
                    chListBean.getIsOver() == 0 ? R.mipmap.iv_undone : R.mipmap.iv_completed);
            MViewUtils.setText(holder.tv_like_title, chListBean.getTitle());
            MViewUtils.setText(holder.tv_like_content, chListBean.getRule());

            return view;
        }

    }

    public final class LikeGiftPackageViewHolder {
        public ImageView iv_status;
        public TextView tv_like_title;
        public TextView tv_like_content;
    }

    private class InvitationPackageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public InvitationPackageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        //决定ListView有几行可见
        @Override
        public int getCount() {
            return mDatasInvitation.size();// ListView的条目数
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        //决定每行长什么样
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Rows reuse recycled views through the tagged holder; every field, including the
            // click listener, is set again on each bind.
            AllActivitysBean.DataBean.ChListBean data = mDatasInvitation.get(position);
            FacebookIntegratedActivity.InvitationPackageViewHolder holder = null;
            if (view == null) {
                // 获得ViewHolder对象
                holder = new FacebookIntegratedActivity.InvitationPackageViewHolder();
                // 导入布局并赋值给convertview
                view = mInflater.inflate(R.layout.item_invitation_package, null);
                holder.tv_invitation_title = view
                        .findViewById(R.id.tv_invitation_title);

                holder.tv_invitation_content = view
                        .findViewById(R.id.tv_invitation_content);

                holder.btn_invitation = view
                        .findViewById(R.id.btn_invitation);
                // 为view设置标签
                view.setTag(holder);
            } else {
                // 取出holder
                holder = (FacebookIntegratedActivity.InvitationPackageViewHolder) view.getTag();
            }

            // blue while the required number of invitations is not reached yet, gray otherwise
            MViewUtils.setViewBackground(holder.btn_invitation,
                    data.getNeedPnum() > praiseNumInvitation ?
                            R.drawable.shape_solid_4_blue :
                            R.drawable.shape_solid_4_gray);

            MViewUtils.setText(holder.tv_invitation_title, data.getTitle());
            MViewUtils.setText(holder.tv_invitation_content, data.getRule());

            // Every row's button opens the same game request dialog regardless of position; the
            // result arrives in the callback registered in goFb.
            holder.btn_invitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickRequestButton();
                }
            });

            return view;
        }

    }

    public final class InvitationPackageViewHolder {
        public TextView tv_invitation_title;
        public TextView tv_invitation_content;
        public TextView btn_invitation;
    }

    private void goFb() {

        // The SDK is initialized before the callback manager and the game request dialog are
        // created from it.
        FacebookSdk.sdkInitialize(mContext);

        callbackManager = CallbackManager.Factory.create();

        requestDialog = new GameRequestDialog(FacebookIntegratedActivity.this);

        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                MLog.e(result.getRequestId() + "id:" + result.getRequestRecipients().toString());

                // The activity id always comes from the first invitation item, whichever row was
                // tapped.
                mapTypes.put("activityId", String.valueOf(mDatasInvitation.get(0).getId()));
                // Recipient ids are joined with commas. When their count reaches the last item's
                // need, only the first needNum are sent: need 3 with [a, b, c, d] gives "a,b,c",
                // and [a, b] gives "a,b". With no recipients, "invitations" keeps its previous
                // value in mapTypes and the post still happens.
                if (result.getRequestRecipients() != null && result.getRequestRecipients().size() > 0) {
                    int recipientCount = result.getRequestRecipients().size();
                    int needNum = mDatasInvitation.get(mDatasInvitation.size() - 1).getNeedPnum();
                    if (recipientCount >= needNum) {
                        String invitations = "";
                        for(int i = 0; i < mDatasInvitation.get(mDatasInvitation.size() - 1).getNeedPnum(); i++) {
                            if (i == 0) {
                                invitations += result.getRequestRecipients().get(i);
                            } else {
                                invitations += ("," + result.getRequestRecipients().get(i));
                            }
                        }

                        mapTypes.put("invitations", invitations);
                    } else {
                        String invitations = "";
                        for (int i = 0; i < result.getRequestRecipients().size(); i++) {
                            if (i == 0) {
                                invitations += result.getRequestRecipients().get(i);
                            } else {
                                invitations += ("," + result.getRequestRecipients().get(i));
                            }
                        }

                        mapTypes.put("invitations", invitations);
                    }
                }

                toInvitation(mapTypes);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

    }

    private void onClickRequestButton() {

        // Builds the request with a fixed message and title. The dialog's result comes back
        // through onActivityResult to callbackManager and then to the callback in goFb.
        GameRequestContent requestContent = new GameRequestContent.Builder()
                .setMessage("Come play this level with me")
                .setTitle("一起游戏")
                .build();

        requestDialog.show(requestContent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share's request code (RC_SHARE_ACT) goes to SPluginWrapper. Every other result goes to
        // the Facebook callback manager, which delivers the game request result.
        if(requestCode == FaceBookUtils.RC_SHARE_ACT) {
            // Results carrying the share request code go to the share plugin.
            SPluginWrapper.onActivityResult(requestCode,
                    resultCode, data);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void toShare( Map<String, String> map) {
        // On code 0 the share item is marked over, so its mark hides and later share callbacks
        // skip the post, and the server message (or an empty string) is toasted. A non-zero code
        // or an error changes nothing.
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), HttpBaseBean.class,
                ApiConfig.ACTIVITY_TOSHARE, true, map,
                new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                    @Override
                    public void onSuccess(HttpBaseBean httpBaseBean, String content) {
                        if (httpBaseBean.getCode() == 0) {
                            if(shareChListBean != null) {
                                shareChListBean.setIsOver(1);
                            }

                            setExclamationMark(2);
                            MyToast.showMessage(httpBaseBean!=null&&!MStringUtils.isNullOrEmpty(httpBaseBean.getMsg()) ?httpBaseBean.getMsg():"");
                        }

                    }

                    @Override
                    public void onError(String errorMsg) {

                    }

                });
    }

    private void toInvitation( Map<String, String> map) {
        // On code 0 the server's count replaces praiseNumInvitation. The list is re-bound so the
        // row buttons turn gray once their need is met, then the progress bar and mark are
        // refreshed. A non-zero code or an error changes nothing.
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), InvitationNumBean.class,
                ApiConfig.ACTIVITY_TOINVITATION, true, map,
                new PackOkHttpUtils.HttpCallBackListener<InvitationNumBean>() {
                    @Override
                    public void onSuccess(InvitationNumBean invitationNumBean, String content) {
                        if (invitationNumBean.getCode() == 0) {
                            praiseNumInvitation = invitationNumBean.getNum();
                            MyToast.showMessage(invitationNumBean!=null&&!MStringUtils.isNullOrEmpty(invitationNumBean.getMsg()) ?invitationNumBean.getMsg():"");

                            invitationPackageAdapter.notifyDataSetChanged();
                            setProgress();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }

                });
    }

    /**
     * Clamps the bar to the requirement while the text shows the raw count. Example: need 5 with
     * praise 7 gives max 5, progress 5 and "7/5"; praise 0 gives progress 0. With no requirement
     * (0 or less) the bar is shown full and the text reads "0/0".
     */
    private void setProgress() {
        MLog.e(praiseNumInvitation + "/" + needNumInvitation);

        setExclamationMark(3);
        if(needNumInvitation > 0) {
            progressBar.setMax(needNumInvitation);
            int numForProgress = praiseNumInvitation == 0 ? 0
                    : (praiseNumInvitation >= needNumInvitation ? needNumInvitation : praiseNumInvitation);

            progressBar.setProgress(numForProgress);
            MViewUtils.setText(tv_progress_number, MyApp.getStr(R.string.str_progress_left)
                    + praiseNumInvitation + "/"
                    + needNumInvitation + MyApp.getStr(R.string.str_progress_right));
        } else {
            progressBar.setMax(1);
            progressBar.setProgress(1);
            MViewUtils.setText(tv_progress_number, MyApp.getStr(R.string.str_progress_left)
                    + "0/0" + MyApp.getStr(R.string.str_progress_right));
        }

    }


    /**
     * 重写此方法来获取横竖屏切换时的不同状态值
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only when the manifest declares that the activity handles the change
        // itself. It resizes the dialog for the new orientation.
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = false;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
        setLayoutSize(isLandscape);
    }

    private void isOri() {
        // Applies the size for the orientation in effect when the screen opens.
        setLayoutSize(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Landscape uses 60% of the longer side at a 900:600 ratio; portrait uses 90% of the shorter
     * side at 800:600. On 1080x1920, landscape gives 1152x768 and portrait gives 972x729. The cast
     * requires rl_screen's parent to be a LinearLayout.
     */
    private void setLayoutSize(boolean isLandscape) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_screen.getLayoutParams();
        MLog.e(isLandscape+"");
        if (isLandscape) {
            params.width = (int) (heightPixels * 0.6);
            params.height = (int) (params.width / 900.0 * 600);
        } else {
            params.width = (int) (widthPixels * 0.9);
            params.height = (int) (params.width / 800.0 * 600);
        }

        MLog
                .e(params.width + ":" + params.height);


        rl_screen.setLayoutParams(params);

    }

    @Override
    protected void onDestroy() {
        // Clears the listener on the shared platform so it stops calling back into this destroyed
        // screen.
        FenteRiaSDKPlatform.getInstance().setListener((FenteRiaSDKShareListener) null);
        super.onDestroy();
    }

}
