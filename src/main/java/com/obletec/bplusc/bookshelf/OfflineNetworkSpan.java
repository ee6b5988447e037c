/*
 * NetworkSettingsSpan subclass that also holds a LocalLoginUtil reference and inherits all click
 * and drawing behavior unchanged.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

final class OfflineNetworkSpan extends NetworkSettingsSpan
{

    OfflineNetworkSpan(LocalLoginUtil owner, Context context)
    {
        super(context);
        this.owner = owner;
    }
    
    private final LocalLoginUtil owner;
}
