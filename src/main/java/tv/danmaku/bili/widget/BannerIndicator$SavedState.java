/*
 * Stores the indicator's selected index in a Parcel after the base view state and reads both back
 * in the same order.
 */
package tv.danmaku.bili.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Data holding class for saving and restoring the selected index of the indicator
 */
class BannerIndicator$SavedState extends View.BaseSavedState {
    int selectedIndex;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base state goes first because the Parcel constructor reads it with super(in) before
        // it reads the index.
        super.writeToParcel(out, flags);
        out.writeInt(selectedIndex);
    }

    /**
     * Android looks up this CREATOR field to rebuild the state from a Parcel.
     */
    public static final Parcelable.Creator<BannerIndicator$SavedState> CREATOR
            = new Parcelable.Creator<BannerIndicator$SavedState>() {

        @Override
        public BannerIndicator$SavedState createFromParcel(Parcel in) {
            return new BannerIndicator$SavedState(in);
        }

        @Override
        public BannerIndicator$SavedState[] newArray(int size) {
            return new BannerIndicator$SavedState[size];
        }
    };

    private BannerIndicator$SavedState(Parcel in) {
        super(in);
        selectedIndex = in.readInt();
    }
}
