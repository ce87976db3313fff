package org.ym.common.util.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Parcel layout is size, progress, then hasWork as an int where 0 means true, followed by a
 * boolean array; createFromParcel reads all four in that order.
 */
public class AppProgress implements Parcelable {
    private int size;
    private int progress = 0;
    private boolean hasWork;//是否在工作中，
    public static final Parcelable.Creator<AppProgress> CREATOR = new Creator<AppProgress>() {

        @Override
        public AppProgress[] newArray(int size) {
            return new AppProgress[size];
        }

        @Override
        public AppProgress createFromParcel(Parcel source) {
            Log.d("createFromParcel","开始读取数据");
            AppProgress entity = new AppProgress();
            entity.size = source.readInt();
            entity.progress = source.readInt();
            // 0 decodes to true, matching writeToParcel, which writes 0 for true and 1 for false.
            entity.hasWork = source.readInt() == 0;
            // writeToParcel also writes hasWork as a boolean array; read it so later values line up.
            source.createBooleanArray();
            return entity;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    /**
     * An increment that would pass size is dropped entirely, not clamped: size 100, progress 95,
     * add 10 leaves progress at 95.
     */
    public void addProgress(int progress){
        if(this.progress+progress<=size){
            this.progress+=progress;
        }
    }

    public boolean isHasWork() {
        return hasWork;
    }
    public void setHasWork(boolean hasWork) {
        this.hasWork = hasWork;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeInt(progress);
        // Inverted encoding: true is written as 0. Keep in step with createFromParcel.
        dest.writeInt(hasWork?0:1);
        dest.writeBooleanArray(new boolean[]{hasWork});
    }

}
