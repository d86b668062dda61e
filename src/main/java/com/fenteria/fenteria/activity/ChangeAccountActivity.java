/*
 * Logs the player in with one of the accounts stored on the device. The selected account comes
 * from saved state, or else the last entry of SPUtils.getAccountList(), and can be changed from a
 * popup list whose delete buttons write the shortened list back to storage. Entering the game
 * posts the stored login name and password with type "0" to ApiConfig.USER_PLATFORMLOGIN, and a
 * response code of 0 stores the login and closes the screen. Two terms checkboxes mirror each
 * other, and the login request is sent only while they are ticked.
 */
package com.fenteria.fenteria.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.AccountSpPutBean;
import com.fenteria.fenteria.entity.LoginBean;
import com.fenteria.fenteria.http.ApiConfig;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.utils.DisplayUtils;
import com.fenteria.fenteria.utils.JsonUtils;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MViewUtils;
import com.fenteria.fenteria.utils.MyToast;
import com.fenteria.fenteria.utils.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeAccountActivity extends ActivityBase implements AdapterView.OnItemClickListener {
    private EditText et_change_account;
    private ListView lv;
    private CheckBox sign_checkbox,sign_checkbox_us;
    private View rv_et_change;
    private PopupWindow popupWindow;
    /**
     * Reloaded from storage when the popup opens; the adapter and onItemClick both index straight
     * into this list.
     */
    private List<AccountSpPutBean> datas;
    /**
     * The selected account; onSaveInstanceState stores it as JSON so it survives recreation.
     */
    private AccountSpPutBean accountSpPutBean;
    /**
     * Two alternative terms rows; initViews shows exactly one of them and hides the other.
     */
    private View ll_us,ll_us_non;
    private TextView tv_sign_deal_us;

    private void setDismiss() {//结束当前界面
        finish();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_change_account;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ll_us_non=findViewById(R.id.ll_us_non);
        ll_us=findViewById(R.id.ll_us);

        tv_sign_deal_us = findViewById(R.id.tv_sign_deal_us);

        findViewById(R.id.iv_change_account_back).setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View view) {
                if (MViewUtils.isFastClick())
                    return;
                setDismiss();
            }
        });
        findViewById(R.id.btn_enter_game).setOnClickListener(new View.OnClickListener() {//进入游戏
            @Override
            public void onClick(View view) {
                if (MViewUtils.isFastClick())
                    return;
                // The login request is sent only when the terms box is checked; otherwise the
                // terms page opens and both boxes are ticked, so the next press logs in.
                // accountSpPutBean is set from saved state, the stored list or a popup pick; with
                // none of them the player is asked to pick an account.
                if (sign_checkbox.isChecked()) {
                    if (accountSpPutBean == null) {
                        MyToast.showMessage(MyApp.getStr(R.string.str_please_select_an_account));
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("loginName", accountSpPutBean.getLoginName());
                    map.put("password", accountSpPutBean.getPassword());
                    map.put("type", "0");
                    loginAccount(map);
                } else {
                    startAct(H5Activity.class);
                    sign_checkbox.setChecked(true);
                    sign_checkbox_us.setChecked(true);
                }
            }
        });
        findViewById(R.id.rl_change_account).setOnClickListener(new View.OnClickListener() {//弹出账号列表
            @Override
            public void onClick(View view) {
                if (MViewUtils.isFastClick())
                    return;
                datas = SPUtils.getAccountList();
                // An empty stored list shows a toast instead of opening the popup.
                if (datas != null && datas.size() == 0) {
                    MyToast.showMessage(MyApp.getStr(R.string.str_no_other_account));
                } else {
                    showPopListAccount();
                }
            }
        });
        findViewById(R.id.ll_change_sign).setOnClickListener(new View.OnClickListener() {//切换注册密码登录
            @Override
            public void onClick(View view) {
                if (MViewUtils.isFastClick())
                    return;
                // Switches to the name-and-password login screen and closes this one.
                startAct(LoginActivity.class);
                finish();
            }
        });

        findViewById(R.id.tv_sign_deal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MViewUtils.isFastClick())
                    return;
                // Opening the terms page also ticks both boxes, the same as in the enter-game
                // fallback.
                startAct(H5Activity.class);
                sign_checkbox.setChecked(true);
                sign_checkbox_us.setChecked(true);
            }
        });

        findViewById(R.id.tv_sign_deal_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MViewUtils.isFastClick())
                    return;
                startAct(H5Activity.class);
                sign_checkbox.setChecked(true);
                sign_checkbox_us.setChecked(true);
            }
        });
        et_change_account = findViewById(R.id.et_change_account);
        sign_checkbox = findViewById(R.id.sign_checkbox);
        sign_checkbox_us=findViewById(R.id.sign_checkbox_us);
        rv_et_change = findViewById(R.id.rv_et_change);
        // If the terms text starts with the given prefix, ll_us_non is shown and ll_us hidden;
        // otherwise the reverse.
        MViewUtils.setVisibiVISIBLE(tv_sign_deal_us.getText().toString().startsWith("\u4f7f\u7528\u8005")?ll_us_non:ll_us);
        MViewUtils.setVisibiGONE(tv_sign_deal_us.getText().toString().startsWith("\u4f7f\u7528\u8005")?ll_us:ll_us_non);
        datas = SPUtils.getAccountList();
        // Saved state takes priority; only on a fresh start is the last stored account selected,
        // and with no stored accounts nothing is selected.
        if (savedInstanceState != null) {   //恢复保存的账号
            String jsonAccount = savedInstanceState.getString("accountSpPutBean");
            if (!MStringUtils.isNullOrEmpty(jsonAccount)) {
                accountSpPutBean = JsonUtils.fromJson(jsonAccount, AccountSpPutBean.class);
                MViewUtils.setText(et_change_account, accountSpPutBean.getLoginName());
                // The cursor is placed after the login name, as in every place that fills the
                // field.
                et_change_account.setSelection(et_change_account.getText().length());
            }
        } else {
            datas = SPUtils.getAccountList();
            if (datas != null && datas.size() > 0) {
                accountSpPutBean = datas.get(datas.size() - 1);
                MViewUtils.setText(et_change_account, accountSpPutBean.getLoginName());
                et_change_account.setSelection(et_change_account.getText().length());
            }
        }
        // The two listeners keep the boxes in step without looping, because setChecked only
        // notifies listeners when the state actually changes.
        sign_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sign_checkbox_us.setChecked(isChecked);
            }
        });

        sign_checkbox_us.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sign_checkbox.setChecked(isChecked);
            }
        });
    }
    private void loginAccount(final Map<String, String> map) {
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), LoginBean.class, ApiConfig.USER_PLATFORMLOGIN, true, map, new PackOkHttpUtils.HttpCallBackListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean res, String info) {
                // Only code 0 counts as success; other codes and onError leave the screen open
                // without a message.
                if (res.getCode() == 0) {
                    // The login is stored with type "0", matching the type sent in the request.
                    SPUtils.putLoginName(res, "0");
                    finish();
                }
            }

            @Override
            public void onError(String info) {
            }
        });
    }
    /**
     * 弹出切换账号弹框
     */
    private void showPopListAccount() {
        // The list view is rebuilt each time, so the popup shows the freshly loaded datas.
        initList();
        //创建一个PopuWidow对象
        popupWindow = new PopupWindow(lv, rv_et_change.getWidth(), DisplayUtils.dip2px(MyApp.getMyAppContext(), 100));
        popupWindow.setOutsideTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(rv_et_change);
    }

    private void initList() {
        // mContext is the activity context supplied by ActivityBase.
        lv = new ListView(mContext);
        lv.setDividerHeight(0);
        lv.setBackgroundResource(R.drawable.shape_solid_change_list_bg);
        MyListViewAdapter mAdapter = new MyListViewAdapter();
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes datas directly, the same list the adapter shows.
        accountSpPutBean = datas.get(position);
        MViewUtils.setText(et_change_account, accountSpPutBean.getLoginName());
        et_change_account.setSelection(et_change_account.getText().length());
        popupWindow.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {  //保存当前选中的账号
        if (accountSpPutBean != null) {
            outState.putCharSequence("accountSpPutBean", JsonUtils.toJson(accountSpPutBean));
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads datas directly; getItem returns the position, not the account, and nothing here relies
     * on it.
     */
    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so the text and delete listener are set again on every call
            // to match the current position.
            if (convertView == null) {
                convertView = View.inflate(ChangeAccountActivity.this, R.layout.item_number, null);
            }
            TextView tv_number = convertView.findViewById(R.id.tv_number);
            MViewUtils.setText(tv_number, datas.get(position).getLoginName());
            convertView.findViewById(R.id.ib_delete).setOnClickListener(new View.OnClickListener() {//删除该账号
                @Override
                public void onClick(View view) {
                    // The row is removed from memory first and the change is then persisted; an
                    // empty list deletes the "accountList" key instead of saving an empty list.
                    datas.remove(position);
                    notifyDataSetChanged();
                    if (datas != null && datas.size() == 0) {
                        SPUtils.remove("accountList");
                    } else {
                        SPUtils.setAccountList(datas);
                    }
                    if (datas.size() == 0) {
                        // Deleting the last account closes the popup, since nothing is left to
                        // show.
                        popupWindow.dismiss();
                    }
                }
            });
            return convertView;
        }
    }

}
