/*
 * Mapper whose one query fetches the most recent privacy agreement article.
 */
package com.ruoyi.game.mapper;

import com.ruoyi.game.domain.GamePolicyAgreement;

public interface GamePolicyAgreementMapper {

    /**
     * 查询隐私协议最近文章
     * @return GamePolicyAgreement
     */
    GamePolicyAgreement queryLatestArticle();

}
