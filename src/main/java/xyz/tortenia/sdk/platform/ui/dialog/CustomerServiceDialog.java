/*
 * Customer-service home dialog. It loads the question groups through NetCenter.questionHome on a
 * new thread and hands a successful result to its handler. The handler fills the list and shows or
 * hides the red dot. Its buttons open a question submission dialog and the user's own question
 * list, and tapping a group opens that group's question list by id and name. Each child is built
 * with this dialog as its parent, so it hides this dialog and shows it again when going back.
 * Image results passed to setImageData are routed by request code to whichever child dialog is
 * open.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.model.bean.CustomerServiceItemModel;
import xyz.tortenia.sdk.platform.model.bean.CustomerServiceModel;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;
import xyz.tortenia.sdk.platform.ui.view.QuestionHomeAdapter;

public class CustomerServiceDialog extends BaseDialog {

    private List<CustomerServiceItemModel> dataList = new ArrayList<>();
    /**
     * Initialised during construction, so it binds to the Looper of the thread that builds the
     * dialog, and handleMessage runs on that thread.
     */
    CustomerServiceDialogHandler handler = new CustomerServiceDialogHandler(this);

    /**
     * Keeps the last non-null image passed to setImageData, whatever its request code.
     */
    public Intent imageData;
    private final ListView listV;
    /**
     * Only the most recently opened submission dialog is kept, so image results reach that one.
     */
    private SubmitQuestionsDialog submitQuestionsDialog;
    private final LinearLayout redView;
    private MyQuestionDialog myQuestionDialog;

    public CustomerServiceDialog(final Activity activity, BaseDialog parentDialog) {
        super(activity, parentDialog);
        setContentView(ResKit.getLayout("official_customer_service"));
        Button serviceBtn = findViewById(ResKit.getId("serviceBtn"));
        Button submitBtn = findViewById(ResKit.getId("submitBtn"));
         listV = findViewById(ResKit.getId("listView"));
         redView = findViewById(ResKit.getId("redView"));

        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitQuestionsDialog = new SubmitQuestionsDialog(activity,CustomerServiceDialog.this,null);
                submitQuestionsDialog.show();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myQuestionDialog =new MyQuestionDialog(activity,CustomerServiceDialog.this);
                myQuestionDialog.show();
                // Opening the user's question list hides the red dot for this instance; only the
                // handler shows it again.
                redView.setVisibility(View.GONE);
            }
        });

        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes dataList, which the handler replaces with the loaded groups;
                // until a load succeeds the list has no adapter and no items to tap.
                CustomerServiceItemModel customerServiceModel = dataList.get(i);
                new QuestionSystemListDialog(activity,CustomerServiceDialog.this,customerServiceModel.getQuestionId()+"",customerServiceModel.getGroupName()).show();
            }
        });

        // The request starts on a new thread, and its success is passed on as a message with what
        // = 1, so the views are updated on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                NetCenter.getInstance().questionHome(new OnRequestListener<CustomerServiceModel>() {
                    @Override
                    public void onSuccess(CustomerServiceModel customerServiceModel) {

                        Message msg = Message.obtain();
                        msg.obj = customerServiceModel;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // On failure nothing is changed: the list stays empty and the red dot keeps
                    // the visibility it has in the layout.
                    @Override
                    public void onFailed(boolean isReLogin, int stateCode, String message) {

                    }
                });

            }
        }).start();
    }

    public Intent getImageData() {
        return imageData;
    }

    /**
     * Request 666 goes to the submission dialog and 667 to the question list dialog. For example,
     * (data, 667) with no question list opened only stores data, and null data changes nothing.
     */
    public void setImageData(Intent imageData,int request) {
        if (imageData != null) {
            this.imageData = imageData;
            if (request == 666){
                if (submitQuestionsDialog != null){
                    submitQuestionsDialog.setImageData(imageData);
                }
            }
            if (request == 667) {
                if (myQuestionDialog != null) {
                    myQuestionDialog.setImageData(imageData);
                }
            }
        }
    }

    /**
     * Holds the dialog only through a weak reference, so a queued message does not keep it
     * reachable.
     */
    private static final class CustomerServiceDialogHandler extends Handler {
        WeakReference<CustomerServiceDialog> dialogWeakReference;
        public CustomerServiceDialogHandler(CustomerServiceDialog customerServiceDialog) {
            dialogWeakReference = new WeakReference<CustomerServiceDialog>(customerServiceDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CustomerServiceDialog dialog = dialogWeakReference.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    CustomerServiceModel customerServiceModel = (CustomerServiceModel) msg.obj;
                    // The model's questionGroupList replaces dataList, so the adapter and the
                    // click handler index the same list.
                    dialog.dataList = customerServiceModel.questionGroupList;
                    QuestionHomeAdapter questionHomeAdapter = new QuestionHomeAdapter(dialog.dataList,false);
                    dialog.listV.setAdapter(questionHomeAdapter);
                    if (customerServiceModel.redDotStatus){
                        dialog.redView.setVisibility(View.VISIBLE);
                    }else {
                        dialog.redView.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }



}
