package com.ruoyi.game.service;

import com.ruoyi.game.domain.po.AlipayConductorSuitQueryPO;
import com.ruoyi.game.domain.po.ConductorSuitQueryPO;
import com.ruoyi.game.domain.po.HuaweiConductorSuitQueryPO;
import com.ruoyi.game.domain.vo.AlipayServerGuideVO;
import com.ruoyi.game.domain.vo.ServerGuideVO;

import javax.servlet.http.HttpServletRequest;

/**
 * Guide-server selection per channel; each takes the HTTP request, so the client address or
 * headers may shape the result.
 */
public interface IConductorSuitService {

    /**
     * 查询游戏的引导服
     * @param conductorSuitPO conductorSuitPO
     * @param request request
     * @return ServerGuideVO
     */
    ServerGuideVO conductorSuitServiceNew(ConductorSuitQueryPO conductorSuitPO, HttpServletRequest request);

    /**
     * 查询游戏支付宝渠道的引导服
     * @param conductorSuit AlipayConductorSuitQueryPO
     * @param request HttpServletRequest
     * @return AlipayServerGuideVO
     */
    AlipayServerGuideVO alipayConductorSuitService(AlipayConductorSuitQueryPO conductorSuit,
                                                   HttpServletRequest request);

    /**
     * 查询游戏华为渠道的引导服
     * @param conductorSuit HuaweiConductorSuitQueryPO
     * @param request HttpServletRequest
     * @return ServerGuideVO
     */
    ServerGuideVO huaWeiConductorSuitService(HuaweiConductorSuitQueryPO conductorSuit,
                                             HttpServletRequest request);
}
