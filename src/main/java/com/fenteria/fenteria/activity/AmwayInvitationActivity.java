/*
 * Shows an invite-friends dialog built from a JSON map of player data passed in the launching
 * Intent. initViews wires the click handlers, then initData sizes the dialog by role level and
 * posts that map to fetch the activity, and initList attaches the reward-list adapter. Each later
 * request posts the same shared inviteActivitysMap. The handlers add gameCode, activityId and
 * isFirst to it first, so later requests also carry keys left by earlier clicks. firstRowBean and
 * each list bean carry a status of 0, 1 or 2 that picks the button images and which taps are
 * accepted. A successful activate or claim updates that status locally instead of fetching again.
 */
package com.fenteria.fenteria.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.GetInviteActivitysBean;
import com.fenteria.fenteria.entity.GetInviteNvitListBean;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.http.ApiConfig;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.utils.DisplayUtils;
import com.fenteria.fenteria.utils.JsonUtils;
import com.fenteria.fenteria.utils.MOtherUtils;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MViewUtils;
import com.fenteria.fenteria.utils.MyToast;
import com.fenteria.fenteria.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 好友邀请
 */
public class AmwayInvitationActivity extends ActivityBase {

    /**
     * Outer dialog container; initData resets its height depending on whether the code-input row
     * is shown.
     */
    private View ll_dialog;
    private TextView tv_my_amway;
    /**
     * Main panel; it and ll_nvit_bg are switched so that one is visible while the other is gone.
     */
    private View ll_amway_invi_bg;
    /**
     * Secondary panel, reused both for the rules text and for the invite list; while it is visible
     * the main close button does nothing.
     */
    private View ll_nvit_bg;
    private View rl_amwaycode_input;//营地码输入
    /**
     * Enabled only while the top row's status is 0, as set in setFirstRowBean.
     */
    private EditText et_input_amway_code;

    /**
     * The four reward images of the top row, filled from firstRowBean's img1 to img4.
     */
    private ImageView iv_prop1;
    private ImageView iv_prop2;
    private ImageView iv_prop3;
    private ImageView iv_prop4;

    private ImageView iv_btn_activation;
    private ImageView iv_btn_draw;

    /**
     * tv_question shows the scrollable rules text; tv_nvitlist_zero is shown instead of the list
     * when the invite list comes back empty.
     */
    private TextView tv_question, tv_nvitlist_zero;
    private ListView lv_amwaycode_award;
    private ListView lv_amway_nvit;

    /**
     * True only when roleLevel is present, numeric and below 80. It decides the dialog height, the
     * input row, the background and whether the top row is dropped from the reward list.
     */
    private boolean isWithInput = false;

    /**
     * Parsed from the Intent extra "map" and posted as the request body of every call. Handlers
     * add keys to it, and the added keys persist across requests.
     */
    private HashMap<String, String> inviteActivitysMap;
    /**
     * Stays null until getInviteActivitys succeeds, so each handler checks it before use.
     */
    private GetInviteActivitysBean.DataBean.FirstRowBean firstRowBean;

    /**
     * Replaced wholesale by the server list on success; the adapter reads this field on each call,
     * so the new reference is picked up.
     */
    private List<GetInviteActivitysBean.DataBean.ListBean> amwayCodeAwardList;//营地代码奖励List
    @Override
    protected int getContentViewID() {
        return R.layout.activity_amway_invitation;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ll_dialog = findViewById(R.id.ll_dialog);
        tv_my_amway = findViewById(R.id.tv_my_amway);
        ll_amway_invi_bg = findViewById(R.id.ll_amway_invi_bg);//默认状态（有输入框和没有输入框 不同背景）
        ll_nvit_bg = findViewById(R.id.ll_nvit_bg);//邀请好友

        rl_amwaycode_input = findViewById(R.id.rl_amwaycode_input);
        et_input_amway_code = findViewById(R.id.et_input_amway_code);//瘾兄弟代码输入框

        iv_prop1 = findViewById(R.id.iv_prop1);
        iv_prop2 = findViewById(R.id.iv_prop2);
        iv_prop3 = findViewById(R.id.iv_prop3);
        iv_prop4 = findViewById(R.id.iv_prop4);

        iv_btn_activation = findViewById(R.id.iv_btn_activation);
        iv_btn_draw = findViewById(R.id.iv_btn_draw);

        lv_amwaycode_award = findViewById(R.id.lv_amwaycode_award);
        lv_amway_nvit = findViewById(R.id.lv_amway_nvit);

        tv_question = findViewById(R.id.tv_question);//规则
        tv_nvitlist_zero = findViewById(R.id.tv_nvitlist_zero);//无邀请记录

        // Lets a rules text longer than the TextView be scrolled inside it.
        tv_question.setMovementMethod(ScrollingMovementMethod.getInstance());

        findViewById(R.id.iv_btn_amway_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the secondary panel is open, the user must first return with
                // iv_btn_amway_close_nvit before this button closes the activity.
                if (MViewUtils.isVisible(ll_nvit_bg)) {
                    return;
                }
                finish();
            }
        });



        /**
         * 点击自己的营队代码进行复制
         */
        tv_my_amway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies only after the activity has loaded and the code is non-empty; otherwise
                // the tap is ignored.
                if (firstRowBean != null && !MStringUtils.isNullOrEmpty(firstRowBean.getGameCode())) {
                    MOtherUtils.Clipboard(AmwayInvitationActivity.this, firstRowBean.getGameCode());
                }
            }
        });

        findViewById(R.id.iv_btn_amway_close_nvit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns from the rules or invite-list panel to the main panel.
                MViewUtils.setVisibiGONE(ll_nvit_bg);
                MViewUtils.setVisibiVISIBLE(ll_amway_invi_bg);
            }
        });

        /**
         * 邀请列表
         */
        findViewById(R.id.iv_btn_nvitlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the shared map as it stands, including any gameCode, activityId or isFirst
                // put by earlier taps.
                getInviteList(inviteActivitysMap);
            }
        });

        /**
         * 规则
         */
        findViewById(R.id.iv_btn_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until rules have been loaded and are non-empty.
                if (firstRowBean == null || MStringUtils.isNullOrEmpty(firstRowBean.getRules())) {
                    return;
                }
                // Switches to the secondary panel in its rules mode: the rules text is shown and
                // both list views are hidden.
                MViewUtils.setVisibiVISIBLE(ll_nvit_bg);
                MViewUtils.setVisibiGONE(ll_amway_invi_bg);
                MViewUtils.setVisibiVISIBLE(tv_question);
                MViewUtils.setVisibiGONE(lv_amway_nvit);
                MViewUtils.setVisibiGONE(tv_nvitlist_zero);

                MViewUtils.setText(tv_question, firstRowBean.getRules());
            }
        });

        /**
         * 激活瘾兄弟
         */
        iv_btn_activation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepted only at status 0. After a successful toInvite the status becomes 1, so
                // repeated taps are ignored.
                if (firstRowBean == null || firstRowBean.getStatus() != 0) {
                    return;
                }
                // An empty code shows a toast and sends no request.
                if (MStringUtils.isNullOrEmpty(MViewUtils.getText(et_input_amway_code))) {
                    MyToast.showMessageStr(R.string.str_amway_code_name_toast);
                    return;
                }
                // The typed code and the top row's id are written into the shared map before
                // posting.
                inviteActivitysMap.put("gameCode", MViewUtils.getText(et_input_amway_code));
                inviteActivitysMap.put("activityId", String.valueOf(firstRowBean.getId()));
                toInvite(inviteActivitysMap);
            }
        });

        iv_btn_draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Claiming the top row is accepted only at status 1, that is, after activation.
                if (firstRowBean == null || firstRowBean.getStatus() != 1) {
                    return;
                }
                // The top row sends isFirst "0", while list rows send "1".
                inviteActivitysMap.put("isFirst", "0");
                inviteActivitysMap.put("activityId", String.valueOf(firstRowBean.getId()));
                // No list item is passed, so a success changes this button image and the top row's
                // status, not a list row's.
                toReward(inviteActivitysMap, iv_btn_draw, null);
            }
        });

        // initList creates the reward adapter and its empty list; getInviteActivitys' success
        // callback later notifies that adapter.
        initData();
        initList();
    }

    private void initData() {
        // If the extra is missing, finish() is requested but the code after the if/else still
        // runs.
        String mapJson = getIntent().getStringExtra("map");
        if (MStringUtils.isNullOrEmpty(mapJson)) {
            finish();
        } else {
            inviteActivitysMap = JsonUtils.getHashMap(mapJson);//朋友基本信息

            String roleLevel = inviteActivitysMap.get("roleLevel");
            // For example, "45" gives true, with the input row shown and a height of 652dp. "80"
            // gives false and 575dp. A missing or non-numeric value such as "abc" also gives
            // false.
            if (!MStringUtils.isNullOrEmpty(roleLevel) && MOtherUtils.isNumeric(roleLevel)) {
                isWithInput = (Integer.valueOf(roleLevel) < 80);
            } else {
                isWithInput = false;
            }
            //重设dialog高度
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_dialog.getLayoutParams();
            // dip2px converts the dp height to pixels for this device.
            lp.height = DisplayUtils.dip2px(AmwayInvitationActivity.this, isWithInput ? 652 : 575);
            ll_dialog.setLayoutParams(lp);

            // Shows the code-input row only when isWithInput is true, and picks the matching
            // background.
            MViewUtils.setVisibi(rl_amwaycode_input, isWithInput);
            ll_amway_invi_bg.setBackgroundResource(isWithInput ? R.mipmap.iv_amway_invi_bg_v2 : R.mipmap.iv_amway_invi_bg);

            // Fetches the top row and the reward list using the player map.
            getInviteActivitys(inviteActivitysMap);
        }
        // Runs on both branches, so the screen always starts on the main panel.
        MViewUtils.setVisibiGONE(ll_nvit_bg);
        MViewUtils.setVisibiVISIBLE(ll_amway_invi_bg);
    }

    /**
     * Posts the map to the activities endpoint. On code 0 it fills the top row and the reward
     * list; a non-zero code or an error closes the activity.
     */
    private void getInviteActivitys(Map<String, String> map) {
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(),
                GetInviteActivitysBean.class, ApiConfig.INVITE_GETINVITEACTIVITYS, true,
                map, new PackOkHttpUtils.HttpCallBackListener<GetInviteActivitysBean>() {
                    @Override
                    public void onSuccess(GetInviteActivitysBean interEntity, String data) {
                        if (interEntity.getCode() == 0) {
                            // The top row's code text and buttons update only when a first row is
                            // returned.
                            if (interEntity.getData().getFirstRow() != null) {
                                firstRowBean = interEntity.getData().getFirstRow();
                                if (firstRowBean != null) {
                                    MViewUtils.setText(tv_my_amway,
                                            MyApp.getStr(R.string.str_my_amway) + firstRowBean.getGameCode());
                                    setFirstRowBean();//设置营地码状态
                                }
                            }

                            // If the list is null or empty, amwayCodeAwardList keeps its previous
                            // (initially empty) contents and no refresh is requested.
                            if (interEntity.getData().getList() != null && interEntity.getData().getList().size() > 0) {
                                amwayCodeAwardList = interEntity.getData().getList();//营地码奖励
                                // With the input row shown, the entry whose id matches the top row
                                // is removed, so that reward is not listed twice. For example, ids
                                // [5, 6, 7] with a first row of id 6 become [5, 7]. The break
                                // removes only the first match.
                                if (isWithInput && amwayCodeAwardList != null && firstRowBean != null) {
                                    for (int i = 0; i < amwayCodeAwardList.size(); i++) {
                                        if (amwayCodeAwardList.get(i).getId() == firstRowBean.getId()) {
                                            amwayCodeAwardList.remove(i);
                                            break;
                                        }
                                    }
                                }
                                // getCount and getView read amwayCodeAwardList directly, so this
                                // redraws the list from the new reference.
                                amwayCodeAwardAdapter.notifyDataSetChanged();
                            }
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onError(String errData) {
                        finish();
                    }
                });// end:postHttp
    }

    /**
     * Loads the top-row images and maps the status to input and button state. Any status other
     * than 0 or 1 is drawn as already claimed.
     */
    private void setFirstRowBean() {
        PicassoUtils.setImageAmway(mContext, iv_prop1, firstRowBean.getImg1());
        PicassoUtils.setImageAmway(mContext, iv_prop2, firstRowBean.getImg2());
        PicassoUtils.setImageAmway(mContext, iv_prop3, firstRowBean.getImg3());
        PicassoUtils.setImageAmway(mContext, iv_prop4, firstRowBean.getImg4());
        if (firstRowBean.getStatus() == 0) {//未激活
            et_input_amway_code.setEnabled(true);
            PicassoUtils.setImageAmwayBtn(mContext, iv_btn_activation, R.mipmap.iv_amway_activation);
            PicassoUtils.setImageAmwayBtn(mContext, iv_btn_draw, R.mipmap.iv_btn_not_draw);
        } else if (firstRowBean.getStatus() == 1) {//未领取
            et_input_amway_code.setEnabled(false);
            PicassoUtils.setImageAmwayBtn(mContext, iv_btn_activation, R.mipmap.iv_amway_activation_gray);
            PicassoUtils.setImageAmwayBtn(mContext, iv_btn_draw, R.mipmap.iv_btn_draw);
        } else { //已领取
            et_input_amway_code.setEnabled(false);
            PicassoUtils.setImageAmwayBtn(mContext, iv_btn_activation, R.mipmap.iv_amway_activation_gray);
            PicassoUtils.setImageAmwayBtn(mContext, iv_btn_draw, R.mipmap.iv_btn_received);
        }
    }

    /**
     * 激活瘾兄弟
     *
     * @param map
     */
    private void toInvite(Map<String, String> map) {
        // Posts the activation. On code 0 it sets the buttons to the status-1 look and updates the
        // local status. A non-zero code or an error changes nothing and shows nothing.
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(),
                HttpBaseBean.class, ApiConfig.INVITE_TOINVITE, true,
                map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                    @Override
                    public void onSuccess(HttpBaseBean interEntity, String data) {
                        if (interEntity.getCode() == 0) {
                            PicassoUtils.setImageAmwayBtn(mContext, iv_btn_activation, R.mipmap.iv_amway_activation_gray);
                            PicassoUtils.setImageAmwayBtn(mContext, iv_btn_draw, R.mipmap.iv_btn_draw);
                            MyToast.showMessageStr(R.string.str_amway_code_activated);
                            if (firstRowBean != null) {
                                firstRowBean.setStatus(1);//激活后改为未领取
                            }
                        }

                    }

                    @Override
                    public void onError(String errData) {

                    }
                });// end:postHttp
     }

    /**
     * 领取
     *
     * @param map
     */
    private void toReward(
            Map<String, String> map,
            final ImageView iv,
            final GetInviteActivitysBean.DataBean.ListBean awardBean) {
        // Posts a claim. iv is the button switched to "received", and awardBean picks which bean's
        // status becomes 2; null means the top row. Failures leave the state unchanged.
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(),
                HttpBaseBean.class, ApiConfig.INVITE_TOREWARD, true,
                map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                    @Override
                    public void onSuccess(HttpBaseBean interEntity, String data) {
                        if (interEntity.getCode() == 0) {//领取
                            PicassoUtils.setImageAmwayBtn(mContext, iv, R.mipmap.iv_btn_received);
                            if (awardBean != null) {
                                awardBean.setStatus(2);//领取后改为已领取
                            } else if (firstRowBean != null) {
                                firstRowBean.setStatus(2);
                            }
                            // Redraws the list rows so their button images follow the updated bean
                            // statuses.
                            if (amwayCodeAwardAdapter != null) {
                                amwayCodeAwardAdapter.notifyDataSetChanged();
                            }
                            MyToast.showMessageStr(R.string.str_award_sent_to_email);
                        }
                    }

                    @Override
                    public void onError(String errData) {
                     }
                });// end:postHttp
     }

    /**
     * 我的好友列表
     *
     * @param map
     */

    private void getInviteList(Map<String, String> map) {
        // Posts the map to the invite-list endpoint. A non-empty result shows the list, and an
        // empty or null one shows the empty message. A non-zero code or an error leaves the screen
        // as it was.
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(),
                GetInviteNvitListBean.class, ApiConfig.INVITE_GETINVITELIST, true,
                map, new PackOkHttpUtils.HttpCallBackListener<GetInviteNvitListBean>() {
                    @Override
                    public void onSuccess(GetInviteNvitListBean interEntity, String data) {
                        if (interEntity.getCode() == 0) {
                            if (interEntity.getData() != null && interEntity.getData().size() > 0) {
                                MViewUtils.setVisibiVISIBLE(ll_nvit_bg);
                                MViewUtils.setVisibiGONE(ll_amway_invi_bg);
                                MViewUtils.setVisibiVISIBLE(lv_amway_nvit);
                                MViewUtils.setVisibiGONE(tv_nvitlist_zero);
                                // Builds a new adapter and an empty list on each call. This must
                                // run before amwayNvitList is assigned below, or the fetched data
                                // would be replaced by the empty list.
                                initAmwayNvit();
                                MViewUtils.setVisibiGONE(tv_question);
                                // The adapter reads this field on each call, so assigning the
                                // fetched list and then notifying shows it.
                                amwayNvitList = interEntity.getData();
                                amwayNvitAdapter.notifyDataSetChanged();
                            } else { //NO DATA
                                MViewUtils.setVisibiVISIBLE(ll_nvit_bg);
                                MViewUtils.setVisibiGONE(ll_amway_invi_bg);
                                MViewUtils.setVisibiVISIBLE(tv_nvitlist_zero);
                                MViewUtils.setVisibiGONE(lv_amway_nvit);
                                MViewUtils.setVisibiGONE(tv_question);
                            }
                        }
                    }

                    @Override
                    public void onError(String errData) {
                     }
                });// end:postHttp
     }

    private List<GetInviteNvitListBean.DataBean> amwayNvitList;//瘾兄弟列表List
    private AmwayCodeAwardAdapter amwayCodeAwardAdapter;
    private AmwayNvitAdapter amwayNvitAdapter;

    /**
     * Creates the reward adapter and gives amwayCodeAwardList a non-null empty value, which
     * getCount needs.
     */
    private void initList() {
        amwayCodeAwardAdapter = new AmwayCodeAwardAdapter(this);
        amwayCodeAwardList = new ArrayList<>();
        lv_amwaycode_award.setAdapter(amwayCodeAwardAdapter);
        lv_amwaycode_award.setDividerHeight(0);
    }

    /**
     * Called from getInviteList's success path, which creates the invite adapter used there.
     */
    private void initAmwayNvit() {
        amwayNvitAdapter = new AmwayNvitAdapter(this);
        amwayNvitList = new ArrayList<>();
        lv_amway_nvit.setAdapter(amwayNvitAdapter);
        lv_amway_nvit.setDividerHeight(0);
    }

    /**
     * 营地码奖励 选项卡
     */
    private class AmwayCodeAwardAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public AmwayCodeAwardAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Requires amwayCodeAwardList to be non-null, which initList ensures.
            return amwayCodeAwardList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GetInviteActivitysBean.DataBean.ListBean bean = amwayCodeAwardList.get(position);
            AmwayCodeAwardViewHolder holder;
            if (convertView == null) {
                // The ViewHolder is created once per inflated row and reused when the ListView
                // recycles that row.
                convertView = mInflater.inflate(R.layout.item_amway_code_award, null);
                holder = new AmwayCodeAwardViewHolder();
                holder.v_one = convertView.findViewById(R.id.v_one);
                holder.item_tv_title = convertView.findViewById(R.id.item_tv_title);
                holder.item_iv_prop1 = convertView.findViewById(R.id.item_iv_prop1);
                holder.item_iv_prop2 = convertView.findViewById(R.id.item_iv_prop2);
                holder.item_iv_prop3 = convertView.findViewById(R.id.item_iv_prop3);
                holder.item_iv_prop4 = convertView.findViewById(R.id.item_iv_prop4);
                holder.item_iv_prop5 = convertView.findViewById(R.id.item_iv_prop5);
                holder.item_iv_btn_draw = convertView.findViewById(R.id.item_iv_btn_draw);
                convertView.setTag(holder);
            } else {
                holder = (AmwayCodeAwardViewHolder) convertView.getTag();
            }
            // The v_one view is shown only on the first row.
            MViewUtils.setVisibi(holder.v_one, position == 0);
            MViewUtils.setText(holder.item_tv_title, bean.getTitle());
            PicassoUtils.setImageAmway(mContext, holder.item_iv_prop1, bean.getImg1());
            PicassoUtils.setImageAmway(mContext, holder.item_iv_prop2, bean.getImg2());
            PicassoUtils.setImageAmway(mContext, holder.item_iv_prop3, bean.getImg3());
            PicassoUtils.setImageAmway(mContext, holder.item_iv_prop4, bean.getImg4());
            PicassoUtils.setImageAmway(mContext, holder.item_iv_prop5, bean.getImg5());
            // The row button follows the bean status: 0 shows not-claimable, 1 claimable, and
            // anything else received.
            if (bean.getStatus() == 0) {//未激活
                PicassoUtils.setImageAmwayBtn(mContext, holder.item_iv_btn_draw, R.mipmap.iv_btn_not_draw);
            } else if (bean.getStatus() == 1) {//未领取
                PicassoUtils.setImageAmwayBtn(mContext, holder.item_iv_btn_draw, R.mipmap.iv_btn_draw);
            } else { //已领取
                PicassoUtils.setImageAmwayBtn(mContext, holder.item_iv_btn_draw, R.mipmap.iv_btn_received);
            }
            // The listener is set again on every bind, so a recycled row always acts on the bean
            // it currently shows.
            holder.item_iv_btn_draw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only status 1 sends a claim.
                    if (bean.getStatus() != 1) {
                        return;//0未激活，2已领取不作点击事件
                    }
                    // List rows mark isFirst as "1" and send their own id, replacing whatever the
                    // top-row claim left in the shared map.
                    inviteActivitysMap.put("isFirst", "1");// 0 否 1 是
                    inviteActivitysMap.put("activityId", String.valueOf(bean.getId()));
                    toReward(inviteActivitysMap, holder.item_iv_btn_draw, bean);
                }
            });
            return convertView;
        }


    }

    public final class AmwayCodeAwardViewHolder {
        public View v_one;
        public TextView item_tv_title;
        public ImageView item_iv_prop1;
        public ImageView item_iv_prop2;
        public ImageView item_iv_prop3;
        public ImageView item_iv_prop4;
        public ImageView item_iv_prop5;
        public ImageView item_iv_btn_draw;
    }

    /**
     * 我的邀请选项卡
     */
    private class AmwayNvitAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public AmwayNvitAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Requires amwayNvitList to be non-null, which initAmwayNvit ensures.
            return amwayNvitList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GetInviteNvitListBean.DataBean bean = amwayNvitList.get(position);
            final AmwayNvitViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_amway_nvit_list, null);
                holder = new AmwayNvitViewHolder();
                holder.item_tv_level = convertView.findViewById(R.id.item_tv_level);
                holder.item_tv_name = convertView.findViewById(R.id.item_tv_name);
                holder.item_tv_amt = convertView.findViewById(R.id.item_tv_amt);
                holder.item_iv_head = convertView.findViewById(R.id.item_iv_head);
                convertView.setTag(holder);
            } else {
                holder = (AmwayNvitViewHolder) convertView.getTag();
            }
            // The level text is the localized prefix followed by the level value.
            MViewUtils.setText(holder.item_tv_level, MyApp.getStr(R.string.str_lv) + bean.getRoleLeve());
            MViewUtils.setText(holder.item_tv_name, bean.getRoleName());
            // A null or empty zone name shows as an empty string.
            MViewUtils.setText(holder.item_tv_amt, MStringUtils.isNullOrEmpty(bean.getZoneName()) ? "" : bean.getZoneName());//区服名
            // A random head image is picked on every bind, so a row's avatar can change when it
            // scrolls out and back.
            PicassoUtils.setImage(mContext, holder.item_iv_head, getHeadId());
            return convertView;
        }


    }

    public final class AmwayNvitViewHolder {
        public TextView item_tv_level;
        public TextView item_tv_amt;
        public TextView item_tv_name;
        public ImageView item_iv_head;
    }

    /**
     * headList always holds three ids here, so the result is one of the three head images, each
     * chosen with equal chance by nextInt(3).
     */
    private int getHeadId() {
        List<Integer> headList = new ArrayList<>();
        headList.add(R.mipmap.iv_head1);
        headList.add(R.mipmap.iv_head2);
        headList.add(R.mipmap.iv_head3);

        int headId = 0;
        if (headList.size() > 0) {
            headId = headList.get(new Random().nextInt(headList.size()));
        } else {
            headId = R.mipmap.iv_head1;
        }
        return headId;
    }
}
