/*
 * Manages a password field whose right-hand eye icon switches between masked and plain text. It
 * also checks the entered length and returns the password hashed as MD5 hex. Callers are expected
 * to run ok() before getPassword().
 */
package xyz.tortenia.sdk.official.dialog.manager;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Toast;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.kit.Md5Kit;
import xyz.tortenia.sdk.official.widget.PasswordEditText;

public class PasswordManager {
    private final PasswordEditText editTextPassword;

    public PasswordManager(View view) {
        editTextPassword = view.findViewById(ResKit.getId("input_password"));
        editTextPassword.setDrawableRightListener(new PasswordEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                // The view's tag holds the toggle state: null means the text is masked, and "show"
                // means it is visible.
                Object tag = view.getTag();
                Drawable left = view.getResources().getDrawable(ResKit.getMipmap("shizixing_loginpassword"));
                // When masked (tag null) the icon becomes eye_visible and the text is shown;
                // otherwise it becomes eye_invisible and the text is masked.
                Drawable right = view.getResources().getDrawable(ResKit.getMipmap(tag == null ? "eye_visible" : "eye_invisible"));

                editTextPassword.setCompoundDrawablePadding(40);
                editTextPassword.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);

                if (tag != null) {
                    editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    view.setTag(null);
                } else {
                    editTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    view.setTag("show");
                }
                // Moves the cursor back to the end of the text after the transformation changes.
                editTextPassword.setSelection(editTextPassword.getText().toString().length());
            }
        });
    }

    public boolean ok() {
        String password = editTextPassword.getText().toString();

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(editTextPassword.getContext(), ResKit.getString("password_not_null"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The length must be 6 to 15 characters inclusive: 5 fails, 6 passes, 15 passes, 16 fails.
        if (password.length() < 6 || password.length() > 15) {
            Toast.makeText(editTextPassword.getContext(), ResKit.getString("password_length_error"), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Returns the MD5 hex of the raw text, or null if hashing throws.
     */
    public String getPassword() {
        try {
            return Md5Kit.encodeMD5Hex(editTextPassword.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
