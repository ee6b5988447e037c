package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.share.AddressInfo;

/**
 * When the user clicks the cached number, fill the contact number with it and
 * hide the cached contact number list.
 */
final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final BindPaymentNumber owner;

    /**
     * Default class constructor.
     *
     * @param f The owner of this object.
     */
    ContactItemClickListener(BindPaymentNumber f) {
        owner = f;
    }

    /**
     * Handle the click event.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The clicked row's tag must be an AddressInfo, or this cast throws.
        String text = ((AddressInfo)view.getTag()).getAddress();
        // 下一次输入框变化不再检索联系人
        owner.resendEnabled = true;

        if (text != null) {
            if (text.contains("-")) {
                // Strips dashes and a leading +86, for example "+86138-0000-0000" becomes
                // "13800000000".
                text = text.replace("-", "");
            }
            if (text.startsWith("+86")) {
                text = text.replace("+86", "");
            }
        }
        if (text != null && BindPaymentNumber.isValidPhoneNumber(text)) {
            owner.paymentNumberInput.setText(text);
            owner.paymentNumberInput.setSelection(text.length());
        } else {
            // resendEnabled is already set, so clearing the input here also runs no search.
            Toast.makeText(owner, R.string.register_wrong_number, Toast.LENGTH_LONG)
                    .show();
            owner.paymentNumberInput.setText("");
        }
        owner.smsSearchLayout.setVisibility(View.GONE);
    }
}
