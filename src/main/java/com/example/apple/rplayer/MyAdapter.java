/*
 * Base RecyclerView adapter that inflates every row from one layout id and leaves filling each row
 * to a subclass's convert, which receives the song at that row's position. The row count is the
 * list's size. The SectionIndexer methods return -1 and null, so no sections are offered.
 */
package com.example.apple.rplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import java.util.List;

public abstract class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private Context context;
    private int layoutId;
    private List<MusicBean> beanList;

    public MyAdapter(Context context, List<MusicBean> beanList, int layoutId) {
        this.context = context;
        this.beanList = beanList;
        this.layoutId = layoutId;
    }

    /**
     * Called on every bind with the holder and the song at the bound position. The holder's
     * getView finds child views by id.
     */
    public abstract void convert(MyViewHolder holder, MusicBean bean);

    /**
     * Only swaps the reference. RecyclerView does not redraw until one of the adapter's notify
     * methods is called.
     */
    public void setBeanList(List<MusicBean> beanList) {
        this.beanList = beanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MyViewHolder.createViewHolder(context, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder viewHolder = (MyViewHolder) holder;
        // The cast holds because onCreateViewHolder only creates MyViewHolder instances.
        this.convert(viewHolder, beanList.get(position));
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * A row inflated from layoutId. getView finds one of its child views by id.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }

        public static MyViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }

        public View getView(int id) {
            return itemView.findViewById(id);
        }
    }
}
