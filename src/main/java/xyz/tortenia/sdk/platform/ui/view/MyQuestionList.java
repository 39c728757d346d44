/*
 * Adapts a list of CustomerServiceItemModel records into rows of the
 * official_dialog_myquestionlist layout. Each row shows the ticket's latest reply, its creation
 * time and a status label. The list is held by reference, so the count and rows follow the
 * caller's list as it stands when the ListView next asks.
 */
package xyz.tortenia.sdk.platform.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.model.bean.CustomerServiceItemModel;
import xyz.tortenia.sdk.platform.ui.dialog.MyQuestionDialog;

public class MyQuestionList extends BaseAdapter {

    private Context context;
    private List<CustomerServiceItemModel> data;
    public MyQuestionList(List list, MyQuestionDialog myQuestionDialog)
    {
        data = list;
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
        // A given convertView is reused, so a layout is inflated only for rows that have no
        // recycled view.
        View view = null;
        if (convertView == null)
        {
            LayoutInflater inflater=LayoutInflater.from(parent.getContext());
            view = inflater.inflate(ResKit.getLayout("official_dialog_myquestionlist"), parent, false);
        }
        else
        {
            view = convertView;
        }
        CustomerServiceItemModel item = data.get(position);
        //问题内容
        TextView titleLabel = view.findViewById(ResKit.getId("conTextV"));
        titleLabel.setLineSpacing(0, 1f);
        // A non-empty work type becomes a prefix: type "A" with reply "ok" gives "[A]: ok". An
        // empty type shows the reply alone.
        titleLabel.setText(!item.getWorkType().isEmpty() ? "[" + item.getWorkType() + "]: " + item.getLastReply() : item.getLastReply());
        //提交时间
        TextView timeLabel = view.findViewById(ResKit.getId("timeLabel"));
        timeLabel.setText(item.getCreateTime());
        //状态
        TextView stateLabel = view.findViewById(ResKit.getId("stateLabel"));
        // Status 0, 1 and 2 map to awaiting reply, unresolved and resolved. Any other value skips
        // setText.
        if (item.getWorkStatus() == 0)
            stateLabel.setText("待回复");
        else if (item.getWorkStatus() == 1)
            stateLabel.setText("未解决");
        else if (item.getWorkStatus() == 2)
            stateLabel.setText("已解决");
        return view;
    }
}
