/*
 * Provides the shared base for the SDK's modal dialogs. Each time one is shown, it sizes its
 * window from the current screen. It chains dialogs through a parent that is hidden while a child
 * is open and shown again on back. A static list of attached dialogs lets a close button dismiss
 * the whole chain at once. Subclasses set their layout in their constructor, and onCreate then
 * wires whichever close and back buttons that layout contains.
 */
package xyz.tortenia.sdk.official.dialog;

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

public class BaseDialog extends Dialog {

    /**
     * Static registry of every dialog that has reached a window, so dismissAll() can close a whole
     * chain. Entries leave it when they are dismissed.
     */
    private static List<BaseDialog> dialogs = new ArrayList<>();

    private final Activity activity;

    /**
     * Hidden by the constructor and shown again by the back button or back key; null for a dialog
     * that starts a chain.
     */
    private final BaseDialog parentDialog;

    /**
     * Share of the screen used for width in landscape and for height in portrait; portraitRatio
     * takes the opposite roles.
     */
    private final double landscapeRatio;

    private final double portraitRatio;

    public Activity getActivity() {
        return activity;
    }

    public BaseDialog(Activity activity, BaseDialog parentDialog) {
        // Default shares are 0.75 and 0.9.
        this(activity, 0.75d, 0.9d, parentDialog);
    }

    public BaseDialog(Activity activity, double landscapeRatio, double portraitRatio, BaseDialog parentDialog) {
        super(activity, ResKit.getStyle("dialogDefault"));

        this.activity = activity;
        this.landscapeRatio = landscapeRatio;
        this.portraitRatio = portraitRatio;
        this.parentDialog = parentDialog;
        super.setCanceledOnTouchOutside(false);
        if (null != parentDialog) {
            // hide, not dismiss, keeps the parent alive so it can be shown again later with its
            // state as it was.
            parentDialog.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By now the content set in the subclass constructor is in place, so the findViewById
        // lookups below can find the buttons.
        initTopButtonClick();
    }

    protected void initTopButtonClick() {
        // Both buttons are optional; a layout without one simply gets no handler for it.
        View closeView = this.findViewById(ResKit.getId("btn_close"));
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseDialog.dismissAll();
                }
            });
        }

        View backView = this.findViewById(ResKit.getId("btn_back"));
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same path as onBackPressed: bring the parent back, then close this dialog.
                    if (null != parentDialog) {
                        parentDialog.show();
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            DisplayUtil.hideBottomUIMenu(window);

            Display display = window.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Orientation is judged from the usable display size, which can exclude system bars.
            boolean isLandscape = size.x > size.y;
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example with default ratios on a 1920x1080 landscape display: width 1920*0.75 = 1440
            // and height 1080*0.9 = 972, so the landscape branch below runs.
            int width = (int) (size.x * (isLandscape ? landscapeRatio : portraitRatio));
            int height = (int) (size.y * (isLandscape ? portraitRatio : landscapeRatio));
            if (width > height) {
                double excessAspectRatio = 0;
                if (isLandscape) {
                    // 横屏宽高比超出 1.78 的部分
                    excessAspectRatio = 1.0d * size.x / size.y - 1.78D;
                }
                width += DisplayUtil.getRealNavigationBarHeight(getContext());
                // A landscapeRatio of 1 means full width, so wide screens are not trimmed then.
                if (excessAspectRatio > 0 && landscapeRatio != 1) {
                    width = (int) (width - width * excessAspectRatio);
                }
                // 宽度不超过屏幕实际宽度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Point realSize = new Point();
                    display.getRealSize(realSize);
                    if (width > realSize.x) {
                        width = realSize.x;
                        // Once width is capped at the real screen width, the navigation bar
                        // allowance moves to the height instead.
                        height += DisplayUtil.getRealNavigationBarHeight(getContext());
                    }
                }
            }

            // Height is fixed only for a full-width ratio; otherwise the height comes from the
            // style and layout.
            if (1 == landscapeRatio) {
                lp.height = height;
            }
            // The final width is always 52 pixels under the computed one; portrait 1080x1920 gives
            // 972 - 52 = 920, with height left alone because 972 < 1440.
            lp.width = width - 52;
            window.setAttributes(lp);
        }
        super.show();
    }


    public static void dismissAll() {
        // Loops over a copy because each dismiss() removes that dialog from the list being walked.
        for (BaseDialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
        dialogs.clear();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Dialogs join the list on attach, so one that was built but never shown is not closed by
        // dismissAll.
        dialogs.add(this);
    }

    @Override
    public void dismiss() {
        dialogs.remove(this);
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (null != parentDialog) {
            parentDialog.show();
        }
        dismiss();
    }
}
