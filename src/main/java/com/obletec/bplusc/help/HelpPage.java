/*
 * Shows one help text, chosen by the page index in the launching intent. loadPageContent reads the
 * page and page_name extras and builds seven texts from string resources, laid out with line
 * breaks and full-width space indents. initViews then sets the title bar and shows the text at
 * that index. For index 0 it also shows and fills five groups of software title and note views;
 * for any other index it hides them. Both steps run in that order on create and again on each
 * configuration change, because initViews reads the fields that loadPageContent sets.
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.neusoft.track.log.TrackLogger;

import java.util.ArrayList;

public class HelpPage extends SupportActivity {
    /**
     * Defaults to 0, so a launch without a page extra shows the first text and the software
     * section.
     */
    private int pageIndex = 0;

    /**
     * Null when the intent has no page_name extra; it is passed unchanged to setTitleBarText.
     */
    private String pageName;

    private TextView contentView;

    /**
     * Group A has a title, a text and a note; groups B to E have only a title and a note. All
     * eleven views are visible only on page 0.
     */
    private TextView softwareTitleA;
    private TextView softwareTextA;
    private TextView softwareNoteA;

    private TextView softwareTitleB;
    private TextView softwareNoteB;

    private TextView softwareTitleC;
    private TextView softwareNoteC;

    private TextView softwareTitleD;
    private TextView softwareNoteD;

    private TextView softwareTitleE;
    private TextView softwareNoteE;

    /**
     * Texts in display order: index i is the text shown for page extra i. The list is rebuilt from
     * scratch on each loadPageContent call.
     */
    private ArrayList pages;

    /**
     * Two ideographic (full-width) spaces used as a paragraph indent; several are chained to push
     * closing lines further right.
     */
    private String indent = "　　";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_page);

        // loadPageContent must run first, since initViews reads pageIndex, pageName and pages.
        loadPageContent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadPageContent() {
        Intent i = getIntent();
        // HelpItemClickListener sends these extras as the tapped row's position and title.
        pageIndex = i.getIntExtra("page", 0);
        pageName = i.getStringExtra("page_name");

        pages = new ArrayList();

        // One builder is reused for every text and cleared after each add; 500 is only its
        // starting capacity, and it grows as needed.
        StringBuilder buffer = new StringBuilder(500);

        // Page 0 holds the general text; initViews shows this page's software details in separate
        // views.
        buffer.append(getString(R.string.helppage_text_1)).append("\n\n")
                .append(getString(R.string.helppage_text_1_1)).append("\n\n\n")
                .append(getString(R.string.helppage_text_1_2)).append("\n\n")
                .append(getString(R.string.helppage_text_1_2_1));
        pages.add(buffer.toString());
        // Clearing here keeps the next page from starting with this page's text.
        buffer.delete(0, buffer.length());

        // Page 1: every paragraph starts with the full-width indent.
        buffer.append(indent).append(getString(R.string.helppage_text_fee_intrudction)).append("\n\n")
                .append(indent).append(getString(R.string.helppage_text_fee_intrudction2)).append("\n").append(indent)
                .append(getString(R.string.helppage_text_fee_intrudction3));
        pages.add(buffer.toString());
        buffer.delete(0, buffer.length());

        // Page 2: two groups, each an unindented first line followed by indented lines, with a
        // blank line between the groups.
        buffer.append(getString(R.string.helppage_text_pay_method1)).append("\n").append(indent)
                .append(getString(R.string.helppage_text_pay_method2)).append("\n").append(indent)
                .append(getString(R.string.helppage_text_pay_method3)).append("\n\n")
                .append(getString(R.string.helppage_text_pay_method4)).append("\n").append(indent)
                .append(getString(R.string.helppage_text_pay_method5)).append("\n").append(indent)
                .append(getString(R.string.helppage_text_pay_method6)).append("\n").append(indent)
                .append(getString(R.string.helppage_text_pay_method7));
        pages.add(buffer.toString());
        buffer.delete(0, buffer.length());

        // Page 3 is the longest: 23 strings (24 to 46), mostly separated by blank lines, with a
        // wider gap before string 41.
        buffer.append(getString(R.string.helppage_text_24)).append("\n")
                .append(getString(R.string.helppage_text_25)).append("\n\n")
                .append(getString(R.string.helppage_text_26)).append("\n\n")
                .append(getString(R.string.helppage_text_27)).append("\n\n")
                .append(getString(R.string.helppage_text_28)).append("\n\n")
                .append(getString(R.string.helppage_text_29)).append("\n\n")
                .append(getString(R.string.helppage_text_30)).append("\n\n")
                .append(getString(R.string.helppage_text_31)).append("\n\n")
                .append(getString(R.string.helppage_text_32)).append("\n\n")
                .append(getString(R.string.helppage_text_33)).append("\n\n")
                .append(getString(R.string.helppage_text_34)).append("\n\n")
                .append(getString(R.string.helppage_text_35)).append("\n\n")
                .append(getString(R.string.helppage_text_36)).append("\n\n")
                .append(getString(R.string.helppage_text_37)).append("\n\n")
                .append(getString(R.string.helppage_text_38)).append("\n\n")
                .append(getString(R.string.helppage_text_39)).append("\n\n")
                .append(getString(R.string.helppage_text_40)).append("\n\n\n")
                .append(getString(R.string.helppage_text_41)).append("\n\n")
                .append(getString(R.string.helppage_text_42)).append("\n\n")
                .append(getString(R.string.helppage_text_43)).append("\n\n")
                .append(getString(R.string.helppage_text_44)).append("\n\n")
                .append(getString(R.string.helppage_text_45)).append("\n\n")
                .append(getString(R.string.helppage_text_46));
        pages.add(buffer.toString());
        buffer.delete(0, buffer.length());

        // Page 4 puts strings 49, 48 and 47 before 50, so resource numbering does not follow
        // display order. The last two lines get four indents, and the last also gets three ASCII
        // spaces, so they sit further right.
        buffer.append(indent).append(getString(R.string.helppage_text_49)).append("\n\n").append(indent)
                .append(getString(R.string.helppage_text_48)).append("\n\n").append(indent)
                .append(getString(R.string.helppage_text_47)).append("\n\n").append(indent)
                .append(getString(R.string.helppage_text_50)).append("\n\n").append(indent)
                .append(getString(R.string.helppage_text_51)).append("\n\n\n").append(indent)
                .append(getString(R.string.helppage_text_52)).append("\n").append(indent)
                .append(getString(R.string.helppage_text_53)).append("\n\n\n").append(indent).append(indent)
                .append(indent).append(indent).append(getString(R.string.helppage_text_54)).append("\n").append(indent)
                .append(indent).append(indent).append(indent).append("   ").append(getString(R.string.helppage_text_55));

        pages.add(buffer.toString());
        buffer.delete(0, buffer.length());

        // Page 5 uses strings 85 to 90; only the first line and string 89 are indented.
        buffer.append(indent).append(getString(R.string.helppage_text_85)).append("\n\n")
                .append(getString(R.string.helppage_text_86)).append("\n").append(getString(R.string.helppage_text_87))
                .append("\n").append(getString(R.string.helppage_text_88)).append("\n").append(indent).append(indent)
                .append(getString(R.string.helppage_text_89)).append("\n").append(getString(R.string.helppage_text_90));
        pages.add(buffer.toString());
        buffer.delete(0, buffer.length());

        // Page 6 uses strings 56 to 69. Like page 4, it ends with two lines pushed right by four
        // indents, the last with three extra spaces.
        buffer.append(indent).append(getString(R.string.helppage_text_56)).append("\n\n")
                .append(getString(R.string.helppage_text_57)).append("\n").append(indent)
                .append(getString(R.string.helppage_text_58)).append("\n\n").append(getString(R.string.helppage_text_59))
                .append("\n").append(indent).append(getString(R.string.helppage_text_60)).append("\n").append(indent)
                .append(getString(R.string.helppage_text_61)).append("\n").append(indent)
                .append(getString(R.string.helppage_text_62)).append("\n").append(indent)
                .append(getString(R.string.helppage_text_63)).append("\n").append(indent)
                .append(getString(R.string.helppage_text_64)).append("\n").append(indent)
                .append(getString(R.string.helppage_text_65)).append("\n\n").append(getString(R.string.helppage_text_66))
                .append("\n").append(indent).append(getString(R.string.helppage_text_67)).append("\n\n\n").append(indent)
                .append(indent).append(indent).append(indent).append(getString(R.string.helppage_text_68)).append("\n")
                .append(indent).append(indent).append(indent).append(indent).append("   ")
                .append(getString(R.string.helppage_text_69));

        // The builder is not cleared after the last page; the next call creates a new one anyway.
        pages.add(buffer.toString());

    }

    private void initViews() {
        // pageName may be null when the extra was missing.
        setTitleBarText(pageName);
        TrackLogger.log("Tovrin", "setTitle : " + this.getClass());

        // These lookups run again after each configuration change, once loadPageContent has
        // rebuilt pages.
        contentView = (TextView) findViewById(R.id.help_content);
        softwareTitleA = (TextView) findViewById(R.id.help_software);
        softwareTextA = (TextView) findViewById(R.id.help_software1);
        softwareNoteA = (TextView) findViewById(R.id.help_software11);

        softwareTitleB = (TextView) findViewById(R.id.help_software2);
        softwareNoteB = (TextView) findViewById(R.id.help_software12);

        softwareTitleC = (TextView) findViewById(R.id.help_software3);
        softwareNoteC = (TextView) findViewById(R.id.help_software13);

        softwareTitleD = (TextView) findViewById(R.id.help_software4);
        softwareNoteD = (TextView) findViewById(R.id.help_software14);

        softwareTitleE = (TextView) findViewById(R.id.help_software5);
        softwareNoteE = (TextView) findViewById(R.id.help_software15);

        contentView.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));

        // An index of 7 or more leaves the content view's text unchanged.
        if (pageIndex < pages.size()) {
            contentView.setText((CharSequence) pages.get(pageIndex));
        }

        // Only page 0 shows the five software groups. Every other index sets them to GONE, so they
        // take no space.
        if (pageIndex == 0) {
            softwareTitleA.setVisibility(View.VISIBLE);
            softwareTextA.setVisibility(View.VISIBLE);
            softwareNoteA.setVisibility(View.VISIBLE);
            softwareTitleB.setVisibility(View.VISIBLE);
            softwareNoteB.setVisibility(View.VISIBLE);
            softwareTitleC.setVisibility(View.VISIBLE);
            softwareNoteC.setVisibility(View.VISIBLE);
            softwareTitleD.setVisibility(View.VISIBLE);
            softwareNoteD.setVisibility(View.VISIBLE);
            softwareTitleE.setVisibility(View.VISIBLE);
            softwareNoteE.setVisibility(View.VISIBLE);

            // Group A is the only group with a third string, set on its text view.
            softwareTitleA.setText(R.string.helppage_text_1_2_11);
            softwareTextA.setText(R.string.helppage_text_1_2_2);
            softwareNoteA.setText(R.string.helppage_text_1_2_12);

            softwareTitleB.setText(R.string.helppage_text_1_2_3);
            softwareNoteB.setText(R.string.helppage_text_1_2_13);

            softwareTitleC.setText(R.string.helppage_text_1_2_4);
            softwareNoteC.setText(R.string.helppage_text_1_2_14);

            softwareTitleD.setText(R.string.helppage_text_1_2_5);
            softwareNoteD.setText(R.string.helppage_text_1_2_15);

            softwareTitleE.setText(R.string.helppage_text_1_2_6);
            softwareNoteE.setText(R.string.helppage_text_1_2_16);
        } else {
            softwareTitleA.setVisibility(View.GONE);
            softwareTextA.setVisibility(View.GONE);
            softwareNoteA.setVisibility(View.GONE);

            softwareTitleB.setVisibility(View.GONE);
            softwareNoteB.setVisibility(View.GONE);

            softwareTitleC.setVisibility(View.GONE);
            softwareNoteC.setVisibility(View.GONE);

            softwareTitleD.setVisibility(View.GONE);
            softwareNoteD.setVisibility(View.GONE);

            softwareTitleE.setVisibility(View.GONE);
            softwareNoteE.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is handled on release: finish runs only for an ACTION_UP back event, and true is
        // returned either way. Other keys go to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                finish();
            }
        } else {
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes a back press and any menu event, so the superclass never sees
        // them. Back then acts only through onKeyUp.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
                || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The pages and views are rebuilt, so the texts are read from resources again after the
        // change.
        super.onConfigurationChanged(newConfig);
        loadPageContent();
        initViews();
    }
}
