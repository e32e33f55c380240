/*
 * Native embedded placement built on ULAdvSigmobUnionNativeBase; it differs only in the embed ad
 * type, the log tag from class name and advId, and the embedded show type.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvHelper;

/**
 * Sigmob联盟原生嵌入广告
 */
public class ULAdvSigmobUnionNativeEmbed extends ULAdvSigmobUnionNativeBase {

    public ULAdvSigmobUnionNativeEmbed(String advId) {
        super(advId, AdvHelper.AdvType.embed.name(), String.format("%s%s%s", ULAdvSigmobUnionNativeEmbed.class.getSimpleName(), "_", advId));
        setShowType(AdvHelper.ShowType.embedded.name());
    }
}
