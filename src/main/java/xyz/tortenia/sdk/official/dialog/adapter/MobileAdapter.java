/*
 * Backs a list of saved phone accounts. Each row shows the phone number and the last login day,
 * plus a delete button. Pressing the button removes that account from the account database and
 * from the adapter's own list. It then refreshes the list and hands the list that remains to the
 * caller's listener.
 */
package xyz.tortenia.sdk.official.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.model.db.AccountBean;
import xyz.tortenia.sdk.official.model.db.AccountDbHandle;

public class MobileAdapter extends BaseAdapter {
    /**
     * The adapter owns this list; update copies entries into it, so later changes to the caller's
     * list do not reach it.
     */
    private final List<AccountBean> data = new ArrayList<>();
    private final OnDeleteItemListener deleteItemListener;

    public MobileAdapter(OnDeleteItemListener onDeleteItemListener) {
        deleteItemListener = onDeleteItemListener;
    }

    public void update(List<AccountBean> list) {
        data.clear();
        data.addAll(list);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position alone, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows reuse the holder stored in the view tag by the ViewHolder constructor.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResKit.getLayout("official_item_mobile"), parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(data.get(position));
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        private final TextView mobile;
        private final ImageView imgButton;
        private final TextView lastLogin;

        private ViewHolder(View view) {
            mobile = view.findViewById(ResKit.getId("text_mobile"));
            lastLogin = view.findViewById(ResKit.getId("text_last_login"));
            imgButton = view.findViewById(ResKit.getId("btn_img"));

            imgButton.setOnClickListener(this);
            view.setTag(this);
        }

        private void bind(AccountBean account) {
            mobile.setText(account.getPhone());
            long date = account.getLastLoginDate();
            // The date pattern comes from a string resource and uses Locale.CHINA; a new formatter
            // is built on every bind.
            SimpleDateFormat format = new SimpleDateFormat(lastLogin.getContext().getString(ResKit.getString("date_format_day")), Locale.CHINA);
            String dateStr = format.format(date);
            lastLogin.setText(dateStr);
            // The bound account rides on the button's tag, so the shared click handler knows which
            // row was pressed.
            imgButton.setTag(account);
        }

        @Override
        public void onClick(View v) {
            AccountBean accountBean = (AccountBean) v.getTag();
            // The database row is deleted by openId first, and only then is the item removed from
            // the in-memory list.
            AccountDbHandle.me().delete(accountBean.getOpenId());
            data.remove(accountBean);
            MobileAdapter.this.notifyDataSetChanged();
            // The listener gets the adapter's own live list after the removal, which may now be
            // empty.
            deleteItemListener.onDelete(data);
        }
    }

    public interface OnDeleteItemListener {
        void onDelete(List<AccountBean> data);
    }
}
