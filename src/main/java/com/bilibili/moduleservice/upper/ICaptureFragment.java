/*
 * Single call that hands a Bundle of mission info to the implementing fragment.
 */
package com.bilibili.moduleservice.upper;

import android.os.Bundle;

public interface ICaptureFragment {
    void setMissionInfo(Bundle bundle);
}
