/*
 * Keeps the strip's current tab index across view state save and restore, written into a Parcel
 * after the base state.
 */
package tv.danmaku.bili.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Save the state of the PagerSlidingTabStrip
 */
class PagerSlidingTabStrip$SavedState extends View.BaseSavedState {
    int currentTab;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base state must be written before the tab index to match the read order in the
        // Parcel constructor.
        super.writeToParcel(out, flags);
        out.writeInt(currentTab);
    }

    public static final Parcelable.Creator<PagerSlidingTabStrip$SavedState> CREATOR
            = new Parcelable.Creator<PagerSlidingTabStrip$SavedState>() {
        @Override
        public PagerSlidingTabStrip$SavedState createFromParcel(Parcel in) {
            return new PagerSlidingTabStrip$SavedState(in);
        }

        @Override
        public PagerSlidingTabStrip$SavedState[] newArray(int size) {
            return new PagerSlidingTabStrip$SavedState[size];
        }
    };

    /**
     * Fields are read in the order writeToParcel wrote them; reading the int before super(in)
     * would misplace the base state.
     */
    private PagerSlidingTabStrip$SavedState(Parcel in) {
        super(in);
        currentTab = in.readInt();
    }
}
