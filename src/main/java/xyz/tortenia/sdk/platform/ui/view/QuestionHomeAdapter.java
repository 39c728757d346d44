/*
 * Supplies a list widget with one text row per customer-service item. The flag given at
 * construction decides which field of the item each row shows.
 */
package xyz.tortenia.sdk.platform.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.model.bean.CustomerServiceItemModel;

/**
 * Rows of the customer-service home (group names) or of one group's FAQ list (titles).
 */
public class QuestionHomeAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so later changes to the caller's list show here once the view
     * refreshes; a null list fails in getCount.
     */
    private List<CustomerServiceItemModel> data;
    /**
     * True shows each item's title, false its group name; the choice is fixed for the adapter's
     * whole life.
     */
    private boolean isSystemList;

    public QuestionHomeAdapter(List<CustomerServiceItemModel> list, boolean isSystemList)
    {
        data = list;
        this.isSystemList = isSystemList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        // A recycled row is reused as it is and only its text is set again below, so all rows must
        // share one layout.
        if (convertView == null)
        {
            LayoutInflater inflater=LayoutInflater.from(parent.getContext());
            view = inflater.inflate(ResKit.getLayout("official_dialog_questionhomeitme"), parent, false);
        }
        else
        {
            view = convertView;
        }
        CustomerServiceItemModel item = data.get(position);
        TextView titleLabel = view.findViewById(ResKit.getId("titleTextView"));
        titleLabel.setText(isSystemList ? item.getTitle() : item.getGroupName());
        return view;
    }
}
