package cn.norrovia.module.modulecheck;

import cn.norrovia.module.sdk.ULAdvSigmobUnion;

import java.util.HashMap;

/**
 * sigmob 聚合广告检测
 */
public class MCULAdvSigmobUnion extends MCULAdvBase {

    @Override
    public String getCallbackEvent() {
        return "eventShowSigmobUnionAdvCallBack";
    }

    @Override
    public String getAdapterClassName() {
        // This is tied to the adapter's class name, so renaming that class changes the value.
        return ULAdvSigmobUnion.class.getSimpleName();
    }

    @Override
    public String getDisplayName() {
        return "sigmob聚合广告";
    }

    @Override
    public String getPlatformName() {
        return "SigmobUnion";
    }

    @Override
    public String getModuleName() {
        // The runtime class is used, so a subclass reports its own name.
        return getClass().getSimpleName();
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void initAdTypes() {
        final String[] adTypes =  {
                "默认",
                "插屏",
                "横幅",
                "视频",
                "原生插屏",
                "原生横幅",
                "原生嵌入",
        };
        // Keys must match the adTypes labels exactly. Each label maps to the ID string used for
        // that ad type.
        final HashMap<String, String> adPosIDs = new HashMap<>();
        adPosIDs.put("默认", "default");
        adPosIDs.put("插屏","Inter");
        adPosIDs.put("横幅","Banner");
        adPosIDs.put("视频","Video");
        adPosIDs.put("原生插屏","NativeInter");
        adPosIDs.put("原生横幅","NativeBanner");
        adPosIDs.put("原生嵌入","NativeEmbed");
        setAdTypes(adTypes);
        setAdTypeMap(adPosIDs);
    }
}
