package com.ruoyi.game.service;

import com.ruoyi.game.domain.po.ZoneQueryPO;
import com.ruoyi.game.domain.vo.ZoneQueryVO;

/**
 * Zone listing driven by ZoneQueryPO.
 */
public interface IZoneService {

    /**
     * 分区查询接口
     * @param zoneQueryPO zoneQueryPO
     * @return ZoneQueryVO
     */
    ZoneQueryVO queryZoneList(ZoneQueryPO zoneQueryPO);

}
