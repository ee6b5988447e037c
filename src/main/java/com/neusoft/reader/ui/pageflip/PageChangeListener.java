package com.neusoft.reader.ui.pageflip;

/**
 * When onFlipRequested returns false, FlipCallback.canFlip refuses the flip and skips the
 * animation setup.
 */
public interface PageChangeListener {

  /**
   * 判断是否允许向指定页面翻页
   *   direction: 目标页面
   */
  boolean onFlipRequested(PageSlot direction);

  /**
   * 通知目标页面
   *   slot：目标页面
   */
  void onFlipCommitted(PageSlot slot);

  /**
   * 翻页结束时回调
   *   flipDirection：翻页方向
   *   pageFlipped：翻页标志
   */
  void onFlipComplete(PageSlot flipDirection, boolean pageFlipped);

  // 回调翻页方向与数值
  void onFlipSettled(PageSlot flipDirection, int scrollValue);
}
