/*
 * Sizes the caption scroll area once the body text is laid out: content height for up to four
 * lines, the fixed panel height beyond that, then unregisters itself.
 */
package unnamed;

import android.view.ViewTreeObserver;

final class LayoutFitListener
  implements ViewTreeObserver.OnPreDrawListener
{
  final NewsPlayerView owner;

  LayoutFitListener(NewsPlayerView owner)
  {
    this.owner = owner;
  }

  @Override
  public final boolean onPreDraw()
  {
    if (this.owner.bodyText.getLineCount() <= 4)
      this.owner.scrollView.getLayoutParams().height = -2;
    else
      this.owner.scrollView.getLayoutParams().height = this.owner.panelHeight;
    this.owner.bodyText.getViewTreeObserver().removeOnPreDrawListener(this);
    // Returning false skips this one frame so the next draw uses the new height.
    return false;
  }
}
