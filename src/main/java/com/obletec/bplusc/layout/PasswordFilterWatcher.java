/*
 * Text watcher that removes every character other than ASCII letters and digits from the register
 * password field while the user types. It rewrites the field and puts the cursor where the last
 * character was removed. All the work happens in onTextChanged, and the other hooks are empty.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

import com.obletec.bplusc.view.EditText5Password;

final class PasswordFilterWatcher implements TextWatcher
{
    final WLanRegister register;

    PasswordFilterWatcher( WLanRegister wLanRegister )
    {
        this.register = wLanRegister;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    public final void onTextChanged( CharSequence s, int start, int before, int count )
    {
        String str = s.toString();

        // Empty text skips the scan, so a cleared field is never rewritten.
        if ( str.length() > 0 )
        {
            boolean isMatched = true;
            int selection = 0;
            int i = 0;
            // Scans left to right. When an invalid character is cut out, i is not advanced, so the
            // character that slides into its place is checked next. For example, in "a#b" the '#'
            // at i=1 is removed, str becomes "ab" and selection becomes 1. Then 'b' passes and the
            // cursor ends at 1.
            while ( i < str.length() )
            {
                char recordC = str.charAt( i );

                // Only the ASCII ranges pass, so spaces, accented letters and full-width
                // characters are all removed.
                if ( ( recordC >= '0' && recordC <= '9' ) || ( recordC >= 'A' && recordC <= 'Z' )
                        || ( recordC >= 'a' && recordC <= 'z' ) )
                {
                    i++;
                    continue;
                }
                // 找到一个不合法字符
                isMatched = false;

                // 删除后不移动 i，继续检查同一位置的新字符
                if ( i == 0 )
                { // 要求改正的字符为开始字符，那么直接删除
                    // setText runs once per removed character, so "##a" is written twice, first as
                    // "#a" and then as "a".
                    EditText5Password password = this.register.userNamePasswordEdit.getPasswordEdit();
                    str = str.substring( i + 1 );
                    password.setText( str );
                }
                else
                { // 要求改正的字符为中间字符或末尾字符，那么应合并非法字符前后
                    EditText5Password password = this.register.userNamePasswordEdit.getPasswordEdit();
                    str = new StringBuilder( str.substring( 0, i ) ).append(
                            str.substring( i + 1 ) ).toString();
                    password.setText( str );
                }
                // This always fits the final text. i was below the old length, and the removal
                // shortened the text by exactly one.
                selection = i;

            }

            // 确认输入不合法，修正光标
            if ( isMatched == false )
            {
                this.register.userNamePasswordEdit.getPasswordEdit().setSelection( selection );
            }
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    public final void beforeTextChanged( CharSequence s, int start, int count, int after )
    {

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    public final void afterTextChanged( Editable s )
    {

    }

}
