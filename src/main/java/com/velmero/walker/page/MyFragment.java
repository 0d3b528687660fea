/*
 * Shows the user's profile page: avatar, nickname, invitation code, coin and cash totals, and the
 * phone and WeChat binding state. On every onStart it finds the views through the host activity,
 * wires clicks, loads the token from the bubaobao preferences when none is held, and sends two
 * background requests. Their callbacks post results to the UI thread only when a result is present
 * and the fragment still has an activity; failures leave the screen as it was. Clicks open other
 * screens or start a WeChat login, and refreshWeixinBind re-requests user info with force flag
 * "1".
 */
package com.velmero.walker.page;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmero.walker.R;
import com.velmero.walker.activity.GetCashActivity;
import com.velmero.walker.activity.InputInviteCodeActivity;
import com.velmero.walker.activity.InviteFriendActivity;
import com.velmero.walker.activity.LogOutActivity;
import com.velmero.walker.activity.MobileBindActivity;
import com.velmero.walker.data.CoinsCashRateData;
import com.velmero.walker.data.userinfo.UserInfo;
import com.velmero.walker.service.CoinsCashRateService;
import com.velmero.walker.service.UserInfoService;
import com.velmero.walker.wxapi.WXWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyFragment extends Fragment implements View.OnClickListener{

    private ImageView photo;

    private RelativeLayout writeInviteCode;

    private TextView myAbout;

    private TextView phoneNumTv;

    private TextView invitInfoCode;

    private TextView myCoinsNum;

    private TextView myCash;

    private ImageView myInviteFriendIv;

    /**
     * Kept across starts; it is read from preferences only while empty, so once set it is not
     * re-read by this instance.
     */
    private String token;

    private RelativeLayout goGetMoneyRl;

    private TextView myListPhone;

    private TextView myListWeixin;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fragment, container,false);
        return view;
    }

    @Override
    public void onStart() {
        // initView runs on every start, so listeners are set again and both requests are re-sent
        // each time the page becomes visible.
        initView();
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initView() {
        // Views are found through the host activity rather than the inflated view; this works
        // because by onStart the fragment's layout is in the activity's hierarchy, and a missing
        // id would throw at the setOnClickListener calls below.
        photo = (ImageView) getActivity().findViewById(R.id.photo);
        writeInviteCode = (RelativeLayout) getActivity().findViewById(R.id.write_invite_code);
        myAbout = (TextView) getActivity().findViewById(R.id.my_about_tv);
        phoneNumTv = (TextView) getActivity().findViewById(R.id.phone_num_tv);
        invitInfoCode = (TextView) getActivity().findViewById(R.id.invit_info_code);
        myCoinsNum = (TextView) getActivity().findViewById(R.id.my_coins_num);
        myCash = (TextView) getActivity().findViewById(R.id.my_cash);
        myInviteFriendIv = (ImageView) getActivity().findViewById(R.id.my_invite_frient_iv);
        goGetMoneyRl = (RelativeLayout) getActivity().findViewById(R.id.go_get_money_rl);
        myListPhone = (TextView) getActivity().findViewById(R.id.my_list_phone);
        myListWeixin = (TextView) getActivity().findViewById(R.id.my_list_weixin);

        myInviteFriendIv.setOnClickListener(this);
        goGetMoneyRl.setOnClickListener(this);
        myListPhone.setOnClickListener(this);
        myListWeixin.setOnClickListener(this);

        myAbout.setOnClickListener(this);
        writeInviteCode.setOnClickListener(this);

        // If no token is stored the empty default is used and both requests still go out with it.
        if (TextUtils.isEmpty(token)){
            SharedPreferences share = getActivity().getSharedPreferences("bubaobao", Context.MODE_PRIVATE);
            token = share.getString("token", "");
        }

        sendRequest();

    }

    public void sendRequest () {
        // The second argument is the force flag handed to UserInfoService: "0" on normal loads,
        // "1" from refreshWeixinBind.
        requesUserInfo(token, "0");
        requestCoinCash(token);
    }

    private void refrshInfo(UserInfo info) {
        ImageLoader.getInstance().displayImage(info.getAvatar(), photo);
        phoneNumTv.setText(info.getNickname());
        invitInfoCode.setText(info.getInvitationCode());

        // One variable first holds the phone prompt and is then reused for the WeChat label.
        String mobile = "绑定手机";
        if (TextUtils.isEmpty(info.getPhone())) {
            myListPhone.setText(mobile);
        } else {
            // With a phone bound the entry stops taking clicks, so MobileBindActivity is not
            // opened from it, and the number is shown masked.
            myListPhone.setClickable(false);
            myListPhone.setText(getStarMobile(info.getPhone()));
        }
        if (TextUtils.isEmpty(info.getWeixinId())) {
            mobile = "绑定微信";
        } else {
            myListWeixin.setClickable(false);
            mobile = "已绑定";
        }
        myListWeixin.setText(mobile);
    }

    public void refreshWeixinBind () {
        // Forced request so the binding labels are redrawn from a fresh reply.
        requesUserInfo(token, "1");
    }

    public void refreshCoinCashRate(CoinsCashRateData data) {
        // Both values are shown as returned, with no formatting or rounding.
        myCoinsNum.setText(data.getCoins());
        myCash.setText(data.getMoney());
    }

    private void requesUserInfo(String token, String isForce) {
        UserInfoService.getUserInfo(token, isForce, new UserInfoService.UserInfoServiceListener() {
            @Override
            public void onSucess(final UserInfo info) {
                // The page may have been left meanwhile: then there is no activity to draw on.
                FragmentActivity activity = getActivity();
                // A null info or a detached fragment drops the result; nothing retries.
                if (info != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refrshInfo(info);
                        }
                    });
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }


    protected void requestCoinCash(String token) {
        CoinsCashRateService.getCoinsCashRate(token, new CoinsCashRateService.CoinsCashListener() {
            @Override
            public void onSucess(final CoinsCashRateData data) {
                FragmentActivity activity = getActivity();
                if ( data != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshCoinCashRate(data);
                        }
                    });
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view wired in initView; the photo has no listener and so no case.
        switch (v.getId()) {
            case R.id.write_invite_code:
                Intent inviteIntent = new Intent(getActivity(), InputInviteCodeActivity.class);
                startActivity(inviteIntent);
                break;
            case R.id.my_about_tv:
                Intent intent = new Intent(getActivity(), LogOutActivity.class);
                startActivity(intent);
                break;
            case R.id.my_invite_frient_iv:
                Intent inviteFriend = new Intent(getActivity(), InviteFriendActivity.class);
                startActivity(inviteFriend);
                break;
            case R.id.go_get_money_rl:
                Intent getCash = new Intent(getActivity(), GetCashActivity.class);
                startActivity(getCash);
                break;
            case R.id.my_list_phone:
                Intent mobileBind = new Intent(getActivity(), MobileBindActivity.class);
                startActivity(mobileBind);
                break;
            case R.id.my_list_weixin:
                // A new wrapper is made per click with the host activity; the labels update only
                // when refreshWeixinBind is called.
                WXWrapper wxWrapper = new WXWrapper(getActivity());
                wxWrapper.login();
                break;
        }
    }

    /**
     * Masks characters 4 to 7 when the number has at least 11 characters: 13812345678 becomes
     * 138****5678 (substring(0,3) is 138, substring(7) is 5678). Shorter values come back
     * unchanged, and null or empty gives an empty string.
     */
    private String getStarMobile (String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            if (mobile.length() >= 11) {
                mobile = mobile.substring(0,3) + "****" + mobile.substring(7,mobile.length());
            }
        } else {
            mobile = "";
        }
        return mobile;
    }

}
