/*
 * Adapts CustomerServiceItemModel entries into rows of the official_dialog_questiondetailitem
 * layout, one row per message in a ticket's conversation. Each row always shows the message time
 * and reply text. contentType picks the heading and avatar: 1 marks the user's own question and 2
 * marks a customer-service reply.
 */
package xyz.tortenia.sdk.platform.ui.view;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.model.bean.CustomerServiceItemModel;

public class QuestionDetailAdapter extends BaseAdapter
{
    private List<CustomerServiceItemModel> data;
    public QuestionDetailAdapter(List list)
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
        // A layout is inflated only when no recycled convertView is supplied.
        View view = null;
        if (convertView == null)
        {
            LayoutInflater inflater=LayoutInflater.from(parent.getContext());
            view = inflater.inflate(ResKit.getLayout("official_dialog_questiondetailitem"), parent, false);
        }
        else
        {
            view = convertView;
        }

        //问题实体
        CustomerServiceItemModel item = data.get(position);
        //问题内容
        TextView contentLabel = view.findViewById(ResKit.getId("contentText"));
        contentLabel.setLineSpacing(0, 1f);
        //客服头像
        ImageView headImage = view.findViewById(ResKit.getId("kefuImage"));

        //提交时间
        TextView timeLabel = view.findViewById(ResKit.getId("timeLabel"));
        //标题
        TextView titleLabel = view.findViewById(ResKit.getId("titleLabel"));
        timeLabel.setText(item.getCreateTime());
        contentLabel.setText(item.getReplyContent());

        // Only types 1 and 2 set a heading and an avatar. The time and content set above apply to
        // every row.
        if (item.getContentType() == 1)
        {
            //我的提问
            titleLabel.setText("我的提问:");
            // The avatar is decoded from the mipmap resource on every bind, so even a recycled row
            // decodes its image again.
            headImage.setImageBitmap(BitmapFactory.decodeResource(view.getResources(), ResKit.getMipmap("shizixing_wode")));
        }
        else if (item.getContentType() == 2)
        {
            //客服回复
            titleLabel.setText("客服回复:");
            headImage.setImageBitmap(BitmapFactory.decodeResource(view.getResources(), ResKit.getMipmap("shizixing_ustomerservice")));
        }
        return view;
    }
}
