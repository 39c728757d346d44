/*
 * A form for sending a new question, or a follow-up to an existing work order, with an optional
 * image. A null or empty workId means a new question, so the type picker is shown and a type must
 * be chosen. Otherwise the picker is hidden and an empty type is sent. loadImage starts a gallery
 * pick from the host activity, and the picked result reaches this dialog through setImageData,
 * which updates the preview through the Handler. On submit the text is checked first. Then the
 * image is either saved as a compressed temp file and uploaded so its URL goes to addQuestion, or
 * addQuestion is called directly with an empty address.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.api.ResultCallback;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;
import xyz.tortenia.sdk.platform.ui.view.QuestionsTypeItem;

/** 我要提问
 *
 */
public class SubmitQuestionsDialog extends BaseDialog {
    private final ImageButton addImage;
    private final ImageView selectedImage;
    private final Button typeButton;
    private final ImageButton selectedImageBtn;
    /**
     * Temp copy of the picked image for the current upload. It is reassigned on each submit that
     * has an image.
     */
    private File file;
    /**
     * Copy of workId that loadImage reads to choose the request code.
     */
    private String workidString;
    private final EditText etext;
    /**
     * The picked gallery result. A null value means no image is sent, and the remove button sets
     * it back to null.
     */
    public Intent imageData;

    public void setImageData(Intent imageData){
        this.imageData = imageData;
        // The preview change reaches handleMessage as message 1 on the handler's thread, one queue
        // turn after this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = imageData;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * Field initializers run before the constructor body, so the handler exists before any
     * listener or setImageData can use it.
     */
    SubmitQuestionsDialogHandler handler = new SubmitQuestionsDialogHandler(this);
    public SubmitQuestionsDialog(Activity activity,BaseDialog dialog,String workId){
        super(activity,dialog);
        setContentView(ResKit.getLayout("official_submit_questions"));

        TextView titil = findViewById(ResKit.getId("titil"));
        titil.setText("我要提问");
        workidString = workId;
        addImage = findViewById(ResKit.getId("addImage"));
        Button submitBtn = findViewById(ResKit.getId("submitBtn"));
        selectedImage = findViewById(ResKit.getId("selectedImage"));
        typeButton = findViewById(ResKit.getId("typeButton"));
        selectedImageBtn = findViewById(ResKit.getId("selectedImageBtn"));
        // The remove button stays hidden until an image is picked.
        selectedImageBtn.setVisibility(View.GONE);
        LinearLayout typeView  = findViewById(ResKit.getId("typeBack"));
        ListView listV = findViewById(ResKit.getId("listV"));
        etext = findViewById(ResKit.getId("eText"));

        // Fixed type labels. The chosen label is copied into typeButton, and uploadData later
        // reads it from there.
        final List<String> array = new ArrayList<>();
        array.add("Bug反馈");
        array.add("支付问题");
        array.add("体验问题");
        QuestionsTypeItem typeAdapter = new QuestionsTypeItem(array);
        listV.setAdapter(typeAdapter);
        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String str = array.get(i);
                typeButton.setText(str);
                // Choosing a type also closes the list.
                typeView.setVisibility(View.GONE);
            }
        });
        etext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text field closes an open type list.
                typeView.setVisibility(View.GONE);
            }
        });
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否有权限
                int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Without the permission a runtime request with code 1 goes to the activity and
                // the gallery does not open. The user has to tap again after granting.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "未授权相册权限", Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    loadImage(activity);
                }
            }
        });
        typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both GONE and INVISIBLE count as closed and open the list. VISIBLE closes it.
                if (typeView.getVisibility() == View.GONE | typeView.getVisibility() == View.INVISIBLE){
                    typeView.setVisibility(View.VISIBLE);
                }else {
                    typeView.setVisibility(View.GONE);
                }

            }
        });
        selectedImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImage.setVisibility(View.GONE);
                selectedImageBtn.setVisibility(View.GONE);
                addImage.setVisibility(View.VISIBLE);
                // Clearing the data makes the next submit send no image.
                imageData = null;
            }
        });
        // An existing work order already has a type, so the picker is not offered.
        if (workId != null && !"".equals(workId)){
            typeButton.setVisibility(View.GONE);
        }else{
            typeButton.setVisibility(View.VISIBLE);
        }
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (workId == null || "".equals(workId)){
                    String typeStr = typeButton.getText().toString();
                    // The button still showing this placeholder text means no type was picked, so
                    // the submit stops here.
                    if(typeStr.equals("请选择反馈类型")){
                        Toast.makeText(getActivity(), "请选择反馈类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Only a fully empty field is refused. Whitespace-only text still passes.
                if (etext.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(workId == null || workId.equals("")){

                }
                if (imageData != null ){
                    // Resolves the picked content URI to a file path through MediaStore, then
                    // decodes and re-encodes the image and uploads it on a worker thread. The
                    // question is only sent once the upload returns a URL. If any step here
                    // fails, nothing is submitted and a toast says so.
                    try{
                        Uri uri = imageData.getData();
                        String[] filePathColumns={MediaStore.Images.Media.DATA};
                        Cursor c = getContext().getContentResolver().query(uri, filePathColumns, null,null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        String imagePath = c.getString(columnIndex);
                        c.close();
                        Bitmap bm = BitmapFactory.decodeFile(imagePath);
                        file = saveMyBitmap(bm);
                        if (file == null) throw new IOException("图片无法读取");

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NetCenter.getInstance().uploadImage(file, new ResultCallback() {
                                    @Override
                                    public void onResult(String url) {
                                        // The question is sent only from here on the image path,
                                        // carrying the URL the upload returned.
                                        uploadData(workId,url);
                                    }
                                });
                                // The temp copy is only needed for the upload.
                                file.delete();
                            }
                        }).start();

                    }
                    catch (Exception e){
                        Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                }

                // Checked separately from the image branch, so with an image the only request is
                // the one made from the upload callback.
                if (imageData == null ){
                    uploadData(workId,"");
                }
            }
        });
    }
    /**
     * The type is sent only for new questions, and address is either the uploaded image URL or
     * empty. Success shows a toast and closes the dialog. Failure shows the server message and
     * keeps the form open for another try.
     */
    private void uploadData(String workId,String address){
        String typeStr = "";
        if ( workId == null || "".equals(workId)){
            typeStr = typeButton.getText().toString();
        };
        NetCenter.getInstance().addQuestion(etext.getText().toString(),workId,typeStr,address, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String obj) {
                System.out.println(obj);
                Toast.makeText(getActivity(), "反馈成功,客服收到后将会处理。", Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onFailed(boolean isShowMsg, int netCode, String msg) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Writes into a uniquely named temp file in the public DCIM folder. The data is JPEG at
     * quality 20 whatever the suffix says. Returns null if the file could not be created or
     * written, for example when there is no bitmap.
     */
    public File saveMyBitmap(Bitmap bitmap) {
        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        OutputStream outputStream = null;
        File imageFile = null;
        try {
            imageFile = File.createTempFile("UserFeedbackImage", ".png",f);
            outputStream = new FileOutputStream(imageFile);
            int quality = 20;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file, so a failed write leaves nothing behind.
            if (imageFile != null) imageFile.delete();
            return null;
        }
        return  imageFile;
    }
    /**
     * The request code is 667 when a workId is set and 666 otherwise. The host activity's
     * onActivityResult receives that code.
     */
    void loadImage(Activity activity){
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (workidString != null && !"".equals(workidString)){
            activity.startActivityForResult(i, 667);
        }else{
            activity.startActivityForResult(i, 666);
        }
    }
    /**
     * Static and weakly referenced, so queued preview messages do not keep the dialog reachable.
     */
    private static final class SubmitQuestionsDialogHandler extends Handler {
        WeakReference<SubmitQuestionsDialog> dialogWeakReference;
        public SubmitQuestionsDialogHandler(SubmitQuestionsDialog dialog){
            dialogWeakReference = new WeakReference<>(dialog);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SubmitQuestionsDialog dialog = dialogWeakReference.get();
            super.handleMessage(msg);
            if(msg.what == 1){
                Intent intent = (Intent)msg.obj;
                Uri uri = intent.getData();
                // Shows the preview, hides the add button and shows the remove button, which is
                // the reverse of the remove click.
                dialog.selectedImage.setImageURI(uri);
                dialog.addImage.setVisibility(View.GONE);
                dialog.selectedImageBtn.setVisibility(View.VISIBLE);
                dialog.selectedImage.setVisibility(View.VISIBLE);

            }
        }
    }
}
