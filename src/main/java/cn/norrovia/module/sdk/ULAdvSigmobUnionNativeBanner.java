/*
 * Native banner placement that reuses all loading, show, close and click handling of
 * ULAdvSigmobUnionNativeBase, passing banner type and a class-name-plus-advId tag.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvHelper;

/**
 * Sigmob联盟原生banner
 */
public class ULAdvSigmobUnionNativeBanner extends ULAdvSigmobUnionNativeBase {

    public ULAdvSigmobUnionNativeBanner(String advId) {
        super(advId, AdvHelper.AdvType.banner.name(), String.format("%s%s%s", ULAdvSigmobUnionNativeBanner.class.getSimpleName(), "_", advId));
    }
}
