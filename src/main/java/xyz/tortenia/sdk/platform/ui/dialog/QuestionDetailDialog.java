/*
 * Shows the reply thread of one work order and lets the user add a follow-up or mark it resolved.
 * The constructor calls loadData, which fetches the detail on a worker thread and passes the model
 * to the Handler as message 1. Message 1 fills the list with the replies and shows or hides both
 * buttons based on the order's work status. The resolve button sends a state request on its own
 * thread, and its success posts message 2, which runs loadData again. The submit button opens a
 * SubmitQuestionsDialog for the same workId, and setImageData forwards a picked image to it, so
 * setImageData needs that button to have been tapped first.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.model.bean.CustomerServiceModel;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;
import xyz.tortenia.sdk.platform.ui.view.QuestionDetailAdapter;

/** 问题详情
 *
 */
public class QuestionDetailDialog extends BaseDialog {
    private final ListView listV;
    private final String workIdStr;
    private QuestionDetailAdapter adapter;
    private final Button solveBtn;
    private final Button submitBtn;
    private Intent imageData;
    /**
     * A new child is built on each tap of the submit button and replaces the previous one here. It
     * is null until the first tap.
     */
    private SubmitQuestionsDialog submitQuestionsDialog;
    /**
     * Built while the dialog is constructed, so it is bound to the looper of that thread. It holds
     * the dialog only weakly.
     */
    QuestionDetailDialogHandler handler = new QuestionDetailDialogHandler(this);
    public void setImageData(Intent imageData){
        this.imageData = imageData;
        submitQuestionsDialog.setImageData(imageData);
    }
    public QuestionDetailDialog(Activity activity, BaseDialog dialog, String workId){
        super(activity,dialog);
        setContentView(ResKit.getLayout("official_dialog_questiondetail"));
        listV = findViewById(ResKit.getId("listV"));
        solveBtn = findViewById(ResKit.getId("solveBtn"));
        submitBtn = findViewById(ResKit.getId("submitBtn"));
        workIdStr = workId;

        TextView titil = findViewById(ResKit.getId("titil"));
        titil.setText("问题详情");
        // This must run after listV and both buttons are assigned, because the handler writes to
        // those fields when the response arrives.
        loadData();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The child gets this dialog as its parent and the same workId, so it sends a
                // follow-up rather than a new question.
                submitQuestionsDialog = new SubmitQuestionsDialog(activity,QuestionDetailDialog.this,workId);
                submitQuestionsDialog.show();
            }
        });

        solveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state request runs off the calling thread. Its result reaches the views only
                // through handler as message 2.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NetCenter.getInstance().questionState(workId, new OnRequestListener<String>() {
                            @Override
                            public void onSuccess(String obj) {
                                System.out.println(obj);
                                // Message 2 carries the response string, but the handler only uses
                                // it as a signal to reload.
                                Message msg = Message.obtain();
                                msg.obj = obj;
                                msg.what = 2;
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
        });
    }

    /**
     * Each call starts a new thread and request. The model comes back as message 1, and nothing is
     * posted on failure.
     */
    void loadData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetCenter.getInstance().questionDetail(workIdStr, new OnRequestListener<CustomerServiceModel>() {
                    @Override
                    public void onSuccess(CustomerServiceModel obj) {
                        System.out.println(obj);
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
     * Static and weakly referenced, so queued messages do not keep the dialog reachable.
     */
    private static final class QuestionDetailDialogHandler extends Handler {
        WeakReference<QuestionDetailDialog> dialogWeakReference;
        public QuestionDetailDialogHandler(QuestionDetailDialog dialog){
            dialogWeakReference = new WeakReference<>(dialog);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            QuestionDetailDialog dialog = dialogWeakReference.get();
            super.handleMessage(msg);
            if(msg.what == 1){
                CustomerServiceModel serviceModelObject = (CustomerServiceModel) msg.obj;
                // An empty reply list leaves any earlier adapter in place instead of installing an
                // empty one.
                if(serviceModelObject.workReplyList.size() > 0){
                    dialog.adapter = new QuestionDetailAdapter(serviceModelObject.workReplyList);
                    dialog.listV.setAdapter(dialog.adapter);
                }

                // Any status other than 2 shows both buttons. Status 2 hides both, so neither a
                // follow-up nor a resolve is offered.
                if (serviceModelObject.workOrder.getWorkStatus() != 2){
                    dialog.solveBtn.setVisibility(View.VISIBLE);
                    dialog.submitBtn.setVisibility(View.VISIBLE);
                }else{
                    dialog.solveBtn.setVisibility(View.GONE);
                    dialog.submitBtn.setVisibility(View.GONE);
                }
            }
            else if(msg.what == 2){
                // Fetches the detail again so the buttons follow the status the server now
                // reports.
                dialog.loadData();
            }
        }
    }
}
