/*
 * Mapper with a single query returning the official staff group.
 */
package com.ruoyi.game.mapper;

import com.ruoyi.game.domain.vo.OfficialGuestVO;

public interface OfficialGuestMapper {

    /**
     * 查询官方人员
     * @return OfficialGuestVO
     */
    OfficialGuestVO queryOfficialGroup();

}
