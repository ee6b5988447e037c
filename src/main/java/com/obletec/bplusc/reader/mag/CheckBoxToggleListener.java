/*
 * Click handler that flips a reader checkbox and stores its new state through AppPreferences,
 * keeping the widget and the saved flag in step.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.preferences.AppPreferences;

final class CheckBoxToggleListener implements View.OnClickListener {
   CheckBoxToggleListener(MagazineReader reader, CheckBox checkbox) {
       this.reader = reader;
       checkBox = checkbox;
   }

   @Override
   public final void onClick(View v) {
       if (checkBox.isChecked()) {
           checkBox.setChecked(false);
           AppPreferences.setReaderCheckBoxChecked(false);
       } else {
           checkBox.setChecked(true);
           AppPreferences.setReaderCheckBoxChecked(true);
       }
       // The commit runs after either branch, so the stored flag always matches the checkbox,
       // whichever way it was toggled.
       AppPreferences.commit();
   }

   final MagazineReader reader;
   private final CheckBox checkBox;
}
