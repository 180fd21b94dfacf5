package com.ruoyi.game.service;

import com.ruoyi.game.domain.po.RecommendServerPO;
import com.ruoyi.game.domain.vo.RecommendServerVO;

/**
 * Two lists for one request type: recommended servers, and servers the user has logged into.
 */
public interface IRecommendServerService {

    /**
     * 获取推荐服务器列表
     * @param recommendServerPO recommendServerPO
     * @return RecommendServerVO
     */
    RecommendServerVO queryRecommendServerList(RecommendServerPO recommendServerPO);

    /**
     * 获取用户登录过的服务器列表
     * @param recommendServerPO recommendServerPO
     * @return RecommendServerVO
     */
    RecommendServerVO userLoggedInServerList(RecommendServerPO recommendServerPO);


}
