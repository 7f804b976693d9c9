/*
 * Carries a snapshot of one video's playback in final fields and flattens it into a Parcel, so it
 * can travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: path, title, progress, then the three flags.
 */
package com.mivaro.mobile.components.media.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a video's playback stands (its path, title, position in ms, playing, muted, completed),
 * handed between a video view and the full-screen player.
 */
public class VideoInfo implements Parcelable {

    private final String videoPath;
    private final String videoTitle;
    private final int playProgress;
    private final boolean playing;
    private final boolean mute;
    private final boolean completed;

    public VideoInfo(String videoPath, String videoTitle, int playProgress, boolean playing, boolean mute,
                     boolean completed) {
        this.videoPath = videoPath;
        this.videoTitle = videoTitle;
        this.playProgress = playProgress;
        this.playing = playing;
        this.mute = mute;
        this.completed = completed;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one order without the other shifts
     * every later field.
     */
    protected VideoInfo(Parcel in) {
        videoPath = in.readString();
        videoTitle = in.readString();
        playProgress = in.readInt();
        // Each boolean travels as a byte, 1 or 0, and any nonzero byte reads back as true.
        playing = in.readByte() != 0;
        mute = in.readByte() != 0;
        completed = in.readByte() != 0;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(videoTitle);
        dest.writeInt(playProgress);
        dest.writeByte((byte) (playing ? 1 : 0));
        dest.writeByte((byte) (mute ? 1 : 0));
        dest.writeByte((byte) (completed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when rebuilding the object from a Parcel.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
