package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

/**
 * When the user select to retry the failure request, retry the request.
 */
final class BookChapterResendListener implements LoginCallback {
    final BookChapterList owner;
    private final int requestType;

    /**
     * Default class constructor.
     *
     * @param f The owner of this object.
     * @param request The request to be retried.
     */
    BookChapterResendListener(BookChapterList f, int request) {
        owner = f;
        requestType = request;
    }

    /** {@inheritDoc} */
    @Override
    public final void resendRequest(boolean isloginSuccess)
    {
        // Only request 67 during the first load is acted on. Every other case does nothing.
        if (isloginSuccess) {
            if (requestType == 67) {
                if (owner.mHasNewOrder) {
                    // 登录成功对目录章节信息进行重发
                    if (owner.mPendingRequests != null) {
                        owner.mPendingRequests.add(owner.mContentID + "_"
                                + owner.mPage);
                    }

                    owner.dismissLoading();
                    // The page is turned into a 1-based start index, so page 3 with pageSize 20
                    // starts at 41.
                    owner.sendChapterListRequest(
                            (owner.mPage - 1) * owner.NUM_PER_PAGE + 1,
                            owner.NUM_PER_PAGE);
                }
            }
        } else {
            if (requestType == 67) {
                if (owner.mHasNewOrder) {
                    // A failed login on the first load closes the list.
                    owner.finish();
                }
            }
        }
    }
}
