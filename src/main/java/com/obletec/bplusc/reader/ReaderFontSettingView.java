package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;

/**
 * Compound view that inflates the font settings layout into itself. Every control carries a
 * ReaderMenuItem tag, so one click listener and one checked-change listener can serve them all.
 */
public class ReaderFontSettingView extends RelativeLayout
{   
    /** The button to decrease font size. */
    private ImageButton decreaseButton;
    
    /** The button to increase font size. */
    private ImageButton increaseButton;
    
    /** The font settings. */
    private RadioGroup fontGroup;
    
    /** The text to indicate that font song dynasty not installed. */
    private TextView songNoInstallText;
    
    /** The text to indicate that font printed not installed. */
    private TextView printedNoInstallText;
    
    /** The text to indicate that font group not installed. */
    private TextView groupNoInstallText;
    
    RadioButton systemFontButton,songFontButton,printedFontButton,groupFontButton;
    
    /** The callback function to handle font setting. */
    FontSettingCallback fontListener;
    
    /**
     * Both constructors set this before initViews, which needs it to obtain the inflater.
     */
    private Context context;
    /** Handle the click event. */
    private View.OnClickListener clickListener = new FontSettingClickListener(this);
    
    /** Handle the radio button check event. */
    private RadioGroup.OnCheckedChangeListener checkedListener = new FontSettingRadioListener(this);
    
    /**
     * Constructor.
     * 
     * @param tempContext
     *            The context.
     * @param attrs
     *            The view attributes.
     */
    public ReaderFontSettingView(Context tempContext, AttributeSet attrs)
    {
        super(tempContext, attrs);
        context=tempContext;
        // Field initializers, including both listeners, have already run at this point, so
        // initViews can attach them.
        initViews();
    }

    
    /**
     * Constructor.
     * 
     * @param context
     *            The context.
     * @param attrs
     *            The view attributes.
     * @param defStyle
     *            The default style.
     */
    public ReaderFontSettingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Same order as the other constructor: the context must be stored before initViews runs.
        this.context=context;
        initViews();
    }
    
    
    
    /**
     * Initialize the view.
     */
    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reader_font_settiing_layout, this);

        decreaseButton = (ImageButton) findViewById(R.id.reader_decrease_font);
        increaseButton = (ImageButton) findViewById(R.id.reader_increase_font);
        fontGroup = (RadioGroup) findViewById(R.id.reader_display_setting_font_group);
        systemFontButton = (RadioButton)findViewById(R.id.reader_display_setting_font_system);
        songFontButton = (RadioButton)findViewById(R.id.reader_display_setting_font_song_dynasty_style);
        printedFontButton = (RadioButton)findViewById(R.id.reader_display_setting_font_printed);
        groupFontButton = (RadioButton)findViewById(R.id.reader_display_setting_font_groups);
        songNoInstallText = (TextView) findViewById(R.id.setting_font_song_dynasty_style_no_install_text);
        printedNoInstallText = (TextView) findViewById(R.id.setting_font_printed_no_install_text);
        groupNoInstallText = (TextView) findViewById(R.id.setting_font_groups_no_install_text);
        
        decreaseButton.setTag(ReaderMenuItem.DECREASEBUTTON);
        increaseButton.setTag(ReaderMenuItem.INCREASEBUTTON);
        systemFontButton.setTag(ReaderMenuItem.FONTSYSTEM);
        songFontButton.setTag(ReaderMenuItem.FONTSONGDYNASTY);
        printedFontButton.setTag(ReaderMenuItem.FONTPRINTED);
        groupFontButton.setTag(ReaderMenuItem.FONTGROUP);
        
        decreaseButton.setOnClickListener(clickListener);
        increaseButton.setOnClickListener(clickListener);
        fontGroup.setOnCheckedChangeListener(checkedListener);

        // This runs after the group listener is attached, so the default selection is also
        // delivered to FontSettingRadioListener.
        systemFontButton.setChecked(true);
    }
}
