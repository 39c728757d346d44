/*
 * Shows the player's submitted customer-service questions in a list and opens a
 * QuestionDetailDialog for the tapped one. The constructor inflates the layout and wires the item
 * click. It then starts a background thread that asks NetCenter for the question list. On success
 * the result is posted to a Handler, which on the main thread replaces dataList, builds a new
 * MyQuestionList adapter and sets it on listV. The click listener and that handler share dataList
 * and the adapter, so a click reads whatever list the handler last installed.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.content.Intent;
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
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.model.bean.CustomerServiceItemModel;
import xyz.tortenia.sdk.platform.model.bean.CustomerServiceModel;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;
import xyz.tortenia.sdk.platform.ui.view.MyQuestionList;

public class MyQuestionDialog extends BaseDialog {

    /**
     * Created along with the dialog and holding only a weak reference to it, so a queued result
     * does not keep the dialog alive.
     */
    MyQuestionDialogHandler handler = new MyQuestionDialogHandler(this);
    private ListView listV;
    /**
     * Starts empty and is replaced only when a response has at least one item, so an empty result
     * leaves the current list as it is.
     */
    private List<CustomerServiceItemModel> dataList = new ArrayList<>();
    private MyQuestionList adapter;
    private QuestionDetailDialog questionDetailDialog;
    private Intent imageData;

    public MyQuestionDialog(final Activity activity, BaseDialog parent) {
        super(activity, parent);

        setContentView(ResKit.getLayout("official_dialog_myquestion"));

        TextView titil = findViewById(ResKit.getId("titil"));//标题
        titil.setText("我的问题");

        listV = findViewById(ResKit.getId("listV"));
        // adapter is still null here; the list gets a real adapter only when the handler receives
        // the response.
        listV.setAdapter(adapter);

        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position,
                                    long id) {

                CustomerServiceItemModel currentItem = dataList.get(position);

                // The work id goes in as a string, with this dialog as the detail dialog's parent.
                questionDetailDialog = new QuestionDetailDialog(activity, MyQuestionDialog.this, String.valueOf(currentItem.getWorkId()));
                questionDetailDialog.show();

            }
        });

        // The request runs off the main thread. Its result returns through the handler as a
        // message with what = 1, because views may only be changed on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                NetCenter.getInstance().questionList(new OnRequestListener<CustomerServiceModel>() {

                    @Override
                    public void onSuccess(CustomerServiceModel customerServiceModel) {
                        System.out.println(customerServiceModel);
                        Message message = Message.obtain();
                        message.obj = customerServiceModel;
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    // Failure and completion do nothing, so the list keeps what it showed before.
                    @Override
                    public void onFailed(boolean isShowMsg, int responseCode, String message) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }).start();
    }

    /**
     * Call only after a list item has been tapped, since questionDetailDialog is assigned in the
     * click listener.
     */
    public void setImageData(Intent imageData) {
        this.imageData = imageData;
        questionDetailDialog.setImageData(imageData);
    }

    private static final class MyQuestionDialogHandler extends Handler {
        WeakReference<MyQuestionDialog> myQuestionDialogWeakReference;

        public MyQuestionDialogHandler(MyQuestionDialog myQuestionDialog) {
            myQuestionDialogWeakReference = new WeakReference<MyQuestionDialog>(myQuestionDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyQuestionDialog myQuestionDialog = myQuestionDialogWeakReference.get();
            super.handleMessage(msg);
            // Only code 1, sent by the success callback, is handled. It also calls querySystemRed
            // on the game platform before the list is updated.
            if (msg.what == 1) {
                SDKPlatform.game().querySystemRed();

                CustomerServiceModel customerServiceModel = (CustomerServiceModel) msg.obj;
                if (customerServiceModel.result.size() > 0) {
                    myQuestionDialog.dataList = customerServiceModel.result;
                    myQuestionDialog.adapter = new MyQuestionList(myQuestionDialog.dataList, myQuestionDialog);
                    myQuestionDialog.listV.setAdapter(myQuestionDialog.adapter);
                }
            }
        }
    }
}
