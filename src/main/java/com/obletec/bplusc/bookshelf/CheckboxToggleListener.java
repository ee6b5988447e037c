/*
 * Click listener that flips the owner's dontWarnCheckBox, so a tap on the associated view toggles
 * the box: checked becomes unchecked, and unchecked becomes checked.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

final class CheckboxToggleListener implements View.OnClickListener
{

    CheckboxToggleListener(LocalLoginUtil owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        if (owner.dontWarnCheckBox.isChecked())
        {
            owner.dontWarnCheckBox.setChecked(false);
        }
        else
        {
            owner.dontWarnCheckBox.setChecked(true);
        }
    }
    
    private final LocalLoginUtil owner;
    
}
