/*
 * Abstract base for the SDK's dialogs. It sizes each window from the screen when the dialog is
 * shown, keeps every attached dialog in one static list, and links each dialog to the one it was
 * opened from. Creating a dialog with a parent hides the parent. The back key or a btn_back view
 * shows the parent again and dismisses this dialog, while a btn_close view dismisses every dialog
 * in the list. Because hide() leaves a dialog attached, hidden parents stay in the list and
 * dismissAll closes them too.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import xyz.tortenia.sdk.common.utils.DisplayUtil;
import xyz.tortenia.sdk.kit.ResKit;

public abstract class BaseDialog extends Dialog {

    private final double landscapeRatio;
    private final double portraitRatio;
    private final BaseDialog parentDialog;
    private final Activity activity;
    /**
     * Shared by all subclasses: a dialog is added when its window attaches and removed in
     * dismiss().
     */
    private static List<BaseDialog> dialogs = new ArrayList<BaseDialog>();

    public BaseDialog(Activity activity, BaseDialog parentDialog){
        // landscapeRatio scales the screen's longer side and portraitRatio its shorter side,
        // whichever orientation the screen is in.
        this(activity, 0.75, 0.9,parentDialog);
    }

    public Activity getActivity() {
        return activity;
    }

    public BaseDialog(Activity activity, double landscapeRatio, double portraitRatio, BaseDialog parentDialog){
        super(activity, ResKit.getStyle("dialogDefault"));
        this.activity = activity;
        this.landscapeRatio = landscapeRatio;
        this.portraitRatio = portraitRatio;
        this.parentDialog = parentDialog;
        setCanceledOnTouchOutside(false);
        if(parentDialog != null){
            parentDialog.hide();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show, so a subclass must set its content view in its constructor for
        // these lookups to find the buttons; buttons missing from the layout are skipped.
        initTopButtonClick();
    }

    protected void initTopButtonClick(){
        View view = findViewById(ResKit.getId("btn_close"));
        if(view != null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseDialog.dismissAll();
                }
            });
        }

        view = findViewById(ResKit.getId("btn_back"));
        if(view != null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(parentDialog != null){
                        parentDialog.show();
                    }
                    BaseDialog.this.dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if(window != null) {
            DisplayUtil.hideBottomUIMenu(window);
            Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            defaultDisplay.getSize(outSize);
            boolean isLandscape = outSize.x > outSize.y;
            WindowManager.LayoutParams attributes = window.getAttributes();

            // Example: on a 2340x1080 landscape screen with the default ratios, width is 1755 and
            // height is 972. diffR is 2340/1080 - 1.78 ≈ 0.387, so with a navigation bar height of
            // 0 the width becomes about 1076 and ends at 1024. In portrait, 1080x2340 gives a
            // width of 972, which is below the height of 1755, so only the 52 px is taken off.
            int width = (int) (outSize.x * (isLandscape ? landscapeRatio : portraitRatio));

            int height = (int) (outSize.y * (isLandscape ? portraitRatio : landscapeRatio));

                if (width > height) {
                    double diffR = 0;
                    if (isLandscape) {    // 横屏 手机原定宽高 / 16：9 求出diffR，扣除
                        double currentR = outSize.x * 1.0 / outSize.y;
                        diffR = currentR - 1.78;
                    }
                    width += DisplayUtil.getRealNavigationBarHeight(getContext());
                    if (diffR > 0 && landscapeRatio != 1) {         // 正在缩放的异形屏
                        width = (int) (width - diffR * width);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Point realPoint = new Point();
                        defaultDisplay.getRealSize(realPoint);
                        if (width > realPoint.x) {
                            width = realPoint.x;
                            height += DisplayUtil.getRealNavigationBarHeight(getContext());
                        }
                    }
                }

            // The height is only forced when landscapeRatio is exactly 1; otherwise the computed
            // height is unused.
            if(1.0==landscapeRatio){
                attributes.height = height;
            }
            // The final width is 52 px less, for example 1440 gives 1388.
            attributes.width = width-52;
            window.setAttributes(attributes);
        }
        super.show();
    }

    public static void dismissAll(){
        // Iterates over a copy because each dismiss() removes its dialog from the list.
        for(BaseDialog d : new ArrayList<>(dialogs)){
            d.dismiss();
        }
        dialogs.clear();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        dialogs.add(this);
    }

    @Override
    public void dismiss() {
        dialogs.remove(this);
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        if(parentDialog != null){
            parentDialog.show();
        }
        dismiss();
    }

}
