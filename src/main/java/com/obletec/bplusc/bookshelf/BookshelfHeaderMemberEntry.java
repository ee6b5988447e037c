/*
 * Shows a bookshelf header entry in one of two forms: a member panel with the monthly package name
 * and book name, or a non-member panel with a promotional line. Both panels share one click
 * listener and one touch listener, and each listener is built with this entry. The whole entry
 * stays GONE after inflation until showMemberLayout or showNonmemberLayout reads the UserInfo
 * singleton and makes one panel visible, and hideAll collapses it again. A broadcast receiver is
 * registered on construction, dropped on detach and registered again on the next attach.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.presenter.parser.UserInfo;
import com.obletec.bplusc.util.Logger;

/**
 * 书架头部的包月会员入口
 */
public class BookshelfHeaderMemberEntry extends RelativeLayout{
    
    /**
     * init always gives monthUrl a default, so only monthName and monthBookName can still be empty
     * when showMemberLayout checks whether the member panel may appear.
     */
    String monthUrl = "";
    String monthName = "";
    String monthBookName = "";
    String nonmemberMonthInfo = "";
    UserInfo vipInfo;
    LinearLayout memberLayout, nonmemberLayout;
    TextView memberMonthName, memberMonthBookName, nonmemberInfo;
    View clickView;
    private OnClickListener clickListener = new MemberMonthlyClickListener(this);
    private OnTouchListener touchListener = new MemberEntryTouchListener(this);
    
    BroadcastReceiver receiver;
    /**
     * Guards registration so that attach does not register the receiver a second time and detach
     * does not unregister when nothing is registered.
     */
    boolean receiverRegistered;
    
    Context context;
    
    public BookshelfHeaderMemberEntry(Context context){
        super(context);
        // Created before init, which registers it right away.
        receiver = new MemberUpdateReceiver(this);
        this.context = context;
        init();
    }
    
    public BookshelfHeaderMemberEntry(Context context, AttributeSet attrs){
        super(context, attrs);
        receiver = new MemberUpdateReceiver(this);
        this.context = context;
        init();
    }
    
    private void init(){
        IntentFilter filter = new IntentFilter("action_local_member_updatecom.andreader.prein");
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        
        // The show methods read this object's fields at the time they are called, so they see
        // whatever UserInfo holds then.
        vipInfo = UserInfo.getInstance();
        
        monthUrl = "http://wap.bookstore.example/rbc/p/huiyuan.jsp";
        // Fallback text for the non-member panel, used when UserInfo has no userMonthInfo.
        nonmemberMonthInfo = getResources().getString(R.string.bookshelf_header_nonmember_month_info);
    }
    
    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Only re-registers after a detach; on the first attach the constructor has already
        // registered.
        if (receiver != null && !receiverRegistered) {
            context.registerReceiver(receiver, new IntentFilter("action_local_member_updatecom.andreader.prein"));
            receiverRegistered = true;
        }
    }
    
    @Override
    protected void onDetachedFromWindow(){
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }
    
    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        
        // These ids must exist in the inflated layout, because the listener calls below use the
        // two layouts directly.
        memberLayout = (LinearLayout) findViewById(R.id.bookshelf_header_member_layout);
        memberMonthName = (TextView) findViewById(R.id.bookshelf_header_member_month_name);
        memberMonthBookName = (TextView) findViewById(R.id.bookshelf_header_member_month_book_name);
        
        nonmemberLayout = (LinearLayout) findViewById(R.id.bookshelf_header_nonmember_layout);
        nonmemberInfo = (TextView) findViewById(R.id.bookshelf_header_nonmember_info);
        
        memberLayout.setOnClickListener(clickListener);
        memberLayout.setOnTouchListener(touchListener);
        
        nonmemberLayout.setOnClickListener(clickListener);
        nonmemberLayout.setOnTouchListener(touchListener);
        
        clickView = findViewById(R.id.click_view);
        
        // Hidden until one of the show methods has data to display.
        setVisibility(View.GONE);
    }
    
    /**
     * 隐藏会员与非会员两种布局
     */
    static void hideAll(BookshelfHeaderMemberEntry entry){
        entry.memberLayout.setVisibility(View.GONE);
        entry.nonmemberLayout.setVisibility(View.GONE);
        // Hides the outer view too, so the header takes no space at all.
        entry.setVisibility(View.GONE);
    }
    
    /**
     * 显示包月会员信息，信息齐全时才显示
     */
    static void showMemberLayout(BookshelfHeaderMemberEntry entry){
        String vipUserMonthUrl = entry.vipInfo.vipUserMonthUrl;
        String vipUserMonthName = entry.vipInfo.vipUserMonthName;
        String vipUserMonthBookName = entry.vipInfo.vipUserMonthBookName;
        Logger.debug("xr", "[BookshelfHeaderMemberEntry] showMemberLayout mVipUserMonthUrl = " + vipUserMonthUrl);
        Logger.debug("xr", "[BookshelfHeaderMemberEntry] showMemberLayout mVipUserMonthName = " + vipUserMonthName);
        Logger.debug("xr", "[BookshelfHeaderMemberEntry] showMemberLayout mVipUserMonthBookName = " + vipUserMonthBookName);
        // Each value only overwrites its field when it is non-empty, so a missing value leaves the
        // one from an earlier call in place.
        if (vipUserMonthUrl != null && !"".equals(vipUserMonthUrl)) {
            entry.monthUrl = vipUserMonthUrl;
        }
        if (vipUserMonthName != null && !"".equals(vipUserMonthName)) {
            entry.monthName = vipUserMonthName;
            entry.memberMonthName.setText(entry.monthName);
        }
        if (vipUserMonthBookName != null && !"".equals(vipUserMonthBookName)) {
            entry.monthBookName = vipUserMonthBookName;
            entry.memberMonthBookName.setText(entry.monthBookName);
        }
        // The panel appears only when all three fields are filled; otherwise visibility is left
        // unchanged rather than hidden. For example, a name with an empty book name keeps the
        // entry as it was.
        if (!"".equals(entry.monthUrl) && !"".equals(entry.monthName) && !"".equals(entry.monthBookName)) {
            entry.memberLayout.setVisibility(View.VISIBLE);
            entry.nonmemberLayout.setVisibility(View.GONE);
            entry.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 显示非会员的包月推荐信息
     */
    static void showNonmemberLayout(BookshelfHeaderMemberEntry entry){
        String userMonthUrl = entry.vipInfo.userMonthUrl;
        String userMonthInfo = entry.vipInfo.userMonthInfo;
        Logger.debug("xr", "[BookshelfHeaderMemberEntry] showNonmemberLayout mUserMonthUrl = " + userMonthUrl);
        Logger.debug("xr", "[BookshelfHeaderMemberEntry] showNonmemberLayout mUserMonthInfo = " + userMonthInfo);
        if (userMonthUrl != null && !"".equals(userMonthUrl)) {
            entry.monthUrl = userMonthUrl;
        }
        if (userMonthInfo != null && !"".equals(userMonthInfo)) {
            entry.nonmemberMonthInfo = userMonthInfo;
        }
        // Unlike the member panel, this one always becomes visible, and it falls back to the
        // resource text from init when UserInfo has none.
        entry.nonmemberInfo.setText(entry.nonmemberMonthInfo);
        entry.memberLayout.setVisibility(View.GONE);
        entry.nonmemberLayout.setVisibility(View.VISIBLE);
        entry.setVisibility(View.VISIBLE);
    }

}
