/*
 * Activity with no behaviour of its own beyond SupportActivity.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import com.obletec.bplusc.dragview.SupportActivity;

public class StealBookActivity extends SupportActivity{
}
