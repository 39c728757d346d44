/*
 * Lists the preset questions of one group and opens a read-only QuestionSystemDetailDialog for the
 * tapped entry. The constructor starts a worker thread that requests the group's entries. On
 * success the model goes to the Handler as message 1, which replaces dataList and installs a new
 * adapter built on that same list. The click listener indexes dataList by row position, so it
 * relies on the adapter and the field holding the same list, which that single assignment in
 * handleMessage guarantees.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.model.bean.CustomerServiceItemModel;
import xyz.tortenia.sdk.platform.model.bean.CustomerServiceModel;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;
import xyz.tortenia.sdk.platform.ui.view.QuestionHomeAdapter;

/** 系统问题列表
 *
 */
public class QuestionSystemListDialog extends BaseDialog {
    private ListView listV;
    /**
     * Empty until the response arrives. handleMessage replaces it instead of filling it.
     */
    private List<CustomerServiceItemModel> dataList = new ArrayList<>();
    /**
     * Bound to the looper of the constructing thread. It refers to the dialog weakly.
     */
    QuestionSystemListDialogHandler handler = new QuestionSystemListDialogHandler(this);
    public QuestionSystemListDialog(Activity activity, BaseDialog dialog, String groupId,String titleStr){
        super(activity,dialog);
        setContentView(ResKit.getLayout("official_dialog_questionsystemlist"));

        TextView titil = findViewById(ResKit.getId("titil"));
        titil.setText(titleStr);

        listV = findViewById(ResKit.getId("listV"));
        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position maps straight to the list, so tapping the third row opens
                // dataList.get(2).
                CustomerServiceItemModel itemModel = dataList.get(i);
                // The group title passed to this dialog is reused as the detail header. The
                // entry's title and text fill the body.
                new QuestionSystemDetailDialog(activity,QuestionSystemListDialog.this,titleStr, itemModel.getQuestionContent(),itemModel.getTitle()).show();

            }
        });
        // Loads the entries for groupId off the main thread. If the request fails, nothing is
        // posted, the list stays empty and there are no rows to click.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetCenter.getInstance().questionSystemList(groupId, new OnRequestListener<CustomerServiceModel>() {
                    @Override
                    public void onSuccess(CustomerServiceModel obj) {
                        Message msg = Message.obtain();
                        msg.obj = obj;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailed(boolean isShowMsg, int netCode, String msg) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }).start();

    }
    /**
     * Static and weakly referenced, so a late response does not hold the dialog in memory.
     */
    private static final class QuestionSystemListDialogHandler extends Handler {
        WeakReference<QuestionSystemListDialog> dialogWeakReference;
        public QuestionSystemListDialogHandler(QuestionSystemListDialog dialog){
            dialogWeakReference = new WeakReference<>(dialog);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            QuestionSystemListDialog dialog = dialogWeakReference.get();
            super.handleMessage(msg);
            if(msg.what == 1){
                CustomerServiceModel serviceModelObject = (CustomerServiceModel) msg.obj;
                // Reassigned to the response list, which the item click listener reads from then
                // on.
                dialog.dataList = serviceModelObject.questionCommonEntity;
                QuestionHomeAdapter adapter = new QuestionHomeAdapter(dialog.dataList,true);
                dialog.listV.setAdapter(adapter);
            }
        }
    }
}
