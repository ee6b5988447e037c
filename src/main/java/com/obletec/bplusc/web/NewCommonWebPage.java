/*
 * Clears isSingle, then runs the inherited onCreate setup.
 */
package com.obletec.bplusc.web;

import android.os.Bundle;

public class NewCommonWebPage extends CommonWebPage
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Assigned first so it is already false when super.onCreate runs.
    isSingle = false;
    super.onCreate(savedInstanceState);
  }
}
