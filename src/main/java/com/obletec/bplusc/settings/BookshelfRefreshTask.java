package com.obletec.bplusc.settings;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginRequiredAction;

/**
 * Login callback that switches the main activity to its book store tab.
 */
final class BookshelfRefreshTask extends LoginRequiredAction {

  /** final reference to local SettingCustomer. */
  final SettingCustomer settingCustomer;

  /**
   * Constructor for BookshelfRefreshTask.
   * 
   * @param aSettingCustomer SettingCustomer the parent instance to set
   */
  BookshelfRefreshTask(SettingCustomer aSettingCustomer) {
    this.settingCustomer = aSettingCustomer;
  }

  @Override
  public final void execute() {
    // Each link of the chain is checked for null, and the tab changes only when the book store
    // view exists and reports itself active.
    if ((LocalMainActivity.getInstance() != null)
        && (LocalMainActivity.getInstance().getBookStoreView() != null)
        && (LocalMainActivity.getInstance().isBookStoreMode())) {
      LocalMainActivity.getInstance().showBookStoreTab();
    }
  }

}
