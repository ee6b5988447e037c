/*
 * A font-choice tile in a segmented selector. It inflates its layout, then picks a pair of
 * background drawables from its position and a pair of font-name images from its font type.
 * setItemSelected switches both pairs between the unselected and selected images. setInstalled
 * shows the install label only for fonts that are not installed.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;

public final class FontItemView extends RelativeLayout {
    /**
     * Index 0 holds the unselected drawable and index 1 the selected one. fontDrawables uses the
     * same order.
     */
    public int[] backgroundDrawables;
    public int[] fontDrawables;
    private Context context;
    private boolean installed;
    private TextView installText;
    private ImageView nameImage;
    private int position;
    private boolean selected;
    private int fontType;

    public FontItemView(Context context, int position, int fontType) {
        super(context);
        this.backgroundDrawables = new int[2];
        this.fontDrawables = new int[2];
        this.context = context;
        this.position = position;
        this.fontType = fontType;
        ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.font_item_layout, this);
        // The layout is inflated with this view as its parent, so these lookups find children of
        // this tile.
        this.installText = (TextView) findViewById(R.id.font_item_install_text);
        this.nameImage = (ImageView) findViewById(R.id.font_item_name_image);

        // Positions 0, 1 and 2 map to the left, centre and right segment images. Any other value
        // leaves both entries at 0, which is not a valid resource id, so getDrawable in
        // setItemSelected throws for it.
        switch (this.position) {
            case 0:
                this.backgroundDrawables[0] = R.drawable.left_uncelected;
                this.backgroundDrawables[1] = R.drawable.left_selected;
                break;
            case 1:
                this.backgroundDrawables[0] = R.drawable.center_unslected;
                this.backgroundDrawables[1] = R.drawable.center_slected;
                break;
            case 2:
                this.backgroundDrawables[0] = R.drawable.right_unselected;
                this.backgroundDrawables[1] = R.drawable.right_selected;
                break;
            default:
                break;
        }

        // Font types 0 to 4 each get their own image pair. Any other value leaves the entries at
        // 0, with the same effect as an unknown position.
        switch (this.fontType) {
            case 0:
                this.fontDrawables[0] = R.drawable.font_default_unclick;
                this.fontDrawables[1] = R.drawable.font_default_clicked;
                break;
            case 1:
                this.fontDrawables[0] = R.drawable.font_song_unclick;
                this.fontDrawables[1] = R.drawable.font_song_clicked;
                break;
            case 2:
                this.fontDrawables[0] = R.drawable.font_kai_unclick;
                this.fontDrawables[1] = R.drawable.font_kai_clicked;
                break;
            case 3:
                this.fontDrawables[0] = R.drawable.font_round_unclick;
                this.fontDrawables[1] = R.drawable.font_round_clicked;
                break;
            case 4:
                this.fontDrawables[0] = R.drawable.font_hei_unclick;
                this.fontDrawables[1] = R.drawable.font_hei_clicked;
                break;
            default:
                break;
        }
    }

    /**
     * The constructor sets no background or name image, so the tile shows neither until this
     * method has been called once.
     */
    public final void setItemSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            setBackgroundDrawable(this.context.getResources().getDrawable(this.backgroundDrawables[1]));
            this.nameImage.setImageDrawable(this.context.getResources().getDrawable(this.fontDrawables[1]));
        } else {
            setBackgroundDrawable(this.context.getResources().getDrawable(this.backgroundDrawables[0]));
            this.nameImage.setImageDrawable(this.context.getResources().getDrawable(this.fontDrawables[0]));
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden label takes up no space in the layout.
     */
    public final void setInstalled(boolean installed) {
        this.installed = installed;
        if (this.installed) {
            this.installText.setVisibility(View.GONE);
        } else {
            this.installText.setVisibility(View.VISIBLE);
        }
    }
}
