package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.login.MemberInfo;
import com.obletec.bplusc.util.StringUtils;

/**
 * New member data arrived: a monthly member (status set and not "0") sees the member entry,
 * anyone else the offer of the monthly package.
 */
final class MemberUpdateReceiver extends BroadcastReceiver {
    final BookshelfHeaderMemberEntry entry;

    MemberUpdateReceiver(BookshelfHeaderMemberEntry entry) {
        this.entry = entry;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The broadcast's own extras are not read; the current member is read afresh.
        MemberInfo member = MemberInfo.getCurrent();
        // A null member or an empty status counts as a non-member; any status but "0" counts as a
        // member.
        if (member != null && !StringUtils.isEmpty(member.getStatus()) && !"0".equals(member.getStatus())) {
            BookshelfHeaderMemberEntry.showMemberLayout(entry);
        } else {
            BookshelfHeaderMemberEntry.showNonmemberLayout(entry);
        }
    }
}
