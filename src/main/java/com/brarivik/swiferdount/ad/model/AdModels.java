/*
 * Plain data holders that Gson fills from the ad config JSON. An AdConfig maps integer placement
 * ids to AdPlacement records, each giving a product type, a platform type and a platform unit id.
 */
package com.brarivik.swiferdount.ad.model;

import java.util.Map;

public class AdModels {

    /**
     * 广告配置模型
     */
    public class AdConfig{
        // 包名
        public String packageName;

        // 内容版本
        public int versionCode;

        // 广告位映射关系
        public Map<Integer, AdPlacement> placements;
    }

    /**
     * 广告位模型
     */
    public class AdPlacement{

        // 广告位置
        public int placementId;

        // 广告产品类型
        public int placementType;

        // 广告平台类型
        public int platformType;

        // 广告平台帐号
        public String platformAccount;

        // 客户端广告单元信息
        public String platformPlacementId;
    }
}
