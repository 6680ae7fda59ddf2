/*
 * Folds each feature-check result into the repo's supportSubscribe flag and logs the running
 * value.
 */
package iap;

import billing.callback.ResultCallback;
import app.log.util.StringUtils;
import app.lifecycle.log.LogUtils;

public final class SubscribeSupportListener implements ResultCallback {
    public final IapRepo iapRepo;

    @Override
    public void onResult(boolean result) {
        // Subscriptions stay supported only while every feature check passes.
        this.iapRepo.supportSubscribe = this.iapRepo.supportSubscribe && result;
        // Logs the combined flag, so a true result that follows an earlier false still prints
        // false.
        LogUtils.logDebug(this.iapRepo.tag, StringUtils.newBuilder("isSupportSubscribe = ")
                .append(this.iapRepo.supportSubscribe).toString());
    }

    public SubscribeSupportListener(IapRepo iapRepo) {
        this.iapRepo = iapRepo;
    }
}
