package com.obletec.bplusc.alipay;

/**
 * Pays the signed order through Alipay on the thread that runs it. The result string comes back
 * to the activity's workHandler as what 140.
 */
final class PayRunnable implements Runnable {
    final PayActivity activity;
    private final String orderInfo;

    PayRunnable(PayActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        // run is called directly, so the payment blocks this runnable's thread rather than
        // starting a new one.
        new AlipayPayTask(AlipayUtils.getInstance(), activity, orderInfo, activity.workHandler).run();
    }
}
