/*
 * Adapts a list of type names to rows that each hold one text view, inflating a new row only when
 * the list offers no recycled one.
 */
package xyz.tortenia.sdk.platform.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import xyz.tortenia.sdk.kit.ResKit;

/**
 * The question types to choose from, one per row.
 */
public class QuestionsTypeItem extends BaseAdapter {

    /**
     * Held by reference, not copied, so the row count and texts follow the caller's list.
     */
    private List<String> data;

    public QuestionsTypeItem(List<String> list)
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
        View view = null;
        // A recycled row's tag label is overwritten every time, so a reused row never keeps an old
        // type.
        if (convertView == null)
        {
            LayoutInflater inflater=LayoutInflater.from(parent.getContext());
            view = inflater.inflate(ResKit.getLayout("official_dialog_questionstypeitem"), parent, false);
        }
        else
        {
            view = convertView;
        }
        TextView typeLabel = view.findViewById(ResKit.getId("tagstring"));
        typeLabel.setText(data.get(position));
        return view;
    }
}
