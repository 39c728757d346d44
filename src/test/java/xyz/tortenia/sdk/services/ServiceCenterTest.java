/*
 * Walks the notice page and the customer service dialogs as a player would, using list rows,
 * buttons and the back key. Pictures come from the Gallery provider, registered under MediaStore's
 * authority, which answers any query with the path in Gallery.image. Swapping that file for a text
 * file makes the upload fail. The backend's workOrders hold the order and its replies, where each
 * submit adds the text reply and then the picture reply. Red-status results are read between
 * steps, so each read matches the step before it.
 */
package xyz.tortenia.sdk.services;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notice page, and customer service as a player walks it: FAQ groups, list and answer, a new
 * question and a reply each with a picture from the gallery, my questions and their detail, mark
 * solved; the red dots that follow the unread answer. Refused on the way: no type, no text, a
 * picked file that is no picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceCenterTest {
    private static final String PHONE = "13700000001";
    private Host host;

    @Test
    public void noticeAndCustomerService() throws Exception {
        host = Host.started();
        host.result(10);
        assertEquals(0, host.smsLogin(PHONE).getInt("errorCode"));

        SDKPlatform.game().notice();
        WebView page = host.view(WebView.class);
        // The notice URL carries prefectureId 1, the value the gateway gave at start.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/notice?prefectureId=1"));
        host.dialog().dismiss();

        SDKPlatform.game().serviceCenter();
        assertEquals("账号问题", text(row("listView", 0), "titleTextView"));
        pick("listView", 0);
        assertEquals("忘记密码", text(row("listV", 0), "titleTextView"));
        pick("listV", 0);
        assertEquals("在登录页点击忘记密码，用短信验证码重置。", host.text("contentTextV"));
        // Two backs go from the answer to the FAQ list and then to the main service dialog, where
        // serviceBtn is.
        back();
        back();

        // A real 32x32 PNG is written under DCIM, so the picked path can be decoded and uploaded.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_1.png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", file);
        Gallery.image = file;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        host.click("serviceBtn");
        host.click("submitBtn");
        assertEquals("请选择反馈类型", Host.toast());
        host.click("typeButton");
        // The second type entry, which the backend later records as 支付问题.
        pick("listV", 1);
        host.click("submitBtn");
        assertEquals("请输入反馈内容", Host.toast());
        // A text file now sits behind the picked path, so the attached file is no picture.
        Gallery.image = new File(file.getParentFile(), "notes.txt");
        Files.write(Gallery.image.toPath(), "充值没到账".getBytes(UTF_8));
        attach(666);
        host.type("eText", "充值没到账");
        host.click("submitBtn");
        // The refused upload keeps the dialog open and creates no work order.
        assertEquals("图片上传失败", Host.toast());
        assertTrue(host.dialog().isShowing());
        assertTrue(host.backend.workOrders.isEmpty());
        Gallery.image = file;
        submit("充值没到账", 666);
        JSONArray replies = host.backend.workOrders.get(0).getJSONArray("replies");
        assertEquals("支付问题", host.backend.workOrders.get(0).getString("workType"));
        // The picture reply's content is a URL, and its last path segment is the key the backend
        // stored the upload under.
        String image = replies.getJSONObject(1).getString("replyContent");
        assertTrue(host.backend.files.containsKey(image.substring(image.lastIndexOf('/') + 1)));

        SDKPlatform.game().postQuerySystemRedStatus();
        assertTrue(red().getBoolean("customerServiceStatus"));

        SDKPlatform.game().serviceCenter();
        host.await(() -> host.view("redView").getVisibility() == View.VISIBLE);
        // From the service center, submitBtn opens the player's question list.
        host.click("submitBtn");
        assertEquals("未解决", text(row("listV", 0), "stateLabel"));
        // Reads and discards a red-status result, so that the red() after querySystemRed reads the
        // later one.
        red();
        pick("listV", 0);
        // In the detail list, row 0 is the question, row 1 its picture and row 2 the service
        // reply.
        assertEquals("客服回复:", text(row("listV", 2), "titleLabel"));
        assertEquals(image, text(row("listV", 1), "contentText"));
        SDKPlatform.game().querySystemRed();
        // Viewing the detail with its reply cleared the customer service red dot.
        assertFalse(red().getBoolean("customerServiceStatus"));
        // In the detail, submitBtn opens the reply form, which picks its picture with request code
        // 667.
        host.click("submitBtn");
        submit("还是没到账", 667);

        SDKPlatform.game().serviceCenter();
        host.click("submitBtn");
        pick("listV", 0);
        host.click("solveBtn");
        // The solve button hides once the backend has taken the request, and the order's
        // workStatus becomes 2.
        host.await(() -> host.view("solveBtn").getVisibility() == View.GONE);
        assertEquals(2, host.backend.workOrders.get(0).getInt("workStatus"));
    }

    /** Types the text, picks the gallery's picture (answering this request code), submits. */
    private void submit(String content, int request) throws Exception {
        // The replies already on the order give the index where this submit's text reply must
        // land, with its picture reply right after.
        int replies = host.backend.workOrders.isEmpty() ? 0 : host.backend.workOrders.get(0).getJSONArray("replies").length();
        Dialog dialog = host.dialog();
        attach(request);
        host.type("eText", content);
        host.click("submitBtn");
        // The form closes once the submit has succeeded.
        host.await(() -> !dialog.isShowing());
        assertEquals("反馈成功,客服收到后将会处理。", Host.toast());
        JSONArray list = host.backend.workOrders.get(0).getJSONArray("replies");
        assertEquals(content, list.getJSONObject(replies).getString("replyContent"));
        assertTrue(list.getJSONObject(replies + 1).getString("replyContent").contains("/files/"));
    }

    /** Picks the gallery's picture, answering this request code. */
    private void attach(int request) {
        host.click("addImage");
        // The picker is started for a result from the game activity with ACTION_PICK, and its
        // request code must match the caller's.
        ShadowActivity.IntentForResult picker = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(request, picker.requestCode);
        shadowOf(host.activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        host.await(() -> host.view("selectedImage").getVisibility() == View.VISIBLE);
    }

    /** The gallery's media store: the picked picture's path. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before each pick; every query answers with its path.
         */
        static File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row has a single value, so this works only while the query asks for exactly one
            // column; MatrixCursor.addRow rejects a row whose length differs from the column
            // count.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{image.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private JSONObject red() throws Exception {
        // The red-status result carries its flags as a JSON string in data.
        return new JSONObject(host.result(15).getString("data"));
    }

    /** Row i of the latest dialog's list, once the list has it. */
    private View row(String list, int i) {
        ListView view = (ListView) host.view(list);
        // Rows are filled asynchronously, so this waits until the adapter has more than i rows.
        host.await(() -> view.getAdapter() != null && view.getAdapter().getCount() > i);
        // With a null convertView the adapter builds a new row view, so its texts are read without
        // going through the on-screen list.
        return view.getAdapter().getView(i, null, view);
    }

    private void pick(String list, int i) {
        ListView view = (ListView) host.view(list);
        // performItemClick gets the row view, with i as both the position and the id.
        view.performItemClick(row(list, i), i, i);
        // Idling lets the dialog that the click opens be shown before the next lookup.
        host.idle();
    }

    private void back() {
        host.dialog().onBackPressed();
        host.idle();
    }

    private static String text(View row, String id) {
        // ResKit.getId turns the view id's name into its resource id.
        return ((TextView) row.findViewById(ResKit.getId(id))).getText().toString();
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
