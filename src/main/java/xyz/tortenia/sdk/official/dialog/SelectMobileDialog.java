/*
 * Lets a player pick one of the accounts stored in the local account database and log in with it,
 * or start a new SMS login. The stored accounts appear in a drop-down PopupWindow under the phone
 * field. Opening, closing, choosing and deleting in that list each resize the dialog's root frame
 * by hand, and originalHeight carries the height to restore from the open to the close. The chosen
 * account is held as the login button's tag, set through bindItem, and the login click branches on
 * whether that account still has an open token. ThirdLoginManager attaches to the same root and is
 * released when the window detaches.
 */
package xyz.tortenia.sdk.official.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.AccountType;
import xyz.tortenia.sdk.official.dialog.adapter.MobileAdapter;
import xyz.tortenia.sdk.official.dialog.manager.ThirdLoginManager;
import xyz.tortenia.sdk.official.model.db.AccountBean;
import xyz.tortenia.sdk.official.model.db.AccountDbHandle;
import xyz.tortenia.sdk.official.model.entity.OfficialConfig;
import xyz.tortenia.sdk.official.model.entity.OpenBean;
import xyz.tortenia.sdk.platform.SDKPlatform;

/**
 * 选择登录账号界面
 */
public class SelectMobileDialog extends BaseDialog {

    private final ThirdLoginManager thirdLoginManager;
    private final View mobileView;
    private final Button buttonLogin;
    private final TextView textMobile;
    private int originalHeight;

    public SelectMobileDialog(final Activity activity, BaseDialog dialog, final OfficialConfig config) {
        super(activity, dialog);
        setContentView(ResKit.getLayout("official_dialog_select_mobile"));
        if (SDKPlatform.config().gameId() == 10001){
            //该游戏隐藏logo
            ImageView logo = findViewById(ResKit.getId("loginlogoid"));
            logo.setVisibility(View.INVISIBLE);
        }
        View view = LayoutInflater.from(activity).inflate(ResKit.getLayout("official_pop_mobile"), null, false);
        ListView listView = view.findViewById(ResKit.getId("list"));
        Button buttonNewAccount = view.findViewById(ResKit.getId("btn_new_account"));
        // The adapter calls this with the list left after a delete. An empty list closes all
        // dialogs and falls back to quick login; otherwise the first remaining account is
        // selected.
        final MobileAdapter adapter = new MobileAdapter(new MobileAdapter.OnDeleteItemListener() {
            @Override
            public void onDelete(List<AccountBean> data) {
                if (data.isEmpty()) {//数据不存在
                    BaseDialog.dismissAll();
                    LoginQuickDialog dialog = new LoginQuickDialog(activity, null, config);
                    dialog.show();
                } else {
                    bindItem(data.get(0));//绑定第一个数据
                    final FrameLayout frameLayout = findViewById(ResKit.getId("root"));
                    int rootHeight = frameLayout.getHeight();//dialog 高度

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                    // With fewer than three accounts left, the root shrinks by 100; for example, a
                    // root 500 high with two accounts left becomes 400. With three or more left it
                    // keeps its height.
                    if (data.size()<3) {
                        rootHeight -= 100;
                        layoutParams.height = rootHeight;
                    }
                    frameLayout.setLayoutParams(layoutParams);
                }
            }
        });
        listView.setAdapter(adapter);
        mobileView = findViewById(ResKit.getId("view_mobile"));
        final PopupWindow popupWindow = new PopupWindow(activity);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mobileView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The width is set on each click so the popup matches the phone field's current
                // width.
                popupWindow.setWidth(mobileView.getWidth());

                // The phone field toggles the popup. Closing restores the root to originalHeight,
                // which is recorded only on the opening branch below.
                if (popupWindow.isShowing()) {//弹窗弹出中
                    popupWindow.dismiss();

                    final FrameLayout frameLayout = findViewById(ResKit.getId("root"));

                    FrameLayout.LayoutParams numberLayoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                    numberLayoutParams.height = originalHeight;
                    frameLayout.setLayoutParams(numberLayoutParams);

                } else {//弹窗关闭中

                    popupWindow.showAsDropDown(mobileView);
                    final LinearLayout backview = findViewById(ResKit.getId("backViewid"));

                    // Recorded before the root is resized so that closing can put the height back;
                    // it is the inner back view's height, not the root's.
                    originalHeight = backview.getHeight();// 登录弹窗内景高度
                    final FrameLayout frameLayout = findViewById(ResKit.getId("root"));
                    int rootHeight = frameLayout.getHeight();//dialog 高度
                    int mobileHeight = mobileView.getHeight();

                    FrameLayout.LayoutParams numberLayoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                    List<AccountBean> list = AccountDbHandle.me().getList();//加载数据库数据

                    // Up to three accounts add 100 per account, so a root 400 high with two
                    // accounts becomes 600; more than three add the phone field's height plus 180
                    // instead.
                    if (list.size() <= 3) {
                        numberLayoutParams.height = rootHeight + list.size() * 100;
                    } else numberLayoutParams.height = rootHeight + mobileHeight + 180; //最低高度+最底下高度+最上面

                    frameLayout.setLayoutParams(numberLayoutParams);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes a fresh read of the database list, so this relies on the
                // adapter showing the accounts in the same order as getList().
                AccountBean data = AccountDbHandle.me().getList().get(position);
                bindItem(data);
                popupWindow.dismiss();

                final FrameLayout frameLayout = findViewById(ResKit.getId("root"));
                FrameLayout.LayoutParams numberLayoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                numberLayoutParams.height = originalHeight;
                frameLayout.setLayoutParams(numberLayoutParams);
            }
        });
        adapter.update(AccountDbHandle.me().getList());
        textMobile = findViewById(ResKit.getId("text_mobile"));
        buttonLogin = findViewById(ResKit.getId("btn_login"));
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println(v.getTag());
                // The tag is the AccountBean last passed to bindItem; the constructor binds one
                // before any click can happen.
                final AccountBean data = (AccountBean) v.getTag();
                // An account without an open token must log in again by SMS with its phone
                // prefilled. An account with a token goes straight to the auto-login tip, built
                // from its stored fields.
                if (TextUtils.isEmpty(data.getOpenToken())) {
                    LoginSmsDialog dialog = new LoginSmsDialog(activity, SelectMobileDialog.this, config, data.getPhone());
                    dialog.show();
                } else {
                    BaseDialog.dismissAll();
                    TopLoginTipDialog topLoginTipDialog = new TopLoginTipDialog(getActivity(), SelectMobileDialog.this, config,
                            data.getPhone(), new OpenBean(data.getOpenId(), data.getOpenToken(), data.isBindPhone(), data.isBindIdCard(), data.isWallow(), null,data.istwelveStatus()), AccountType.MOBILE);
                    topLoginTipDialog.show();
                }
            }
        });
        buttonNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null as the phone opens the SMS login with no number filled in.
                LoginSmsDialog dialog = new LoginSmsDialog(getActivity(), SelectMobileDialog.this, config, null);
                dialog.show();
            }
        });
        // The database list must hold at least one account here, because get(0) on an empty list
        // throws; the first account is selected by default.
        bindItem(AccountDbHandle.me().getList().get(0));
        thirdLoginManager = new ThirdLoginManager(this, activity, findViewById(ResKit.getId("root")), config);
    }

    /**
     * Stores the account as the login button's tag and shows its phone. The delete callback also
     * calls this, but only on user action, after the constructor has assigned both fields.
     */
    private void bindItem(AccountBean data) {
        buttonLogin.setTag(data);
        textMobile.setText(data.getPhone());
    }

    /**
     * Releases the third-party login manager when the dialog leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        thirdLoginManager.onDestroy(getContext());
    }

    /**
     * 屏蔽返回键（登录界面不可通过返回键关闭）
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
