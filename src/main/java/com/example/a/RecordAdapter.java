/*
 * Backs a list view with speech-to-text results held as Parmer items and, while the recording flag
 * is set, one extra trailing row with a recording notice. getCount, getItem and getView all
 * compare position with the real list size, so the extra row has no item (getItem returns null)
 * and shows the fixed notice text. add and setRecording redraw at once; clear does not notify the
 * view itself, while refresh does.
 */
package com.example.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.newksbao.bean.Parmer;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音识别结果列表；录音中在末尾显示一行“正在录音…”
 */
public class RecordAdapter extends BaseAdapter {
    private final Context context;
    private final List<Parmer> list = new ArrayList<>();
    private boolean recording;

    public RecordAdapter(Context context) {
        this.context = context;
    }

    public void add(Parmer parmer) {
        list.add(parmer);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: three results while recording gives a count of 4, and position 3 is the notice
        // row.
        return list.size() + (recording ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows can be cast to TextView because every row this adapter creates comes from
        // the platform single-TextView layout.
        TextView view = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setText(position < list.size() ? list.get(position).getText() : "正在录音…");
        return view;
    }
}
