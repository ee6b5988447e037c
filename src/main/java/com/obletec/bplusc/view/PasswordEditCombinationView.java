/*
 * A RelativeLayout that inflates a password field, a show/hide toggle and a clear button, and
 * keeps them in step. The field starts masked, and the clear button shows only while the field has
 * focus and non-blank text. Click, focus and text events go to separate listener objects built
 * with this view, which reach back through the package-visible fields and the static helpers
 * refreshClearButton and togglePasswordVisibility. Toggling flips passwordShown, swaps the icon
 * and transformation method, then puts the cursor at the end.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StringUtils;

public class PasswordEditCombinationView extends RelativeLayout {
    private Context context;
    EditText5Password passwordEdit;
    private RelativeLayout iconsLayout;
    ImageView showHideButton;
    private ImageView clearButton;
    boolean clearEnabled = true;
    /**
     * Starts false to match the masking applied in initViews; togglePasswordVisibility is its only
     * writer.
     */
    boolean passwordShown = false;
    
    public PasswordEditCombinationView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PasswordEditCombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PasswordEditCombinationView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }
    
    public final EditText5Password getPasswordEdit() {
        return passwordEdit;
    }
    
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.password_edit_text_combination_layout, this);
        // Each lookup needs that id with that type in the inflated layout; a missing passwordtext
        // yields null, and the masking call below would then throw.
        passwordEdit = (EditText5Password) this.findViewById(R.id.passwordtext);
        iconsLayout = (RelativeLayout) this.findViewById(R.id.password_icons_layout);
        showHideButton = (ImageView) this.findViewById(R.id.show_hide_password_text_iv);
        clearButton = (ImageView) this.findViewById(R.id.clear_password_iv);
        
        /// M: display password with "*"
        passwordEdit.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        // Hidden at start because false is passed as the focus flag.
        updateClearButton(false);
        // The watcher and listeners are fields declared at the end of the class, yet already built
        // here because field initializers run before the constructor body.
        passwordEdit.addTextChangedListener(textWatcher);
        passwordEdit.setOnFocusChangeListener(focusListener);
        
        // The two icons share one click listener and carry the distinct tags 100 and 200.
        showHideButton.setTag(100);
        clearButton.setTag(200);
        
        showHideButton.setOnClickListener(iconClickListener);
        clearButton.setOnClickListener(iconClickListener);
    }
    
    /** M: set the password icon of the edittext and its left padding */
    public final void applyIconStyle() {
        int startSpace = context.getResources().getDimensionPixelSize(R.dimen.login_EditText_padding);
        passwordEdit.setIconDrawable(context.getResources().getDrawable(R.drawable.password), true);
        // Top, right and bottom padding are reset to zero along with the new start padding.
        passwordEdit.setPadding(startSpace, 0, 0, 0);
    }
    
    /**
     * remove every character outside the printable range '!'..'~'
     */
    static String removeInvalidChars(String text) {
        int index = 0;
        // The index advances only past kept characters; after a removal the string shrinks and the
        // same index checks the character that slid into place. Space lies below '!' and is
        // removed too, so "a b\n" becomes "ab".
        while (index < text.length()) {
            char ch = text.charAt(index);
            if (ch >= '!' && ch <= '~') {
                index++;
                continue;
            }
            if (index == 0) {
                text = text.substring(index + 1);
                continue;
            }
            text = text.substring(0, index) + text.substring(index + 1);
        }
        return text;
    }
    
    static void refreshClearButton(PasswordEditCombinationView view, boolean hasFocus) {
        view.updateClearButton(hasFocus);
    }
    
    /**
     * Visible only when the flag is true and the trimmed text is non-empty, so whitespace-only
     * input keeps it hidden; a null field counts as empty.
     */
    private void updateClearButton(boolean requestFocus) {
        if (clearButton != null) {
            if (requestFocus && !StringUtils
                    .isEmpty(passwordEdit != null ? passwordEdit.getText().toString()
                            .trim() : "")) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * switch between showing and hiding the password, then rescale the toggle icon
     */
    static void togglePasswordVisibility(PasswordEditCombinationView view) {
        if (view.showHideButton != null && view.passwordEdit != null) {
            view.passwordShown = !view.passwordShown;
            if (view.passwordShown) {
                view.showHideButton.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.icon_password_show));
                view.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                view.passwordShown = true;
            } else {
                view.showHideButton.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.icon_password_hide));
                view.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                view.passwordShown = false;
            }
        }
        // Runs whether or not the toggle happened; moveCursorToEnd does its own null check.
        view.moveCursorToEnd();
        if (view.showHideButton != null) {
            Drawable background = view.showHideButton.getBackground();
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            // Same width buckets as the delete-icon fields; a 720 px screen is not below 720, so
            // it falls into the unscaled case.
            if (background != null) {
                if (metrics.widthPixels <= 320) {
                    background.setBounds(0, 0, background.getIntrinsicWidth() / 2,
                            background.getIntrinsicHeight() / 2);
                } else if (metrics.widthPixels < 720) {
                    background.setBounds(0, 0, background.getIntrinsicWidth() * 2 / 3,
                            background.getIntrinsicHeight() * 2 / 3);
                } else if (metrics.widthPixels <= 800) {
                    background.setBounds(0, 0, background.getIntrinsicWidth(),
                            background.getIntrinsicHeight());
                } else if (metrics.widthPixels < 1400) {
                    background.setBounds(0, 0, background.getIntrinsicWidth() * 3 / 2,
                            background.getIntrinsicHeight() * 3 / 2);
                } else {
                    background.setBounds(0, 0, background.getIntrinsicWidth() * 2,
                            background.getIntrinsicHeight() * 2);
                }
            }
        }
    }
    
    /**
     * move cursor to the end of the password string
     */
    final void moveCursorToEnd() {
        if(passwordEdit != null) {
            // A selection at the text length puts the cursor after the last character, and focus
            // is then requested so typing resumes there.
            passwordEdit.setSelection(passwordEdit.getText().toString().length()); 
            passwordEdit.setSelected(true);
            passwordEdit.requestFocus();
        }
    }
    
    protected final void clearPassword() {
        if (passwordEdit != null) {
            // setText notifies the attached textWatcher, just as typing does.
            setPassword("");
        }
        moveCursorToEnd();
    }
    
    public final void setPassword(String password) {
        if(passwordEdit != null){
            passwordEdit.setText(password);
        }
    }

     public final void setHint(String hint) {
        if(passwordEdit != null) {
            passwordEdit.setHint(hint);
        }
     }

     public final void setTextColorRes(int colorRes) {
        if(passwordEdit != null) {
            passwordEdit.setTextColor(context.getResources().getColor(colorRes));
            // Each colour setter also sets end ellipsizing.
            passwordEdit.setEllipsize(TextUtils.TruncateAt.END);
        }     
     }
     
    public final void setHintColorRes(int colorRes) {
         if(passwordEdit != null) {
             passwordEdit.setHintTextColor(context.getResources().getColor(colorRes));
             passwordEdit.setEllipsize(TextUtils.TruncateAt.END);
         }
    }
    
    public final void setMaxLength(int length) {
        if(passwordEdit != null) {
            // setFilters replaces the whole filter array, so any earlier filters on the field are
            // dropped.
            InputFilter[] editFilters = { new InputFilter.LengthFilter(length) };
            passwordEdit.setFilters(editFilters);
        }
    }
     
     public final void setTextSizeRes(int sizeRes) {
         if(passwordEdit != null) {
             // The dimension is read in pixels and applied as pixels, so no further density or
             // font scaling happens.
             passwordEdit.setTextSize(
                     TypedValue.COMPLEX_UNIT_PX, 
                     context.getResources().getDimensionPixelSize(sizeRes)
                     );
         }
     }
     
     public final void setIconsPadding(int left, int right) {
         if(iconsLayout != null) {
             // Vertical padding is forced to zero.
             iconsLayout.setPadding(left, 0, right, 0);
         }
     }
     
     public final void setEditPadding(int left) {
         if(passwordEdit != null) {
             passwordEdit.setPadding(left, 0, 0, 0);
         }
     }
     
     private View.OnClickListener iconClickListener = new PasswordEditClickListener(this);
     
     private View.OnFocusChangeListener focusListener = new PasswordEditFocusListener(this);
     
     private TextWatcher textWatcher = new PasswordEditTextWatcher(this);
}
