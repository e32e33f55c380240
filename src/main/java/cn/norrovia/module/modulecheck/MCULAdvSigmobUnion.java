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
        final HashMap<String, String> adTypeMap = new HashMap<>();
        adTypeMap.put("默认", "default");
        adTypeMap.put("插屏","Inter");
        adTypeMap.put("横幅","Banner");
        adTypeMap.put("视频","Video");
        adTypeMap.put("原生插屏","NativeInter");
        adTypeMap.put("原生横幅","NativeBanner");
        adTypeMap.put("原生嵌入","NativeEmbed");
        setAdTypes(adTypes);
        setAdTypeMap(adTypeMap);
    }
}
