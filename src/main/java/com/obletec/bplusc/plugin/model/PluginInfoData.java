package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginStatus;
import com.obletec.bplusc.plugin.PluginType;

import java.io.Serializable;

/**
 * What the plug-in screens know of one plug-in (a font, the voice engine, a reader): its fixed
 * facts from AbsPluginBuilder, its install state and its download progress. Resource fields hold
 * R ids.
 */
public class PluginInfoData implements Serializable {

    private static final long serialVersionUID = 1L;

}
