package com.obletec.bplusc.httpservice.settings;

/**
 * @ClassName: FeatureFlags
 * @Description: 放置功能开关
 */
public final class FeatureFlags {
    /**
     * 开启
     */
    public static final Boolean ENABLED = true;
    /**
     * 关闭
     */
    public static final Boolean DISABLED = false;
}
