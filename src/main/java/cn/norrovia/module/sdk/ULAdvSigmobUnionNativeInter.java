/*
 * Native interstitial placement on ULAdvSigmobUnionNativeBase; it only sets the inter ad type, a
 * class-name-plus-advId log tag and the interstitial show type.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvHelper;

public class ULAdvSigmobUnionNativeInter extends ULAdvSigmobUnionNativeBase {

    public ULAdvSigmobUnionNativeInter(String advId) {
        super(advId, AdvHelper.AdvType.inter.name(), String.format("%s%s%s", ULAdvSigmobUnionNativeInter.class.getSimpleName(), "_", advId));
        setShowType(AdvHelper.ShowType.interstitial.name());
    }
}
