/* Stand-in for the ad SDK's reward-task callback (the real SDK can't be had here). */
package com.ew.sdk;

import android.content.Context;

public interface TaskActiveListener {
    void onReward(Context context, int rewardNum);
}
