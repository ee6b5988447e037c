/*
 * Builds a view that combines a note's text, a book cover bitmap, the book name and an optional
 * author line with a user icon. All content is set once in the five-argument constructor, which
 * inflates the sharenote layout into this RelativeLayout, sized to the screen width. The two
 * layout-inflation constructors only call super and add no children.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;

public class shareNoteImage extends RelativeLayout {
    private Context context;
    private String content;
    private Bitmap bitmap;
    private String bookName;
    private String authorName;
    private LayoutInflater inflater;
    private ImageView userIcon;
    private TextView contentView;
    private ImageView bookLogo;
    private TextView bookNameView;
    private TextView authorNameView;
    private static String userIconUri = null;
    
    public shareNoteImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public shareNoteImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public shareNoteImage(Context context, String content, Bitmap bitmap, String bookName,
            String authorName) {
        super(context);
        this.context = context;
        this.content = content;
        this.bitmap = bitmap;
        this.bookName = bookName;
        this.authorName = authorName;

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The width is fixed to the screen width in pixels, while the height follows the content.
        this.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,
                LayoutParams.WRAP_CONTENT));

        View view = inflater.inflate(R.layout.sharenote, this);

        userIcon = (ImageView) view.findViewById(R.id.user_icon);
        // userIconUri is static and shared by all instances. When it is null, the icon keeps
        // whatever the layout defines.
        if (userIconUri != null)
        {
            userIcon.setImageURI(Uri.parse(userIconUri));
        }
        
        contentView = (TextView) view.findViewById(R.id.share_content);
        contentView.setText(this.content);

        bookLogo = (ImageView) view.findViewById(R.id.book_logo);
        bookLogo.setImageBitmap(this.bitmap);

        bookNameView = (TextView) view.findViewById(R.id.book_name);
        bookNameView.setText(this.bookName);

        authorNameView = (TextView) view.findViewById(R.id.authorname);

        // The author line is prefixed with the localized author_name_msg string. Without an author
        // the line is made INVISIBLE, which, unlike GONE, keeps its space in the layout.
        if (this.authorName != null) {
            this.authorName = getResources().getString(R.string.author_name_msg) + this.authorName;
            authorNameView.setText(this.authorName);
        } else {
            authorNameView.setVisibility(View.INVISIBLE);
        }
    }
}
