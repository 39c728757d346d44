/*
 * Reads a phone number field and checks it, showing a toast for an empty or badly formed number
 * before callers use getPhone.
 */
package xyz.tortenia.sdk.official.dialog.manager;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.kit.PhoneKit;

public class PhoneManager {
    private final EditText editTextPhone;

    public PhoneManager(View view) {
        editTextPhone = view.findViewById(ResKit.getId("input_mobile"));
    }

    public boolean ok() {
        String phone = this.editTextPhone.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this.editTextPhone.getContext(), ResKit.getString("phone_not_null"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // PhoneKit decides what counts as a phone number; an empty value is reported first with
        // its own message.
        if (!PhoneKit.isPhone(phone)) {
            Toast.makeText(this.editTextPhone.getContext(), ResKit.getString("phone_error"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public String getPhone() {
        return editTextPhone.getText().toString();
    }
}
