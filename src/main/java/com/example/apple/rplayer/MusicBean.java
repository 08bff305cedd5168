/*
 * Holds the metadata of one audio track as plain fields with getters and setters. Nothing is
 * computed or checked, so each field stays at its Java default (0 or null) until its setter is
 * called. The lyric page finds the track's .lrc file from getmPath, and the playback checks
 * compare that path's file name with the player's data source. Implementing Serializable lets a
 * bean be put whole into a Bundle or Intent extra, along with the fields that have no getter here.
 */
package com.example.apple.rplayer;

import java.io.Serializable;

/**
 * One song of the media library, as the lists read it from MediaStore and the databases store it.
 */
public class MusicBean implements Serializable {

    private int mId;
    private String mTitle;
    private String mTitleKey;
    private String mArtist;
    private String mArtistKey;
    private int mArtistId;
    private String mAlbum;
    private String mAlbumKey;
    private int mAlbumId;
    private String mAlbumArt;
    private String mDisplayName;
    private String mMimeType;
    private int mDuration;
    private int mSize;
    /**
     * The audio file's path. The lyric page strips the extension after the last dot, provided that
     * dot comes after the last slash, and adds .lrc, so /music/blue.wav is paired with
     * /music/blue.lrc.
     */
    private String mPath;
    private int mYear;
    private int mTrack;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmTitleKey() {
        return mTitleKey;
    }

    public void setmTitleKey(String mTitleKey) {
        this.mTitleKey = mTitleKey;
    }

    public String getmArtist() {
        return mArtist;
    }

    public void setmArtist(String mArtist) {
        this.mArtist = mArtist;
    }

    public String getmArtistKey() {
        return mArtistKey;
    }

    public void setmArtistKey(String mArtistKey) {
        this.mArtistKey = mArtistKey;
    }

    public int getmArtistId() {
        return mArtistId;
    }

    public void setmArtistId(int mArtistId) {
        this.mArtistId = mArtistId;
    }

    public String getmAlbum() {
        return mAlbum;
    }

    public void setmAlbum(String mAlbum) {
        this.mAlbum = mAlbum;
    }

    public String getmAlbumKey() {
        return mAlbumKey;
    }

    public void setmAlbumKey(String mAlbumKey) {
        this.mAlbumKey = mAlbumKey;
    }

    public int getmAlbumId() {
        return mAlbumId;
    }

    public void setmAlbumId(int mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    public String getmAlbumArt() {
        return mAlbumArt;
    }

    public void setmAlbumArt(String mAlbumArt) {
        this.mAlbumArt = mAlbumArt;
    }

    public String getmDisplayName() {
        return mDisplayName;
    }

    public void setmDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    /**
     * Mime type, size, year and track can be set, but this class has no getter for them, so only
     * serialization carries them onward.
     */
    public void setmMimeType(String mMimeType) {
        this.mMimeType = mMimeType;
    }

    public int getmDuration() {
        return mDuration;
    }

    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public void setmSize(int mSize) {
        this.mSize = mSize;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public void setmYear(int mYear) {
        this.mYear = mYear;
    }

    public void setmTrack(int mTrack) {
        this.mTrack = mTrack;
    }
}
