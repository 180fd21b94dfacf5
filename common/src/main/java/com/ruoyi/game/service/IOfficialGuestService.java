/*
 * Service contract returning the official staff group as one object.
 */
package com.ruoyi.game.service;

import com.ruoyi.game.domain.vo.OfficialGuestVO;

public interface IOfficialGuestService {

    /**
     * 查询官方人员
     * @return OfficialGuestVO
     */
    OfficialGuestVO officialGuest();

}
