/*
 * Runnable that, when run, asks the book store view to show the mission reward.
 */
package com.obletec.bplusc.bookstore;

/**
 * 显示任务奖励
 * 
 */
final class UpdateRunnable implements Runnable {

    final BookStoreMainView mainView;

    UpdateRunnable(BookStoreMainView bookStoreMainView) {
        mainView = bookStoreMainView;
    }

    @Override
    public void run() {
        mainView.showMissionReward();
    }
    
}
