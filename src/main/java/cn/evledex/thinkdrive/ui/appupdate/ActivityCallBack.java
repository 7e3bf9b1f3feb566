/*
 * A Parcelable callback whose update method does nothing. writeToParcel writes no fields, and
 * CREATOR always builds a new base instance, so an object passed through a parcel arrives with no
 * state and without any subclass override of update.
 */
package cn.evledex.thinkdrive.ui.appupdate;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityCallBack implements Parcelable {

    /**
     * Receives progress and total size but ignores both here.
     */
    public void update(int progress, int totalsize)
    {
    }
    
    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
    }
    
    public static final Creator<ActivityCallBack> CREATOR = new Creator<ActivityCallBack>() {
        
        @Override
        public ActivityCallBack createFromParcel(Parcel source)
        {
            return new ActivityCallBack();
        }
        
        @Override
        public ActivityCallBack[] newArray(int size)
        {
            return new ActivityCallBack[size];
        }
    };

}
