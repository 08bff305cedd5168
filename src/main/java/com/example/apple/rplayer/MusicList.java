/*
 * Holds the playback state shared between screens: the list of songs, the index of the one
 * playing, a color and a song queued to play next. getInstance creates the one instance on first
 * use together with an empty list, so getBeanList returns non-null unless setBeanList is given
 * null.
 */
package com.example.apple.rplayer;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicList implements Serializable{

    private static MusicList list;
    private int position;//List中当前播放歌曲的序号
    /**
     * Static while the other fields belong to the instance; with a single instance they behave
     * alike.
     */
    private static List<MusicBean> beanList;
    private int color;
    private MusicBean play_next_bean = null;

    public int getPosition() {
        Log.e("POSITION", String.valueOf(position));
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<MusicBean> getBeanList() {
        return beanList;
    }

    public void setBeanList(List<MusicBean> beanList) {
        // Stores the caller's list itself, so later changes to that list show up here.
        MusicList.beanList = beanList;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public MusicBean getPlay_next_bean() {
        return play_next_bean;
    }

    public void setPlay_next_bean(MusicBean play_next_bean) {
        this.play_next_bean = play_next_bean;
    }

    public static MusicList getInstance(){
        if (list == null){
            list = new MusicList();
            beanList = new ArrayList<>();
        }
        return list;
    }
}
