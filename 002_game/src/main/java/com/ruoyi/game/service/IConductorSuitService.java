package com.ruoyi.game.service;

import com.ruoyi.game.domain.po.ConductorSuitQueryPO;
import com.ruoyi.game.domain.vo.ServerGuideVO;

import javax.servlet.http.HttpServletRequest;

/**
 * 游戏引导-套装接口
 *
 */
public interface IConductorSuitService {
    /**
     * 游戏引导-套装接口-新
     *
     */
    ServerGuideVO conductorSuitServiceNew(ConductorSuitQueryPO conductorSuitQueryPO, HttpServletRequest request);
}
